/*
 * Runs Masters > Unit on a database with one company, one building and one unit. It adds units
 * with decimal areas, refuses one without a name, edits one and deletes another, and checks the
 * stored values.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertEquals;

import entity.Building;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/** Masters > Unit on its own database. */
public class UnitMasterTest {

    @Test
    public void listsAddsEditsAndDeletesUnits() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C01', 'Owner', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode) VALUES ('B1', 'Tower', 'A', 'C01')");
        TestDatabase.execute("INSERT INTO unit (UnitName, SquareMeters, AlfrescoSquareMeters, Status, BuildingCode) VALUES ('100', 40, 0, 'A', 'B1')");
        UnitMaster form = open(UnitMaster::new, "Unit");
        Building building = TestDatabase.login("ADMIN").find(Building.class, "B1");
        assertEquals(1, rows(form));
        // The building is picked through its lookup as an entity, and the areas are typed as text
        // and read by the fields' formatters.
        add(form, "buildingCodeField", building, "unitNameField", "101", "squareMetersField", "50",
                "alfrescoSquareMetersField", "12.5", "businessStyleField", "Retail");
        click(form, "New");
        set(form, "buildingCodeField", building);
        refusedSave(form, "Unit Name is required.");
        set(form, "unitNameField", "102");
        click(form, "Save");
        // Row 2 is unit 102, and "1,060.25" with a grouping comma is stored as 1060.25.
        edit(form, 2, "squareMetersField", "1,060.25", "statusField", "Inactive");
        // CONCAT_WS skips nulls, so units without a business style show four values.
        assertEquals("100 40 0 A,101 50 12.5 Retail A,102 1060.25 0 I", TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(' ', "
                + "UnitName, SquareMeters, AlfrescoSquareMeters, BusinessStyle, Status) ORDER BY UnitName) FROM unit WHERE BuildingCode = 'B1'"));
        // Row 1 is unit 101.
        delete(form, 1);
        assertEquals("100,102", TestDatabase.value("SELECT GROUP_CONCAT(UnitName ORDER BY UnitName) FROM unit"));
        assertEquals(2, rows(form));
        Ui.run(form::dispose);
    }
}
