// Stand-in for the GooLink SDK's Presenter (cloud-auth requests to the GooLink cloud): there is no GooLink cloud here,
// so each request answers "" (no data), which CloudAuthMgr treats as "try again later".
package glnk.utils;

public final class Presenter {
    private Presenter() {
    }

    public static String requestSdkStAuthGen(String encData) {
        return "";
    }

    public static String requestSdkStAuthVisto(String encData) {
        return "";
    }

    public static String requestSdkStAuthEdnet(String encData) {
        return "";
    }

    public static String requestSdkStAuthHC(String encData) {
        return "";
    }

    public static String requestSdkStAuthVip1OfCn(String encData) {
        return "";
    }

    public static String requestSdkStAuthVip1OfCnAdmin(String encData) {
        return "";
    }

    public static String requestSdkStAuthVip1OfUsa(String encData) {
        return "";
    }
}
