/*
 * Stand-in for the JDBC-ODBC bridge of old JDKs (URL jdbc:odbc:NAME), the engine's default driver,
 * which today's JDK no longer has. Data source NAME is database NAME of the DB2 stand-in
 * (stubs.db2.DB2Driver: an H2 file in the folder of the system property "db2.dir", made by
 * stubs.db2.CreateDatabase), handed on to H2 in the same way. A data source that does not exist
 * is refused as a driver manager refuses it.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import stubs.db2.DB2Driver;

public class JdbcOdbcDriver extends DB2Driver {

    public static final String PREFIX = "jdbc:odbc:";

    private static final DB2Driver DATA_SOURCES = new DB2Driver();

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        try {
            return DATA_SOURCES.connect(DB2Driver.PREFIX + url.substring(PREFIX.length()), info);
        } catch (SQLException e) {
            if (e.getErrorCode() != -1013)
                throw e;
            throw new SQLException("[ODBC Driver Manager] Data source name not found and no default driver specified",
                    "IM002", 0, e);
        }
    }
}
