/*
 * Checks that Masters > Series changes the number a series continues from. An edited last number
 * is stored and the generated code follows it, and a typed value that is not a number never
 * reaches the database as a different number. The second test shows the form in a visible frame so
 * the field can own the focus as it does for a user.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertEquals;

import form.BaseForm;

import java.awt.Component;

import javax.persistence.EntityManager;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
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
        SeriesMaster master = open(SeriesMaster::new, "Series");
        // The value is typed as text and committed through the field's formatter.
        edit(master, 0, "lastNoField", "41");
        Ui.run(master::dispose);
        assertEquals(41, ((Number) TestDatabase.value("SELECT LastNo FROM series WHERE Prefix = 'M-'")).intValue());
        // A fresh login gives the entity manager for the direct call.
        EntityManager em = TestDatabase.login("ADMIN");
        em.getTransaction().begin();
        // A last number of 41 makes the next code 42, padded to six digits after the prefix; the
        // transaction is rolled back, so the row stays at 41.
        assertEquals("M-000042", BaseForm.generateSeries(em, "M-"));
        em.getTransaction().rollback();
    }

    @Test
    public void aTypoInLastNoIsNeverStoredAsAnotherNumber() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO series (Prefix, LastNo) VALUES ('B-', 43)");
        SeriesMaster master = open(SeriesMaster::new, "Series");
        // An internal frame can take focus only when it is shown inside a visible window, so the
        // form goes into a desktop pane in a new frame.
        JFrame frame = Ui.onEdt(() -> new JFrame());
        Ui.run(() -> {
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            desktop.add(master);
            master.pack();
            master.setVisible(true);
            frame.setSize(1000, 600);
            frame.setVisible(true);
            master.selectRow(0);
        });
        click(master, "Edit");
        JTextField field = Ui.find(master, JTextField.class).stream().filter(c -> "lastNoField".equals(c.getName())).findFirst().get();
        focus(field);
        // Typed over the selected 43, key by key; then the click on Save takes the focus.
        Ui.run(() -> {
            field.selectAll();
            // Replacing the selected 43 with 4 and then adding x leaves "4x" in the field.
            field.replaceSelection("4");
            field.replaceSelection("x");
        });
        // A mouse click moves the focus to Save before the click itself, so the field loses focus
        // first here too.
        focus(Ui.button(master, "Save"));
        String shown = Ui.onEdt(field::getText);
        click(master, "Save");
        Ui.run(frame::dispose);
        // The stored value must be exactly what the field shows after it lost focus.
        assertEquals(shown, TestDatabase.value("SELECT LastNo FROM series WHERE Prefix = 'B-'").toString());
    }

    /**
     * Asks for the focus again every 50 ms, up to 100 times or about five seconds, and fails if
     * the focus never arrives.
     */
    private static void focus(Component c) throws Exception {
        for (int i = 0; i < 100 && !Ui.onEdt(c::isFocusOwner); i++) {
            Ui.run(c::requestFocusInWindow);
            Thread.sleep(50);
        }
        assertEquals(true, Ui.onEdt(c::isFocusOwner));
    }
}
