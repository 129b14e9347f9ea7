// Stand-in for the GooLink SDK's NetState: network helpers.
package glnk.utils;

public final class NetState {
    private NetState() {
    }

    /** Dotted IPv4 text of an address int in Android's DhcpInfo order (first octet in the low byte). */
    public static String intToInetAddress(int a) {
        return (a & 0xff) + "." + ((a >> 8) & 0xff) + "." + ((a >> 16) & 0xff) + "." + ((a >>> 24) & 0xff);
    }
}
