/*
 * Loads compiled JasperReports templates from the classpath folder report/, fills them, and shows
 * them in a viewer, prints them as plain text, or writes them to a PDF file. A template is filled
 * either from the rows of a Swing table model or from the JDBC connection behind a JPA
 * EntityManager, where the template's own queries read the data. Most public methods only build a
 * parameter map and pass a template name to one of the shared loaders: loadReport to view,
 * printReportLX300 to print, getPDF for a file. The database-backed loaders begin a transaction
 * only when none is active and roll back only the one they began. Every view filled through the
 * EntityManager form of loadReport reads the logged-in user from LoginInfo, so a user must be set
 * there first.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * All members are static and the class keeps no fields, so each call loads its template from the
 * classpath anew and shares nothing with earlier calls.
 */
public class ReportLoader {
    /**
     * Fills the report from the rows of a Swing table model with no parameters. Any failure is
     * shown to the user in a dialog.
     */
    public static void loadReport(String reportName,TableModel model){
        try {
            // The template is found by name under report/ on the system class path, so reportName
            // "Bill" loads report/Bill.jasper.
            JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            // Each row of the table model becomes one report record, with the report's fields read
            // from the model's columns; no database connection is involved, so no transaction is
            // opened.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap(), new JRTableModelDataSource(model));

            // Passing false keeps the application running when the user closes the viewer window.
            JasperViewer.viewReport(jasperPrint, false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Same as the form above, except that the caller's map is passed through as the report
     * parameters, unchanged.
     */
    public static void loadReport(String reportName,HashMap map,TableModel model){
        try {
            JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));

            JasperViewer.viewReport(jasperPrint, false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    /**
     * The view loader for database-backed reports: it adds its own entries to the caller's map, so
     * the map is changed by the call. IOException from reading the stamp images is logged and
     * swallowed, while JRException from loading or filling the template goes to the caller.
     */
    public static void loadReport(String reportName,HashMap map,EntityManager entityManager) throws JRException {
        boolean transactionBegun = false;
        try {
            // Templates that build subreport paths from SUBREPORT_DIR get the same report/ prefix
            // the main template is loaded from.
            map.put("SUBREPORT_DIR", "report/");
            // Requires a logged-in user in LoginInfo; the user's toString is what the report
            // shows.
            map.put("printedBy", LoginInfo.getUser().toString());
            // These three stamp images go into every report filled here, so callers that already
            // put them, such as showOfficialReceipt, have them replaced by the same images.
            map.put("original", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/original.png")));
            map.put("duplicate",ImageIO.read(ClassLoader.getSystemResourceAsStream("report/duplicate.png")));
            map.put("triplicate", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/triplicate.png")));
            // The flag records whether this call opened the transaction, so the finally block ends
            // only that one and leaves a caller's active transaction as it was.
            if(!entityManager.getTransaction().isActive()){
                entityManager.getTransaction().begin();
                transactionBegun = true;
            }
            JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            // The template's queries run on the EntityManager's own JDBC connection, inside
            // whichever transaction is active on it.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

            JasperViewer.viewReport(jasperPrint, false);
        } catch (IOException ex) {
            // Only IOException, which comes from ImageIO.read, is handled here; other failures are
            // thrown on to the caller after the finally block runs.
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Rolling back is enough because filling the report only reads data; it is done on
            // failure too.
            if(transactionBegun)
                entityManager.getTransaction().rollback();
        }
    }
    
    // Exports the report as plain text and sends it to the default printer.
    private static void printReportLX300(String reportName, HashMap map, EntityManager entityManager){
         // Unlike loadReport, this path adds nothing to the map: no SUBREPORT_DIR, printedBy or
         // stamp images, so callers put in every parameter the template needs.
         boolean transactionBegun = false;
         File file = null;
       
        try {
            // Begins a transaction only when none is active, as loadReport does, and records that
            // it did.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                transactionBegun = true;
            }

            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
            // The text export goes to a fresh temporary file, which printFile deletes after
            // submitting the job, and the catch below on failure.
            file = File.createTempFile("temp", ".txt");
            JRTextExporter exporter = new JRTextExporter();
            exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
            // JRTextExporter turns page positions into a grid of characters using these sizes in
            // pixels: a page 600 wide and 840 high gives 600/5 = 120 columns and 840/15 = 56
            // lines.
            exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5f);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 15f);
            exporter.exportReport();
            // Sends the text file to the default printer; the file is deleted there once the job
            // is submitted.
            printFile(file);

            // Ends the transaction this call began after a successful print, so nothing read
            // during the fill stays open.
            if (transactionBegun) {
                entityManager.getTransaction().rollback();
            }

        } catch (Exception e) {
            // The isActive check keeps rollback from being called on a transaction that has
            // already ended.
            if (transactionBegun && entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            // Deleting a file that printFile already removed returns false without throwing, so
            // this is harmless after a late failure.
            if (file != null) {
                file.delete();
            }
            // Failures are shown in a dialog and not thrown, so callers of the print methods get
            // no exception from filling or printing.
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    private static void printFile(File file) throws PrintException, IOException{
        // AUTOSENSE leaves it to the print service to judge the content type of the bytes, here
        // the exported plain text.
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        // The job goes to the platform's default print service; there is no choice of printer.
        PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
        DocPrintJob job = ps.createPrintJob();
        // The stream is closed as soon as print returns, before the file is deleted below.
        try (FileInputStream fis = new FileInputStream(file)) {
            Doc doc = new SimpleDoc(fis, flavor, null);
            job.print(doc, pras);
        }
       // Reached only when printing succeeded; if print throws, the caller's catch block deletes
       // the file.
       file.delete();
    }
    
    /**
     * The images read here throw IOException straight to the caller, unlike the stamps read inside
     * loadReport, whose read errors are logged. The three stamps put here are put again by
     * loadReport.
     */
    public static void showOfficialReceipt(String paymentNo,EntityManager entityManager) throws JRException,IOException {
        HashMap map = new HashMap();
        map.put("paymentNo", paymentNo);
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));        
        map.put("original", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/original.png")));
        map.put("duplicate",ImageIO.read(ClassLoader.getSystemResourceAsStream("report/duplicate.png")));
        map.put("triplicate", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/triplicate.png")));
         map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png")));     
        loadReport("OfficialReceipt",map,entityManager);        
    }
    
    /**
     * Fills a different template with the same parameters as showOfficialReceipt.
     */
    public static void showReturnedChecks(String paymentNo,EntityManager entityManager) throws JRException,IOException {
        HashMap map = new HashMap();
        map.put("paymentNo", paymentNo);
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));        
         map.put("original", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/original.png")));
        map.put("duplicate",ImageIO.read(ClassLoader.getSystemResourceAsStream("report/duplicate.png")));
        map.put("triplicate", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/triplicate.png")));
         map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        loadReport("RequestReturnedChecks",map,entityManager);
    }
    
    /**
     * Any failure, including JRException from loadReport, is caught and shown in a dialog, so
     * nothing is thrown to the caller.
     */
    public static void showReturnedChecksReport(Date date,EntityManager entityManager) {
        try {
            HashMap map = new HashMap();
            map.put("Date", date);
            loadReport("ReturnOfChecks", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    
    }
    
    public static void showRefundofDepositBond(Date date,EntityManager entityManager) {
        try {
            HashMap map = new HashMap();
            map.put("Date", date);
            loadReport("RefundofDepositBond", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    
    }
    
    public static void showMiscellaneousPayment(String paymentNo,EntityManager entityManager) throws JRException,IOException {
        HashMap map = new HashMap();
        map.put("paymentNo", paymentNo);
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));        
         map.put("original", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/original.png")));
        map.put("duplicate",ImageIO.read(ClassLoader.getSystemResourceAsStream("report/duplicate.png")));
        map.put("triplicate", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/triplicate.png")));
         map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        loadReport("MiscellaneousPayment",map,entityManager);
    }
    
    /**
     * Uses the table-model loader, so the report gets no transaction, no printedBy and no stamp
     * images, only the two images put here.
     */
    public static void showTransmittalReport(TableModel model)throws JRException,IOException {

        HashMap map = new HashMap();
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        loadReport("TransmittalReport",map,model);
    
    }
    
    /**
     * The whole list of payment numbers goes in as one parameter. Only two stamps are put here,
     * but loadReport adds all three, triplicate included.
     */
    public static void showTransmittalReport(List<String> paymentNo,EntityManager entityManager) throws JRException,IOException {
        HashMap map = new HashMap();
        map.put("paymentNos", paymentNo);
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        map.put("original", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/original.png")));
        map.put("duplicate",ImageIO.read(ClassLoader.getSystemResourceAsStream("report/duplicate.png")));
        loadReport("TransmittalReport",map,entityManager);
    
    }
    
    public static void showRentBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period);
        loadReport("RentBill",map,entityManager); 
       
    }
    
     public static void showAdvanceBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period);
        loadReport("AdvanceBill",map,entityManager);        
    }
     
    public static void showUnpaidDue(Date fromDate,Date toDate,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);
        loadReport("UnpaidDues",map,entityManager);
    }
    
     public static void showUtilityBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period);
        loadReport("UtilityBill",map,entityManager);        
    }
     public static void showWaterBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period);
        loadReport("WaterBill",map,entityManager);        
    }
     
    public static void showBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period);
        loadReport("Bill",map,entityManager);        
    }
    
