// Stand-in for the SEP2P SDK's SEARCH_RESP: parses one LAN-search answer: chIPAddr[16]@0, 64 skipped, mac[6]@80,
// uint16 port@86 (little-endian), chDID[32]@88, 129 skipped, uint16 productType@249; MY_LEN 272.
package com.p2p;

public class SEARCH_RESP {
    public static final int MY_LEN = 272;

    private final String ip, did;
    private final byte[] mac = new byte[6];
    private final int port, productType;

    public SEARCH_RESP(byte[] data) {
        ip = SEP2P_AppSDK.cstr(data, 0, 16);
        if (data != null && data.length >= 86) System.arraycopy(data, 80, mac, 0, 6);
        port = SEP2P_AppSDK.le16(data, 86);
        did = SEP2P_AppSDK.cstr(data, 88, 32);
        productType = SEP2P_AppSDK.le16(data, 249);
    }

    public String getIpAddr() {
        return ip;
    }

    public String getDID() {
        return did;
    }

    public byte[] getMacAddr() {
        return mac;
    }

    public int getPort() {
        return port;
    }

    /** The model number, e.g. 1 for WY01. */
    public int getProductType() {
        return productType;
    }
}
