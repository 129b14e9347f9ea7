// Stand-in for the GooLink SDK's glnk.utils.Base64: standard Base64 text as bytes.
package glnk.utils;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
