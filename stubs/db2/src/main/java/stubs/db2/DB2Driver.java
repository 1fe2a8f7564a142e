/*
 * Stand-in for the DB2 JDBC driver (URL jdbc:db2:NAME), which no registry serves.
 * It hands each connection on to an embedded H2 database in DB2 mode and rewrites the one DB2
 * form of the engine's SQL that H2 lacks: TIMESTAMP(col) - 'yyyy-MM-dd-HH.mm.ss' (a timestamp
 * duration, compared with 0 by Detector.loadFromDB).
 * Databases are files NAME.mv.db in the folder named by the system property "db2.dir"
 * (default: the working directory); CreateDatabase makes them. Connecting to a name that does
 * not exist fails, as DB2 does. User name and password are not checked (DB2 leaves that to the
 * operating system).
 */
package stubs.db2;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements java.sql.Driver {

    public static final String PREFIX = "jdbc:db2:";

    /** TIMESTAMP(expr) - 'literal' */
    private static final Pattern TIMESTAMP_MINUS = Pattern.compile(
            "TIMESTAMP\\s*\\(\\s*([^()']+?)\\s*\\)\\s*-\\s*('[^']*')", Pattern.CASE_INSENSITIVE);

    /** The methods whose first argument is SQL text. */
    private static final Pattern SQL_METHODS = Pattern.compile(
            "execute|executeQuery|executeUpdate|executeLargeUpdate|addBatch|prepareStatement|prepareCall|nativeSQL");

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The folder that holds the database files. */
    static File folder() {
        return new File(System.getProperty("db2.dir", System.getProperty("user.dir")));
    }

    /** The H2 URL of database name; ifExists makes H2 refuse to create it. */
    static String h2Url(String name, boolean ifExists) {
        return "jdbc:h2:file:" + new File(folder(), name).getAbsolutePath() + ";MODE=DB2"
                + (ifExists ? ";IFEXISTS=TRUE" : "");
    }

    /** Opens database name in H2. */
    static Connection h2(String name, boolean ifExists) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", "");
        props.setProperty("password", "");
        return org.h2.Driver.load().connect(h2Url(name, ifExists), props);
    }

    /** Gives H2 the DB2 forms it lacks. */
    static String rewrite(String sql) {
        if (sql == null)
            return null;
        Matcher m = TIMESTAMP_MINUS.matcher(sql);
        // a DB2 timestamp duration has the sign of the difference, as DATEDIFF has
        return m.replaceAll("DATEDIFF(MICROSECOND, CAST($2 AS TIMESTAMP), CAST($1 AS TIMESTAMP))");
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String name = url.substring(PREFIX.length()).trim();
        Connection con;
        try {
            con = h2(name, true);
        } catch (SQLException e) {
            if (e.getErrorCode() == org.h2.api.ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1)
                throw new SQLException("SQL1013N The database name \"" + name + "\" could not be found.",
                        "08004", -1013, e);
            throw e;
        }
        return (Connection) wrap(con, Connection.class, null);
    }

    /** A proxy of target that rewrites the SQL text handed to it and wraps the statements it makes. */
    static Object wrap(final Object target, Class type, final Object connection) {
        return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("getConnection") && connection != null)
                    return connection;
                if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.matcher(method.getName()).matches())
                    args[0] = rewrite((String) args[0]);
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Class r = method.getReturnType();
                if (r == Statement.class || r == PreparedStatement.class || r == CallableStatement.class)
                    return wrap(result, r, proxy);
                return result;
            }
        });
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
