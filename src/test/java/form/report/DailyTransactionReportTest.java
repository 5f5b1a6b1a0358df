/*
 * Checks the payment-review report over a date range. Five summaries are seeded around March 2024:
 * three of type 'P' on contract K1 and two of type 'M' with a payee. The first test sets the two
 * date choosers to times inside the first and last days, loads the table, and then prints the
 * reviewed and the unreviewed summaries. The second test empties one date and expects an empty
 * table.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Reports.rows;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

public class DailyTransactionReportTest {
    /**
     * Builds the From and To dates with a time of day, to show that the times are ignored.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The range takes whole days at both ends; the table shows tenant or payee, and the two
     * buttons print the reviewed ('A') and the unreviewed ('N') summaries of the range.
     */
    @Test
    public void listsRangeAndPrintsReviewedAndUnreviewed() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('C1', 'Sample Co', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode) VALUES ('B1', 'Tower One', 'A', 'C1')");
        TestDatabase.execute("INSERT INTO contract (ContractNo, CustomerName, RentRate, DeclaredRent, AlfrescoRentRate, CusaCharge, ContractStart, Years, Deposit, BuildingCode, Status, WaterStatus, ElectricityStatus, WaterMultiplier, ElectricityMultiplier, PaymentType)"
                + " VALUES ('K1', 'Tenant One', 0, 0, 0, 0, '2024-01-01', 1, 0, 'B1', 'A', 'A', 'A', 1, 1, 'M')");
        // OR-FIRST falls on the first day at 08:00, earlier than the From time of 15:00 set below.
        summary("OR-FIRST", "P", "2024-03-01 08:00", "A", 100);
        summary("OR-MISC", "M", "2024-03-10 12:00", "N", 50);
        // OR-LAST falls on the last day at 23:00, later than the To time of 09:00.
        summary("OR-LAST", "P", "2024-03-31 23:00", "N", 30);
        // OR-BEFORE is an hour before the range and OR-AFTER is at midnight after it; these two
        // mark the edges of the whole-day rule.
        summary("OR-BEFORE", "P", "2024-02-29 23:00", "A", 7);
        summary("OR-AFTER", "M", "2024-04-01 00:00", "N", 9);
        TestDatabase.login("ADMIN");

        DailyTransactionReport form = Ui.onEdt(() -> {
            DailyTransactionReport f = new DailyTransactionReport();
            f.setBaseTitle("Review Payments");
            return f;
        });
        List<JDateChooser> dates = Ui.find(form, JDateChooser.class);
        // With From at 15:00 on 1 March, OR-FIRST at 08:00 is still listed; with To at 09:00 on 31
        // March, OR-LAST at 23:00 is too. So both ends are widened to whole days.
        Date from = format.parse("2024-03-01 15:00");
        Date to = format.parse("2024-03-31 09:00");
        Ui.run(() -> {
            dates.get(0).setDate(from);
            dates.get(1).setDate(to);
            Ui.button(form, "Load").doClick();
        });
        TableModel model = Ui.find(form, ResultSetTable.class).get(0).getModel();
        // Three rows are listed: OR-FIRST, OR-MISC and OR-LAST. OR-BEFORE and OR-AFTER fall
        // outside the range.
        assertEquals(3, model.getRowCount());
        assertEquals("OR-FIRST", model.getValueAt(0, 0));
        // For a 'P' summary column 2 shows the contract's customer; for an 'M' summary it shows
        // the Payee.
        assertEquals("Tenant One", model.getValueAt(0, 2));
        // The amount comes back as some Number type, so it is compared as a double.
        assertEquals(100.0, ((Number) model.getValueAt(0, 3)).doubleValue(), 0.001);
        assertEquals("A", model.getValueAt(0, 4));
        assertEquals("Payee OR-MISC", model.getValueAt(1, 2));
        assertEquals("OR-LAST", model.getValueAt(2, 0));

        Ui.run(() -> Ui.button(form, "Reviewed").doClick());
        String reviewed = rows("ReviewedPayments");
        assertTrue(reviewed, reviewed.contains("OR-FIRST") && reviewed.contains("Tenant One") && reviewed.contains("100.00"));
        // OR-BEFORE is reviewed but outside the range, and OR-MISC is in range but unreviewed.
        assertFalse(reviewed, reviewed.contains("OR-MISC") || reviewed.contains("OR-BEFORE"));

        Ui.run(() -> Ui.button(form, "Unreviewed").doClick());
        // 80.00 is 50 + 30, the amounts of OR-MISC and OR-LAST, the two unreviewed summaries in
        // range.
        String unreviewed = rows("UnreviewedPayments_1");
        assertTrue(unreviewed, unreviewed.contains("OR-MISC") && unreviewed.contains("OR-LAST") && unreviewed.contains("80.00"));
        // OR-AFTER is unreviewed but lies just past the range.
        assertFalse(unreviewed, unreviewed.contains("OR-FIRST") || unreviewed.contains("OR-AFTER"));
        Ui.run(form::dispose);
    }

    /** Load with an emptied date lists nothing instead of throwing. */
    @Test
    public void loadWithAnEmptiedDateListsNothing() throws Exception {
        TestDatabase.reset();
        TestDatabase.login("ADMIN");
        DailyTransactionReport form = Ui.onEdt(DailyTransactionReport::new);
        Ui.run(() -> {
            // Setting null leaves the From chooser with no date before Load.
            Ui.find(form, JDateChooser.class).get(0).setDate(null);
            Ui.button(form, "Load").doClick();
        });
        assertEquals(0, Ui.find(form, ResultSetTable.class).get(0).getModel().getRowCount());
        Ui.run(form::dispose);
    }

    /**
     * A 'P' summary gets contract K1 and a null Payee. Any other type gets a null contract and the
     * payee "Payee " + no.
     */
    private static void summary(String no, String type, String date, String status, double total) throws Exception {
        TestDatabase.execute("INSERT INTO paymentsummary (PaymentNo, Type, PaymentDate, ContractNo, Payee, TotalAmount, Status, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, ?, ?, ?, 'ADMIN', NOW())",
                no, type, date, type.equals("P") ? "K1" : null, type.equals("M") ? "Payee " + no : null, total, status);
    }

}
