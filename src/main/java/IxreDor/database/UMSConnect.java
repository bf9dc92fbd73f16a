package IxreDor.database;

import General.constants.DBIngestionResult;

import IxreDor.Data.UMSRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * A connection to a database of measurement records, in transactions that the
 * caller commits (auto-commit is off).
 */
public abstract class UMSConnect {
    /**
     * Name and version of the program, told to the server with each new
     * connection.
     */
    public static String appName;
    /**
     * Static and shared by all connections, so it must be set before a connection is made to be
     * sent.
     */
    public static String appVersion;

    protected Connection connection;

    /**
     * @param url - JDBC URL of the database
     * @param role - SQL role to work in
     */
    protected UMSConnect(String user, String password, String url, String role) throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        properties.setProperty("roleName", role);
        if (appName != null) {
            // Sent only when appName is set; a null appVersion shows as "null".
            properties.setProperty("processName", appName + " " + appVersion);
        }
        connection = DriverManager.getConnection(url, properties);
        // With auto-commit off, no change persists until commit() is called.
        connection.setAutoCommit(false);
    }

    /**
     * Stores a record: a new one is inserted, one already stored is replaced when
     * replace and left alone otherwise.
     * @param statement - statement of this connection
     */
    public abstract DBIngestionResult saveRecord(Statement statement, UMSRecord record,
                                                 boolean replace) throws SQLException;

    /**
     * @return the codes of the stations that have records, in order
     */
    public abstract List<String> getStationUniqueCodeList(Statement statement) throws SQLException;

    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    /**
     * @return true when the server still answers
     */
    public boolean isConnected() {
        try {
            // Waits at most 10 seconds for the server's answer.
            return connection.isValid(10);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Closes the connection; what is not committed is rolled back.
     */
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // A failure is printed rather than thrown, so close() can be called in cleanup code
            // without a try.
            System.out.println("closing the database connection: " + e);
        }
    }
}
