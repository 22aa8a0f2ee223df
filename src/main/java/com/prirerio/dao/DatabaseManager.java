package com.prirerio.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Single source of connections to the SQLite database file in the working directory; each call
 * of getConnection opens a new connection, which the caller closes.
 */
public class DatabaseManager {

    /**
     * The path is relative to the working directory. Program.start deletes a file of this name, so
     * the two names must change together.
     */
    static final String DATABASE_FILE = "ftbt05.db";

    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Loads the SQLite driver, so getConnection finds it under any class loader.
     */
    public void init() throws ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
    }

    public Connection getConnection() {
        try {
            return DriverManager.getConnection("jdbc:sqlite:" + DATABASE_FILE);
        } catch (SQLException e) {
            // Rethrown unchecked, so callers need not declare SQLException.
            throw new PersistenceException(e);
        }
    }
}
