/*
 * Tests the tenant payment-entry screen on contract CT-1, whose two bills of 10,700.00 are unpaid.
 * The public static insertContract and insertPayment helpers seed the same rows for ChecksTest and
 * TransmittalTest, and insertPayment also raises the bill's PaidAmount as a saved payment would.
 * The form sits in its own JDesktopPane, which is where Transmittal opens its frame. The first
 * test fills payment and detail entities directly, meets the totals and due-amount messages, then
 * saves, prints and opens a transmittal. The second test reviews, edits and deletes a seeded
 * payment while a separate entity manager writes the check's receipt.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Reports.rows;

import entity.Bank;
import entity.Bill;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

import form.report.Transmittal;
import support.Reports;
import support.TestDatabase;
import support.Ui;

/**
 * Tenants' payments on a contract with two unpaid bills of 10,700.00 each.
 */
public class PaymentEntryTest {
    /**
     * Rebuilt on the event thread before each test.
     */
    private PaymentEntry form;

    /** A bank, the contract CT-1 and its bills 1 and 2, both unpaid. */
    public static void insertContract() throws Exception {
        TestDatabase.execute("INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES ('BPI', 'BPI', 'A', 'ADMIN', NOW())");
        // CT-1 has no building and a PaymentType of 'C'.
        TestDatabase.execute("INSERT INTO contract (ContractNo, CustomerName, RentRate, DeclaredRent, AlfrescoRentRate, CusaCharge, ContractStart, Years, Deposit, Status,"
                + " WaterStatus, ElectricityStatus, WaterMultiplier, ElectricityMultiplier, PaymentType, CreatedID, CreatedDate)"
                + " VALUES ('CT-1', 'Juan Dela Cruz', 10000, 10000, 0, 0, '2024-01-01', 1, 0, 'A', 'A', 'A', 1, 1, 'C', 'ADMIN', NOW())");
        for (int month = 1; month <= 2; month++) {
            // Each bill is 10000 + VAT 1200 − withholding 500 = 10700 due. For months 1 and 2 the
            // periods run from 2024-0m-01 to 2024-0m-28.
            TestDatabase.execute("INSERT INTO bill (ContractNo, BillType, StartPeriod, EndPeriod, Price, CUSA, VAT, Withholding, DueAmount, PaidAmount, Status, Seq, CreatedID, CreatedDate)"
                    + " VALUES ('CT-1', 'R', ?, ?, 10000, 0, 1200, 500, 10700, 0, 0, ?, 'ADMIN', NOW())", "2024-0" + month + "-01", "2024-0" + month + "-28", month);
        }
    }

