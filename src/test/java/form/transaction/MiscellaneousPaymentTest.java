/*
 * Tests the miscellaneous-payment screen against two buildings and two banks seeded in setUp. The
 * first test covers required values, the rule that paid totals must match item totals, removing
 * the selected detail line, and the M-series numbers on save. The second prints, reviews and
 * deletes a seeded summary. The third shows that Edit follows its own access code. Private fields
 * of the form are read by reflection. Clicks that raise a message go through Ui.later, with the
 * text then checked by Ui.message; plain clicks use Ui.run.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Bank;
import entity.Building;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.Reports;
import support.TestDatabase;
import support.Ui;

/**
 * Transactions > Miscellaneous Payment on two buildings and two banks.
 */
public class MiscellaneousPaymentTest {
    /**
     * Set by open(), which every test calls; tearDown disposes it.
     */
    private MiscellaneousPayment screen;
    /**
     * The login's manager, used to find the Building and Bank entities placed into the form.
     */
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('CO', 'Acme Realty', 'A')");
        TestDatabase.execute("INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES"
                + " ('BDO', 'Banco de Oro', 'A', 'ADMIN', NOW()), ('BPI', 'BPI', 'A', 'ADMIN', NOW())");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode, CreatedID) VALUES"
                + " ('B1', 'Alpha Tower', 'A', 'CO', 'ADMIN'), ('B2', 'Beta Plaza', 'A', 'CO', 'ADMIN')");
    }

    @After
    public void tearDown() throws Exception {
        Ui.run(() -> screen.dispose());
    }

    /**
     * Called after any seeding, so the login and the new form see those rows, including any access
     * rows removed beforehand.
     */
    private void open() throws Exception {
        em = TestDatabase.login("ADMIN");
        screen = Ui.onEdt(() -> {
            MiscellaneousPayment form = new MiscellaneousPayment();
            form.setBaseTitle("Miscellaneous Payment");
            return form;
        });
    }

    @Test
    public void savedWithItsSeriesOnceTotalsAgreeAndRequiredValuesAreGiven() throws Exception {
        open();
        JTable items = field("paymentTable");
        JTable details = field("paymentdetailsTable");
        click("New");
        // New starts with one detail line whose type is the char 'C'.
        assertEquals(1, details.getRowCount());
        assertEquals('C', details.getValueAt(0, 0));
        // Add Detail needs a building first.
        Ui.later(() -> Ui.button(screen, "Add Detail").doClick());
        Ui.message("No Building selected.");

        Ui.run(() -> {
            this.<BaseLookup>field("buildingField").setEntity(em.find(Building.class, "B1"));
            // GregorianCalendar months start at zero, so 11 means December: 10 December 2026.
            this.<JDateChooser>field("preparedDateField").setDate(new GregorianCalendar(2026, 11, 10).getTime());
            Ui.button(screen, "Add Detail").doClick();
            items.setValueAt("Plumbing work", 0, 0);
            items.setValueAt(2.0, 0, 1);
            items.setValueAt(150.0, 0, 2);
            details.setValueAt(em.find(Bank.class, "BDO"), 0, 1);
            details.setValueAt("CHK001", 0, 2);
            details.setValueAt(100.0, 0, 4);
        });
        // Column 3 is quantity times price: 2 × 150.0 = 300.0.
        assertEquals(300.0, items.getValueAt(0, 3));
        Ui.later(() -> Ui.button(screen, "Save").doClick());
        // The one detail line pays 100.0 against items of 300.0, so Save refuses.
        Ui.message("Total Paid not equal to actual paid amount.");

        // The line removed by "-" is the selected one, even while an earlier one looks the same.
        click("+");
        click("+");
        Ui.run(() -> {
            details.setValueAt('O', 2, 0);
            details.changeSelection(2, 4, false, false);
            Ui.button(screen, "-").doClick();
            details.setValueAt(200.0, 1, 4);
        });
        assertEquals(2, details.getRowCount());
        assertEquals('C', details.getValueAt(1, 0));
        // The detail types become C and S, which GROUP_CONCAT returns in order as "CS".
        Ui.run(() -> details.setValueAt('S', 1, 0));
        click("Save");
        // The first saved miscellaneous summary takes number M-000001.
        assertEquals("M-000001", TestDatabase.value("SELECT PaymentNo FROM paymentsummary WHERE Type = 'M'"));
        assertEquals(300.0, TestDatabase.value("SELECT SUM(PaidAmount) FROM payment WHERE PaymentNo = 'M-000001'"));
        assertEquals("CS", TestDatabase.value("SELECT GROUP_CONCAT(PaymentType ORDER BY PaymentType SEPARATOR '')"
                + " FROM paymentdetails WHERE PaymentNo = 'M-000001'"));

        // After New, Save checks the payment date before the building.
        click("New");
        Ui.later(() -> Ui.button(screen, "Save").doClick());
        Ui.message("Payment Date is required.");
        Ui.run(() -> this.<JDateChooser>field("preparedDateField").setDate(new GregorianCalendar(2026, 11, 11).getTime()));
        Ui.later(() -> Ui.button(screen, "Save").doClick());
        Ui.message("Building is required.");
        Ui.run(() -> this.<BaseLookup>field("buildingField").setEntity(em.find(Building.class, "B2")));
        click("Save");
        // The second save takes the next number, M-000002.
        assertEquals(2L, TestDatabase.value("SELECT COUNT(*) FROM paymentsummary WHERE PaymentNo IN ('M-000001', 'M-000002')"));
    }

    @Test
    public void printedThenReviewedOnceThenDeleted() throws Exception {
        insertSummary();
        open();
        load();
        click("Print");
        // closeViewers reports the number of report viewers it closed, here one.
        assertEquals(1, Reports.closeViewers());

        // Printing rolled its transaction back, which leaves the listed summaries detached.
        Ui.later(() -> Ui.button(screen, "Review").doClick());
        Ui.message("M-000001 has been approved.");
        assertEquals("A", TestDatabase.value("SELECT Status FROM paymentsummary"));
        assertEquals("ADMIN", TestDatabase.value("SELECT ApprovedBy FROM paymentsummary"));
        assertNotNull(TestDatabase.value("SELECT ApprovedDate FROM paymentsummary"));
        // Once approved, the summary can no longer be reviewed.
        assertFalse(Ui.button(screen, "Review").isEnabled());

        Ui.later(() -> Ui.button(screen, "Delete").doClick());
        Ui.answer(Ui.dialog("Are you sure"), JOptionPane.YES_OPTION);
        Ui.message("Record successfully delete.");
        // Delete marks the summary 'C' and removes its payment and detail rows.
        assertEquals("C", TestDatabase.value("SELECT Status FROM paymentsummary"));
        assertEquals(0L, TestDatabase.value("SELECT (SELECT COUNT(*) FROM payment) + (SELECT COUNT(*) FROM paymentdetails)"));
        load();
        // After a reload the canceled summary is no longer listed.
        assertEquals(0, this.<JTable>field("summaryTable").getRowCount());
    }

    @Test
    public void editAndDeleteFollowTheirOwnRights() throws Exception {
        insertSummary();
        // Removing only the Edit code before login leaves Delete and Review enabled.
        TestDatabase.execute("DELETE FROM usergroupaccess WHERE AccessCode = 'Miscellaneous Payment - Edit'");
        open();
        load();
        assertFalse(Ui.button(screen, "Edit").isEnabled());
        assertTrue(Ui.button(screen, "Delete").isEnabled());
        assertTrue(Ui.button(screen, "Review").isEnabled());
    }

    /** M-000001 on Alpha Tower: one item of 300.00 paid by one check of 300.00. */
    private static void insertSummary() throws Exception {
        TestDatabase.execute("INSERT INTO paymentsummary (PaymentNo, Type, PaymentDate, BuildingCode, Payee, TotalAmount, Status, CreatedID, CreatedDate)"
                + " VALUES ('M-000001', 'M', '2026-12-10', 'B1', 'Juan dela Cruz', 300, 'N', 'ADMIN', NOW())");
        // The item line has an empty PaymentType; the check is carried by the detail line.
        TestDatabase.execute("INSERT INTO payment (PaymentNo, PaymentType, Description, Quantity, Price, PaidAmount, CreatedID, CreatedDate)"
                + " VALUES ('M-000001', '', 'Plumbing work', 2, 150, 300, 'ADMIN', NOW())");
        TestDatabase.execute("INSERT INTO paymentdetails (PaymentNo, PaymentType, BankCode, CheckNo, DepositDate, Amount, CreatedID, CreatedDate)"
                + " VALUES ('M-000001', 'C', 'BDO', 'CHK001', '2026-12-15', 300, 'ADMIN', NOW())");
    }

    /** Loads every summary and selects the first. */
    private void load() throws Exception {
        Ui.run(() -> {
            Ui.button(screen, "Load").doClick();
            screen.selectRow(0);
        });
    }

    private void click(String text) throws Exception {
        Ui.run(() -> Ui.button(screen, text).doClick());
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the value is used. An unknown field
     * name becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field field = MiscellaneousPayment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
