/*
 * Checks that the codes ticked on the access-group form become the rights of that group's users.
 * Every UI step runs on the event thread through the Ui helpers. The single test saves the group
 * CLERK with three Bank codes ticked and checks the usergroup and usergroupaccess rows. It then
 * logs in as a user of that group and checks LoginInfo.hasRights and which buttons the bank screen
 * enables. Finally it goes back to ADMIN, unticks one code and shows that the next login loses
 * that right.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * Masters > System > Access Group on the seeded database: the ticked codes are the rights its
 * users log in with.
 */
public class UsergroupMasterTest {
    /**
     * Built fresh in setUp for each test and disposed in tearDown.
     */
    private UsergroupMaster master;

    @Before
    public void setUp() throws Exception {
        // Resetting first means the ADMIN login and the form see only the seeded rows.
        TestDatabase.reset();
        TestDatabase.login("ADMIN");
        master = Ui.onEdt(() -> new UsergroupMaster());
        Ui.run(() -> master.setBaseTitle("Access Group"));
    }

    @After
    public void tearDown() throws Exception {
        Ui.run(() -> master.dispose());
    }

    /**
     * Returns the first text field whose component name matches; get() throws
     * NoSuchElementException if there is none.
     */
    private JTextField field(String name) {
        return Ui.find(master, JTextField.class).stream().filter(f -> name.equals(f.getName())).findFirst().get();
    }

    private void tick(boolean granted, String... codes) throws Exception {
        Ui.run(() -> {
            // The second JTable on the form holds the codes: column 0 is the access code and
            // column 1 the boolean tick.
            JTable table = Ui.find(master, JTable.class).get(1);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Rows whose code is not passed are left as they are, so tick(false, "Bank - Add")
                // clears only that one code.
                if (Arrays.asList(codes).contains(table.getValueAt(row, 0))) {
                    table.setValueAt(granted, row, 1);
                }
            }
        });
    }

    /**
     * Reads the stored status of one access code of the CLERK group.
     */
    private Object status(String accessCode) throws Exception {
        return TestDatabase.value("SELECT Status FROM usergroupaccess WHERE GroupCode = 'CLERK' AND AccessCode = ?", accessCode);
    }

    @Test
    public void tickedCodesAreTheRightsOfTheGroupsUsers() throws Exception {
        Ui.run(() -> {
            Ui.button(master, "New").doClick();
            field("groupCodeField").setText("CLERK");
            field("groupNameField").setText("Clerks");
        });
        // Bank - Delete is left unticked, which is why the bank screen's Delete button is expected
        // to be disabled below.
        tick(true, "Bank - View", "Bank - Add", "Bank - Edit");
        Ui.run(() -> Ui.button(master, "Save").doClick());
        assertEquals("Clerks", TestDatabase.value("SELECT GroupName FROM usergroup WHERE GroupCode = 'CLERK'"));
        assertEquals("A", status("Bank - Add"));

        TestDatabase.execute("INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES ('BDO', 'BDO', 'A', 'ADMIN', NOW())");
        // The user is inserted straight into the database in group CLERK, so its rights come only
        // from what the form saved.
        TestDatabase.execute("INSERT INTO user (UserCode, UserName, Password, GroupCode, Status) VALUES ('CLERK1', 'Clerk', 'pw', 'CLERK', 'A')");
        TestDatabase.login("CLERK1");
        assertTrue(LoginInfo.hasRights("Bank - View"));
        // Company - View was never ticked for CLERK.
        assertFalse(LoginInfo.hasRights("Company - View"));
        BankMaster bank = Ui.onEdt(() -> new BankMaster());
        Ui.run(() -> bank.setBaseTitle("Bank"));
        // New and Edit are enabled and Delete is not, matching the ticked View, Add and Edit
        // codes.
        assertTrue(Ui.button(bank, "New").isEnabled());
        assertTrue(Ui.button(bank, "Edit").isEnabled());
        assertFalse(Ui.button(bank, "Delete").isEnabled());
        Ui.run(() -> bank.dispose());

        // Unticking stores another status, and the next login goes without the right.
        TestDatabase.login("ADMIN");
        // The form still shows CLERK after its save, so Edit works on that group.
        Ui.run(() -> Ui.button(master, "Edit").doClick());
        tick(false, "Bank - Add");
        Ui.run(() -> Ui.button(master, "Save").doClick());
        assertEquals("I", status("Bank - Add"));
        TestDatabase.login("CLERK1");
        assertFalse(LoginInfo.hasRights("Bank - Add"));
        // Only Bank - Add was unticked, so Bank - Edit survives the next login.
        assertTrue(LoginInfo.hasRights("Bank - Edit"));
    }
}
