/*
 * Orders video entries newest first by the digits in their names. A "LOD" or "nrc" marker is
 * removed only when both names contain the same one; each name is then cut before its last '.',
 * underscores are dropped, and the rest is parsed as a long.
 */
package com.cydeno.emaitre.Util;

import com.cydeno.emaitre.Model.ImageVideoBean;

import java.util.Comparator;

/**
 * 根据时间排序视频列表
 */
public class SortByVideoTime implements Comparator
{

    @Override
    public int compare(Object video1, Object video2)
    {
        ImageVideoBean imageVideoBean1 = (ImageVideoBean) video1;
        ImageVideoBean imageVideoBean2 = (ImageVideoBean) video2;
        String timeStr1 = imageVideoBean1.getName();
        String timeStr2 = imageVideoBean2.getName();
        /** 去掉文件名中不需要的前缀 */
        if (timeStr1.contains("LOD") && timeStr2.contains("LOD"))
        {
            timeStr1 = timeStr1.replace("LOD", "");
            timeStr2 = timeStr2.replace("LOD", "");
        }
        else if (timeStr1.contains("nrc") && timeStr2.contains("nrc"))
        {
            timeStr1 = timeStr1.replace("nrc", "");
            timeStr2 = timeStr2.replace("nrc", "");
        }
        /** 文件名中的时间 */
        long time1 = Long.parseLong(timeStr1.substring(0,
                timeStr1.lastIndexOf(".")).replace("_", ""));
        /** 文件名中的时间 */
        long time2 = Long.parseLong(timeStr2.substring(0,
                timeStr2.lastIndexOf(".")).replace("_", ""));
        // Reversed comparison, so later values sort first; a name that keeps letters throws
        // NumberFormatException, and a name with no '.' throws StringIndexOutOfBoundsException
        // from substring.
        return Long.compare(time2, time1);
    }
}
