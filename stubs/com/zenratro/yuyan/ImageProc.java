// Stand-in for the native fish-eye ("YuYan") dewarping library ImageProc that YuYanOperate calls: plain static methods
// doing trivial work (no correction is applied; the renderers only reach YuYanOperate.setY2xRatio).
package com.zenratro.yuyan;

public final class ImageProc {
    private ImageProc() {
    }

    /** Whole image as the effective rectangle {left, top, right, bottom}. */
    public static void getEffectiveRect(int[] pixels, int w, int h, int[] rect) {
        if (rect != null && rect.length >= 4) {
            rect[0] = 0;
            rect[1] = 0;
            rect[2] = w;
            rect[3] = h;
        }
    }

    /** Side of the effective square; roi gets {left, top, length}. */
    public static int getEffectiveImgSize(int[] rect, int[] roi) {
        if (rect == null || rect.length < 4) return 0;
        int len = Math.min(rect[2] - rect[0], rect[3] - rect[1]);
        if (roi != null && roi.length >= 3) {
            roi[0] = rect[0];
            roi[1] = rect[1];
            roi[2] = len;
        }
        return len;
    }

    /** Image handle: the one given, or 1 for a new one. */
    public static long getEffectiveImg(int[] pixels, int w, int h, long effImg, int[] rect, int length, int[] roi) {
        return effImg != 0 ? effImg : 1;
    }

    public static int getPartCorImgWidth(int length) {
        return length;
    }

    public static int getPartCorImgHeight(int length, float y2xRatio) {
        return (int) (length * y2xRatio);
    }

    public static int getPartCorImgWidth2(int length) {
        return length;
    }

    public static int getPartCorImgHeight2(int length, float y2xRatio) {
        return (int) (length * y2xRatio);
    }

    public static void createTable2(long effImg, Long cosTable, Long sinTable) {
    }

    public static int getAllCorWidth2(int length) {
        return length;
    }

    public static int getAllCorHeight2(int length) {
        return length;
    }

    public static void releaseMat(long effImg) {
    }

    public static void allCorrection(long effImg, int w, int h, int[] dst, Long cosTable, Long sinTable) {
    }

    public static void reversePartCorrection(long effImg, int[] dst, int ny, Float angle, float y2xRatio) {
    }

    public static void reversePartCorrection2(long effImg, int[] dst, int nx, int ny, int val, float y2xRatio) {
    }

    public static void up(Long ny, int step, int length, int corHeight, int cur) {
    }

    public static void down(Long ny, int step, int cur) {
    }

    public static void left(Float angle, float step, Float cur) {
    }

    public static void right(Float angle, float step, Float cur) {
    }

    /** 0 = moved (within the image). */
    public static int up2(Long ny, int step, int length, int corHeight, int cur) {
        return cur - step >= 0 ? 0 : -1;
    }

    public static int down2(Long ny, int step, int cur) {
        return 0;
    }

    public static int left2(Long nx, int step, int length, int corWidth, int cur) {
        return cur - step >= 0 ? 0 : -1;
    }

    public static int right2(Long nx, int step, int cur) {
        return 0;
    }
}
