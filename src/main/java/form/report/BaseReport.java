package form.report;

import form.BaseForm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Base of the report screens, which list the rows of a native SQL query.
 */
public abstract class BaseReport extends BaseForm {
    /**
     * Runs the query on the form's connection with the values for its "?" in order, and returns
     * its rows, read in full, so no transaction stays open.
     */
    protected ResultSet getResultSet(String sql, Object... values) {
        EntityManager reportEntityManager = getBaseEntityManager();
        // A transaction is begun only when none is open, and the finally rolls back only that one,
        // so a caller's open transaction is left as it was.
        boolean began = !reportEntityManager.getTransaction().isActive();
        if (began) {
            reportEntityManager.getTransaction().begin();
        }
        try (PreparedStatement statement = reportEntityManager.unwrap(Connection.class).prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1, so values[0] fills the first "?".
                statement.setObject(i + 1, values[i]);
            }
            ResultSet resultSet = statement.executeQuery();
            // The rows are copied into a CachedRowSet, so they stay readable after the statement
            // closes and the transaction is rolled back.
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(resultSet);
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (began) {
                reportEntityManager.getTransaction().rollback();
            }
        }
    }
}
