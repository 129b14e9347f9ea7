/*
 * Orders Neye image entries newest first for the folder ID given at construction. Each name has
 * "Neye_", every occurrence of gid, '_' and ".png" removed, and the remaining digits are parsed as
 * a long; comparing them in reverse puts larger values first, and leftover non-digits throw
 * NumberFormatException.
 */
package com.cydeno.emaitre.Util;

import com.cydeno.emaitre.Model.ImageVideoBean;

import java.util.Comparator;

/**
 * 根据时间排序虫眼图片列表
 */
public class SortByImageTimeNeye implements Comparator
{
    /** 目录ID */
    private String gid = null;

    public SortByImageTimeNeye(String gid)
    {
        this.gid = gid;
    }

    @Override
    public int compare(Object image1, Object image2)
    {
        ImageVideoBean imageVideoBean1 = (ImageVideoBean) image1;
        ImageVideoBean imageVideoBean2 = (ImageVideoBean) image2;
        /** 文件名中的时间 */
        long time1 = Long.parseLong(imageVideoBean1.getName()
                .replace("Neye_", "").replace(gid, "").replace("_", "")
                .replace(".png", ""));
        /** 文件名中的时间 */
        long time2 = Long.parseLong(imageVideoBean2.getName()
                .replace("Neye_", "").replace(gid, "").replace("_", "")
                .replace(".png", ""));

        return Long.compare(time2, time1);
    }
}
