/*
 * Seeds one building with an address, four units and two contracts, then checks the VacantUnits
 * table and its printed text. Of the units, FREE has no contract and HELD is linked to an open
 * contract. AFTERCLOSED is linked only to a closed contract, and INACTIVE has status 'I'. Only
 * FREE and AFTERCLOSED should count as vacant.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Reports.rows;

import control.ResultSetTable;

import javax.swing.table.TableModel;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

public class VacantUnitsTest {

    /** Active units that no open contract holds are listed and printed; held or inactive ones are not. */
    @Test
    public void listsAndPrintsVacantUnits() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C1', 'Sample Co', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Address1, Status, CompanyCode) VALUES ('B1', 'Tower One', '1 Main St', 'A', 'C1')");
        // Each pair is a unit name and its status; every unit is 10 square meters on building B1.
        for (String[] u : new String[][] {{"FREE", "A"}, {"HELD", "A"}, {"AFTERCLOSED", "A"}, {"INACTIVE", "I"}}) {
            TestDatabase.execute("INSERT INTO unit (UnitName, SquareMeters, AlfrescoSquareMeters, Status, BuildingCode) VALUES (?, 10, 0, ?, 'B1')", u[0], u[1]);
        }
        // K-OPEN has status 'A' and holds HELD; K-CLOSED has status 'C' and holds AFTERCLOSED.
        contract("K-OPEN", "A", "HELD");
        contract("K-CLOSED", "C", "AFTERCLOSED");
        TestDatabase.login("ADMIN");

        VacantUnits form = Ui.onEdt(() -> {
            VacantUnits f = new VacantUnits();
            f.setBaseTitle("Vacancy Report");
            return f;
        });
        TableModel model = Ui.find(form, ResultSetTable.class).get(0).getModel();
        // FREE and AFTERCLOSED are listed; HELD is under an open contract and INACTIVE is not
        // active.
        assertEquals(2, model.getRowCount());
        // The row order is not asserted, so both names are joined and searched together.
        String units = model.getValueAt(0, 1) + " " + model.getValueAt(1, 1);
        assertTrue(units, units.contains("FREE") && units.contains("AFTERCLOSED"));
        // Column 0 shows the building name and column 2 its Address1.
        assertEquals("Tower One", model.getValueAt(0, 0));
        assertEquals("1 Main St", model.getValueAt(0, 2));

        Ui.run(() -> Ui.button(form, "Print").doClick());
        String text = rows("VacantUnits");
        // The printed text carries a count line that reads "Vacant units: 2".
        assertTrue(text, text.contains("AFTERCLOSED") && text.contains("1 Main St") && text.contains("Vacant units: 2"));
        assertFalse(text, text.contains("HELD"));
        Ui.run(form::dispose);
    }

    /**
     * Inserts a one-year contract starting today on B1, then links the named unit to it with
     * INSERT ... SELECT. A name that matches no unit links nothing.
     */
    static void contract(String no, String status, String unit) throws Exception {
        TestDatabase.execute("INSERT INTO contract (ContractNo, CustomerName, RentRate, DeclaredRent, AlfrescoRentRate, CusaCharge, ContractStart, ContractEnd, Years, Deposit, BuildingCode, Status, WaterStatus, ElectricityStatus, WaterMultiplier, ElectricityMultiplier, PaymentType)"
                + " VALUES (?, ?, 0, 0, 0, 0, CURDATE(), DATE_ADD(CURDATE(), INTERVAL 1 YEAR), 1, 0, 'B1', ?, 'A', 'A', 1, 1, 'M')", no, "Tenant " + no, status);
        TestDatabase.execute("INSERT INTO unitcontract (ContractNo, UnitID, CreatedID, CreatedDate) SELECT ?, UnitID, 'ADMIN', NOW() FROM unit WHERE UnitName = ?", no, unit);
    }
}
