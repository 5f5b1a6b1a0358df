/*
 * Runs Masters > Building on a database with one company, one building and one unit. It checks
 * that new buildings take numbered codes, that an address is required, that edits reach the stored
 * row, and that a building with units cannot be deleted.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertEquals;

import entity.Company;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/** Masters > Building on its own database: a new building takes its code from the series "B-". */
public class BuildingMasterTest {

    @Test
    public void listsAddsEditsAndDeletesButKeepsABuildingWithUnits() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C01', 'Owner', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode) VALUES ('OLD', 'Old Tower', 'A', 'C01')");
        // This unit keeps the OLD building in use.
        TestDatabase.execute("INSERT INTO unit (UnitName, SquareMeters, AlfrescoSquareMeters, Status, BuildingCode) VALUES ('101', 50, 0, 'A', 'OLD')");
        BuildingMaster form = open(BuildingMaster::new, "Building");
        Company company = TestDatabase.login("ADMIN").find(Company.class, "C01");
        assertEquals(1, rows(form));
        // The new building gets B-000001 and the next one gets B-000002, as the stored rows below
        // show.
        add(form, "companyCodeField", company, "buildingNameField", "Tower A", "address1Field", "1 Road", "soaBuildingCodeField", "TA");
        click(form, "New");
        set(form, "companyCodeField", company, "buildingNameField", "Tower B");
        refusedSave(form, "Address is required.");
        set(form, "address1Field", "2 Road");
        click(form, "Save");
        edit(form, 1, "phoneNoField", "555-0101", "statusField", "Inactive");
        // CONCAT_WS skips null columns, so Tower B, with no SOA code or phone, shows only its
        // code, name, status and company.
        assertEquals("B-000001 Tower A TA 555-0101 I C01,B-000002 Tower B A C01,OLD Old Tower A C01", TestDatabase.value("SELECT GROUP_CONCAT("
                + "CONCAT_WS(' ', BuildingCode, BuildingName, SOABCode, PhoneNo, Status, CompanyCode) ORDER BY BuildingCode) FROM building"));
        // Row 0 is OLD, so the delete is refused and its unit stays.
        delete(form, 0);
        Ui.message("This record is in use and cannot be deleted.");
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM unit WHERE BuildingCode = 'OLD'"));
        // After Load the list shows all three buildings again, and row 1 is then Tower B, the one
        // deleted below.
        click(form, "Load");
        assertEquals(3, rows(form));
        delete(form, 1);
        assertEquals("B-000001,OLD", TestDatabase.value("SELECT GROUP_CONCAT(BuildingCode ORDER BY BuildingCode) FROM building"));
        Ui.run(form::dispose);
    }
}
