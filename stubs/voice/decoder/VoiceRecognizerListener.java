// Stand-in for the voice SDK's VoiceRecognizerListener: what VoiceRecognizer heard.
package voice.decoder;

public interface VoiceRecognizerListener {
    void onRecognizeStart(float signalLevel);

    /** result 0 = decoded; data = the message as hex text (see DataDecoder). */
    void onRecognizeEnd(float signalLevel, int result, String data);
}
