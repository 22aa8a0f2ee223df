/*
 * Gives the rest of the program one entry point to the TEMPERATURE table: each query method
 * borrows a new connection from the DatabaseManager, hands it to a static DAOTemperature helper
 * that runs the SQL, and closes it in a finally block, so no connection outlives a call. The
 * manager must be set through create or setDatabaseManager before init or any query; otherwise the
 * first getConnection call throws NullPointerException.
 */
package com.prirerio.dao;

import com.prirerio.data.Data;
import com.prirerio.data.Report;
import com.prirerio.data.Sensor;
import com.prirerio.data.Temperature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DAO {

    /**
     * When false, init runs no statement and creates no table; the CREATE below uses SQLite syntax
     * such as AUTOINCREMENT.
     */
    public static final boolean USE_SQLITE = true;
    static final String TABLE_TEMPERATURE = "TEMPERATURE";

    private DatabaseManager databaseManager;

    public void setDatabaseManager(DatabaseManager dm) {
        databaseManager = dm;
    }

    public static DAO create(DatabaseManager manager){
        DAO dao = new DAO();
        dao.setDatabaseManager(manager);

        return dao;
    }

    /**
     * Creates one row per reading; the report columns from STORAGEINTERVAL to TOTALTIME are stored
     * again on each reading row, which is why report queries group by them. The connection is
     * closed even when the CREATE fails.
     */
    public void init() {
        Connection conn = this.databaseManager.getConnection();

        try {
            Statement stat = conn.createStatement();
            if (USE_SQLITE) {

// CREATE TABLE
                stat.executeUpdate("CREATE TABLE " + TABLE_TEMPERATURE + " (" +
                        "ID               INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "REPORTID         TEXT," +
                        "SERIALNUMBER     TEXT," +
                        "DATE  DATETIME, " +
                        "TEMPERATURE  REAL," +
                        "STORAGEINTERVAL  INTEGER, " +
                        "MINALARM  INTEGER, " +
                        "MAXALARM  INTEGER, " +
                        "MAXTEMP  REAL, " +
                        "MINTEMP  REAL, " +
                        "AVGTEMP  REAL, " +
                        "MKTTEMP  REAL, " +
                        "STARTTIME  DATETIME, " +
                        "ENDTIME  DATETIME, " +
                        "TOTALTIME  DATETIME " +
                        ");");

            }
        } catch (SQLException e) {
            // the table already exists
        }
        finally {
            try {
                conn.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Rows are sorted by DATE descending and only the first is mapped, so with readings at 10:00
     * and 11:00 the 11:00 row is returned. An unknown serial number gives null; any failure after
     * the connection is obtained, including a PersistenceException from asObject, is rethrown
     * wrapped in a plain Exception.
     */
    public Temperature getUltimaTemperature(String serialNumber) throws Exception{
        Connection connection = databaseManager.getConnection();
        String SQL = "SELECT * FROM "+ TABLE_TEMPERATURE +" WHERE SERIALNUMBER = ?"
                + " ORDER BY DATE DESC LIMIT 1";
        ResultSet rs = null;
        try {
            PreparedStatement select = connection.prepareStatement(SQL);
            select.setString(1, serialNumber);
            rs = select.executeQuery();

            if (!rs.next()){
                return null;
            }

            return DAOTemperature.asObject(rs);
        } catch (Exception e){
            throw new Exception(e);
        }finally {
            silentClose(rs);
            silentClose(connection);
        }
    }

    /**
     * False when DAOTemperature.insert catches a SQLException or the update touches other than one
     * row.
     */
    public boolean insertTemperature(Temperature temperature){
        Connection connection = null;
        boolean insert = false;
        try {
            connection = databaseManager.getConnection();
            insert = DAOTemperature.insert(connection, temperature);
        } finally {
            silentClose(connection);
        }
        return insert;
    }

    /**
     * A PersistenceException from the helper passes through after the connection is closed.
     */
    public List<Sensor> getSensors(){
        Connection connection = null;
        List<Sensor> result = new ArrayList<>();
        try {
            connection = databaseManager.getConnection();
            result = DAOTemperature.getSensors(connection);
        } finally {
            silentClose(connection);
        }
        return result;
    }

    public List<Report> getReports(String serialNumber){
        Connection connection = null;
        List<Report> result = new ArrayList<>();
        try {
            connection = databaseManager.getConnection();
            result = DAOTemperature.getReportsBySerialNumber(connection, serialNumber);
        } finally {
            silentClose(connection);
        }
        return result;
    }

    /**
     * Readings of one report in date order; an unknown id gives an empty list.
     */
    public List<Data> getData(String reportId){
        Connection connection = null;
        List<Data> result = new ArrayList<>();
        try {
            connection = databaseManager.getConnection();
            result = DAOTemperature.getDataById(connection, reportId);
        } finally {
            silentClose(connection);
        }
        return result;
    }

    /**
     * Ignores any close error, so a close failure never replaces the caller's result or exception.
     */
    public static void silentClose(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    private static void silentClose(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
        }
    }


}
