/*
 * Runs Masters > Company on a database that holds one company: it adds two, refuses a save without
 * a name, cancels an empty new record, edits one and deletes another, and checks the list and the
 * stored rows.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/** Masters > Company on its own database. */
public class CompanyMasterTest {

    @Test
    public void listsAddsEditsAndDeletesCompanies() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C00', 'Owner', 'A')");
        CompanyMaster form = open(CompanyMaster::new, "Company");
        assertEquals(1, rows(form));
        add(form, "companyCodeField", "C01", "companyNameField", "Alpha");
        click(form, "New");
        set(form, "companyCodeField", "C02");
        // The code typed before the refusal is kept, so only the name is added next.
        refusedSave(form, "Name is required.");
        set(form, "companyNameField", "Beta");
        click(form, "Save");
        click(form, "New");
        // Cancel on a new record stores nothing, as the three rows below show.
        click(form, "Cancel");
        edit(form, 1, "companyNameField", "Alpha Corp", "statusField", "Inactive");
        assertEquals("C00 Owner A,C01 Alpha Corp I,C02 Beta A", TestDatabase.value(
                "SELECT GROUP_CONCAT(CONCAT_WS(' ', CompanyCode, CompanyName, Status) ORDER BY CompanyCode) FROM company"));
        click(form, "Load");
        assertEquals(3, rows(form));
        // Row 2 is C02.
        delete(form, 2);
        assertEquals("C00,C01", TestDatabase.value("SELECT GROUP_CONCAT(CompanyCode ORDER BY CompanyCode) FROM company"));
        assertEquals(2, rows(form));
        Ui.run(form::dispose);
    }
}
