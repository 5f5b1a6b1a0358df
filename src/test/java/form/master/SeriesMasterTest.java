package form.master;

import static org.junit.Assert.assertEquals;

import form.BaseForm;

import javax.persistence.EntityManager;
import javax.swing.JTextField;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * Masters > System > Series on the seeded database.
 */
public class SeriesMasterTest {

    @Test
    public void theNextNumberFollowsTheLastNumberSetHere() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO series (Prefix, LastNo) VALUES ('M-', 7)");
        EntityManager em = TestDatabase.login("ADMIN");
        SeriesMaster master = Ui.onEdt(() -> new SeriesMaster());
        Ui.run(() -> master.setBaseTitle("Series"));
        Ui.run(() -> {
            Ui.button(master, "Edit").doClick();
            for (JTextField field : Ui.find(master, JTextField.class)) {
                if ("lastNoField".equals(field.getName())) {
                    field.setText("41");
                }
            }
            Ui.button(master, "Save").doClick();
            master.dispose();
        });
        assertEquals(41, ((Number) TestDatabase.value("SELECT LastNo FROM series WHERE Prefix = 'M-'")).intValue());
        em.getTransaction().begin();
        assertEquals("M-000042", BaseForm.generateSeries(em, "M-"));
        em.getTransaction().rollback();
    }
}