    /**
     * period must be a yyyyMM string; its year and month give the previous month, which is passed
     * as "previous" in the same form.
     */
    public static void printBill(String contractNo, String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("contractNo", contractNo);
        map.put("period", period); 
        
        map.put("user", LoginInfo.getUser().toString());
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Setting the day to 1 first keeps the result in the intended month: with today's day left
        // at 31, setting the month to February would roll over into March and the step back would
        // land on February, not January.
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // The first four characters are the year; the rest is the month, 1 to 12, which becomes
        // Calendar's 0 to 11 below.
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(period.substring(0, 4)));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(period.substring(4)) - 1);
        // Tracing "202401": year 2024, month index 0, one month back gives December 2023,
        // formatted as "202312".
        cal.add(java.util.Calendar.MONTH, -1);
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()));
        
        // Goes to the text printer rather than the viewer, so LoginInfo's user is passed here as
        // "user", since the print path adds no printedBy.
        printReportLX300("Bill",map,entityManager);
    }
    
    /**
     * Computes "previous" in the same way as printBill, and adds the company code for the
     * template.
     */
    public static void showSummary(String period,String companyCode,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("period", period);
        map.put("companyCode", companyCode);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(period.substring(0, 4)));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(period.substring(4)) - 1);
        cal.add(java.util.Calendar.MONTH, -1);
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()));
        loadReport("BillSummary",map,entityManager);        
    }
    
    /**
     * Prints the summary template with no company code, whereas showSummary passes one.
     */
    public static void printSummary(String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("period", period);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(period.substring(0, 4)));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(period.substring(4)) - 1);
        cal.add(java.util.Calendar.MONTH, -1);
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()));
        printReportLX300("BillSummary",map,entityManager); 
    }
    
    public static void showReading(String period,String companyCode,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("period", period);
        map.put("companyCode", companyCode);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(period.substring(0, 4)));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(period.substring(4)) - 1);
        cal.add(java.util.Calendar.MONTH, -1);
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()));
        loadReport("ReadingSummary",map,entityManager);        
    }
    
    /**
     * Same parameters as printSummary, printed from the reading template.
     */
    public static void printReading(String period,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("period", period); 
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.YEAR, Integer.parseInt(period.substring(0, 4)));
        cal.set(java.util.Calendar.MONTH, Integer.parseInt(period.substring(4)) - 1);
        cal.add(java.util.Calendar.MONTH, -1);
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()));
        printReportLX300("ReadingSummary", map, entityManager);
    }
    
    /**
     * The year goes in as a boxed Integer.
     */
    public static void showPaymentsByMonth(int year,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("year", year);
        loadReport("PaymentsByMonth",map,entityManager);
    }
    
    public static void showStatementOfAccount(Date date,EntityManager entityManager) throws JRException,IOException{
        HashMap map = new HashMap();
        map.put("date", date);
        map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        loadReport("StatementOfAccount",map,entityManager);
    }
    
    public static void showStatementOfAccount1(Long billId, String contractNo, EntityManager entityManager) throws JRException,IOException{
        HashMap map = new HashMap();
        // The Long goes through its decimal string into an Integer, so billId must fit in an int:
        // a larger value makes Integer.valueOf throw NumberFormatException, and a null billId
        // fails before any report is loaded.
        map.put("billId", Integer.valueOf(billId.toString()));
        map.put("contractNo", contractNo);
        map.put("BF", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/bf.png"))); 
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        loadReport("StatementOfAccount1",map,entityManager);
    }
    
    public static void showStatement(String periodStart, String periodEnd,String contractNo,EntityManager entityManager) throws JRException,IOException{
        HashMap map = new HashMap();
        map.put("periodStart", periodStart);
        map.put("periodEnd", periodEnd);
        map.put("contractNo", contractNo);
        // The user's toString is also passed as preparedBy, alongside the printedBy that
        // loadReport adds.
        map.put("preparedBy", LoginInfo.getUser().toString());
        
        loadReport("Statement",map,entityManager);
    }
    
    public static void showPaymentRequest(String contractNo,EntityManager entityManager) throws JRException,IOException{
        HashMap map = new HashMap();
        // Both period parameters are put with null values rather than left out of the map.
        map.put("periodStart",null);
        map.put("periodEnd",null);
        map.put("contractNo", contractNo);
        map.put("preparedBy", LoginInfo.getUser().toString());        
        loadReport("PaymentRequest",map,entityManager);
    }
    
    public static void showUnreviewedPaymentsReport(Date fromDate,Date toDate,EntityManager entityManager) {
        try {
            HashMap map = new HashMap();
            map.put("dateFrom", fromDate);
            map.put("dateTo", toDate);
            loadReport("UnreviewedPayments_1", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    
    }
    
    /**
     * Unlike the other methods, this one takes the EntityManager first; "date" is put with a null
     * value.
     */
    public static void showUnpaidSOA(EntityManager entityManager, Date fromDate, Date toDate) throws JRException,IOException{
        HashMap map = new HashMap();
        map.put("date",null);
        map.put("fromDate",fromDate);
        map.put("toDate",toDate);
        loadReport("UnpaidSOA",map,entityManager);
    }
    
    public static void showTenants(Integer year,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("Year", year);
        loadReport("Tenants",map,entityManager);
    }
    
    public static void showReviewedPayments(Date start,Date end,EntityManager entityManager) throws JRException{
        HashMap map = new HashMap();
        map.put("dateFrom",start);
        map.put("dateTo",end);
        loadReport("ReviewedPayments",map,entityManager);
    }
    
    /**
     * Errors are shown to the user in a dialog, as in showReturnedChecksReport.
     */
    public static void showCustomerRates(Date date,EntityManager entityManager)  {
        // The try covers both building the map and loadReport, so any exception from either ends
        // in the dialog.
        try {
            HashMap map = new HashMap();
            map.put("date",date);
            loadReport("CustomerRates", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public static void showContractEnd(Date startdate,Date enddate,EntityManager entityManager)  {
        try {
            HashMap map = new HashMap();
            map.put("startDate", startdate);
            map.put("endDate", enddate);
            loadReport("ContractEnd", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public static void showTotalRental(Date date,boolean total, EntityManager entityManager)  {
        try {
            HashMap map = new HashMap();
            map.put("date", date);
            // The boolean is put as a Boolean parameter for the template.
            map.put("total", total);
            loadReport("TotalRental", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public static void showUnpaidAccounts(Date date,boolean total, EntityManager entityManager)  {
        try {
            HashMap map = new HashMap();
            map.put("date", date);
            map.put("total", total);
            loadReport("UnpaidAccounts", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    /**
     * The year parameter is a Date, not a number.
     */
    public static void showYearlyUnpaidAccounts(Date year,boolean total, EntityManager entityManager)  {
        try {            
            HashMap map = new HashMap();
            map.put("year", year);
            map.put("total", total);
            loadReport("UnpaidAccountsPerYear", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public static void showLackingChecks(Date startDate,Date endDate,EntityManager entityManager)  {
        try {
            HashMap map = new HashMap();
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            loadReport("LackingChecks", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public static void showPayments(String monthOf,EntityManager entityManager) {
        try {
            HashMap map = new HashMap();
            // monthOf is passed as given, under the parameter name YearMonth.
            map.put("YearMonth", monthOf);
            loadReport("Payments", map, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    /**
     * Writes the filled report to a PDF file and returns it; only SUBREPORT_DIR is added to the
     * map, with no printedBy or stamp images. Exceptions from loading, filling or exporting go to
     * the caller.
     */
    public static File getPDF(String reportName,HashMap map, EntityManager entityManager)throws JRException {
        File file = null;
        map.put("SUBREPORT_DIR", "report/");
       
        String temp = System.getProperty("java.io.tmpdir");
        boolean transactionBegun = false;
        // Begun before the try, so a failure to begin a transaction skips the finally block, which
        // has nothing to roll back then.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            transactionBegun = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

            // The file is named after the report in the system temp folder, so with a temp folder
            // of /tmp and report Bill the path is /tmp/Bill.pdf, and a later call for the same
            // report writes over it.
            JasperExportManager.exportReportToPdfFile(jasperPrint, temp + "/" + reportName + ".pdf");        
            file = new File(temp + "/" + reportName + ".pdf");
        } finally {
            // Rolled back on failure too, before the exception reaches the caller.
            if (transactionBegun) {
                entityManager.getTransaction().rollback();
            }
        }
        // Reached only when the export succeeded, so the file returned is not null.
        return file;
         
    }
}
