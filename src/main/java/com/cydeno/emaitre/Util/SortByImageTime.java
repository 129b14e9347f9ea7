/*
 * Orders image entries newest first by turning each name into a number: '-', '_' and ".jpg" are
 * removed and the remaining digits are parsed as a long. A name that still holds other characters
 * makes parsing throw NumberFormatException.
 */
package com.cydeno.emaitre.Util;

import com.cydeno.emaitre.Model.ImageVideoBean;

import java.util.Comparator;

/**
 * 根据时间排序图片列表
 */
public class SortByImageTime implements Comparator
{

    @Override
    public int compare(Object image1, Object image2)
    {
        ImageVideoBean imageVideoBean1 = (ImageVideoBean) image1;
        ImageVideoBean imageVideoBean2 = (ImageVideoBean) image2;
        /** 文件名中的时间 */
        long time1 = Long.parseLong(imageVideoBean1.getName()
                .replace("-", "").replace("_", "").replace(".jpg", ""));
        /** 文件名中的时间 */
        long time2 = Long.parseLong(imageVideoBean2.getName()
                .replace("-", "").replace("_", "").replace(".jpg", ""));

        // The arguments are swapped, so the larger, later value sorts first.
        return Long.compare(time2, time1);
    }
}
