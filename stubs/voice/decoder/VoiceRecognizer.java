// Stand-in for the voice SDK's VoiceRecognizer (the real one decodes microphone tones in libvoiceRecog): while started
// it hears the sound replies of the stand-in cameras of standin.CameraWorld and reports them to its listener.
package voice.decoder;

import standin.CameraWorld;
import voice.encoder.DataEncoder;

/** A reply (a GooLink camera that took a sound Wi-Fi setup says its gid) arrives as onRecognizeStart(level), then
 *  onRecognizeEnd(level, 0, DataEncoder.encodeString(text)), from the camera's thread. */
public class VoiceRecognizer {
    private final int sampleRate;
    private int[] freqs;
    private volatile VoiceRecognizerListener listener;
    private final CameraWorld.Listener ear = new CameraWorld.Listener() {
        @Override
        public void heard(String cameraId, String text) {
            VoiceRecognizerListener l = listener;
            if (l == null) return;
            float level = 0.8f;
            l.onRecognizeStart(level);
            l.onRecognizeEnd(level, 0, DataEncoder.encodeString(text));
        }

        @Override
        public void alarm(String cameraId, int type, int param) {
        }
    };
    private boolean listening;

    public VoiceRecognizer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (listening) return;
        listening = true;
        CameraWorld.addListener(ear);
    }

    public synchronized void stop() {
        listening = false;
        CameraWorld.removeListener(ear);
    }
}
