/*
 * Runs Masters > Bank through the shared master steps on a database that holds one bank, and
 * checks the table and the bank rows after it adds, refuses, edits, deletes and filters.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/** Masters > Bank on its own database. */
public class BankMasterTest {

    @Test
    public void listsAddsEditsAndDeletesBanks() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES ('B00', 'Old Bank', 'A', 'ADMIN', NOW())");
        BankMaster form = open(BankMaster::new, "Bank");
        assertEquals(1, rows(form));
        add(form, "bankCodeField", "BDO", "bankNameField", "Banco");
        click(form, "New");
        set(form, "bankNameField", "No Code");
        // The refused save keeps the fields filled, so typing a code and saving stores the name
        // typed before.
        refusedSave(form, "Code is required.");
        set(form, "bankCodeField", "BPI");
        click(form, "Save");
        edit(form, 1, "branchField", "Makati");
        // A refused New with a stored code: Cancel takes only the new record off the list.
        click(form, "New");
        set(form, "bankCodeField", "BDO", "bankNameField", "Duplicate BDO", "branchField", "Nowhere");
        // A second BDO cannot be stored.
        refusedSave(form, "could not be saved");
        click(form, "Cancel");
        edit(form, 1, "bankNameField", "Banco");
        // CONCAT_WS skips null values, so a bank with no branch shows only two words; BDO keeps
        // the values it had before the refused New.
        assertEquals("B00 Old Bank,BDO Banco Makati,BPI No Code", TestDatabase.value(
                "SELECT GROUP_CONCAT(CONCAT_WS(' ', BankCode, BankName, Branch) ORDER BY BankCode) FROM bank"));
        // Row 2 is BPI, the last of the three listed.
        delete(form, 2);
        assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM bank WHERE BankCode = 'BPI'"));
        // The first text field filters the list on Load, and only BDO's code contains BD.
        Ui.run(() -> Ui.find(form, JTextField.class).get(0).setText("BD"));
        click(form, "Load");
        assertEquals(1, rows(form));
        Ui.run(form::dispose);
    }
}
