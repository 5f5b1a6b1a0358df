/*
 * Fills the Reports menu's layouts against a fixed data set and checks their text. setUpClass
 * resets the test database once, inserts the company, buildings, units, contracts, bills and
 * payments, and logs in to get the EntityManager every test shares. Some tests drive a running
 * MainMDI through its menu and dialogs with the Ui helpers; the rest call ReportLoader's show
 * methods directly on the event thread. Each test reads the filled report back by name through
 * rows as pipe-separated lines and looks for exact lines and totals, so a change to a layout's
 * wording or number format breaks them. Data one test writes, such as a bill's SOASeries, stays
 * for the others.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static support.Reports.rows;

import com.toedter.calendar.JDateChooser;

import entity.Contract;

import form.MainMDI;
import form.MainMDITest;

import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Reports;
import support.TestDatabase;
import support.Ui;

/**
 * The Reports menu's layouts, filled through ReportLoader on two buildings and three contracts:
 * C-1 (monthly billing, open), C-2 (checks, open) and C-3 (monthly billing, cancelled).
 */
public class ReportLoaderTest {
    /**
     * Logged in as ADMIN once all rows exist; passed to ReportLoader by the direct calls and
     * checked by the failure test for a transaction left open.
     */
    private static EntityManager em;

    @BeforeClass
    public static void setUpClass() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO system (Version) VALUES ('1.58')");
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('CO', 'Acme Realty', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode, SOABCode) VALUES"
                + " ('AT', 'Alpha Tower', 'A', 'CO', 'AT'), ('BP', 'Beta Plaza', 'A', 'CO', 'BP')");
        // Units 1 and 2 go to C-1, which is why its reports show two unit names; unit 3 goes to
        // C-3 and unit 4 to C-2.
        TestDatabase.execute("INSERT INTO unit (UnitID, UnitName, SquareMeters, AlfrescoSquareMeters, Status, BuildingCode) VALUES"
                + " (1, 'A-101', 50, 0, 'A', 'AT'), (2, 'A-102', 50, 0, 'A', 'AT'), (3, 'A-103', 40, 0, 'A', 'AT'), (4, 'B-201', 80, 0, 'A', 'BP')");
        contract("C-1", "Ann Corp", "AT", "2025-01-01", "2026-12-31", 10000, 'A', 'M', 1, 2);
        contract("C-2", "Ben Store", "BP", "2026-03-01", "2027-02-28", 20000, 'A', 'C', 4);
        contract("C-3", "Cal Shop", "AT", "2024-01-01", "2026-05-31", 5000, 'C', 'M', 3);
        // Due and paid set each bill's balance: bills 1, 4, 6 and 8 are wholly unpaid, bill 3 owes
        // 6,200 (11,200 - 5,000), bill 5 owes 2,400, and bills 2, 7, 9 and 10 are paid in full.
        bill(1, "C-1", "2025-06-01", "2025-06-30", 11200, 0);
        bill(2, "C-1", "2026-05-01", "2026-05-31", 11200, 11200);
        bill(3, "C-1", "2026-06-01", "2026-06-30", 11200, 5000);
        bill(4, "C-1", "2026-07-01", "2026-07-31", 11200, 0);
        bill(5, "C-2", "2026-06-01", "2026-06-30", 22400, 20000);
        bill(6, "C-2", "2026-07-01", "2026-07-31", 22400, 0);
        bill(7, "C-2", "2026-08-01", "2026-08-31", 22400, 22400);
        bill(8, "C-3", "2026-05-01", "2026-05-31", 5600, 0);
        // Bills 9 and 10 start on the fifth and run into the next month, so they test which month
        // a straddling bill counts in.
        bill(9, "C-1", "2026-11-05", "2026-12-04", 11200, 11200);
        bill(10, "C-1", "2026-12-05", "2027-01-04", 11200, 11200);
        // Both summaries have status 'A'; their payment rows below add up to the PaidAmount
        // already stored on bills 2, 3, 5 and 7.
        TestDatabase.execute("INSERT INTO paymentsummary (PaymentNo, Type, ContractNo, Status, CreatedID, CreatedDate) VALUES"
                + " ('P-1', 'P', 'C-1', 'A', 'ADMIN', NOW()), ('P-2', 'P', 'C-2', 'A', 'ADMIN', NOW())");
        // P-2 pays bills 5 and 7 by check, type 'C' with check numbers, and nothing pays bill 6,
        // which the lacking-checks test relies on.
        TestDatabase.execute("INSERT INTO payment (PaymentNo, BillID, PaymentType, CheckNo, PaidAmount, CreatedID, CreatedDate) VALUES"
                + " ('P-1', 2, 'S', NULL, 11200, 'ADMIN', NOW()), ('P-1', 3, 'S', NULL, 5000, 'ADMIN', NOW()),"
                + " ('P-2', 5, 'C', '1001', 20000, 'ADMIN', NOW()), ('P-2', 7, 'C', '1003', 22400, 'ADMIN', NOW())");
        em = TestDatabase.login("ADMIN");
    }

    /**
     * Inserts one contract with declared rent equal to the rent rate and zero extras, then links
     * each given unit through unitcontract; the chars go in as one-letter strings.
     */
    private static void contract(String no, String tenant, String building, String start, String end, double rent,
            char status, char paymentType, int... units) throws Exception {
        TestDatabase.execute("INSERT INTO contract (ContractNo, CustomerName, RentRate, DeclaredRent, AlfrescoRentRate, CusaCharge,"
                + " ContractStart, ContractEnd, Years, Deposit, BuildingCode, Status, WaterStatus, ElectricityStatus,"
                + " WaterMultiplier, ElectricityMultiplier, PaymentType) VALUES (?, ?, ?, ?, 0, 0, ?, ?, 1, 0, ?, ?, 'A', 'A', 1, 1, ?)",
                no, tenant, rent, rent, start, end, building, String.valueOf(status), String.valueOf(paymentType));
        for (int unit : units) {
            TestDatabase.execute("INSERT INTO unitcontract (ContractNo, UnitID, CreatedID, CreatedDate) VALUES (?, ?, 'ADMIN', NOW())", no, unit);
        }
    }

    private static void bill(long id, String contractNo, String start, String end, double due, double paid) throws Exception {
        // Every bill is type 'R' with price 10,000 and VAT 1,200 whatever due is given; only due
        // and paid vary between bills.
        TestDatabase.execute("INSERT INTO bill (BillID, ContractNo, BillType, StartPeriod, EndPeriod, Price, CUSA, VAT, Withholding,"
                + " DueAmount, PaidAmount, Status, CreatedID) VALUES (?, ?, 'R', ?, ?, 10000, 0, 1200, 0, ?, ?, 0, 'ADMIN')",
                id, contractNo, start, end, due, paid);
    }

    /** A date at the current time of day, as the menu's date choosers give it. */
    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months run from zero, so month 6 is stored as 5, June; the time of day stays as
        // getInstance gave it.
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    @Test
    public void monthlyBillingNumbersTheOpenMonthlyBilledBillsOfTheDateAndListsThem() throws Exception {
        // Starts the main window logged in as ADMIN for this one test; it is disposed before the
        // assertions.
        MainMDI main = MainMDITest.start("ADMIN", "admin123");
        // The click opens a modal dialog, so it is queued with Ui.later while this thread waits
        // for the dialog by title.
        Ui.later(MainMDITest.item(main, "Monthly Billing")::doClick);
        JDialog dialog = Ui.dialog("Monthly Billing");
        Ui.run(() -> Ui.find(dialog, JDateChooser.class).get(0).setDate(date(2026, 6, 15)));
        Ui.answer(dialog, JOptionPane.OK_OPTION);
        String text = rows("StatementOfAccount");
        Ui.run(main::dispose);
        // Only bill 3 gets a series: it is C-1's bill for the chosen month, and C-1 is the one
        // open contract billed monthly; C-2 pays by check and C-3 is cancelled.
        assertEquals("MB-AT-000001", TestDatabase.value("SELECT SOASeries FROM bill WHERE BillID = 3"));
        assertEquals(1L, ((Number) TestDatabase.value("SELECT COUNT(*) FROM bill WHERE SOASeries IS NOT NULL")).longValue());
        assertTrue(text, text.contains("Date: | 06/15/2026\n"));
        assertTrue(text, text.contains("\nMB-AT-000001 | Ann Corp | Alpha Tower / A-101, A-102 | Rent | 06/01/2026 - 06/30/2026 | 11,200.00 | 5,000.00 | 6,200.00\n"));
        assertTrue(text, text.contains("\nBills: 1\n"));
    }

    /** Cancel or closing the window on each of the Reports menu's dialogs opens no report and numbers no bill. */
    @Test
    public void cancelOrCloseOnAReportDialogOpensNothing() throws Exception {
        MainMDI main = MainMDITest.start("ADMIN", "admin123");
        // Snapshot of every bill's series before the dialogs, compared at the end to show that
        // none was numbered.
        Object numbers = TestDatabase.value("SELECT GROUP_CONCAT(SOASeries) FROM bill");
        // Each pair is the menu item's text and the title of the dialog it opens.
        String[][] dialogs = {{"Monthly Billing", "Monthly Billing"}, {"Statement of Account", "Statement"}, {"Payment Request", "Payment Request"},
            {"Unpaid Accounts", "Unpaid Accounts"}, {"Tenants", "Tenants"}, {"Monthly Total Rental", "Monthly Rental"},
            {"Contract End", "Contract End"}, {"Lacking Checks", "Lacking Checks"}};
        for (int i = 0; i < dialogs.length; i++) {
            Ui.later(MainMDITest.item(main, dialogs[i][0])::doClick);
            JDialog dialog = Ui.dialog(dialogs[i][1]);
            Ui.run(() -> {
                // Every date chooser and lookup gets a value, so the dialog would have what it
                // needs to open a report if cancel or close failed to stop it.
                Ui.find(dialog, JDateChooser.class).forEach(d -> d.setDate(date(2026, 6, 15)));
                Ui.find(dialog, BaseLookup.class).forEach(l -> l.setEntity(em.find(Contract.class, "C-1")));
            });
            // Even entries are cancelled and odd ones closed by the window, so each way out is
            // tried on four dialogs.
            if (i % 2 == 0) {
                Ui.answer(dialog, JOptionPane.CANCEL_OPTION);
            } else {
                Ui.run(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
                // An empty Ui.run lets the event thread handle the closing event before viewers
                // are counted.
                Ui.run(() -> { });
            }
            // closeViewers gives how many report viewers it closed; any count above zero means
            // this dialog opened one.
            assertEquals(dialogs[i][0] + " opened a report", 0, Reports.closeViewers());
        }
        Ui.run(main::dispose);
        assertEquals(numbers, TestDatabase.value("SELECT GROUP_CONCAT(SOASeries) FROM bill"));
    }

    @Test
    public void statementListsTheContractsBillsInTheRangeWithTotals() throws Exception {
        // Bounds are year and month as yyyyMM; this range takes bills 2 and 3, so due 22,400, paid
        // 16,200 and balance 6,200.
        Ui.onEdt(() -> { ReportLoader.showStatement("202605", "202606", "C-1", em); return null; });
        String text = rows("Statement");
        assertTrue(text, text.contains("Contract No.: C-1 - Ann Corp\nPeriod: 202605 to 202606\nPrepared by: Administrator\n"));
        assertTrue(text, text.contains("\nRent | 05/01/2026 - 05/31/2026 | 11,200.00 | 11,200.00 | 0.00\nRent | 06/01/2026 - 06/30/2026 | 11,200.00 | 5,000.00 | 6,200.00\nTotal | 22,400.00 | 16,200.00 | 6,200.00\n"));
        // An empty bound leaves that side of the range open.
        Ui.onEdt(() -> { ReportLoader.showStatement(null, "202605", "C-1", em); return null; });
        text = rows("Statement");
        // With no start, bill 1 from the year before comes in and bill 3 drops out, giving paid
        // 11,200 and balance 11,200.
        assertTrue(text, text.contains("\nRent | 06/01/2025 - 06/30/2025 | 11,200.00 | 0.00 | 11,200.00\nRent | 05/01/2026 - 05/31/2026 | 11,200.00 | 11,200.00 | 0.00\nTotal | 22,400.00 | 11,200.00 | 11,200.00\n"));
    }

    @Test
    public void paymentRequestListsTheBillsWithABalanceAndTheTotalOwed() throws Exception {
        // Bills 1, 3 and 4 keep a balance: 11,200 + 6,200 + 11,200 = 28,600; the paid bills are
        // left out.
        Ui.onEdt(() -> { ReportLoader.showPaymentRequest("C-1", em); return null; });
        String text = rows("PaymentRequest");
        assertTrue(text, text.contains("\nRent | 06/01/2025 - 06/30/2025 | 11,200.00 | 0.00 | 11,200.00\nRent | 06/01/2026 - 06/30/2026 | 11,200.00 | 5,000.00 | 6,200.00\n"
                + "Rent | 07/01/2026 - 07/31/2026 | 11,200.00 | 0.00 | 11,200.00\nTotal Amount Owed | 28,600.00\n"));
        // Bill 2 is paid in full, so its period must not appear.
        assertFalse(text, text.contains("05/01/2026"));
    }

    @Test
    public void unpaidAccountsOfTheMonthByTenantWithTotalsOnlyWhenAsked() throws Exception {
        // True asks for totals: C-1 owes 6,200 and C-2 2,400 on their bills of that month, 8,600
        // in all.
        Ui.run(() -> ReportLoader.showUnpaidAccounts(date(2026, 6, 15), true, em));
        String text = rows("UnpaidAccounts");
        assertTrue(text, text.contains("\nAnn Corp (C-1) - Alpha Tower\nRent | 06/01/2026 - 06/30/2026 | 11,200.00 | 5,000.00 | 6,200.00\nTotal Ann Corp | 6,200.00\n"
                + "Ben Store (C-2) - Beta Plaza\nRent | 06/01/2026 - 06/30/2026 | 22,400.00 | 20,000.00 | 2,400.00\nTotal Ben Store | 2,400.00\nTotal Unpaid | 8,600.00\n"));
        Ui.run(() -> ReportLoader.showUnpaidAccounts(date(2026, 6, 15), false, em));
        text = rows("UnpaidAccounts");
        assertTrue(text, text.contains("Ben Store (C-2) - Beta Plaza\nRent | 06/01/2026 - 06/30/2026 | 22,400.00 | 20,000.00 | 2,400.00\n"));
        // With false the same rows print but no total line of any kind.
        assertFalse(text, text.contains("Total"));
        // C-3 is cancelled: its unpaid May bill is left out.
        Ui.run(() -> ReportLoader.showUnpaidAccounts(date(2026, 5, 15), true, em));
        text = rows("UnpaidAccounts");
        assertFalse(text, text.contains("Cal Shop"));
    }

    @Test
    public void unpaidAccountsWithNothingUnpaidShowNoTenant() throws Exception {
        // In that month only bill 7 exists and it is paid, so the report holds just its column
        // header and a zero total; the yearly report finds nothing for the following year either.
        Ui.run(() -> ReportLoader.showUnpaidAccounts(date(2026, 8, 15), true, em));
        String text = rows("UnpaidAccounts");
        assertTrue(text, text.endsWith("\nBill | Period | Amount Due | Paid | Balance\nTotal Unpaid | 0.00\n"));
        Ui.run(() -> ReportLoader.showYearlyUnpaidAccounts(date(2027, 1, 1), true, em));
        text = rows("UnpaidAccountsPerYear");
        assertTrue(text, text.endsWith("\nBill | Period | Amount Due | Paid | Balance\nTotal Unpaid | 0.00\n"));
    }

    @Test
    public void yearlyUnpaidAccountsTakeTheYearOfTheDate() throws Exception {
        // Only the year of the date counts: C-1 owes 6,200 + 11,200 = 17,400 on bills 3 and 4, C-2
        // owes 2,400 + 22,400 = 24,800 on bills 5 and 6, 42,200 in all; bill 1 falls in the year
        // before and C-3 is cancelled.
        Ui.run(() -> ReportLoader.showYearlyUnpaidAccounts(date(2026, 2, 1), true, em));
        String text = rows("UnpaidAccountsPerYear");
        assertTrue(text, text.contains("Year: | 2026\n"));
        assertTrue(text, text.contains("\nAnn Corp (C-1) - Alpha Tower\nRent | 06/01/2026 - 06/30/2026 | 11,200.00 | 5,000.00 | 6,200.00\n"
                + "Rent | 07/01/2026 - 07/31/2026 | 11,200.00 | 0.00 | 11,200.00\nTotal Ann Corp | 17,400.00\n"));
        assertTrue(text, text.contains("\nTotal Ben Store | 24,800.00\nTotal Unpaid | 42,200.00\n"));
        assertFalse(text, text.contains("Cal Shop"));
        assertFalse(text, text.contains("2025"));
    }

    @Test
    public void tenantsAreTheContractsRunningInTheYearAndAnEmptyYearIsAnEmptyReport() throws Exception {
        // Only C-1 is open and runs in that year; C-3 also covers it but is cancelled, and C-2
        // starts later. The rent column is the contract's rent rate, not a bill's due.
        Ui.onEdt(() -> { ReportLoader.showTenants(2025, em); return null; });
        String text = rows("Tenants");
        assertTrue(text, text.contains("\nAnn Corp | Alpha Tower / A-101, A-102 | 01/01/2025 | 12/31/2026 | 10,000.00\n"
                + "Tenants: 1\n"));
        Ui.onEdt(() -> { ReportLoader.showTenants(2030, em); return null; });
        // A year with no contract still fills the report: heading, column header and a count of
        // zero.
        assertTrue(rows("Tenants").endsWith("Year: 2030\nTenant | Building / Units | Start | End | Rent\nTenants: 0\n"));
    }

    @Test
    public void totalRentalSumsTheOpenContractsRentBillsOfTheMonth() throws Exception {
        // C-1's bill 2 is the one open contract's rent bill of that month; C-3's bill 8 falls in
        // the same month but C-3 is cancelled.
        Ui.run(() -> ReportLoader.showTotalRental(date(2026, 5, 20), true, em));
        String text = rows("TotalRental");
        assertTrue(text, text.contains("Month: | May 2026\n"));
        assertTrue(text, text.endsWith("\nAnn Corp | Alpha Tower / A-101, A-102 | 05/01/2026 - 05/31/2026 | 11,200.00\nTotal Rental | 11,200.00\n"));
        // Of the bills 11/05 - 12/04 and 12/05 - 01/04, December takes the one that starts in it.
        Ui.run(() -> ReportLoader.showTotalRental(date(2026, 12, 20), true, em));
        text = rows("TotalRental");
        assertTrue(text, text.endsWith("\nAnn Corp | Alpha Tower / A-101, A-102 | 12/05/2026 - 01/04/2027 | 11,200.00\nTotal Rental | 11,200.00\n"));
    }

    @Test
    public void contractEndListsTheOpenContractsEndingInTheRange() throws Exception {
        // Both C-1 and C-3 end within the range, but C-3 is cancelled; C-2 ends after it.
        Ui.run(() -> ReportLoader.showContractEnd(date(2026, 1, 1), date(2026, 12, 31), em));
        String text = rows("ContractEnd");
        assertTrue(text, text.endsWith("\nC-1 | Ann Corp | Alpha Tower / A-101, A-102 | 01/01/2025 | 12/31/2026\nContracts: 1\n"));
    }

    /** A report that cannot be filled (these have no layout) is told to the user or caller, and leaves no transaction open. */
    @Test
    public void aReportThatFailsIsReportedAndLeavesNoTransactionOpen() throws Exception {
        // Run through Ui.later so the message can be answered here; a JRException escaping
        // printBill fails the test, so printBill must show the failure instead.
        Ui.later(() -> {
            try {
                ReportLoader.printBill("C-1", "202606", em);
            } catch (JRException e) {
                throw new AssertionError(e);
            }
        });
        // Waits for the message dialog printBill opens for its failure.
        Ui.message("Message");
        assertFalse(em.getTransaction().isActive());
        // These two pass the failure to the caller as an exception, and still leave no transaction
        // active.
        assertThrows(Exception.class, () -> ReportLoader.showPaymentsByMonth(2026, em));
        assertFalse(em.getTransaction().isActive());
        assertThrows(Exception.class, () -> ReportLoader.getPDF("Bill", new HashMap(), em));
        assertFalse(em.getTransaction().isActive());
    }

    @Test
    public void lackingChecksAreTheCheckPayersBillsWithNoPayment() throws Exception {
        // C-2 is the only contract paying by check; bills 5 and 7 have check payments, so only
        // bill 6 is listed.
        Ui.run(() -> ReportLoader.showLackingChecks(date(2026, 1, 1), date(2026, 12, 31), em));
        String text = rows("LackingChecks");
        assertTrue(text, text.endsWith("\nBen Store | Beta Plaza | Rent | 07/01/2026 - 07/31/2026 | 22,400.00\nBills without a check: 1\n"));
    }
}
