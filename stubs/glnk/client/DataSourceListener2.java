// Stand-in for the GooLink SDK's DataSourceListener2: base class of a GlnkChannel's callbacks (subclasses override
// what they need; GlnkChannel calls them on the looper of the thread that made it). Access modifiers follow the app's overrides.
package glnk.client;

public class DataSourceListener2 {
    public DataSourceListener2() {
    }

    public void onConnecting() {
    }

    /** mode 1 = P2P, addr = camera IP, port = camera port. */
    public void onConnected(int mode, String addr, int port) {
    }

    /** 1 = logged in, 2 = wrong user or password. */
    public void onAuthorized(int result) {
    }

    /** -1 = camera unknown or offline. */
    public void onDisconnected(int err) {
    }

    public void onPermision(int permision) {
    }

    public void onDataRate(int bps) {
    }

    public void onModeChanged(int mode, String addr, int port) {
    }

    public void onReConnecting() {
    }

    public void onAVStreamFormat(byte[] buf) {
    }

    /** Reply of the camera to sendData: TLV type and body. */
    public void onIOCtrl(int type, byte[] data) {
    }

    public void onIOCtrlByManu(byte[] data) {
    }

    /** Result of searchRemoteFile, one per recording: name, type, begin and end date-time. */
    public void onRemoteFileSearchItem(String filename, int recType, int bYear, int bMonth, int bDay, int bHour, int bMin,
                                       int bSec, int bMs, int eYear, int eMonth, int eDay, int eHour, int eMin, int eSec, int eMs) {
    }

    /** Result of searchRemoteFile2, one per recording. */
    protected void onRemoteFileSearchItem2(int recType, int bYear, int bMonth, int bDay, int bHour, int bMin, int bSec,
                                           int bMs, int eYear, int eMonth, int eDay, int eHour, int eMin, int eSec, int eMs) {
    }

    /** result 1 = done, count = recordings found. */
    public void onRemoteFileSearchResp(int result, int count) {
    }

    protected void onRemoteFileSearchResp2(int result, int count) {
    }

    /** Reply to a remote file request: (handle, result 1 = playing, duration in seconds). */
    public void onRemoteFileResp(int handle, int result, int duration) {
    }

    public void onRemoteFileResp2(int handle, int result, int duration) {
    }

    public void onEndOfFileCtrl(int handle) {
    }

    /** Reply to remoteFileCtrlRequest: (control code, 1 = done). */
    public void onRemoteFileCtrlResp(int ctrl, int result) {
    }

    protected void onRemoteFileCtrlResp2(int ctrl, int result) {
    }

    /** Reply to getPlayBackVersion: (device version, recording version 0 = by file name, 1 = by time). */
    protected void onDevRecVersion(int devVersion, int recVersion) {
    }

    protected void onRemoteFileEOF() {
    }

    protected void onOpenVideoProcess(int step) {
    }
}
