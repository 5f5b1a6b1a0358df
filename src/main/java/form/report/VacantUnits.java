/*
 * Lists active units (status 'A') that no contract with a status other than 'C' links to through
 * unitcontract, showing building, unit and address. The constructor builds the widgets and entity
 * manager, registers the table and manager with BaseReport, runs the query once and then moves the
 * frame. The Print button sends the current table model to ReportLoader under the report name
 * VacantUnits.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class VacantUnits extends BaseReport {
    
    private EntityManager entityManager ;
    private JButton jButton4;
    private JScrollPane jScrollPane2;
    private ResultSetTable summaryTable;
    
    public VacantUnits() {
       
        initComponents();
        setBaseTable(summaryTable);
        setBaseEntityManager(entityManager);
        loadContracts();
        // Runs after initComponents, so it replaces the 100,200 position from setBounds while
        // keeping the 712 by 500 size.
        setLocation(660,10);
    }
    
      
    private void initComponents() {
        // Outside design time the form opens its own factory and manager from the "PU" unit;
        // inside a GUI builder it stays null.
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

        // Placeholder with four empty rows and no columns; the shown data comes from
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

    private void jButton4ActionPerformed(ActionEvent evt) {
        // No exception is caught here, so a runtime failure inside ReportLoader propagates to the
        // event dispatch thread.
        ReportLoader.loadReport("VacantUnits", summaryTable.getModel());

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
     * The result columns come out in SELECT order: Building, Unit, Address.
     */
    private void loadContracts() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT buildingName 'Building' ");            
        sb.append(" ,unitName as 'Unit' ");            
        // Prefers address2 and falls back to address1 only when address2 is NULL; an empty string
        // in address2 is still used.
        sb.append(" ,IFNULL(address2,address1) 'Address' ");            
        sb.append(" FROM unit ") ;            
        sb.append(" JOIN building on building.buildingCode = unit.buildingcode ");            
        // A unit counts as taken if any of its unitcontract rows points at a contract whose status
        // is not 'C'; units whose contracts are all 'C', or that have none, pass. A contract with
        // a NULL status fails <> 'C' and so does not mark its unit as taken.
        sb.append(" where UnitID NOT IN (select unitID from unitcontract JOIN contract ON contract.ContractNo = unitcontract.contractNo where contract.status <> 'C' ) ");            
        // Units whose own status is not 'A' are left out even when no contract holds them.
        sb.append(" and unit.status = 'A' ");            
        
        summaryTable.loadResultSet(getResultSet(sb.toString()));
    }
}
