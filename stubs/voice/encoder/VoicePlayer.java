// Stand-in for the voice SDK's VoicePlayer (the real one plays tones through libvoiceRecog): "plays" a DataEncoder
// message to the stand-in cameras of standin.CameraWorld; a GooLink camera waiting for Wi-Fi setup that hears SSID +
// password joins the Wi-Fi (if they match the stand-in Wi-Fi) and answers by sound (heard by a VoiceRecognizer).
package voice.encoder;

import standin.CameraWorld;
import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;

public class VoicePlayer {
    private static final int SOUND_MS = 1000;   // time one message takes to play
    private int[] freqs;
    private volatile Thread playing;

    public VoicePlayer() {
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    /** Plays data playCount times with muteIntervalMs between, on its own thread. */
    public synchronized void play(final String data, final int playCount, final int muteIntervalMs) {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] b = data == null ? new byte[0] : data.getBytes();
                for (int i = 0; i < Math.max(1, playCount) && playing == Thread.currentThread(); i++) {
                    if (i > 0) CameraWorld.sleep(muteIntervalMs);
                    CameraWorld.sleep(SOUND_MS);
                    if (playing != Thread.currentThread()) break;
                    if (DataDecoder.decodeInfoType(b) == 1) {
                        SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(0, b);
                        CameraWorld.configureByAir(CameraWorld.GLNK, info.ssid, info.pwd, null, true);
                    }
                }
                synchronized (VoicePlayer.this) {
                    if (playing == Thread.currentThread()) playing = null;
                }
            }
        }, "VoicePlayer");
        t.setDaemon(true);
        playing = t;
        t.start();
    }
}
