/*
 * Holds the SQL for the TEMPERATURE table as stateless static helpers that take a connection owned
 * by the caller; none of them closes it, and DAO does so after each call. insert binds a
 * Temperature to the fourteen data columns and asObject maps a full row back by column position,
 * while the three list queries turn rows into Sensor, Report and Data objects. Insert failures
 * become a false result, query failures are wrapped in PersistenceException, and every query
 * closes its result set in finally.
 */
package com.prirerio.dao;

import com.prirerio.data.Data;
import com.prirerio.data.Report;
import com.prirerio.data.Sensor;
import com.prirerio.data.Temperature;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DAOTemperature {

    /**
     * Parameter positions 1 to 14 follow the column list, not the table's order; ID is left out so
     * SQLite assigns it. A null getDate throws NullPointerException, which is not caught here
     * because only SQLException is.
     */
    public static boolean insert(Connection connection, Temperature temperature){
        try {

            PreparedStatement st = connection
                    .prepareStatement("INSERT INTO " + DAO.TABLE_TEMPERATURE +
                            " (REPORTID, SERIALNUMBER, DATE, TEMPERATURE, " +
                            "STORAGEINTERVAL, MINALARM, MAXALARM, MAXTEMP, MINTEMP, " +
                            "AVGTEMP, MKTTEMP, STARTTIME, ENDTIME, TOTALTIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            st.setString(1, temperature.getReportId());
            st.setString(2, temperature.getSerialNumber());
            st.setDate(3, new java.sql.Date(temperature.getDate().getTime()));
            st.setDouble(4, temperature.getTemp());

            st.setInt(5, temperature.getStorageInterval());
            st.setDouble(6, temperature.getMinAlarm());
            st.setDouble(7, temperature.getMaxAlarm());
            st.setDouble(8, temperature.getMaxTemp());
            st.setDouble(9, temperature.getMinTemp());
            st.setDouble(10, temperature.getAvgTemp());
            st.setDouble(11, temperature.getMktTemp());

            // A missing start or end time, as in CSV rows, is stored as NULL.
            st.setDate(12, temperature.getStartTime() == null ? null : new java.sql.Date(temperature.getStartTime().getTime()));
            st.setDate(13, temperature.getEndTime() == null ? null : new java.sql.Date(temperature.getEndTime().getTime()));
            st.setInt(14, temperature.getTotalTime());

            // True when the row was inserted; a SQLException yields false.
            return st.executeUpdate() == 1;
        } catch (SQLException e){
            return false;
        }
    }

    /**
     * Maps the row the cursor stands on, so the caller must have called next() first. It reads by
     * position and relies on SELECT * returning columns in CREATE TABLE order, 1 being ID and 15
     * TOTALTIME; adding a column anywhere before TOTALTIME would shift every later index.
     */
    public static Temperature asObject(ResultSet rs) throws PersistenceException {
        try {
            Temperature temperatura = new Temperature();
            // Position 1 is ID, read but not copied into the Temperature.
            rs.getInt(1);
            String reportId = rs.getString(2);
            String serialNumber = rs.getString(3);
            Date data = rs.getDate(4);
            double temp = rs.getDouble(5);

            int storageInterval = rs.getInt(6);
            double minAlarm = rs.getDouble(7);
            double maxAlarm = rs.getDouble(8);
            double maxTemp = rs.getDouble(9);
            double minTemp = rs.getDouble(10);
            double avgTemp = rs.getDouble(11);
            double mktTemp = rs.getDouble(12);

            // SQL NULL start or end times come back as null, while getInt and getDouble give 0 for
            // NULL.
            Date startTime = rs.getDate(13);
            Date endTime = rs.getDate(14);
            int totalTime = rs.getInt(15);

            temperatura.setReportId(reportId);
            temperatura.setSerialNumber(serialNumber);
            temperatura.setTemp(temp);
            temperatura.setDate(data);
            temperatura.setStorageInterval(storageInterval);
            temperatura.setMinAlarm(minAlarm);
            temperatura.setMaxAlarm(maxAlarm);
            temperatura.setMaxTemp(maxTemp);
            temperatura.setMinTemp(minTemp);
            temperatura.setAvgTemp(avgTemp);
            temperatura.setMktTemp(mktTemp);
            temperatura.setStartTime(startTime);
            temperatura.setEndTime(endTime);
            temperatura.setTotalTime(totalTime);
            return temperatura;
        } catch (Exception e){
            throw new PersistenceException(e);
        }
    }

    /**
     * The inner query finds the latest DATE of each serial number; the outer query keeps rows at
     * those dates and its GROUP BY merges identical rows, so two readings with the same serial
     * number, date and temperature yield one Sensor. With no ORDER BY, list order is whatever the
     * database returns.
     */
    public static List<Sensor> getSensors(Connection connection) {
        List<Sensor> result = new ArrayList<>();
        ResultSet rs = null;
        try {
            String query = "SELECT SERIALNUMBER, DATE, TEMPERATURE FROM " + DAO.TABLE_TEMPERATURE +
                    " WHERE DATE IN (SELECT MAX(DATE) FROM " + DAO.TABLE_TEMPERATURE + " GROUP BY SERIALNUMBER)" +
                    " GROUP BY SERIALNUMBER, DATE, TEMPERATURE";

            Statement select = connection.createStatement();
            rs = select.executeQuery(query);

            while (rs.next()) {
                String serialNumber = rs.getString(1);
                Date lastDate = rs.getDate(2);
                double lastTemp = rs.getDouble(3);

                Sensor s = new Sensor();
                s.setSerialNumber(serialNumber);
                s.setLastTemp(lastTemp);
                s.setLastDate(lastDate);
                result.add(s);
            }
            return result;
        } catch (Exception e) {
            throw new PersistenceException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Every reading row repeats its report's header, so grouping by REPORTID, STARTTIME, ENDTIME
     * and TOTALTIME gives one Report per report: a report of 100 readings yields one entry. Rows
     * of one report that differ in any of these fields would give separate entries.
     */
    public static List<Report> getReportsBySerialNumber(Connection connection, String serialNumber) {
        List<Report> result = new ArrayList<>();
        ResultSet rs = null;
        try {
            String query = "SELECT REPORTID, STARTTIME, ENDTIME, TOTALTIME FROM " + DAO.TABLE_TEMPERATURE +
                    " " +
                    " WHERE SERIALNUMBER=?" +
                    " GROUP BY REPORTID, STARTTIME, ENDTIME, TOTALTIME";

            PreparedStatement select = connection.prepareStatement(query);
            select.setString(1, serialNumber);
            rs = select.executeQuery();

            while (rs.next()) {
                String reportId = rs.getString(1);
                Date startTime = rs.getDate(2);
                Date endTime = rs.getDate(3);
                int totalTime = rs.getInt(4);

                Report r = new Report();
                r.setReportId(reportId);
                r.setStartTime(startTime);
                r.setEndTime(endTime);
                r.setTotalTime(totalTime);
                result.add(r);
            }
            return result;
        } catch (Exception e) {
            throw new PersistenceException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Returns the time series of one report as Data points, oldest first because of ORDER BY DATE;
     * an unknown or null report id matches no row and gives an empty list.
     */
    public static List<Data> getDataById(Connection connection, String reportId) {
        List<Data> result = new ArrayList<>();
        ResultSet rs = null;
        try {
            String query = "SELECT DATE, TEMPERATURE FROM " + DAO.TABLE_TEMPERATURE +
                    " " +
                    " WHERE REPORTID=?" +
                    " ORDER BY DATE";

            PreparedStatement select = connection.prepareStatement(query);
            select.setString(1, reportId);
            rs = select.executeQuery();

            while (rs.next()) {
                Date date = rs.getDate(1);
                double temp = rs.getDouble(2);

                Data d = new Data();
                d.setDate(date);
                d.setTemp(temp);
                result.add(d);
            }
            return result;
        } catch (Exception e) {
            throw new PersistenceException(e);
        } finally {
            // Only the result set is closed; the connection stays open for the caller.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
        }
    }


}
