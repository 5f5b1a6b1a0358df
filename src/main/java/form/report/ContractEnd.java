/*
 * Shows, in an internal window, the contracts whose end falls in a 30-day window starting today.
 * BaseReport.getResultSet runs the native SQL query on this window's own entity manager. The two
 * dates are fixed once in the constructor and reused by the Print button, so the table and the
 * printed report cover the same range even when the window stays open into a later day. Nothing in
 * this class reloads the table after construction.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Report window listing the contracts not yet closed whose contract end falls within the next 30
 * days, soonest first.
 */
public class ContractEnd extends BaseReport {
    
    /**
     * Opened in initComponents, handed to the base form and passed again to the printed report;
     * null when a GUI builder creates the class.
     */
    private EntityManager entityManager ;
    /**
     * Keeps the time of day of construction; the query drops the time through DATE().
     */
    private Date startDate;
    private Date endDate;
    private JButton jButton4;
    private JScrollPane jScrollPane2;
    private ResultSetTable summaryTable;
    
    /**
     * The range runs from today to 30 days on and is kept for printing; loads data at
     * construction, then moves the window from the position set by setBounds.
     */
    public ContractEnd() {
       
        // Example: opened on 15 March at 14:00, the range runs to 14 April at 14:00, and the
        // DATE() comparison makes it 15 March through 14 April, both whole days.
        Calendar cal = Calendar.getInstance();
        startDate = cal.getTime();
        cal.add(Calendar.DATE, 30);
        endDate = cal.getTime();
        // initComponents creates the table and the entity manager, so it must run before they are
        // handed to the base. setBaseEntityManager must run before loadContracts, because
        // getResultSet reads the base entity manager.
        initComponents();
        setBaseTable(summaryTable);
        setBaseEntityManager(entityManager);
        loadContracts();
        setLocation(10,10);
    }
    
      
    private void initComponents() {
        // Each window builds a new factory from the persistence unit "PU"; at design time none is
        // opened.
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        
        jButton4 = new JButton();
        jScrollPane2 = new JScrollPane();
        summaryTable = new ResultSetTable();

        setClosable(true);
        setIconifiable(true);

        jButton4.setText("Print");
        jButton4.setName("jButton4"); 
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); 

        // Four empty rows and no columns; the columns come from the query once loadContracts runs.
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

        // Fixes the 640 by 500 size; the constructor then replaces the 100, 200 position.
        setBounds(100, 200, 640, 500);
    }

    /**
     * Prints the contracts ending within the same range from the database.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        // Uses the dates computed at construction, not the current day.
        ReportLoader.showContractEnd(startDate, endDate, entityManager);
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
     * A contract is listed when its status is other than 'C' and its contract end falls between
     * the two dates, both days included.
     */
    private void loadContracts() {
        // The single-quoted aliases are the column labels of the result set. The LEFT JOIN keeps a
        // contract whose building code matches no building, with an empty Building cell.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT contract.contractNo 'Contract No' ");            
        sb.append(" ,customerName 'Tenant' ");            
        sb.append(" ,buildingName 'Building' ");            
        sb.append(" ,contractEnd 'Contract End' ");            
        sb.append(" FROM contract ") ;            
        sb.append(" LEFT JOIN building on building.buildingCode = contract.buildingCode ");            
        sb.append(" where contract.status <> 'C' ");            
        // The two "?" take startDate and endDate in that order, matching the order passed to
        // getResultSet.
        sb.append(" and DATE(contractEnd) BETWEEN DATE(?) AND DATE(?) ");
        sb.append(" ORDER BY contractEnd ");
        
        summaryTable.loadResultSet(getResultSet(sb.toString(), startDate, endDate));
        
        // Index 3 is Contract End; moving a SELECT column shifts it.
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
    }
}
