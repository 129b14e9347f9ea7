// Stand-in for the GooLink SDK's IDataSourceForJava: the channel callbacks JNIDataAdapter forwards (exactly the ones it calls).
package glnk.client;

public interface IDataSourceForJava {
    void onConnecting();

    void onConnected(int mode, String addr, int port);

    void onDisconnected(int err);

    void onModeChanged(int dmode, String addr, int cmode);

    void onAuthorized(int result);

    void onPermision(int permision);

    void onDataRate(int bps);

    void onReConnecting();

    void onKeepliveResp(int result);

    void onRemoteFileSearchResp(int result, int count);

    void onRemoteFileSearchResp2(int result, int count);

    void onRemoteFileResp(int a, int b, int c);

    void onRemoteFileCtrlResp(int a, int b);

    void onRemoteFileCtrlResp2(int a, int b);

    void onEndOfFileCtrl(int a);

    void onRemoteFileEOF();

    void onDevRecVersion(int recfmt, int tableformat);

    void onDownloadDataInfo(int a, int b);

    void onDownloadEOF(int err);

    void onOpenVideoProcess(int step);

    void onVideoFrameRate(int rate);

    void onAppVideoFrameRate(int rate);

    void onDownloadResp(int a, int b);

    void onGetFwdAddr(int mode, String addr, int port);

    void onAVStreamFormat(byte[] buf);

    void onVideoData(byte[] data, int length, int encode, boolean ch);

    void onAudioData(byte[] data, int length);

    void onIOCtrl(int type, byte[] data);

    void onTalkingResp(int result, int version, int session, int videoChannel, int audioChannel);

    void onVideoDataByManu(byte[] head, byte[] data, int length, int channel, int framerate);

    void onAudioDataByManu(byte[] head, byte[] data, int length);

    void onIOCtrlByManu(byte[] data);

    void onRemoteFileSearchItem(String uri, int size, int type, int begin, int end, int position, int channel, int mem,
                                int filetype, int r1, int r2, int r3, int r4, int r5, int r6, int r7);

    void onRemoteFileSearchItem2(int filesize, int fileprefix, int filetype, int begin, int end, int fileseq, int videoch,
                                 int audioch, int playpos, int savepos, int filetable, int bngrt, int endrt, int r1, int r2);

    void onDownloadData(byte[] data);

    void onSwitchStreamResp(byte[] uri);

    void onPanoFileDownload(int no, int size, byte[] index, byte[] data, int datasize);

    void incomingData(byte[] data);

    void onChaneDevPasswd(int token, int result);

    void onOptLockResp(int token, int result);

    void onPrivateProtocolRsep(byte[] buf, int optional);

    void onJsonDataRsp(byte[] buf);
}
