/*
 * Records tenants' payments against a contract's bills in a split window: the left side filters
 * and lists payment summaries, the right side edits the selected one. performFilter fills
 * paymentsummaryList; selecting a row runs rowSelectionChanged, which copies that summary's
 * payment lines and payment details into paymentList and paymentdetailsList for the two tables and
 * reloads the bill choices. The add and delete buttons change both the summary's own collections
 * and these table lists, so the two stay in step until the next reload rebuilds the table lists
 * from the entity. Review and delete run their own transactions on the shared entityManager, while
 * save, cancel and the form states come through BaseTransaction's hooks overridden here.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.BillTypeConverter;

import editor.DateEditor;
import editor.DoubleEditor;

import entity.Bank;
import entity.Bill;
import entity.Contract;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;

import form.report.Transmittal;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.PaymentTypeRenderer;

/**
 * Tenants' payments: summaries of type 'P', each for one contract. Every payment line pays one of
 * the contract's bills, and the payment details say how the money came in.
 */
public class PaymentEntry extends BaseTransaction {

    private JButton addButton;
    private JButton addDetailButton;
    private JButton addPaymentDetailsButton;
    private JButton approveButton;
    private JComboBox bankCombo;
    /**
     * Active banks only, loaded once in initComponents; the same list feeds the Bank editors of
     * both tables.
     */
    private List<Bank> bankList;
    private Query bankQuery;
    private JComboBox billCombo;
    /**
     * Choices for the Bill column's editor, rebuilt by loadBills; it holds the same instances the
     * payment lines point to.
     */
    private List<Bill> billList;
    private Query billQuery;
    private JButton cancelButton;
    /**
     * Contract of the summary being edited; with a contract chosen, its bills become the choices
     * in the Bill column.
     */
    private BaseLookup contractField;
    /**
     * Optional contract condition for performFilter; when it is empty, no contract is applied.
     */
    private BaseLookup contractFilter;
    private JLabel contractLabel;
    private JLabel contractFilterLabel;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton deletePaymentDetailsButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * The one persistence context for the form: every query, merge, refresh and remove in this
     * class uses it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    /**
     * Shows the summary's totalPaid; canSave compares it with actualPaidAmountField.
     */
    private JFormattedTextField paidAmountField;
    private JFormattedTextField actualPaidAmountField;
    /**
     * Rows of paymentTable: a sorted copy of the selected summary's payment list, never the
     * entity's own list.
     */
    private List<Payment> paymentList;
    private JTextField paymentNoField;
    private JLabel paymentNoLabel;
    private Query paymentQuery;
    private JTable paymentTable;
    private JComboBox paymentTypeCombo;
    private JComboBox paymentLineTypeCombo;
    /**
     * Rows of paymentdetailsTable: a copy of the selected summary's payment details.
     */
    private List<Paymentdetails> paymentdetailsList;
    private Query paymentdetailsQuery;
    private JTable paymentdetailsTable;
    /**
     * Handed to BaseTransaction in the constructor, so performFilter clears and refills this same
     * object instead of replacing it.
     */
    private List<Paymentsummary> paymentsummaryList;
    private Query paymentsummaryQuery;
    private JDateChooser preparedDateField;
    private JButton printButton;
    private JTextField remarksField;
    private JButton saveButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private JButton transmittalButton;
    /**
     * Holds every binding built in initComponents; passed to the base class with
     * setBaseBindingGroup.
     */
    private BindingGroup bindingGroup;

