/*
 * Shows payments of type C or M in a table and prints that table as a transmittal. Rows are
 * limited to those whose joined paymentsummary row has a null paymentNo or matches one of the
 * summaries passed in. The constructor builds the widgets and the entity manager, registers the
 * table and manager with BaseReport, stores the summary list and only then runs loadContracts,
 * which needs that list to write its WHERE clause. loadContracts builds the SQL text, loads its
 * result set into the ResultSetTable and attaches renderers. The Print button sends the table
 * model, as it stands at click time, to ReportLoader.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Paymentsummary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class Transmittal extends BaseReport {
    
    /**
     * Summaries whose payment numbers are added to the query's OR list; assigned once in the
     * constructor, before loadContracts reads it.
     */
    private final List<Paymentsummary> paymentsummaryList;
    private EntityManager entityManager ;
    private JButton jButton4;
    private JScrollPane jScrollPane2;
    private ResultSetTable summaryTable;
    
    /**
     * Order matters: paymentsummaryList must be set before loadContracts iterates it, and the base
     * class gets the table and manager only after initComponents has created them.
     */
    public Transmittal(List<Paymentsummary> paymentsummary) {
       
        initComponents();
        setBaseTable(summaryTable);
        setBaseEntityManager(entityManager);
        paymentsummaryList = paymentsummary;
        loadContracts();

    }
    
      
    private void initComponents() {
        // Outside design time each form opens its own factory and manager from the "PU" unit;
        // inside a GUI builder the manager stays null.
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        
        jButton4 = new JButton();
        jScrollPane2 = new JScrollPane();
        summaryTable = new ResultSetTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jButton4.setText("Print");
        jButton4.setName("jButton4"); 
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); 

        // Placeholder model of four empty rows and no columns; the shown data comes from
        // loadContracts.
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
        // Print sits at the top right, and the scroll pane fills the rest and grows with the
        // frame.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton4)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                .addContainerGap())
        );

        setBounds(100, 200, 712, 500);
    }

    /**
     * Both checked exceptions from ReportLoader are only logged at SEVERE with no message text, so
     * a failed print shows nothing to the user.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.showTransmittalReport(summaryTable.getModel());
        } catch (JRException ex) {
            Logger.getLogger(Transmittal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Transmittal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected boolean canSave() {
        return true;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        super.performEdit(evt);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        super.performFilter(evt);        
    }

    
    /**
     * Column positions follow the SELECT order: 0 Payment No, 1 Tenant, 2 Bank, 3 Check No, 4
     * Deposit Date, 5 Amount, 6 Remarks, 7 Include; the index calls at the end rely on it, so
     * reordering the SELECT means updating them.
     */
    private void loadContracts() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT payment.paymentNo 'Payment No' ");            
        sb.append(" ,contract.customerName 'Tenant' ");            
        sb.append(" ,payment.bankCode 'Bank' ");            
        sb.append(" ,payment.checkNo 'Check No' ");            
        sb.append(" ,payment.depositDate 'Deposit Date' ");            
        sb.append(" ,paidAmount as 'Amount' ");            
        sb.append(" ,payment.remarks 'Remarks' ");            
        // Constant 0 gives every row an Include value of 0 in column 7, the column later passed to
        // setBooleanCol.
        sb.append(" ,0 'Include'");            
        sb.append(" FROM payment ");
        sb.append(" JOIN paymentsummary ON paymentsummary.paymentNo = payment.paymentNo ");
        // The left join keeps a payment even when its summary has no matching contract; Tenant is
        // then null.
        sb.append(" left JOIN contract ON contract.contractNo = paymentsummary.contractNo ");
        sb.append(" WHERE payment.paymentType IN ('C','M') ");            
        // Example: summaries numbered P1 and P2 give "(paymentsummary.paymentNo IS NULL OR
        // paymentsummary.paymentNo = 'P1' OR paymentsummary.paymentNo = 'P2' )"; an empty list
        // leaves only the IS NULL test.
        sb.append(" AND (paymentsummary.paymentNo IS NULL ");            
        // also include the payments of the given summaries
        for (Paymentsummary paymentsummary : paymentsummaryList) {            
           sb.append(" OR paymentsummary.paymentNo = '").append(escapeLiteral(paymentsummary.getPaymentNo())).append("' "); 
        }
        sb.append(" ) ");
        sb.append(" ORDER BY payment.depositDate ");
        
        summaryTable.setBooleanCol(7);
        summaryTable.loadResultSet(getResultSet(sb.toString()));
        
        // Indices 5 and 4 are Amount and Deposit Date; the placeholder model from initComponents
        // has no columns, so these lookups must follow loadResultSet.
        summaryTable.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        summaryTable.getColumnModel().getColumn(7).setMaxWidth(60);
        
    }

    /**
     * Makes a value fit inside a single-quoted SQL literal by doubling backslashes and quotes, so
     * it's becomes it''s and a\b becomes a\\b; a null value becomes the text null through
     * String.valueOf.
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
    
}
