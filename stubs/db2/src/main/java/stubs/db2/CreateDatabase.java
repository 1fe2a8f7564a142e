/*
 * Stand-in for DB2's "create database" command and its command line processor running SQL
 * script files: creates database NAME (an H2 file in the folder of DB2Driver) if it is absent,
 * then runs each script on it.
 * Usage: java -Ddb2.dir=FOLDER stubs.db2.CreateDatabase NAME [script.sql ...]
 */
package stubs.db2;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;

import org.h2.tools.RunScript;

public class CreateDatabase {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: CreateDatabase NAME [script.sql ...]");
            System.exit(1);
        }
        Connection con = DB2Driver.h2(args[0], false);
        try {
            for (int i = 1; i < args.length; i++) {
                Reader in = new FileReader(args[i]);
                try {
                    RunScript.execute(con, in);
                } finally {
                    in.close();
                }
            }
        } finally {
            con.close();
        }
        System.out.println("Database " + args[0] + " ready in " + DB2Driver.folder());
    }
}