    /** A summary of type 'P' on CT-1 with one payment line and one detail line of the amount. */
    public static void insertPayment(String paymentNo, long billId, String type, String checkNo, String depositDate, double amount) throws Exception {
        // insertContract must run first, since the rows refer to CT-1, bank BPI and the given
        // bill.
        TestDatabase.execute("INSERT INTO paymentsummary (PaymentNo, Type, PaymentDate, ContractNo, TotalAmount, Status, CreatedID, CreatedDate)"
                + " VALUES (?, 'P', '2024-03-01', 'CT-1', ?, 'N', 'ADMIN', NOW())", paymentNo, amount);
        TestDatabase.execute("INSERT INTO payment (PaymentNo, BillID, PaymentType, BankCode, CheckNo, DepositDate, PaidAmount, CreatedID, CreatedDate)"
                + " VALUES (?, ?, ?, 'BPI', ?, ?, ?, 'ADMIN', NOW())", paymentNo, billId, type, checkNo, depositDate, amount);
        // The detail line is always of type 'C', whatever the payment line's type, with the same
        // check, date and amount.
        TestDatabase.execute("INSERT INTO paymentdetails (PaymentNo, PaymentType, BankCode, CheckNo, DepositDate, Amount, CreatedID, CreatedDate)"
                + " VALUES (?, 'C', 'BPI', ?, ?, ?, 'ADMIN', NOW())", paymentNo, checkNo, depositDate, amount);
        // Raising the bill's PaidAmount keeps the bill consistent with the inserted payment, so a
        // later delete can be seen restoring it.
        TestDatabase.execute("UPDATE bill SET PaidAmount = PaidAmount + ? WHERE BillID = ?", amount, billId);
    }

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        insertContract();
        TestDatabase.login("ADMIN");
        Ui.run(() -> {
            form = new PaymentEntry();
            form.setBaseTitle("Payment Entry");
            // Without a desktop pane, form.getDesktopPane() would give no pane in which to find
            // the Transmittal frame.
            new JDesktopPane().add(form);
        });
    }

    @Test
    public void paysOneBillInFullAndOneInPartWithTheTotalsAndDueRules() throws Exception {
        Ui.run(() -> {
            Ui.button(form, "New").doClick();
            // The lookup's inner text field; postActionEvent fires its action as pressing Enter
            // would.
            JTextField contract = Ui.find(named(BaseLookup.class, "contractField"), JTextField.class).get(0);
            contract.setText("CT-1");
            contract.postActionEvent();
            Ui.button(form, "Add Detail").doClick();
            // Two clicks give the two payment lines filled below.
            Ui.button(form, "Add Detail").doClick();
        });
        // These are the form's own entities, so setting their values changes what Save sees.
        Paymentsummary summary = (Paymentsummary) form.fetchEntityFromList();
        List<Bill> bills = new ArrayList<>(summary.getContractNo().getBillList());
        // Sorted by Bill's natural order, so the first and second payment lines get the first and
        // second bills.
        Collections.sort(bills);
        // Takes the first bank offered by the combo-box editor of column 4.
        Bank bank = (Bank) ((JComboBox) ((DefaultCellEditor) named(JTable.class, "paymentTable").getColumnModel().getColumn(4).getCellEditor()).getComponent()).getItemAt(0);
        Ui.run(() -> {
            summary.setPaymentDate(java.sql.Date.valueOf("2024-03-01"));
            for (int i = 0; i < 2; i++) {
                Payment payment = summary.getPaymentList().get(i);
                payment.setBillID(bills.get(i));
                payment.setBankCode(bank);
                payment.setCheckNo("100" + i);
                payment.setDepositDate(java.sql.Date.valueOf("2024-03-01"));
                // 10700 + 11000 = 21700, but no detail amount has been entered yet, so the totals
                // disagree.
                payment.setPaidAmount(i == 0 ? 10700 : 11000);
            }
        });
        Ui.later(() -> Ui.button(form, "Save").doClick());
        Ui.message("Total Paid not equal to actual paid amount.");

        Paymentdetails detail = summary.getPaymentdetailsList().get(0);
        Ui.run(() -> {
            detail.setBankCode(bank);
            detail.setCheckNo("1000");
            detail.setDepositDate(java.sql.Date.valueOf("2024-03-01"));
            // The detail now equals 21700, but 11000 exceeds the second bill's 10700 due.
            detail.setAmount(21700);
        });
        Ui.later(() -> Ui.button(form, "Save").doClick());
        Ui.message("Payment more than Due Amount.");

        Ui.run(() -> {
            // 10700 + 5000 = 15700 equals the detail amount and stays within each due, so Save
            // succeeds and the second bill is paid in part.
            summary.getPaymentList().get(1).setPaidAmount(5000);
            detail.setAmount(15700);
            Ui.button(form, "Save").doClick();
        });
        assertEquals("P-000001", summary.getPaymentNo());
        assertEquals(10700.0, (Double) TestDatabase.value("SELECT PaidAmount FROM bill WHERE Seq = 1"), 0.001);
        assertEquals(5000.0, (Double) TestDatabase.value("SELECT PaidAmount FROM bill WHERE Seq = 2"), 0.001);

        Ui.run(() -> Ui.button(form, "Print").doClick());
        String receipt = rows("OfficialReceipt");
        assertTrue(receipt, receipt.contains("Juan Dela Cruz") && receipt.contains("10,700.00") && receipt.contains("5,000.00")
                && receipt.contains("1000") && receipt.contains("15,700.00"));

        Ui.run(() -> Ui.button(form, "Transmittal").doClick());
        // The Transmittal is the first frame in the pane; it lists both check payment lines of
        // P-000001.
        Transmittal transmittal = (Transmittal) form.getDesktopPane().getAllFrames()[0];
        assertEquals(2, Ui.find(transmittal, JTable.class).get(0).getRowCount());
    }

    @Test
    public void reviewsThenDeletesAndTheBillIsOwedAgain() throws Exception {
        // One check of 10700 pays bill 1 in full.
        insertPayment("P-000001", 1, "C", "1001", "2024-03-01", 10700);
        Ui.run(() -> {
            Ui.button(form, "Load").doClick();
            form.selectRow(0);
            // Printing rolls its own transaction back, which leaves the listed summary detached.
            Ui.button(form, "Print").doClick();
        });
        Reports.closeViewers();
        // The receipt is written after the form loaded the payment, as the Checks screen would do
        // with its own manager.
        saveReceiptAsChecksDoes("OR-5001");
        Ui.later(() -> Ui.button(form, "Review").doClick());
        Ui.message("P-000001 has been approved.");
        assertEquals("A", TestDatabase.value("SELECT Status FROM paymentsummary"));
        // Review keeps the receipt written elsewhere rather than the form's older copy.
        assertEquals("OR-5001", TestDatabase.value("SELECT Receipt FROM payment"));

        Ui.run(() -> Ui.button(form, "Print").doClick());
        Reports.closeViewers();
        saveReceiptAsChecksDoes("OR-5002");
        Ui.run(() -> {
            Ui.button(form, "Edit").doClick();
            Ui.button(form, "Save").doClick();
        });
        // Edit then Save also keeps OR-5002.
        assertEquals("OR-5002", TestDatabase.value("SELECT Receipt FROM payment"));

        Ui.later(() -> Ui.button(form, "Delete").doClick());
        Ui.answer(Ui.dialog("Are you sure"), JOptionPane.YES_OPTION);
        Ui.message("Record successfully delete.");
        // Delete marks the summary 'C', removes its payment line and returns bill 1's PaidAmount
        // to 0.
        assertEquals("C", TestDatabase.value("SELECT Status FROM paymentsummary"));
        assertEquals(0L, ((Number) TestDatabase.value("SELECT COUNT(*) FROM payment")).longValue());
        assertEquals(0.0, (Double) TestDatabase.value("SELECT PaidAmount FROM bill WHERE BillID = 1"), 0.001);
        assertEquals(0, named(JTable.class, "summaryTable").getRowCount());
    }

    /** Another screen's entity manager gives the check line a receipt number and commits. */
    private static void saveReceiptAsChecksDoes(String receipt) {
        // A new factory and manager on unit "PU", independent of the form's manager.
        EntityManager checks = Persistence.createEntityManagerFactory("PU").createEntityManager();
        checks.getTransaction().begin();
        // Finds the payment with id 1, the single line insertPayment added in this test.
        checks.find(Payment.class, 1L).setReceipt(receipt);
        checks.getTransaction().commit();
    }

    /**
     * Returns the first component of the type with that name; get() throws NoSuchElementException
     * if none matches.
     */
    private <T extends java.awt.Component> T named(Class<T> type, String name) {
        return Ui.find(form, type).stream().filter(c -> name.equals(c.getName())).findFirst().get();
    }
}
