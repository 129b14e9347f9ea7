// Stand-in for the voice SDK's DataEncoder: packs a message for VoicePlayer as hex text. Layout (the stand-in's own):
// first byte = type (3 text, 1 SSID + password, 0 MAC + password), then for text its UTF-8 bytes; for SSID + password
// a length byte and UTF-8 bytes of each; for MAC + password 6 MAC bytes, then a length byte and the password.
package voice.encoder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class DataEncoder {
    private DataEncoder() {
    }

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        field(out, ssid);
        field(out, pwd);
        return hex(out.toByteArray());
    }

    public static String encodeString(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3);
        byte[] b = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        return hex(out.toByteArray());
    }

    private static void field(ByteArrayOutputStream out, String s) {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(255, b.length);
        out.write(n);
        out.write(b, 0, n);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
