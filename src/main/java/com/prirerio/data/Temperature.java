/*
 * Carries one reading together with the header values of its report as a flat bean. Each of the
 * fourteen fields has a plain getter and setter that read or store the value as given, with no
 * check or conversion, so a null Date or any double is kept unchanged.
 */
package com.prirerio.data;

import java.util.Date;

/**
 * One row of the TEMPERATURE table: a reading with the header values of its report, as stored by
 * DAO.insertTemperature and read back by DAOTemperature.asObject; fields are public and also
 * reachable through the accessors.
 */
public class Temperature {
    public String reportId;
    public String serialNumber;
    /**
     * Time of this single reading. startTime and endTime below are the span of the whole report,
     * which EntryPointTest sets alike on every row of one report.
     */
    public Date date;
    public double temp;
    public int storageInterval;
    public double minAlarm;
    public double maxAlarm;
    public double maxTemp;
    public double minTemp;
    public double avgTemp;
    public double mktTemp;
    public Date startTime;
    public Date endTime;
    /**
     * Length of the report in minutes: ReadPdfTest expects 70 for a PDF Total Time of 01:10:00,
     * and EntryPointTest stores 5 for a 10:00 to 10:05 span.
     */
    public int totalTime;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Keeps the Date reference itself rather than a copy, so a caller that later changes that Date
     * object also changes this reading.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public int getStorageInterval() {
        return storageInterval;
    }

    public void setStorageInterval(int storageInterval) {
        this.storageInterval = storageInterval;
    }

    public double getMinAlarm() {
        return minAlarm;
    }

    public void setMinAlarm(double minAlarm) {
        this.minAlarm = minAlarm;
    }

    public double getMaxAlarm() {
        return maxAlarm;
    }

    public void setMaxAlarm(double maxAlarm) {
        this.maxAlarm = maxAlarm;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public double getMktTemp() {
        return mktTemp;
    }

    public void setMktTemp(double mktTemp) {
        this.mktTemp = mktTemp;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
