/*
 * Reuses the snapshot list for the Neye camera. It scans its own folder and keeps files whose
 * names contain both the DID and "Neye_", showing them under the full file name. They are ordered
 * by a SortByImageTimeNeye built with the DID.
 */
package com.cydeno.emaitre.UI;

import android.os.Environment;

import com.cydeno.emaitre.Util.SortByImageTimeNeye;

import java.util.Comparator;

public class DeviceIPCameraImageListNeyeActivity extends DeviceIPCameraImageListActivity {

    /**
     * @description: 虫眼摄像头图片列表 (WansViewNeyeService 拍照保存的 "Neye_<gid>_<毫秒>.png")
     */

    @Override
    protected String getPicPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/yet/ipcamera/pic_neye";
    }

    @Override
    protected String getImageName(String fileName) {
        if (fileName.contains(deviceDID) && fileName.contains("Neye_")) {
            return fileName;
        }
        return null;
    }

    @Override
    protected Comparator getSortByTime() {
        return new SortByImageTimeNeye(deviceDID);
    }

}
