/*
 * Holds a recording time range as separate start and end fields for year, month, day, hour, minute
 * and second, and only stores and returns them.
 */
package com.cydeno.smarteye_neye.utils;

// 录像回放时间段 (月份从 1 开始)
public class PlayBackTime {
    /**
     * Private and set only in the constructor, so an instance never changes after it is created.
     */
    private int startYear, startMonth, startDay, startHour, startMin, startSecond;
    private int endYear, endMonth, endDay, endHour, endMin, endSecond;

    /**
     * Takes the six start fields, then the six end fields, in the same order. Nothing checks
     * ranges or that the end follows the start, so callers must pass valid values.
     */
    public PlayBackTime(int startYear, int startMonth, int startDay, int startHour, int startMin, int startSecond,
                        int endYear, int endMonth, int endDay, int endHour, int endMin, int endSecond) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.startHour = startHour;
        this.startMin = startMin;
        this.startSecond = startSecond;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.endHour = endHour;
        this.endMin = endMin;
        this.endSecond = endSecond;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public int getEndSecond() {
        return endSecond;
    }
}