    /**
     * Registers the widgets with BaseTransaction as MiscellaneousPayment does; the contract can be
     * set only on add.
     */
    public PaymentEntry() {
        // Must run first: every widget, list and the entity manager registered below is created
        // here and is null before it.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        // The base class gets the list object itself; later code has to keep that reference and
        // only change its contents.
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        addBaseEditableOnAdd(contractField);
        addBaseEditableAlways(remarksField);

        // Both pairs of line buttons are registered like remarksField, so lines can be added and
        // removed while editing as well as while adding.
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addPaymentDetailsButton);
        addBaseEditableAlways(deletePaymentDetailsButton);
        addBaseEditableAlways(preparedDateField);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened and every query and list below falls back
        // to null or an empty list; at run time the factory comes from the unit named "PU".
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Every list starts empty and is filled by performFilter or rowSelectionChanged.
        paymentsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p  WHERE 0 = 1");
        // The observable wrapper lets the table bindings see later add, remove and clear calls on
        // these lists.
        paymentsummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        paymentQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Payment p WHERE  0 = 1");
        paymentList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentQuery.getResultList());
        paymentdetailsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        paymentdetailsList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        billQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bill b WHERE 0 = 1");
        billList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(billQuery.getResultList());
        bankCombo = new JComboBox();
        billCombo = new JComboBox();
        paymentTypeCombo = new JComboBox();
        paymentLineTypeCombo = new JComboBox();
        // Only banks with status 'A', ordered by bank name and branch; a bank added after the form
        // opens is not offered until a new form is built.
        bankQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = 'A' ORDER BY b.bankName, b.branch");
        bankList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(bankQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        toDateFilter = new JDateChooser();
        contractFilter = new BaseLookup();
        contractFilterLabel = new JLabel();
        jLabel15 = new JLabel();
        fromDateFilter = new JDateChooser();
        filterButton = new JButton();
        jLabel16 = new JLabel();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        editButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        paymentTable = new JTable();
        deleteDetailButton = new JButton();
        jSeparator1 = new JSeparator();
        cancelButton = new JButton();
        contractLabel = new JLabel();
        contractField = new BaseLookup();
        preparedDateField = new JDateChooser();
        paymentNoField = new JTextField();
        jLabel5 = new JLabel();
        paymentNoLabel = new JLabel();
        jScrollPane3 = new JScrollPane();
        paymentdetailsTable = new JTable();
        addPaymentDetailsButton = new JButton();
        deletePaymentDetailsButton = new JButton();
        remarksField = new JTextField();
        jLabel3 = new JLabel();
        paidAmountField = new JFormattedTextField();
        jLabel10 = new JLabel();
        actualPaidAmountField = new JFormattedTextField();
        jLabel11 = new JLabel();
        deleteButton = new JButton();
        addDetailButton = new JButton();
        approveButton = new JButton();
        printButton = new JButton();
        transmittalButton = new JButton();

        bankCombo.setName("bankCombo"); // NOI18N
        // One combo serves as the cell editor for the Bank column of both tables, so both offer
        // the same bank entities.
        JComboBoxBinding bindingBankCombo = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCombo, "bankComboElements");
        bindingBankCombo.setSourceNullValue(null);
        bindingBankCombo.setSourceUnreadableValue(null);
        bindingGroup.addBinding(bindingBankCombo);

        // Offers the selected contract's bills that still have a balance; loadBills fills it.
        billCombo.setName("billCombo"); // NOI18N
        JComboBoxBinding bindingBillCombo = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, billList, billCombo, "billComboElements");
        bindingGroup.addBinding(bindingBillCombo);
        // Shows each bill as billText builds it rather than by the entity's toString, matching the
        // Bill column's renderer.
        billCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText(billText(value));
                return this;
            }
        });

        // Payment details keep the codes 'C', 'S' and 'O', shown through paymentTypeConverter; the
        // combo holds them as Characters like the column, so the editor opens on the line's type.
        paymentTypeCombo.setModel(new DefaultComboBoxModel<>(new Character[]{'C', 'S', 'O'}));
        paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
        paymentTypeCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // A combo can render a null entry (no selection), which the converter is not
                // given.
                if (value != null) {
                    setText(paymentTypeConverter.convertForward(value).toString());
                }
                return this;
            }
        });

        // Payment lines keep the codes 'M' (cash), 'C' (check) and 'O' (online), as Payment does.
        paymentLineTypeCombo.setModel(new DefaultComboBoxModel<>(new Character[]{'M', 'C', 'O'}));
        paymentLineTypeCombo.setName("paymentLineTypeCombo"); // NOI18N
        paymentLineTypeCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Goes through paymentLineTypeText, so 'M' reads "Cash" here even though the
                // details combo has no such code.
                setText(paymentLineTypeText(value));
                return this;
            }
        });

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Wider than the split pane's preferred 1200 so both sides fit with the divider at 400.
        setPreferredSize(new java.awt.Dimension(1359, 614));

        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 623));

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        // dateFormat comes from the base class, so both filter dates use the same pattern as the
        // payment date field.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        contractFilter.setLookupType(BaseLookup.LookupType.Contract);
        contractFilter.setName("contractFilter"); // NOI18N

        contractFilterLabel.setText("Contract:");
        contractFilterLabel.setName("contractFilterLabel"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17)
                    .addComponent(contractFilterLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(documentNoFilter)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel15)
                            .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(toDateFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                            .addComponent(fromDateFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(contractFilter, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE))));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(contractFilterLabel)
                    .addComponent(contractFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jLabel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addContainerGap())
        );

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {contractFilter, contractFilterLabel});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With sorting on, view and model rows can differ; the summary of a clicked row is read
        // through fetchEntityFromList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Read-only columns: the summary list is only browsed here, and header edits go through
        // the fields on the right.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.customerName}"));
        columnBinding.setColumnName("Tenant");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane1.setViewportView(summaryTable);
        // The guard skips the tweaks if the binding produced no columns; indexes follow the order
        // of the column bindings above: 0 number, 1 tenant, 2 date, 3 status.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            // dateRenderer and statusRenderer are inherited; statusRenderer turns the status
            // Character into its display text.
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('P');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('N');
        addButton.setText("New");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); // NOI18N
        paymentTable.setRowHeight(20);
        // Cells, not rows, are selected; getSelectedRow still reports the row of the selected
        // cell, which is what the delete and edit handlers use.
        paymentTable.setRowSelectionAllowed(false);

        // Every column is non-editable in the binding; updateButtonState turns columns on by their
        // names, so the names given here must stay exactly as written.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billID}"));
        columnBinding.setColumnName("Bill");
        // The column holds the Bill entity itself, so the billCombo editor can store its choice
        // straight into the line's billID.
        columnBinding.setColumnClass(Bill.class);
        columnBinding.setEditable(false);
        // Due amount and balance come from the line's bill and are read-only, as no
        // editable-column call names them.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billID.dueAmount}"));
        columnBinding.setColumnName("Due Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billID.balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(Bank.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        // The header names the typing order that DateEditor("MMddyy") expects for this column.
        columnBinding.setColumnName("Check Date (MMDDYY)");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        // The line's paidAmount; when a line is removed its bill counts its paid amount again
        // through removeFromBill.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane2.setViewportView(paymentTable);
        // Set by column index: 0 bill, 1 due amount, 2 balance, 3 payment type, 4 bank, 6 check
        // date and 7 amount.
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            paymentTable.getColumnModel().getColumn(0).setPreferredWidth(180);
            // The editor draws from billList, so a bill is only choosable after loadBills has put
            // it there.
            paymentTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(billCombo));
            // Same text as the combo's renderer, so a cell looks the same while closed and while
            // being edited.
            paymentTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
                @Override
                protected void setValue(Object value) {
                    setText(billText(value));
                }
            });
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            // Codes are edited as Characters 'M', 'C' or 'O' and shown through
            // paymentLineTypeText.
            paymentTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(paymentLineTypeCombo));
            paymentTable.getColumnModel().getColumn(3).setCellRenderer(new DefaultTableCellRenderer() {
                @Override
                protected void setValue(Object value) {
                    setText(paymentLineTypeText(value));
                }
            });
            paymentTable.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(bankCombo));
            // Column 6 is the check date; column 5 (Check No) keeps the table's default String
            // editor.
            paymentTable.getColumnModel().getColumn(6).setCellEditor(new DateEditor("MMddyy"));
            paymentTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);
            // Amounts typed with grouping and two decimals, for example 1,250.50.
            paymentTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        contractLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        contractLabel.setText("Contract:");
        contractLabel.setName("contractLabel"); // NOI18N

        // Disabled at start; registered as editable on add only, so in edit mode the contract
        // stays as saved.
        contractField.setEnabled(false);
        contractField.setLookupType(BaseLookup.LookupType.Contract);
        // The lookup reads its contracts through this form's manager, so the contract and its
        // bills are the ones this form saves.
        contractField.setEntityManager(entityManager);
        contractField.setName("contractField"); // NOI18N

        // The header fields follow the selected summary, and READ_WRITE pushes edits back into it.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.contractNo}"), contractField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Reloads the bill choices when a contract is picked; see contractFieldPropertyChange.
        contractField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                contractFieldPropertyChange(evt);
            }
        });

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N

        // The date chooser edits paymentDate of the selected summary directly; a summary with no
        // date shows an empty chooser.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentDate}"), preparedDateField, BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N

        // An empty field stands for a summary with no number yet; customSave assigns it.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, BeanProperty.create("text"), "paymentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Payment Date");
        jLabel5.setName("jLabel5"); // NOI18N

        paymentNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        paymentNoLabel.setText("Payment No:");
        paymentNoLabel.setName("paymentNoLabel"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N
        paymentdetailsTable.setRowHeight(20);
        paymentdetailsTable.setRowSelectionAllowed(false);

        // Column order fixes the indexes used below: 0 type, 1 bank, 2 check no, 3 check date, 4
        // amount.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable, "paymentdetailsTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(Bank.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Check Date (MMDDYY)");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane3.setViewportView(paymentdetailsTable);
        if (paymentdetailsTable.getColumnModel().getColumnCount() > 0) {
            paymentdetailsTable.getColumnModel().getColumn(0).setResizable(false);
            // The editor stores 'C', 'S' or 'O'; PaymentTypeRenderer draws the stored code.
            paymentdetailsTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(paymentTypeCombo));
            paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(new PaymentTypeRenderer());
            paymentdetailsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(bankCombo));
            paymentdetailsTable.getColumnModel().getColumn(3).setCellEditor(new DateEditor("MMddyy"));
            paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(4).setResizable(false);
            paymentdetailsTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        addPaymentDetailsButton.setText("+");
        addPaymentDetailsButton.setName("addPaymentDetailsButton"); // NOI18N
        addPaymentDetailsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addPaymentDetailsButtonActionPerformed(evt);
            }
        });

        deletePaymentDetailsButton.setText("-");
        deletePaymentDetailsButton.setName("deletePaymentDetailsButton"); // NOI18N
        deletePaymentDetailsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deletePaymentDetailsButtonActionPerformed(evt);
            }
        });

        // Disabled until the base class enables it, as the constructor registers it as always
        // editable.
        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Shows the amount with grouping and two decimals; this field is not among those the
        // constructor registers as editable.
        paidAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        paidAmountField.setEnabled(false);
        paidAmountField.setName("paidAmountField"); // NOI18N

        // totalPaid of the selected summary; canSave refuses to save unless it equals
        // actualTotalPaid.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.totalPaid}"), paidAmountField, BeanProperty.create("value"), "paidAmountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel10.setText("Total Paid:");
        jLabel10.setName("jLabel10"); // NOI18N

        actualPaidAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        actualPaidAmountField.setEnabled(false);
        actualPaidAmountField.setName("actualPaidAmountField"); // NOI18N

        // actualTotalPaid of the selected summary, the other side of canSave's comparison.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualTotalPaid}"), actualPaidAmountField, BeanProperty.create("value"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("Actual Amount Paid:");
        jLabel11.setName("jLabel11"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('R');
        // Labelled "Review", but its handler moves an 'N' summary to 'A' and records the reviewer.
        approveButton.setText("Review");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        printButton.setMnemonic('I');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        transmittalButton.setMnemonic('T');
        transmittalButton.setText("Transmittal");
        transmittalButton.setName("transmittalButton"); // NOI18N
        transmittalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                transmittalButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(deletePaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(addPaymentDetailsButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(paymentNoLabel)
                            .addComponent(contractLabel)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(contractField, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                            .addComponent(remarksField)
                            .addComponent(paymentNoField))
                        .addGap(30, 30, 30)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel5)
                            .addComponent(jLabel10)
                            .addComponent(jLabel11))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(paidAmountField)
                            .addComponent(preparedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                            .addComponent(actualPaidAmountField))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 744, Short.MAX_VALUE)
                        .addComponent(addDetailButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jScrollPane2))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(approveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(printButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(transmittalButton)
                .addGap(9, 9, 9))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(paymentNoLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(preparedDateField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(contractLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(contractField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(actualPaidAmountField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addPaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deletePaymentDetailsButton, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(transmittalButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1381, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Starts all bindings together, so the header fields follow summaryTable's selection from
        // here on.
        bindingGroup.bind();

        pack();
    }

    /**
     * A bill as the payment lines show it: its type and its period.
     */
    private static String billText(Object value) {
        // Anything that is not a Bill is shown as its own text, and null as an empty string, so a
        // line with no bill yet renders blank.
        if (!(value instanceof Bill)) {
            return value == null ? "" : value.toString();
        }
        Bill bill = (Bill) value;
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        // When the converter has no text for the code, the raw bill type is shown instead; a
        // missing start or end period leaves that side of " - " empty.
        Object type = new BillTypeConverter().convertForward(bill.getBillType());
        return (type == null ? String.valueOf(bill.getBillType()) : type) + " "
                + (bill.getStartPeriod() == null ? "" : format.format(bill.getStartPeriod())) + " - "
                + (bill.getEndPeriod() == null ? "" : format.format(bill.getEndPeriod()));
    }

    /**
     * A payment line's type: 'M' is cash on Payment, the other codes read as paymentTypeConverter
     * shows them.
     */
    private String paymentLineTypeText(Object value) {
        // An empty or null code renders as nothing rather than failing on charAt(0).
        if (value == null || value.toString().isEmpty()) {
            return "";
        }
        if (value.toString().charAt(0) == 'M') {
            return "Cash";
        }
        // For 'C' or 'O' the converter supplies the text; an unknown code such as 'X' falls back
        // to "X".
        Object text = paymentTypeConverter.convertForward(value);
        return text == null ? value.toString() : text.toString();
    }

    /**
     * Fills the bill choices with the contract's bills that still have a balance, and the bills
     * the selected summary's lines already pay.
     */
    private void loadBills(Contract contract) {
        // Cleared first, so choices from a previously selected contract never remain; with no
        // selected summary or no contract the list stays empty.
        billList.clear();
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        if (paymentsummary != null && contract != null) {
            // Only bills with money still owed: a bill due 1,000.00 with 400.00 paid is offered,
            // one due 1,000.00 with 1,000.00 paid is not; order is by start period, then seq.
            billQuery = entityManager.createQuery("SELECT b FROM Bill b WHERE b.contractNo = :contract AND b.dueAmount > b.paidAmount ORDER BY b.startPeriod, b.seq");
            billQuery.setParameter("contract", contract);
            billList.addAll(billQuery.getResultList());
            // Adds back bills this summary's lines already pay, even if now fully paid, so those
            // lines keep a matching choice; a bill already in the list is not added twice.
            for (Payment payment : paymentsummary.getPaymentList()) {
                if (payment.getBillID() != null && !billList.contains(payment.getBillID())) {
                    billList.add(payment.getBillID());
                }
            }
        }
    }

    /**
     * Removes the selected payment line from the table, its summary, its bill and the persistence
     * context, so the bill's paid amount no longer counts it.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // Only the selected row's line is removed; with no selected cell the user is told and
        // nothing changes.
        if (paymentTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
            return;
        }
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The table is sortable, so the view row is converted to the model row before indexing
        // paymentList.
        Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
        // Closes any open cell editor first, so it does not write its value into the line being
        // removed.
        paymentTable.removeEditor();

        payment.setPaidAmount(0.0);
        paymentList.remove(payment);
        // For a line added since the last save the entity is still new, and JPA's remove ignores
        // it; a saved line is deleted on the next commit.
        entityManager.remove(payment);
        // The summary's own list must lose the line too, or rowSelectionChanged would show it
        // again from the entity.
        paymentsummary.getPaymentList().remove(payment);
        // Runs after the line has left the summary, so the bill's recount sees its list without
        // this payment.
        removeFromBill(payment);
        // Moves the selection to the last remaining line.
        selectRow(paymentTable, paymentList.size() - 1);
    }

    /**
     * Takes the payment out of its bill's payments and counts the bill's paid amount again.
     */
    private void removeFromBill(Payment payment) {
        // A line whose bill was never chosen has nothing to update.
        if (payment.getBillID() != null) {
            // Removed from the bill's list before the recount, so the recomputed paid amount
            // leaves this line out.
            payment.getBillID().getPaymentList().remove(payment);
            payment.getBillID().recomputePaidAmount();
        }
    }

    /**
     * Adds one empty payment-detail line of type 'C' to the selected summary.
     */
    private void addPaymentDetailsButtonActionPerformed(ActionEvent evt) {
        // Expects a selected summary; performAdd calls this right after creating one, with a null
        // event, which is not read.
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        Paymentdetails paymentdetails = new Paymentdetails();
        // New details start as 'C', one of the three codes the details combo offers.
        paymentdetails.setPaymentType('C');
        paymentdetails.setPaymentNo(paymentsummary);

        // The summary's list is the one saved with it; the table's list is what is shown. Both get
        // the new line.
        paymentsummary.getPaymentdetailsList().add(paymentdetails);
        paymentdetailsList.add(paymentdetails);
    }

    /**
     * Removes the selected payment-detail line, or says there is nothing to remove.
     */
    private void deletePaymentDetailsButtonActionPerformed(ActionEvent evt) {
        if (paymentdetailsTable.getSelectedRow() != -1) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

            // Converted through the table's row order to the model index, then read from the list
            // shown.
            Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));
            // Cancels an open edit so it is not written into the removed line.
            paymentdetailsTable.removeEditor();
            paymentdetails.setAmount(0.0);
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
            paymentdetailsList.remove(paymentdetails);
            // As with payment lines, a detail never saved is new and JPA's remove ignores it.
            entityManager.remove(paymentdetails);
        } else {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
        }
    }

    /**
     * A contract chosen on add offers its own bills. This runs before the binding has put the
     * contract into the summary, so the new value is passed on.
     */
    private void contractFieldPropertyChange(PropertyChangeEvent evt) {
        // Other property changes of the lookup, and contract changes outside ADD, leave the bill
        // choices alone.
        if ("entity".equals(evt.getPropertyName()) && formState == FormState.ADD) {
            loadBills((Contract) evt.getNewValue());
        }
    }

    /**
     * Adds a check payment line of 0.00, once a contract is set; its bill is chosen in the Bill
     * column. The line is saved with its summary.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        // Lines need a contract because their bills come from it; without one the user is told and
        // nothing is added.
        if (paymentsummary.getContractNo() == null) {
            JOptionPane.showMessageDialog(this, "No Contract selected.");
        } else {
            Payment payment = new Payment();
            // Both sides of the link are set: the line points to the summary and the summary's
            // list holds the line.
            payment.setPaymentNo(paymentsummary);
            // Starts as 'C', which the line type combo shows through paymentTypeConverter; the
            // user can change it to 'M' or 'O'.
            payment.setPaymentType('C');
            paymentsummary.getPaymentList().add(payment);
            // A zero amount keeps totals and the Amount column numeric until the user enters the
            // real figure.
            payment.setPaidAmount(0.0);

            // Shown in the table through the observable list; the bill column starts empty.
            paymentList.add(payment);

            // The new line is last, so it is selected and the Bill column focused, ready to pick
            // its bill.
            selectRow(paymentTable, paymentList.size() - 1);
            paymentTable.requestFocusInWindow();
            paymentTable.setColumnSelectionInterval(0, 0);
        }
    }

    /**
     * Reviews the selected summary, moving it from 'N' to 'A' with the reviewer and the time.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // The transaction is opened before the merge, so the refresh and the status change happen
        // in it.
        entityManager.getTransaction().begin();
        // A rollback (Cancel, Print) leaves the listed summaries detached, so the managed copy
        // takes the row and is read again from the database before it is changed.
        Paymentsummary paymentsummary = entityManager.merge((Paymentsummary) fetchEntityFromList());
        entityManager.refresh(paymentsummary);
        // The listed row is found with indexOf, which goes by Paymentsummary.equals, and is
        // replaced by the managed copy.
        paymentsummaryList.set(paymentsummaryList.indexOf(paymentsummary), paymentsummary);
        // Only 'N' summaries are moved on; any other status rolls back with no change.
        if (paymentsummary.getStatus() == 'N') {
            paymentsummary.setStatus('A');
            // The logged-in user is merged so the summary points to a managed user in this
            // context.
            paymentsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            paymentsummary.setApprovedDate(new Date());
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, paymentsummary.getPaymentNo() + " has been approved.");
        } else {
            JOptionPane.showMessageDialog(this, "This record is already approved.");
            entityManager.getTransaction().rollback();
        }
        // Rebuilds the detail tables and button states from the reviewed summary; the Review
        // button turns off now that the status is 'A'.
        rowSelectionChanged();
    }

    /**
     * Shows the official receipt of the selected summary.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            // The receipt report is looked up by payment number and reads through this form's
            // manager.
            ReportLoader.showOfficialReceipt(((Paymentsummary) fetchEntityFromList()).getPaymentNo(), entityManager);
        } catch (JRException ex) {
            Logger.getLogger(PaymentEntry.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PaymentEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the transmittal of the loaded summaries on this form's desktop.
     */
    private void transmittalButtonActionPerformed(ActionEvent evt) {
        // A copy of the loaded summaries, so refiltering this form later does not change the
        // transmittal's list.
        Transmittal transmittal = new Transmittal(new ArrayList<>(paymentsummaryList));
        transmittal.setBaseTitle("Transmittal");
        // The transmittal opens as another frame on the same desktop as this form.
        getDesktopPane().add(transmittal);
        transmittal.show();
    }

    @Override
    protected boolean canDelete() {
        // Any summary may be deleted as far as this check goes; updateButtonState and the user's
        // rights decide whether Delete is enabled.
        return true;
    }

    @Override
    protected boolean canSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        // Both totals must match to save: 1,500.00 against 1,500.00 passes, 1,500.00 against
        // 1,400.00 shows the message and blocks the save.
        if (paymentsummary.getTotalPaid() != paymentsummary.getActualTotalPaid()) {
            JOptionPane.showMessageDialog(null, "Total Paid not equal to actual paid amount.");
            return false;
        }
        return true;
    }

    /**
     * Reloads both detail tables and the bill choices from the newly selected summary.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops any sort the user set, so the lines appear in the order
        // Collections.sort gives below.
        paymentTable.setRowSorter(new TableRowSorter(paymentTable.getModel()));
        paymentList.clear();
        paymentdetailsList.clear();
        // Repaints the header so any sort indicator from the old sorter goes away.
        paymentTable.getTableHeader().resizeAndRepaint();

        if (summaryTable.getSelectedRow() != -1) {
            // Copies of the entity's lists; sorting the copy by Payment's natural order leaves the
            // summary's own list untouched.
            paymentList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentList());
            Collections.sort(paymentList);
            paymentdetailsList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentdetailsList());
            // Selects the first line of each table, so the delete buttons have a target without a
            // click.
            if (!paymentList.isEmpty()) {
                paymentTable.setRowSelectionInterval(0, 0);
                paymentTable.scrollRectToVisible(paymentTable.getCellRect(0, 0, true));
            }
            if (!paymentdetailsList.isEmpty()) {
                paymentdetailsTable.setRowSelectionInterval(0, 0);
                paymentdetailsTable.scrollRectToVisible(paymentdetailsTable.getCellRect(0, 0, true));
            }
            // Buttons follow the newly selected summary's status; with no selection they keep
            // their last state.
            updateButtonState();
        }
        // No selection passes null, which leaves billList empty.
        loadBills(summaryTable.getSelectedRow() == -1 ? null : ((Paymentsummary) fetchEntityFromList()).getContractNo());
        // Runs last, so the base class sees the detail lists already filled.
        super.rowSelectionChanged();
    }

    /**
     * Recomputes the buttons and the editable columns from formState and the selected summary's
     * status, with the rights MiscellaneousPayment follows.
     */
    private void updateButtonState() {
        // All three start disabled; only the checks below turn them back on.
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Columns are editable in every state except NORMAL, that is while adding or editing.
        boolean isEditable = formState != FormState.NORMAL;

        // Looked up by column name, so each name must match the column binding in initComponents
        // exactly.
        enableColumn(paymentTable, "Bill", isEditable);
        enableColumn(paymentTable, "Payment Type", isEditable);
        enableColumn(paymentTable, "Bank", isEditable);
        enableColumn(paymentTable, "Check No", isEditable);
        enableColumn(paymentTable, "Check Date (MMDDYY)", isEditable);
        enableColumn(paymentTable, "Amount", isEditable);

        enableColumn(paymentdetailsTable, "Payment Type", isEditable);
        enableColumn(paymentdetailsTable, "Bank", isEditable);
        enableColumn(paymentdetailsTable, "Check No", isEditable);
        enableColumn(paymentdetailsTable, "Check Date (MMDDYY)", isEditable);
        enableColumn(paymentdetailsTable, "Amount", isEditable);

        if (summaryTable.getSelectedRow() != -1) {
            Paymentsummary summary = (Paymentsummary) fetchEntityFromList();
            // Buttons are enabled only while browsing; in ADD or EDIT all three stay off.
            if (formState == FormState.NORMAL) {
                // Rights are named from the form's title; for example a status 'A' summary with
                // only the " - Edit" right cannot be edited, as it needs " - Edit Approved".
                if (summary.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                if ((summary.getStatus() != 'A' && summary.getStatus() != 'O') && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                if ((summary.getStatus() == 'A' || summary.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                // A cancelled summary ('C') cannot be deleted again.
                if (summary.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Rebuilds the summary list of type 'P' from the filter fields; cancelled summaries are left
     * out.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared and refilled in place, keeping the list object the base class and the table
        // binding hold.
        paymentsummaryList.clear();
        HashMap params = new HashMap();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT DISTINCT paymentsummary ");
        // Summaries are reached through their payment details with an inner join, so one with no
        // detail row is never listed; DISTINCT folds a summary with several details into one row.
        query.append("   FROM Paymentdetails paymentdetails ");
        query.append("   JOIN paymentdetails.paymentNo paymentsummary ");
        // The payment lines are fetched in the same query, so rowSelectionChanged reads them
        // without another round trip.
        query.append("  LEFT JOIN FETCH paymentsummary.paymentList payment ");
        query.append(" WHERE paymentsummary.type = 'P' ");

        if (contractFilter.getEntity() != null) {
            query.append("AND paymentsummary.contractNo = :contract ");
            params.put("contract", contractFilter.getEntity());
        }

        // Cancelled summaries stay in the database with status 'C' and are left out here, which is
        // how a deleted summary leaves the list.
        query.append("AND paymentsummary.status <> 'C' ");
        if (!documentNoFilter.getText().isEmpty()) {
            query.append("AND (paymentsummary.paymentNo LIKE :filter ");
            query.append(" OR paymentsummary.contractNo.customerName LIKE :filter) ");
            // Text is matched anywhere in the payment number or tenant name: typing "abc" searches
            // "%abc%".
            params.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            // Both sides are cut to the date, so time of day is ignored and the to-date includes
            // that whole day.
            query.append("AND FUNCTION('DATE', paymentsummary.paymentDate) >= FUNCTION('DATE', :fromDate) ");
            params.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND FUNCTION('DATE', paymentsummary.paymentDate) <= FUNCTION('DATE', :toDate) ");
            params.put("toDate", toDateFilter.getDate());
        }
        query.append(" ORDER BY paymentsummary.paymentNo ");
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        // Only the parameters whose conditions were appended are in the map, so each one matches a
        // placeholder in the query.
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            paymentsummaryQuery.setParameter(key, params.get(key));
        }
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());

        // Refreshes buttons for whatever row the refilled table now has selected.
        updateButtonState();
    }

    /**
     * A new summary is of type 'P' and starts with one payment-detail line.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) super.performAdd(evt);
        // Type 'P' is what performFilter selects, so a summary of another type would not come back
        // after saving.
        paymentsummary.setType('P');
        // The first detail line is added at once; without any detail the summary would not pass
        // performFilter's join.
        addPaymentDetailsButtonActionPerformed(null);
        return paymentsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The payment row selected before the base class switches to editing is selected again
        // afterwards.
        int row = paymentTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(paymentTable, row);
    }

    /**
     * A new summary gets the next "P-" number; edits keep theirs.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        // Only a new summary gets a number from generateSeries with the "P-" prefix; an edited one
        // keeps its number.
        if (formState == FormState.ADD) {
            paymentsummary.setPaymentNo(generateSeries("P-"));
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        // After every state change the buttons and editable columns are recomputed.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Removes the selected summary's payment lines and details; its bills no longer count the
     * lines. performDelete then marks the summary 'C'.
     */
    @Override
    protected void customDelete() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The loops work on copies because they remove from the lists being read.
        List<Payment> payments = new ArrayList();
        List<Paymentdetails> paymentdetailList = new ArrayList();

        payments.addAll(paymentList);
        paymentdetailList.addAll(paymentdetailsList);

        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            // Each line is deleted, dropped from the summary and taken out of its bill, whose paid
            // amount is counted again.
            entityManager.remove(payment);
            paymentsummary.getPaymentList().remove(payment);
            removeFromBill(payment);
        }
        for (int i = 0; i < paymentdetailList.size(); i++) {
            Paymentdetails paymentdetails = paymentdetailList.get(i);
            // The detail is zeroed, then dropped from the table list, the context and the summary.
            paymentdetails.setAmount(0.0);
            paymentdetailsList.remove(paymentdetails);
            entityManager.remove(paymentdetails);
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        try {
            // Nothing happens unless the user confirms.
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                entityManager.getTransaction().begin();
                // As in approveButtonActionPerformed, the managed copy takes the row, read again
                // from the database, and the detail lists are read from it before customDelete
                // removes them.
                Paymentsummary paymentsummary = entityManager.merge((Paymentsummary) fetchEntityFromList());
                entityManager.refresh(paymentsummary);
                paymentsummaryList.set(paymentsummaryList.indexOf(paymentsummary), paymentsummary);
                // Reloads the tables from the managed copy so customDelete removes managed lines.
                rowSelectionChanged();
                customDelete();
                // The summary row is kept with status 'C' rather than deleted.
                paymentsummary.setStatus('C');
                entityManager.getTransaction().commit();

                // Refilters after the commit, so the cancelled summary drops out of the list.
                performFilter(evt);
                JOptionPane.showMessageDialog(null, "Record successfully delete.");
            }
        } catch (Exception e) {
            // Any failure rolls back an open transaction and reports the message; nothing is
            // committed.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, "The record could not be deleted: " + e.getMessage());
        }
    }
}
