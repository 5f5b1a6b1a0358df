/*
 * Seeds two check payments, one in March and one in May, and loads the Checks screen for March.
 * The test edits the March check's row in three columns and saves, then checks the Receipt and
 * ApprovedDate stored in payment. It then edits the receipt again and presses Cancel. The table
 * must show the saved value both at once and after a reload.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import javax.swing.JTable;

import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * The check payments of a date range and their receipt number and date.
 */
public class ChecksTest {

    @Test
    public void recordsTheReceiptOfACheckAndCancelPutsBackWhatWasSaved() throws Exception {
        TestDatabase.reset();
        PaymentEntryTest.insertContract();
        PaymentEntryTest.insertPayment("P-000001", 1, "C", "1001", "2024-03-01", 10700);
        // The May check lies outside the March range, so Load lists only the check numbered 1001.
        PaymentEntryTest.insertPayment("P-000002", 2, "C", "1002", "2024-05-01", 10700);
        TestDatabase.login("ADMIN");
        Checks checks = Ui.onEdt(() -> new Checks());
        JTable table = Ui.find(checks, JTable.class).get(0);
        Ui.run(() -> {
            checks.setBaseTitle("Checks");
            for (JDateChooser chooser : Ui.find(checks, JDateChooser.class)) {
                // The chooser named startDateField gets 1 March; every other chooser gets 31
                // March.
                chooser.setDate(java.sql.Date.valueOf("startDateField".equals(chooser.getName()) ? "2024-03-01" : "2024-03-31"));
            }
            Ui.button(checks, "Load").doClick();
        });
        assertEquals(1, table.getRowCount());
        assertEquals("1001", table.getValueAt(0, 3));

        Ui.run(() -> {
            Ui.button(checks, "Edit").doClick();
            // Columns 6, 7 and 8 are edited; 7 and 8 are stored as the payment's Receipt and
            // ApprovedDate.
            table.setValueAt("cleared", 0, 6);
            table.setValueAt("OR-100", 0, 7);
            table.setValueAt(java.sql.Date.valueOf("2024-03-05"), 0, 8);
            Ui.button(checks, "Save").doClick();
        });
        assertEquals("OR-100", TestDatabase.value("SELECT Receipt FROM payment WHERE CheckNo = '1001'"));
        // DATE() drops the time, and java.sql.Date.toString gives the yyyy-MM-dd form.
        assertEquals("2024-03-05", TestDatabase.value("SELECT DATE(ApprovedDate) FROM payment WHERE CheckNo = '1001'").toString());

        Ui.run(() -> {
            Ui.button(checks, "Edit").doClick();
            table.setValueAt("OR-999", 0, 7);
            // OR-999 is typed but never saved before Cancel.
            Ui.button(checks, "Cancel").doClick();
        });
        // Cancel restores the saved receipt in the table at once.
        assertEquals("OR-100", table.getValueAt(0, 7));
        Ui.run(() -> Ui.button(checks, "Load").doClick());
        // A fresh Load still shows OR-100, so the canceled edit never reached the database.
        assertEquals("OR-100", table.getValueAt(0, 7));
        assertEquals("cleared", table.getValueAt(0, 6));
    }
}
