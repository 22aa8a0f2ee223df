package com.prirerio.data;

import java.util.Date;

/**
 * Holder for one reading of a report as filled by DAOTemperature.getDataById; fields are public
 * and set through the setters.
 */
public class Data {
    /**
     * No setter checks its argument, so date may be null.
     */
    public Date date;
    public double temp;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
