package common;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Session;

/**
 * Points the persistence unit at the database named by the system property rental.jdbc.url when
 * it is set; the tests run on a database of their own this way.
 */
public class DatabaseCustomizer implements SessionCustomizer {
    @Override
    public void customize(Session session) {
        String url = java.lang.System.getProperty("rental.jdbc.url");
        // When the property is absent, the login keeps the URL configured in the persistence unit.
        if (url != null) {
            ((DatabaseLogin) session.getDatasourceLogin()).setURL(url);
        }
    }
}
