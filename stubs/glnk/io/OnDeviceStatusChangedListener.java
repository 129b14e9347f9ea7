// Stand-in for the GooLink SDK's OnDeviceStatusChangedListener: device status reports of GlnkClient / GlnkService.
package glnk.io;

public interface OnDeviceStatusChangedListener {
    void onChanged(String gid, int status);

    void onPushSvrInfo(String gid, String host, int port);

    void onDevFunInfo(String gid, String funInfo);

    void onDevNewLbs(String gid, int newOrOld);

    void onDevStVersion(String gid, int isStVer);

    void onStAuthResult(String result);

    void onStDevList(String gid, String vas);

    void onDevVersion(String gid, String version);

    void onDevLbsSvrTimeStamp(String gid, int timestamp);

    void onDevDoorDellWebDomain(String gid, String domain, int type);
}
