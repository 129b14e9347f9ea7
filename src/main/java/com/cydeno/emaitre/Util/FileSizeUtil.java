/*
 * Computes the total size of a file or directory tree and formats a byte count in binary units
 * with two decimals. getAutoFileOrFilesSize walks the tree with getFileSizes and passes the sum to
 * FormetFileSize.
 */
package com.cydeno.emaitre.Util;

import java.io.File;
import java.text.DecimalFormat;

// 文件大小计算与格式化
public class FileSizeUtil {

    /** 文件或文件夹 (递归) 的大小, 格式化为 B/KB/MB/GB **/
    public static String getAutoFileOrFilesSize(String filePath) {
        return FormetFileSize(getFileSizes(new File(filePath)));
    }

    private static long getFileSizes(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, a missing path or an unreadable directory, so
        // recursion stops there. In that case length() is used, which is 0 for a missing path.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSizes(child);
        }
        return size;
    }

    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024. For example, 1536 gives "1.50KB" and 1048576 gives "1.00MB". Values
        // below 1024 are printed with no decimals.
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        }
        return df.format((double) fileS / 1073741824) + "GB";
    }
}
