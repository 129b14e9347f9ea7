// Stand-in for the GooLink SDK's HttpUtil (posts to the GooLink cloud): there is no GooLink cloud here, so nothing is sent.
package glnk.utils;

public final class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();

    private HttpUtil() {
    }

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    /** No cloud: null, as the real one returns when the server cannot be reached. */
    public String post(String url, String body) {
        return null;
    }
}
