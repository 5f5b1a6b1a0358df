/*
 * Seeds contract CT-1 and four payments through PaymentEntryTest's helpers, opens Transmittal for
 * the first three summaries, and checks which payment lines it lists. It then ticks one line and
 * checks that only that line's check and amount are printed.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Reports.rows;

import entity.Paymentsummary;

import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

import form.transaction.PaymentEntryTest;
import support.TestDatabase;
import support.Ui;

/**
 * The check and cash payments of the given summaries, printed as ticked.
 */
public class TransmittalTest {

    @Test
    public void listsTheCheckAndCashPaymentsOfTheSummariesAndPrintsTheTickedOnes() throws Exception {
        TestDatabase.reset();
        PaymentEntryTest.insertContract();
        PaymentEntryTest.insertPayment("P-000001", 1, "C", "1001", "2024-03-01", 10700);
        PaymentEntryTest.insertPayment("P-000002", 2, "M", null, null, 500);
        // P-000003 is a payment of type 'O', and P-000004 is left out of the list given to
        // Transmittal.
        PaymentEntryTest.insertPayment("P-000003", 2, "O", null, "2024-03-02", 200);
        PaymentEntryTest.insertPayment("P-000004", 2, "C", "1004", "2024-03-03", 300);
        TestDatabase.login("ADMIN");
        Transmittal transmittal = Ui.onEdt(() -> new Transmittal(Arrays.asList(
                new Paymentsummary("P-000001"), new Paymentsummary("P-000002"), new Paymentsummary("P-000003"))));
        JTable table = Ui.find(transmittal, JTable.class).get(0);
        // Two lines remain: the check on P-000001 and the 'M' payment on P-000002. P-000002 is
        // listed first.
        assertEquals(2, table.getRowCount());
        assertEquals("P-000002", table.getValueAt(0, 0));
        // Column 3 holds the check number.
        assertEquals("1001", table.getValueAt(1, 3));

        Ui.run(() -> {
            // Only row 1, the 1001 check of 10,700.00, is ticked in column 7, so the unticked
            // 500.00 line is not printed.
            table.setValueAt(true, 1, 7);
            Ui.button(transmittal, "Print").doClick();
        });
        String texts = rows("TransmittalReport");
        assertTrue(texts, texts.contains("1001") && texts.contains("10,700.00") && !texts.contains("500.00"));
    }
}
