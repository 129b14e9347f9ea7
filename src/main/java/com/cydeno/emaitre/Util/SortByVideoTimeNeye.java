/*
 * Orders Neye video entries newest first for the folder ID given at construction. "Neye_" and then
 * gid are removed only when both names contain them; each name is cut before its last '.',
 * underscores are dropped, and the digits are compared as longs with the larger value first.
 */
package com.cydeno.emaitre.Util;

import com.cydeno.emaitre.Model.ImageVideoBean;

import java.util.Comparator;

/**
 * 根据时间排序虫眼视频列表
 */
public class SortByVideoTimeNeye implements Comparator
{
    /** 目录ID */
    private String gid = null;

    public SortByVideoTimeNeye(String gid)
    {
        this.gid = gid;
    }

    @Override
    public int compare(Object video1, Object video2)
    {
        ImageVideoBean imageVideoBean1 = (ImageVideoBean) video1;
        ImageVideoBean imageVideoBean2 = (ImageVideoBean) video2;
        String timeStr1 = imageVideoBean1.getName();
        String timeStr2 = imageVideoBean2.getName();
        if (timeStr1.contains("Neye_") && timeStr2.contains("Neye_"))
        {
            timeStr1 = timeStr1.replace("Neye_", "");
            timeStr2 = timeStr2.replace("Neye_", "");
        }
        // A pair where only one name contains gid keeps those characters, so parsing that name
        // throws NumberFormatException unless gid is made of digits.
        if (timeStr1.contains(gid) && timeStr2.contains(gid))
        {
            timeStr1 = timeStr1.replace(gid, "");
            timeStr2 = timeStr2.replace(gid, "");
        }
        /** 文件名中的时间 */
        long time1 = Long.parseLong(timeStr1.substring(0,
                timeStr1.lastIndexOf(".")).replace("_", ""));
        /** 文件名中的时间 */
        long time2 = Long.parseLong(timeStr2.substring(0,
                timeStr2.lastIndexOf(".")).replace("_", ""));
        return Long.compare(time2, time1);
    }
}
