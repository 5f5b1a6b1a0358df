/*
 * Gives tests direct JDBC access to the database named by the rental.jdbc.url system property, and
 * a JPA login for the code under test. Each call to connection() opens a new connection as user
 * rental, and reset, execute and value each close theirs when done. reset drops every table and
 * then replays the classpath scripts db/schema.sql and db/seed.sql. login opens an entity manager
 * and stores it, with the found user, in LoginInfo.
 */
package support;

import common.LoginInfo;
import entity.User;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

/**
 * The test database (system property rental.jdbc.url): reset to the shipped schema and seed, and
 * a logged-in user for the code under test.
 */
public final class TestDatabase {
    private TestDatabase() {
    }

    public static Connection connection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("rental.jdbc.url"), "rental", "rental");
    }

    /** Drops every table and creates the schema and seed again. */
    public static void reset() throws SQLException, IOException {
        try (Connection c = connection(); Statement s = c.createStatement()) {
            // Checks are off so all tables can go in one statement despite references between
            // them, and back on before the scripts run.
            s.execute("SET FOREIGN_KEY_CHECKS = 0");
            try (ResultSet tables = c.getMetaData().getTables(c.getCatalog(), null, "%", new String[] {"TABLE"})) {
                StringBuilder drop = new StringBuilder();
                while (tables.next()) {
                    // Builds e.g. DROP TABLE `a`, `b` with each name backquoted.
                    drop.append(drop.length() == 0 ? "DROP TABLE " : ", ").append('`').append(tables.getString("TABLE_NAME")).append('`');
                }
                // An empty database gives no names, and a bare DROP TABLE would fail.
                if (drop.length() > 0) {
                    s.execute(drop.toString());
                }
            }
            s.execute("SET FOREIGN_KEY_CHECKS = 1");
            for (String script : new String[] {"db/schema.sql", "db/seed.sql"}) {
                // Statements end at a semicolon followed by optional spaces and a line break; a
                // semicolon inside a line does not split.
                for (String sql : read(script).split(";\\s*\\n")) {
                    // Skips chunks holding only comment lines or whitespace, such as text after
                    // the last semicolon.
                    if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty()) {
                        s.execute(sql);
                    }
                }
            }
        }
    }

    /** Logs the user in as MainMDI does, on an entity manager of the unit "PU". */
    public static EntityManager login(String userCode) {
        // Each call builds a new factory.
        EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        LoginInfo.setEntityManager(em);
        LoginInfo.setUser(em.find(User.class, userCode), em);
        return em;
    }

    public static void execute(String sql, Object... params) throws SQLException {
        try (Connection c = connection(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameter indexes start at 1.
                s.setObject(i + 1, params[i]);
            }
            s.execute();
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... params) throws SQLException {
        try (Connection c = connection(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            try (ResultSet r = s.executeQuery()) {
                return r.next() ? r.getObject(1) : null;
            }
        }
    }

    private static String read(String resource) throws IOException {
        // Paths are relative to the classpath root of the system class loader.
        try (InputStream in = ClassLoader.getSystemResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
