/*
 * Creates a user through Masters > System > User Account and then logs in as that user. The check
 * is that the enabled menu items are exactly those allowed by its group's active access rows, plus
 * those every user has. setUp logs in and builds a fresh form for each test, and tearDown disposes
 * it together with any main window the test started.
 */
package form.master;

import static org.junit.Assert.assertEquals;

import form.MainMDI;
import form.MainMDITest;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * Masters > System > User Account on the seeded database: a user saved here logs in with its
 * group's rights.
 */
public class UserMasterTest {
    /**
     * Built fresh in setUp for each test.
     */
    private UserMaster master;
    private MainMDI main;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.login("ADMIN");
        // Constructed on the event thread after the login.
        master = Ui.onEdt(() -> new UserMaster());
        Ui.run(() -> master.setBaseTitle("User Account"));
    }

    @After
    public void tearDown() throws Exception {
        Ui.run(() -> master.dispose());
        if (main != null) {
            Ui.run(() -> main.dispose());
        }
    }

    /**
     * Finds a text field by its component name; get fails if no field has that name.
     */
    private JTextField field(String name) {
        return Ui.find(master, JTextField.class).stream().filter(f -> name.equals(f.getName())).findFirst().get();
    }

    /** The menu items the login left enabled, without their "[n] " numbers. */
    private static void enabledItems(JMenu menu, Set<String> names) {
        // getMenuComponents also returns separators and submenus: submenus are searched too, radio
        // items such as the skin choices are left out, and only enabled items count.
        for (java.awt.Component item : menu.getMenuComponents()) {
            if (item instanceof JMenu) {
                enabledItems((JMenu) item, names);
            } else if (item instanceof JMenuItem && !(item instanceof JRadioButtonMenuItem) && item.isEnabled()) {
                names.add(((JMenuItem) item).getText().replaceFirst("^\\[\\d+\\] ", ""));
            }
        }
    }

    @Test
    public void aNewUserLogsInWithTheRightsOfItsGroup() throws Exception {
        // The group gets active rights to view Bank and Tenants and to add banks; its Company
        // right is inactive and must not enable Company.
        TestDatabase.execute("INSERT INTO usergroup (GroupCode, GroupName) VALUES ('CLERK', 'Clerks')");
        TestDatabase.execute("INSERT INTO usergroupaccess (GroupCode, AccessCode, Status) VALUES ('CLERK', 'Bank - View', 'A'),"
                + " ('CLERK', 'Tenants - View', 'A'), ('CLERK', 'Company - View', 'I'), ('CLERK', 'Bank - Add', 'A')");
        // All steps run in one event-thread task, so no dialog is expected between them.
        Ui.run(() -> {
            Ui.button(master, "New").doClick();
            field("userCodeField").setText("CLERK1");
            field("userNameField").setText("Clerk One");
            field("passwordField").setText("secret");
            // The user group lookup takes the typed code on Enter.
            field("textField").setText("CLERK");
            field("textField").postActionEvent();
            Ui.button(master, "Save").doClick();
        });
        // The password is stored hashed, not as typed, and still logs in.
        assertEquals("CLERK", TestDatabase.value("SELECT GroupCode FROM user WHERE UserCode = 'CLERK1' AND Password <> 'secret'"));

        // The version row lets the start go straight to the login.
        TestDatabase.execute("INSERT INTO system (Version) VALUES ('1.58')");
        main = MainMDITest.start("CLERK1", "secret");
        Set<String> enabled = new TreeSet<>();
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            enabledItems(main.getJMenuBar().getMenu(i), enabled);
        }
        // The TreeSet sorts the names. About, Change Password, Exit and Logout appear without any
        // right, and Bank - Add adds no item of its own.
        assertEquals("[About, Bank, Change Password, Exit, Logout, Tenants]", enabled.toString());
    }
}
