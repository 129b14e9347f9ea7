// Stand-in for the GooLink SDK's OnLanSearchListener: results of a LanSearchIndep LAN search.
package glnk.client;

public interface OnLanSearchListener {
    void onSearched(String gid, String ip);

    void onSearched2(String gid, String ip);

    void onSearchFinish();
}
