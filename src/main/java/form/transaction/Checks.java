/*
 * Lets the user load Payment entities by deposit-date range, view them in a table bound through
 * Beans Binding, and edit a few fields inside a JPA transaction. The table is bound to
 * paymentList, an observable list that starts empty because the first query can match nothing.
 * Load clears and refills that same list, so the binding and the base class, which both hold it,
 * see the new rows. Edit opens a transaction and swaps each row for its managed copy, and Cancel
 * rolls back and reloads each row from the database. Every form-state change goes through
 * setFormState, which recomputes the buttons and editable columns.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import entity.Bank;
import entity.Payment;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

public class Checks extends BaseTransaction{


    private JButton cancelButton;
    private JButton editButton;
    private JDateChooser endDateField;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JButton loadButton;
    /**
     * Shared by the table binding and the base class; keep this instance and change its contents
     * rather than assigning a new list.
     */
    private List<Payment> paymentList;
    /**
     * Starts as a query that returns nothing and is replaced on each Load.
     */
    private Query paymentQuery;
    private JTable paymentTable;
    private JButton saveButton;
    private JDateChooser startDateField;
    private BindingGroup bindingGroup;
    
    /**
     * Hands the table, list, entity class, manager, binding group and buttons to BaseTransaction;
     * all are created by initComponents, so that call must come first.
     */
    public Checks() {
        
        initComponents();


        setBaseTable(paymentTable);
        setBaseList(paymentList);
        setBaseClass(Payment.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);                                    
        setBaseEditButton(editButton);
                     
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityContainer = new EntityContainer();
        // WHERE 0 = 1 is never true, so the form opens with an empty list until Load is pressed.
        paymentQuery = Beans.isDesignTime()?null:entityManager.createQuery("SELECT p FROM Payment p WHERE 0 = 1"); 
        // Wrapping the result in an observable list lets clear, addAll and set on it show up in
        // the bound table without rebinding.
        paymentList = Beans.isDesignTime()?Collections.emptyList():ObservableCollections.observableList(paymentQuery.getResultList());
        jScrollPane2 = new JScrollPane();
        paymentTable = new JTable();
        jPanel2 = new JPanel();
        editButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        endDateField = new JDateChooser();
        startDateField = new JDateChooser();
        jLabel1 = new JLabel();
        loadButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // pack at the end of this method sizes the frame from this preferred size.
        setPreferredSize(new Dimension(1300, 618));

        jScrollPane2.setName("jScrollPane2"); 
        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); 
        paymentTable.setRowHeight(20);

        // READ_WRITE lets values changed in the table flow back into the Payment objects, although
        // every column below is marked not editable at the binding level; in the edit state
        // enableColumn is applied to Remarks, Receipt # and Receipt Date.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        // Columns by index: 0 Payment No, 1 Customer, 2 Bank Code, 3 Check No, 4 Check Date, 5
        // Amount, 6 Remarks, 7 Receipt #, 8 Receipt Date. The first two read through the payment's
        // paymentNo object, the renderer lines after bind() use these indices, and
        // updateButtonState finds columns by these names.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo.paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo.contractNo.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank Code");
        columnBinding.setColumnClass(Bank.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Check Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receipt}"));
        columnBinding.setColumnName("Receipt #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${approvedDate}"));
        columnBinding.setColumnName("Receipt Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        // Guards the index lookups, since getColumn would throw on a model without columns; column
        // 4 is the deposit date and column 8 the receipt date, the only date column given an
        // editor.
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            paymentTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(8).setCellEditor(dateEditor);
            paymentTable.getColumnModel().getColumn(8).setCellRenderer(dateRenderer);
        }

        jPanel2.setName("jPanel2"); 

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); 

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); 

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); 

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The 1084 gap pushes Edit, Save and Cancel to the right edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(1084, Short.MAX_VALUE)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(editButton)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap())
        );

        endDateField.setDateFormatString(dateFormat);
        
        endDateField.setName("endDateField"); 

        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); 

        jLabel1.setText("to");
        jLabel1.setName("jLabel1"); 

        loadButton.setMnemonic('l');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); 
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 1276, Short.MAX_VALUE))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
             .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(loadButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jLabel1, GroupLayout.Alignment.TRAILING))
                    .addComponent(loadButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Gives the end-date chooser and the "to" label the same height so they line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {endDateField, jLabel1});

        bindingGroup.bind();

        pack();
    }

    /**
     * Clears the list in place and refills it from a new query: deposit dates between the two
     * chosen dates, with both bounds included by BETWEEN, limited to payments whose paymentNo has
     * type 'P', oldest first. If either chooser yields a null date, BETWEEN matches no row.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        paymentList.clear();
        paymentQuery = entityManager.createQuery("SELECT p FROM Payment p WHERE p.depositDate BETWEEN :start AND :end AND p.paymentNo.type = 'P' ORDER BY p.depositDate");
        paymentQuery.setParameter("start", startDateField.getDate());
        paymentQuery.setParameter("end", endDateField.getDate());
        paymentList.addAll(paymentQuery.getResultList());
        // Load does not change formState, so Edit's enablement is recomputed here from the new
        // list size; a range with no payments disables Edit.
        updateButtonState();
    }

    /**
     * Returns true unconditionally, so this form never blocks saving.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Opens the transaction first, then switches to EDIT, which refreshes the buttons. It then
     * replaces every row with the managed instance merge returns, so changes made in the table
     * land on entities the persistence context tracks; with three rows, three merges run and three
     * set calls redraw those rows.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        entityManager.getTransaction().begin();
        setFormState(FormState.EDIT);
        for (int i = 0; i < paymentList.size(); i++) {
            paymentList.set(i,entityManager.merge(paymentList.get(i)));
        }
        
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // Needs the transaction opened by performEdit to still be active, since JPA rejects
        // rollback on an inactive transaction.
        entityManager.getTransaction().rollback();
        setFormState(FormState.NORMAL);
        for (int i = 0; i < paymentList.size(); i++) {
            // merge gives a managed instance, which refresh needs; it takes the row's place, since
            // the rollback left the row's own instance detached with the edits in it.
            paymentList.set(i, entityManager.merge(paymentList.get(i)));
            // Refresh then overwrites the state that merge copied from the edited row with the
            // database values, which discards the edits.
            entityManager.refresh(paymentList.get(i));
        }
        // Selects the last row; on an empty list the index passed is -1.
        selectRow(paymentList.size() -1);
    }
    
    /**
     * NORMAL turns Cancel and the three editable columns off, and turns Edit on only when rows are
     * loaded. Any other state enables the table and Cancel, disables Edit and opens Remarks,
     * Receipt # and Receipt Date for editing. The Save button is not touched here.
     */
    private void updateButtonState() {
        if (formState == FormState.NORMAL) {
            cancelButton.setEnabled(false);
            enableColumn(paymentTable, "Remarks", false);
            enableColumn(paymentTable, "Receipt #", false);
            enableColumn(paymentTable, "Receipt Date", false);
            if (!paymentList.isEmpty()) {
                editButton.setEnabled(true);
            } else {
                editButton.setEnabled(false);
            }   
        } else {
            paymentTable.setEnabled(true);
            cancelButton.setEnabled(true);
            editButton.setEnabled(false);
            enableColumn(paymentTable, "Remarks", true);
            enableColumn(paymentTable, "Receipt #", true);
            enableColumn(paymentTable, "Receipt Date", true);
        }   
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }
    
}
