// Stand-in for the voice SDK's DataDecoder: reads the messages DataEncoder packs. The data given is the hex text as
// bytes (String.getBytes() of what VoiceRecognizer reports); dataLen is not needed.
package voice.decoder;

import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;
import voice.WiFiInfo;

public final class DataDecoder {
    private DataDecoder() {
    }

    /** 3 text, 1 SSID + password, 0 MAC + password, -1 unreadable. */
    public static int decodeInfoType(byte[] data) {
        byte[] b = bytes(data);
        return b == null || b.length == 0 ? -1 : b[0] & 0xff;
    }

    public static String decodeString(int dataLen, byte[] data) {
        byte[] b = bytes(data);
        if (b == null || b.length == 0 || b[0] != 3) return "";
        return new String(b, 1, b.length - 1, StandardCharsets.UTF_8);
    }

    public static SSIDWiFiInfo decodeSSIDWiFi(int dataLen, byte[] data) {
        SSIDWiFiInfo info = new SSIDWiFiInfo();
        byte[] b = bytes(data);
        if (b == null || b.length == 0 || b[0] != 1) return info;
        int[] pos = {1};
        info.ssid = field(b, pos);
        info.pwd = field(b, pos);
        return info;
    }

    public static WiFiInfo decodeWiFi(int dataLen, byte[] data) {
        WiFiInfo info = new WiFiInfo();
        byte[] b = bytes(data);
        if (b == null || b.length < 7 || b[0] != 0) return info;
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i <= 6; i++) mac.append(i > 1 ? ":" : "").append(String.format("%02x", b[i] & 0xff));
        info.mac = mac.toString();
        int[] pos = {7};
        info.pwd = field(b, pos);
        return info;
    }

    private static String field(byte[] b, int[] pos) {
        if (pos[0] >= b.length) return "";
        int n = Math.min(b[pos[0]] & 0xff, b.length - pos[0] - 1);
        String s = new String(b, pos[0] + 1, n, StandardCharsets.UTF_8);
        pos[0] += 1 + n;
        return s;
    }

    /** Hex text (as bytes) to bytes; null if it is not hex. */
    private static byte[] bytes(byte[] hexText) {
        if (hexText == null || hexText.length % 2 != 0) return null;
        byte[] out = new byte[hexText.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hexText[2 * i], 16), lo = Character.digit(hexText[2 * i + 1], 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
