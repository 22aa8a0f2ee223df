package com.prirerio.data;

import java.util.Date;

/**
 * Holder for one report of a sensor as filled by DAOTemperature.getReportsBySerialNumber; fields
 * are public and set through the setters.
 */
public class Report {
    public String reportId;
    public Date startTime;
    public Date endTime;
    /**
     * Minutes: a Total Time of 01:10:00 is stored as 70.
     */
    public int totalTime;

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
