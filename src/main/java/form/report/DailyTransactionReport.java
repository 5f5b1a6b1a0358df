package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

/**
 * Report window listing the payment summaries of a date range, from which the reviewed and the
 * unreviewed payments of the range are printed.
 */
public class DailyTransactionReport extends BaseReport {
    
    private EntityManager entityManager ;
    private JDateChooser endDateField;
    private JLabel jLabel1;
    private JScrollPane jScrollPane2;
    private JButton loadButton;
    private JButton reviewedButton;
    private JDateChooser startDateField;
    private ResultSetTable summaryTable;
    private JButton unreviewedButton;
    
    /**
     * Both dates start at today; the table stays empty until Load is pressed.
     */
    public DailyTransactionReport() {
       
        // initComponents creates the table and the manager, so it must run before they are handed
        // to the base.
        initComponents();
        setBaseTable(summaryTable);
        setBaseEntityManager(entityManager);
    }
    
      
    /**
     * In the designer the manager stays null and no database is opened.
     */
    private void initComponents() {
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        
        // Both choosers start at the moment of opening; the query compares dates only, so the
        // default range is today alone.
        startDateField = new JDateChooser(new Date());
        jLabel1 = new JLabel();
        endDateField = new JDateChooser(new Date());
        loadButton = new JButton();
        reviewedButton = new JButton();
        unreviewedButton = new JButton();
        jScrollPane2 = new JScrollPane();
        summaryTable = new ResultSetTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        // Both choosers use the base form's dateFormat.
        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); 

        jLabel1.setText("to");
        jLabel1.setName("jLabel1"); 

        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); 

        loadButton.setMnemonic('l');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); 
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        reviewedButton.setText("Reviewed");
        reviewedButton.setName("reviewedButton"); 
        reviewedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reviewedButtonActionPerformed(evt);
            }
        });

        unreviewedButton.setText("Unreviewed");
        unreviewedButton.setName("unreviewedButton"); 
        unreviewedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unreviewedButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); 

        summaryTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        summaryTable.setName("summaryTable"); 
        jScrollPane2.setViewportView(summaryTable);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadButton)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(reviewedButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unreviewedButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(loadButton)
                    .addComponent(reviewedButton)
                    .addComponent(unreviewedButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                .addContainerGap())
        );

        setBounds(100, 200, 712, 500);
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        loadSummaries();
    }

    /**
     * Prints the summaries of the range that are reviewed ('A').
     */
    private void reviewedButtonActionPerformed(ActionEvent evt) {
        try {
            // The dates are read when the button is pressed, so the printed range can differ from
            // the one last loaded into the table.
            ReportLoader.showReviewedPayments(startDateField.getDate(), endDateField.getDate(), entityManager);
        } catch (JRException ex) {
            // A report failure is only logged; the user sees no message.
            Logger.getLogger(DailyTransactionReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Prints the summaries of the range not yet reviewed ('N').
     */
    private void unreviewedButtonActionPerformed(ActionEvent evt) {
        // The dates are read from the choosers at the moment of the click, as with Reviewed.
        ReportLoader.showUnreviewedPaymentsReport(startDateField.getDate(), endDateField.getDate(), entityManager);
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected boolean canSave() {
        return true;
    }

    
    /**
     * Every summary whose payment date falls between the two dates, both days included; a
     * contract payment shows its tenant, a miscellaneous one its payee.
     */
    private void loadSummaries() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT paymentsummary.paymentNo 'Payment No' ");            
        sb.append(" ,paymentsummary.paymentDate 'Date' ");            
        // A summary with no matching contract, or whose contract has a NULL customer name, shows
        // its payee.
        sb.append(" ,IFNULL(contract.customerName,paymentsummary.payee) 'Tenant/Payee' ");            
        sb.append(" ,paymentsummary.totalAmount 'Total' ");            
        sb.append(" ,paymentsummary.status 'Status' ");            
        sb.append(" FROM paymentsummary ");
        // LEFT JOIN keeps the summaries that have no contract.
        sb.append(" LEFT JOIN contract ON contract.contractNo = paymentsummary.contractNo ");
        // DATE() drops the time, so payments at any hour of the end day are included. A start
        // after the end, or a cleared chooser, whose NULL date matches nothing, gives an empty
        // table.
        sb.append(" WHERE DATE(paymentsummary.paymentDate) BETWEEN DATE(?) AND DATE(?) ");
        // paymentNo orders payments made at the same date and time.
        sb.append(" ORDER BY paymentsummary.paymentDate, paymentsummary.paymentNo ");
        
        // The chooser dates fill the two "?" in order: start, then end.
        summaryTable.loadResultSet(getResultSet(sb.toString(), startDateField.getDate(), endDateField.getDate()));
        
        // Index 1 is Date, 3 is Total and 4 is Status; moving a SELECT column shifts these.
        summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
    }
}
