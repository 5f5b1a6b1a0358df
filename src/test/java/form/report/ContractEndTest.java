/*
 * Seeds one building and four contracts, then checks both the ContractEnd table and its printed
 * text. The contracts end 10, 20 and 60 days from today, plus one closed contract ending in 5
 * days. The printed text is read back through support.Reports.rows under the report name.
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

public class ContractEndTest {

    /** Open contracts ending within 30 days are listed soonest first and printed; later or closed ones are not. */
    @Test
    public void listsAndPrintsContractsEndingWithin30Days() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C1', 'Sample Co', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode) VALUES ('B1', 'Tower One', 'A', 'C1')");
        // End dates are counted from CURDATE, so the test holds on whatever day it runs.
        contract("K-20", 20, "A");
        contract("K-10", 10, "A");
        // K-60 ends outside the 30-day window.
        contract("K-60", 60, "A");
        // K-CLOSED ends within the window, but its status is 'C'.
        contract("K-CLOSED", 5, "C");
        TestDatabase.login("ADMIN");

        ContractEnd form = Ui.onEdt(() -> {
            ContractEnd f = new ContractEnd();
            f.setBaseTitle("Contract End");
            return f;
        });
        TableModel model = Ui.find(form, ResultSetTable.class).get(0).getModel();
        // Only K-10 and K-20 remain: K-60 ends too late and K-CLOSED is closed.
        assertEquals(2, model.getRowCount());
        // K-10 was inserted after K-20 yet is listed first, so the order follows the end date
        // rather than insertion order.
        assertEquals("K-10", model.getValueAt(0, 0));
        // Column 1 holds the customer name that contract() builds as "Tenant " + no.
        assertEquals("Tenant K-10", model.getValueAt(0, 1));
        assertEquals("K-20", model.getValueAt(1, 0));

        Ui.run(() -> Ui.button(form, "Print").doClick());
        String text = rows("ContractEnd");
        assertTrue(text, text.contains("K-10") && text.contains("K-20"));
        assertFalse(text, text.contains("K-60") || text.contains("K-CLOSED"));
        Ui.run(form::dispose);
    }

    /**
     * Inserts a contract on building B1 that started a year ago and ends daysToEnd days from
     * today, with the given status.
     */
    private static void contract(String no, int daysToEnd, String status) throws Exception {
        TestDatabase.execute("INSERT INTO contract (ContractNo, CustomerName, RentRate, DeclaredRent, AlfrescoRentRate, CusaCharge, ContractStart, ContractEnd, Years, Deposit, BuildingCode, Status, WaterStatus, ElectricityStatus, WaterMultiplier, ElectricityMultiplier, PaymentType)"
                + " VALUES (?, ?, 0, 0, 0, 0, DATE_SUB(CURDATE(), INTERVAL 1 YEAR), DATE_ADD(CURDATE(), INTERVAL ? DAY), 1, 0, 'B1', ?, 'A', 'A', 1, 1, 'M')", no, "Tenant " + no, daysToEnd, status);
    }
}
