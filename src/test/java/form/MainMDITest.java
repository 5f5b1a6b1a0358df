/*
 * Drives the main window on the test database as a user would: it starts the window, answers the
 * login dialog, clicks menu items and answers the messages they open, then checks the screen and
 * the database. start and login are also used by other test classes. item finds a menu item by its
 * text after the "[n] " prefix, and statusText reads every label of the content pane. setUp leaves
 * one version row, so a start goes straight to the login, and tearDown disposes whatever window
 * the test kept in main.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * The main window's own jobs, started as a user starts it, on the seeded database.
 */
public class MainMDITest {
    /**
     * Set by each test that starts the window, so tearDown can dispose it even after a failed
     * assertion.
     */
    private MainMDI main;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // With a version row present, the start asks for the login at once; the first test deletes
        // the row to cover the other path.
        TestDatabase.execute("INSERT INTO system (Version) VALUES ('1.58')");
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            // Disposed on the event thread, like every other Swing call here.
            Ui.run(() -> main.dispose());
        }
    }

    /** Starts the program and answers its login dialog. */
    public static MainMDI start(String user, String password) throws Exception {
        AtomicReference<MainMDI> started = new AtomicReference<>();
        // The constructor is only queued on the event thread, because the test thread must stay
        // free to fill in and answer the login dialog it opens.
        Ui.later(() -> started.set(new MainMDI()));
        login(user, password);
        // Waits at most 200 × 50 ms, about ten seconds, for the constructor to return; on timeout
        // the caller gets null.
        for (int i = 0; i < 200 && started.get() == null; i++) {
            Thread.sleep(50);
        }
        return started.get();
    }

    static void login(String user, String password) throws Exception {
        // The login dialog is found by the start of its title.
        JDialog dialog = Ui.dialog("Login for");
        Ui.run(() -> {
            // A JPasswordField is also a JTextField, so the password is set first and the loop
            // below skips it when it writes the user code.
            Ui.find(dialog, JPasswordField.class).get(0).setText(password);
            for (JTextField field : Ui.find(dialog, JTextField.class)) {
                if (!(field instanceof JPasswordField)) {
                    field.setText(user);
                }
            }
        });
        Ui.answer(dialog, JOptionPane.OK_OPTION);
    }

    /**
     * Ui.find sees only components that are children of the menu bar; items inside a JMenu belong
     * to its popup, so each menu is then walked through its items, and a missing item fails the
     * test.
     */
    public static JMenuItem item(MainMDI main, String text) {
        for (JMenuItem item : Ui.find(main.getJMenuBar(), JMenuItem.class)) {
            // Menu texts carry a "[n] " prefix, so an item matches when its text ends with "] "
            // followed by the wanted text.
            if (item.getText().endsWith("] " + text)) {
                return item;
            }
        }
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenuItem found = item(main.getJMenuBar().getMenu(i), text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * getItem gives null for entries that are not menu items, such as separators, hence the null
     * check; submenus are searched depth first and the first match wins.
     */
    private static JMenuItem item(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null && item.getText().endsWith("] " + text)) {
                return item;
            }
            if (item instanceof JMenu) {
                JMenuItem found = item((JMenu) item, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The labels are joined with nothing between them, so the checks look for a substring such as
     * the current user line.
     */
    private String statusText() {
        StringBuilder sb = new StringBuilder();
        for (JLabel label : Ui.find(main.getContentPane(), JLabel.class)) {
            sb.append(label.getText());
        }
        return sb.toString();
    }

    @Test
    public void versionRowIsWrittenIntoAnEmptyDatabaseAndAcceptedNextTime() throws Exception {
        // An empty system table makes the start write the version row and report it before it
        // shows the login.
        TestDatabase.execute("DELETE FROM system");
        AtomicReference<MainMDI> started = new AtomicReference<>();
        Ui.later(() -> started.set(new MainMDI()));
        assertTrue(Ui.message("Successfully updated").contains("1.58"));
        login("ADMIN", "admin123");
        for (int i = 0; i < 200 && started.get() == null; i++) {
            Thread.sleep(50);
        }
        main = started.get();
        assertEquals("1.58", TestDatabase.value("SELECT Version FROM system"));
        // Exactly one row is expected, so the next start finds it.
        assertEquals(1L, ((Number) TestDatabase.value("SELECT COUNT(*) FROM system")).longValue());
        Ui.run(() -> main.dispose());
        // The next start finds the row and goes straight to the login.
        main = start("ADMIN", "admin123");
        assertTrue(statusText().contains("Current User: ADMIN - Administrator"));
    }

    @Test
    public void loginEnablesTheMenuItemsOfTheGroupsRights() throws Exception {
        // Turning off one access row of the administrator group disables only the matching item.
        TestDatabase.execute("UPDATE usergroupaccess SET Status = 'I' WHERE AccessCode = 'Bank - View'");
        main = start("ADMIN", "admin123");
        assertTrue(statusText().contains("Current User: ADMIN - Administrator"));
        assertTrue(item(main, "Company").isEnabled());
        assertTrue(item(main, "Tenants").isEnabled());
        assertFalse(item(main, "Bank").isEnabled());
        // Items that every user has are not switched by rights.
        assertTrue(item(main, "Change Password").isEnabled());
    }

    @Test
    public void wrongPasswordAndUnknownUserAskAgain() throws Exception {
        AtomicReference<MainMDI> started = new AtomicReference<>();
        Ui.later(() -> started.set(new MainMDI()));
        // Each refused login shows a message and then the same dialog again, so the test answers
        // the dialog three times in a row.
        login("ADMIN", "wrong");
        Ui.message("Invalid Password.");
        login("NOBODY", "admin123");
        Ui.message("Invalid User.");
        login("ADMIN", "admin123");
        for (int i = 0; i < 200 && started.get() == null; i++) {
            Thread.sleep(50);
        }
        main = started.get();
        assertTrue(statusText().contains("Current User: ADMIN"));
    }

    @Test
    public void logoutAsksForALoginAgain() throws Exception {
        main = start("ADMIN", "admin123");
        // Queued, because the refusal message is modal and must be answered from the test thread.
        Ui.later(() -> item(main, "Logout").doClick());
        Ui.message("Please close all windows first");
        // The start-up windows are closed as a user closes them.
        for (JInternalFrame frame : Ui.find(main.getContentPane(), JInternalFrame.class)) {
            // Each start-up frame must be closable, or this loop could not empty the desktop for
            // the next Logout.
            assertTrue(frame.getTitle() + " can be closed", frame.isClosable());
            Ui.run(frame::doDefaultCloseAction);
        }
        // The new user joins the administrator group and its password is stored as typed.
        TestDatabase.execute("INSERT INTO user (UserCode, UserName, Password, GroupCode, Status) VALUES ('CLERK', 'Clerk', 'clerk123', 'ADMIN', 'A')");
        Ui.later(() -> item(main, "Logout").doClick());
        login("CLERK", "clerk123");
        // No dialog marks the end of this login, so the test waits a fixed 300 ms before it reads
        // the logged-in user.
        Thread.sleep(300);
        assertEquals("CLERK", LoginInfo.getUser().getUserCode());
        // A password kept as typed is stored hashed from its first login on.
        assertNotEquals("clerk123", TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'CLERK'"));
        assertTrue(statusText().contains("Current User: CLERK - Clerk"));
    }

    /**
     * The dialog is found by a word in its title; its three password fields are the old password,
     * the new one and its confirmation, in that order.
     */
    private void changePassword(String old, String new1, String new2) throws Exception {
        Ui.later(() -> item(main, "Change Password").doClick());
        JDialog dialog = Ui.dialog("Password:");
        Ui.run(() -> {
            java.util.List<JPasswordField> fields = Ui.find(dialog, JPasswordField.class);
            fields.get(0).setText(old);
            fields.get(1).setText(new1);
            fields.get(2).setText(new2);
        });
        Ui.answer(dialog, JOptionPane.OK_OPTION);
    }

    @Test
    public void changePasswordKeepsTheRulesAndTheNewOneLogsIn() throws Exception {
        Object seeded = TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'ADMIN'");
        // The seeded password is not stored as typed.
        assertNotEquals("admin123", seeded);
        main = start("ADMIN", "admin123");
        // Each refused attempt is checked in turn: a password that is too short, then a mismatch,
        // then a wrong old password.
        changePassword("admin123", "abc", "abc");
        assertTrue(Ui.message("New Password").contains("New Password must be at least 6 characters."));
        changePassword("admin123", "secret1", "secret2");
        Ui.message("Passwords did not match.");
        changePassword("bad", "secret1", "secret1");
        Ui.message("Invalid Password.");
        // None of the refused attempts changed the stored password.
        assertEquals(seeded, TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'ADMIN'"));
        changePassword("admin123", "secret1", "secret1");
        Ui.message("Password successfully changed.");
        // Stored hashed, not as typed.
        Object stored = TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'ADMIN'");
        assertNotEquals("secret1", stored);
        assertNotEquals(seeded, stored);
        Ui.run(() -> main.dispose());
        // Only the new password is tried, and it logs in.
        main = start("ADMIN", "secret1");
        assertTrue(statusText().contains("Current User: ADMIN"));
    }

    @Test
    public void monthlyBillingWithAClearedDateOpensNothing() throws Exception {
        main = start("ADMIN", "admin123");
        // An exception thrown by the click on the event thread would not reach the test thread, so
        // it is caught there and checked at the end.
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        Ui.later(() -> {
            try {
                item(main, "Monthly Billing").doClick();
            } catch (RuntimeException e) {
                failure.set(e);
            }
        });
        JDialog dialog = Ui.dialog("Monthly Billing");
        // Clearing the date chooser before OK is the case under test.
        Ui.run(() -> Ui.find(dialog, JDateChooser.class).get(0).setDate(null));
        Ui.answer(dialog, JOptionPane.OK_OPTION);
        assertNull(failure.get());
    }

    @Test
    public void changeFolderIsStoredOnTheUser() throws Exception {
        main = start("ADMIN", "admin123");
        // The seeded administrator starts with no folder.
        assertNull(TestDatabase.value("SELECT Folder FROM user WHERE UserCode = 'ADMIN'"));
        Ui.later(() -> item(main, "Change Folder").doClick());
        JDialog dialog = Ui.dialog("Folder Path");
        Ui.run(() -> Ui.find(dialog, JTextField.class).get(0).setText("/tmp/contracts"));
        Ui.answer(dialog, JOptionPane.OK_OPTION);
        assertEquals("/tmp/contracts", TestDatabase.value("SELECT Folder FROM user WHERE UserCode = 'ADMIN'"));
    }

    @Test
    public void skinsSwitchTheLookAndFeelAndAboutOpens() throws Exception {
        main = start("ADMIN", "admin123");
        // Each skin item switches the look and feel at once, as the name read back from UIManager
        // shows.
        Ui.run(() -> item(main, "Metal").doClick());
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        Ui.run(() -> item(main, "Nimbus").doClick());
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        Ui.later(() -> item(main, "About").doClick());
        // The About message shows the version from the system row.
        assertTrue(Ui.message("About").contains("Version 1.58"));
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        main = start("ADMIN", "admin123");
        AtomicInteger status = new AtomicInteger(-1);
        SecurityManager old = System.getSecurityManager();
        // This security manager allows every permission but turns System.exit into a
        // SecurityException that records the status, so the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status.set(code);
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The exception is expected to come back through Ui.run from the event thread.
            Ui.run(() -> item(main, "Exit").doClick());
            fail("the program did not exit");
        } catch (SecurityException e) {
            assertEquals(0, status.get());
        } finally {
            // The earlier manager is restored whether or not the exit happened.
            System.setSecurityManager(old);
        }
    }
}
