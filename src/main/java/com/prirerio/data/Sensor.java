/*
 * Holds one sensor's most recent reading, meaning its serial number, time and temperature, as
 * filled by DAOTemperature.getSensors; the fields are public and also reachable through plain
 * getters and setters.
 */
package com.prirerio.data;

import java.util.Date;

public class Sensor {
    public String serialNumber;
    public Date lastDate;
    public double lastTemp;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public double getLastTemp() {
        return lastTemp;
    }

    public void setLastTemp(double lastTemp) {
        this.lastTemp = lastTemp;
    }
}
