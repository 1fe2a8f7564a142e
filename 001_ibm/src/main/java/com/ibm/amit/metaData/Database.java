package com.ibm.amit.metaData;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the settings of a JDBC database and its open connection
 */
public class Database implements Serializable {

    String url;
    String username;
    String password;
    /**
     * These fields are transient and not serialized, so after deserialization both are null until
     * openDBCon runs again.
     */
    private transient Connection con = null;
    private transient Statement stmt = null;
    private String driverName;
    private Integer id;

    /**
     * Constructor for the Database object
     *
     * @param url the JDBC url
     * @param username the database user
     * @param password the database password
     * @param driverName the JDBC driver class name
     */
    public Database(String url, String username, String password, String driverName) {
        this.url = url;
        this.password = password;
        this.username = username;
        this.driverName = driverName;
    }

    /**
     * Gets the dBHandle attribute of the Database object
     *
     * @return The dBHandle value
     */
    public Statement getDBHandle() {
        return this.stmt;
    }

    /**
     * Gets the dBConnection attribute of the Database object
     *
     * @return The dBConnection value
     */
    public Connection getDBConnection() {
        return this.con;
    }

    /**
     * Opens a connection to a database
     *
     * @exception java.sql.SQLException if the connection fails
     * @exception ClassNotFoundException if the driver class is not found
     */
    public void openDBCon()
            throws java.sql.SQLException, ClassNotFoundException {
        try {    // Load the JDBC driver
            Class.forName(driverName);
        } catch (java.lang.ClassNotFoundException e) {
            // A missing driver is rethrown to the caller. Any other Exception from loading the
            // driver is only printed, and the connection is still attempted.
            throw (e);
        } catch (java.lang.Exception e) {
            System.err.println("Problems connecting to " + url + ":" + e.getMessage());
        }

        try { // Connect to the database
            con = DriverManager.getConnection(url, username, password);
            // One Statement is created per opened connection, and getDBHandle returns null until
            // this line succeeds.
            try {
                stmt = con.createStatement();
            } catch (java.sql.SQLException e) {
                con.close();
                throw (e);
            }
        } catch (java.sql.SQLException e) {
            System.err.println("Problems connecting to " + url + ":" + e.getMessage());
            throw (e);
        }
    }

    /**
     * Gets the url attribute of the Database object
     *
     * @return The url value
     */
    public String getUrl() {
        return url;
    }

    public Integer getID() {
        return this.id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    /**
     * closes a connection to a database
     */
    public void closeDBCon() {
        try {
            // The statement is closed before its connection. Any exception, including
            // NullPointerException when openDBCon never succeeded, is only printed, and
            // con.close() is attempted even if stmt.close() fails.
            stmt.close();
        } catch (java.lang.Exception e) {
            System.err.println("problems closing " + url);
        }
        try {
            con.close();
        } catch (java.lang.Exception e) {
            System.err.println("problems closing " + url);
        }
    }
}
