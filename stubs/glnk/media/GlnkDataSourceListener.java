// Stand-in for the GooLink SDK's GlnkDataSourceListener: callbacks of a GlnkDataSource (exactly the 23 its implementers override).
package glnk.media;

public interface GlnkDataSourceListener {
    void onConnecting();

    void onConnected(int mode, String ip, int port);

    /** 1 = logged in, 2 = wrong user or password. */
    void onAuthorized(int result);

    void onPermision(int permision);

    void onModeChanged(int mode, String ip, int port);

    /** -1 = camera unknown or offline. */
    void onDisconnected(int err);

    void onDataRate(int bytesPerSecond);

    void onReConnecting();

    void onIOCtrl(int type, byte[] data);

    void onIOCtrlByManu(byte[] data);

    void onJsonDataRsp(byte[] data);

    /** 1 = talk opened. */
    void onTalkingResp(int result);

    /** (handle, result 1 = playing, duration in seconds). */
    void onRemoteFileResp(int handle, int result, int duration);

    void onRemoteFileEOF();

    void onRemoteFileCtrlResp2(int ctrl, int result);

    void onEndOfFileCtrl(int handle);

    void onLocalFileOpenResp(int result, int type);

    void onLocalFilePlayingStamp(int stamp);

    void onLocalFileEOF();

    void onOpenVideoProcess(int step);

    void onVideoFrameRate(int fps);

    void onAppVideoFrameRate(int fps);

    void onGetFwdAddr(int type, String ip, int port);
}
