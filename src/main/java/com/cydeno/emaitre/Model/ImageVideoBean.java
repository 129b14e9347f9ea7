/*
 * Holds one media file's thumbnail, name, path, size text and recording length. Values are set in
 * the constructor, and no setters are shown.
 */
package com.cydeno.emaitre.Model;

import android.graphics.Bitmap;

import java.io.Serializable;

// 图片/录像文件信息 (名称, 路径, 大小, 时长)
public class ImageVideoBean implements Serializable {
    /**
     * transient because Bitmap is not Serializable, so after deserialization the bitmap is null.
     */
    private transient Bitmap bitmap;
    private String name;
    private String url;
    /**
     * Kept as display text, not a number.
     */
    private String size;
    private int videoLength;

    public ImageVideoBean(Bitmap bitmap, String name, String url, String size, int videoLength) {
        this.bitmap = bitmap;
        this.name = name;
        this.url = url;
        this.size = size;
        this.videoLength = videoLength;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    /** 录像时长 (秒) **/
    public int getVideoLength() {
        return videoLength;
    }
}
