/*
 * Maintains payment summaries of type 'M', each with payment lines and payment-detail rows (type,
 * bank, check number, check date, amount), through one Swing form built on BaseTransaction.
 * performFilter loads matching summaries into paymentsummaryList, which summaryTable shows.
 * Selecting a row makes rowSelectionChanged copy that summary's lines into paymentList and
 * paymentdetailsList for the two lower tables, while bindings tie the header fields to the
 * selected summary. The line handlers change both the summary's own lists and these table lists,
 * and every query, persist, merge and transaction goes through the single entityManager. Approval
 * and deletion each open a transaction, merge and refresh the selected summary, set its status
 * ('N' to 'A', or to 'C') and commit; updateButtonState then decides from formState, status and
 * user rights which buttons and columns are live.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DateEditor;
import editor.DoubleEditor;

import entity.Bank;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.DecimalFormat;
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
import javax.swing.JFileChooser;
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
 * Keeps the selected summary's lines in two observable lists that are separate from the summary's
 * own collections, so every add or remove below has to touch both to keep the tables and the
 * entity in step.
 */
public class MiscellaneousPayment extends BaseTransaction {

    private JButton addButton;
    private JButton addDetailButton;
    private JButton addPaymentDetailsButton;
    private JButton approveButton;
    private JComboBox bankCombo;
    /**
     * Active banks only (status 'A'), ordered by bank name then branch; loaded once when the form
     * is built and used as the element list of bankCombo, the editor of the details table's Bank
     * column.
     */
    private List<Bank> bankList;
    private Query bankQuery;
    /**
     * Optional building restriction for performFilter; a null entity leaves the building clause
     * out of the query.
     */
    private BaseLookup buildingFilter;
    private JButton cancelButton;
    private JLabel buildingLabel;
    private JLabel payeeLabel;
    private JLabel buildingFilterLabel;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton deletePaymentDetailsButton;
    private JTextField documentNoFilter;
    private JButton editButton;
    /**
     * The one persistence context behind every query, persist, remove, merge and transaction in
     * the form, and the one handed to ReportLoader when printing.
     */
    private EntityManager entityManager;
    private JFileChooser fileChooser;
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
     * Shows the selected summary's totalPaid; canSave refuses to save when it differs from the
     * actualTotalPaid shown in actualPaidAmountField.
     */
    private JFormattedTextField paidAmountField;
    private JFormattedTextField actualPaidAmountField;
    private JTextField payeeField;
    /**
     * Table-side copy of the selected summary's payment lines, bound to paymentTable;
     * rowSelectionChanged clears and refills it, and the line handlers add to or remove from it
     * alongside the summary's own list.
     */
    private List<Payment> paymentList;
    private JTextField paymentNoField;
    /**
     * Used only at construction, with a predicate that never matches, to produce the empty
     * starting list.
     */
    private Query paymentQuery;
    private JTable paymentTable;
    private JComboBox paymentTypeCombo;
    /**
     * Table-side copy of the selected summary's payment-detail rows, bound to paymentdetailsTable
     * and kept in step the same way as paymentList.
     */
    private List<Paymentdetails> paymentdetailsList;
    private Query paymentdetailsQuery;
    private JTable paymentdetailsTable;
    /**
     * Rows of summaryTable and the base list handed to the superclass; performFilter clears and
     * refills it, and approval and deletion put the merged instance into it.
     */
    private List<Paymentsummary> paymentsummaryList;
    /**
     * Replaced by a freshly built query on each performFilter call; the one created in
     * initComponents only yields the empty starting list.
     */
    private Query paymentsummaryQuery;
    private JDateChooser preparedDateField;
    private JButton printButton;
    private JTextField remarksField;
    private JButton saveButton;
    private JTable summaryTable;
    private BaseLookup buildingField;
    private JDateChooser toDateFilter;
    private JLabel paymentNoLabel;
    /**
     * Holds the three table bindings and the field bindings that follow summaryTable's selected
     * element; bound as one group at the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents has to run first, since every component and list passed to the inherited
     * setters below is created there; calling a setter before it would pass null.
     */
    public MiscellaneousPayment() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // buildingField and payeeField go to the on-add list, while remarksField, the four line
        // buttons and preparedDateField go to the always list; the superclass decides what each
        // list allows.
        addBaseEditableOnAdd(buildingField);
        addBaseEditableAlways(remarksField);

        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addPaymentDetailsButton);
        addBaseEditableAlways(deletePaymentDetailsButton);
        addBaseEditableAlways(preparedDateField);
        addBaseEditableOnAdd(payeeField);
        
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    /**
     * Builds the persistence objects first, because the list fields must exist before the bindings
     * that read them, then creates the components, wires bindings and listeners, lays out the
     * split pane, and binds the group last.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each construction of the form creates its own factory and EntityManager from the
        // persistence unit named PU; when Beans.isDesignTime() is true, it and the queries are
        // null and the lists empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The predicate 0 = 1 never holds, so the query returns no rows; it only gives an empty
        // observable list that summaryTable can bind to before the first Load.
        paymentsummaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p  WHERE 0 = 1");
        paymentsummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        // Same empty-start pattern for the payment lines and, just below, the payment details;
        // rowSelectionChanged fills both later.
        paymentQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Payment p WHERE  0 = 1");
        paymentList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentQuery.getResultList());
        paymentdetailsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        paymentdetailsList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        bankCombo = new JComboBox();
        paymentTypeCombo = new JComboBox();
        // Unlike the other queries this one is run for real at construction; banks added or
        // deactivated afterwards do not show in bankCombo until the form is built again.
        bankQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = 'A' ORDER BY b.bankName, b.branch");
        bankList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(bankQuery.getResultList());
        fileChooser = new JFileChooser();
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        toDateFilter = new JDateChooser();
        buildingFilter = new BaseLookup();
        buildingFilterLabel = new JLabel();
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
        buildingLabel = new JLabel();
        buildingField = new BaseLookup();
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
        payeeField = new JTextField();
        payeeLabel = new JLabel();

        bankCombo.setName("bankCombo"); // NOI18N
        // READ_WRITE binding from bankList to the combo's items, so bankCombo lists exactly the
        // active banks loaded above, in the same order.
        JComboBoxBinding bindingBankCombo = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCombo, "bankComboElements");
        bindingBankCombo.setSourceNullValue(null);
        bindingBankCombo.setSourceUnreadableValue(null);
        bindingGroup.addBinding(bindingBankCombo);

        // The stored values are the codes 'C', 'S' and 'O'. The renderer shows their display text
        // through paymentTypeConverter, and the combo keeps the raw code as the selected value,
        // a Character like the column's, so the editor opens on the line's own type.
        paymentTypeCombo.setModel(new DefaultComboBoxModel<>(new Character[]{'C', 'S', 'O'}));
        paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
        // The superclass call still applies selection colours and font; only the text is then
        // replaced. A null value, such as an empty selection, keeps the default text instead of
        // going through paymentTypeConverter.
        paymentTypeCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (value != null) {
                    setText(paymentTypeConverter.convertForward(value).toString());
                }
                return this;
            }
        });

        fileChooser.setName("fileChooser"); // NOI18N

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new java.awt.Dimension(1359, 614));

        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 623));

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        // dateFormat comes from the superclass, so both filter dates and preparedDateField show
        // the same pattern.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        // Limits the lookup to buildings; its entity becomes the :customer parameter in
        // performFilter.
        buildingFilter.setLookupType(BaseLookup.LookupType.Building);
        buildingFilter.setName("buildingFilter"); // NOI18N

        buildingFilterLabel.setText("Building:");
        buildingFilterLabel.setName("buildingFilterLabel"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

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
                    .addComponent(buildingFilterLabel))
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
                    .addComponent(buildingFilter, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE))));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(buildingFilterLabel)
                    .addComponent(buildingFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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

        // Each label is kept at the height of the field beside it, so the filter rows line up.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {buildingFilter, buildingFilterLabel});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With a row sorter, view rows can differ from positions in paymentsummaryList once the
        // user sorts by a header.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // All summary columns are read-only, and their order fixes the indices used below: 0
        // Payment No, 1 Building, 2 Date, 3 Status.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode.buildingName}"));
        columnBinding.setColumnName("Building");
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
        // The column model is empty if the binding produced no columns, so the index-based tweaks
        // are skipped rather than failing; the status codes are drawn through statusRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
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
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // paymentTable is sortable too, which is why the handlers convert its selected view row to
        // a model index before reading paymentList.
        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); // NOI18N
        paymentTable.setRowHeight(20);
        paymentTable.setRowSelectionAllowed(false);

        // Every line column starts read-only; updateButtonState reopens Description, Quantity and
        // Price by these exact names through enableColumn, so renaming a column here means
        // renaming it there as well.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${description}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Amount reads paidAmount, which the add and delete handlers set to 0.0 directly.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane2.setViewportView(paymentTable);
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            // Columns 1 to 3 (Quantity, Price, Amount) edit and show numbers with the pattern
            // #,##0.00, so 1234.5 appears as 1,234.50; Description at column 0 keeps the default
            // editor.
            paymentTable.getColumnModel().getColumn(1).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            paymentTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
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

        buildingLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        buildingLabel.setText("Building:");
        buildingLabel.setName("buildingLabel"); // NOI18N

        // Like the other header fields it starts disabled; nothing in this class calls setEnabled
        // on it again.
        buildingField.setEnabled(false);
        buildingField.setFilter(" ");
        buildingField.setLookupType(BaseLookup.LookupType.Building);
        buildingField.setName("buildingField"); // NOI18N

        // READ_WRITE: the lookup shows the selected summary's building, and picking another
        // building writes it back into that summary; with no row selected the lookup gets null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.buildingCode}"), buildingField, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        buildingField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                buildingFieldPropertyChange(evt);
            }
        });

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N

        // Binds the chooser's date to the selected summary's paymentDate in both directions; no
        // selection gives a null date.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentDate}"), preparedDateField, BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N

        // A missing selection or a null payment number shows as an empty field rather than the
        // text null.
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

        // paymentdetailsTable has no row sorter, so convertRowIndexToModel returns the view index
        // unchanged for it; the handlers still call it and stay correct if sorting is turned on.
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
        // Column order is 0 Payment Type, 1 Bank, 2 Check No, 3 Check Date, 4 Amount: the type is
        // edited with paymentTypeCombo and drawn by PaymentTypeRenderer, the bank is edited with
        // bankCombo, and Check No keeps the default text editor.
        if (paymentdetailsTable.getColumnModel().getColumnCount() > 0) {
            paymentdetailsTable.getColumnModel().getColumn(0).setResizable(false);
            paymentdetailsTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(paymentTypeCombo));
            paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(new PaymentTypeRenderer());
            paymentdetailsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(bankCombo));
            // The editor reads and writes the date as six digits, two each for month, day and
            // year, matching the column header.
            paymentdetailsTable.getColumnModel().getColumn(3).setCellEditor(new DateEditor("MMddyy"));
            paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(4).setResizable(false);
            paymentdetailsTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        }

        // The + button adds a payment-detail row to the selected summary and the - button removes
        // the selected one.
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

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Shows amounts with grouping and two decimals, for example 2500 as 2,500.00.
        paidAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        paidAmountField.setEnabled(false);
        paidAmountField.setName("paidAmountField"); // NOI18N

        // Reads and writes the selected summary's totalPaid; no selection leaves the field empty.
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

        // actualTotalPaid is bound the same way, and canSave compares the two values.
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

        // Labelled Review, but it runs the approval handler that turns status 'N' into 'A'.
        approveButton.setMnemonic('N');
        approveButton.setText("Review");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        printButton.setMnemonic('C');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        payeeField.setEnabled(false);
        payeeField.setName("payeeField"); // NOI18N

        // Empty text stands in for a missing payee or for no selection.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.payee}"), payeeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        payeeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        payeeLabel.setText("Payee:");
        payeeLabel.setName("payeeLabel"); // NOI18N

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
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(10, 10, 10)
                                    .addComponent(buildingLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(payeeLabel, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(buildingField, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                            .addComponent(remarksField)
                            .addComponent(paymentNoField)
                            .addComponent(payeeField, GroupLayout.Alignment.TRAILING))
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
                .addGap(9, 9, 9))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(paymentNoLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(preparedDateField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(buildingField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(payeeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(actualPaidAmountField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(buildingLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(payeeLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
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
                    .addComponent(printButton))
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

        // Keeps the payment date label and field, and the payment number field and label, at equal
        // heights.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel5, preparedDateField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {paymentNoField, paymentNoLabel});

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

        // Activates the group's bindings, so the header fields follow summaryTable's selection
        // from here on; the three table bindings were already bound as they were built.
        bindingGroup.bind();

        // Sizes the frame to its components' preferred sizes.
        pack();
    }//GEN-END:initComponents

    /**
     * Removes the selected payment line from paymentList (the table), from the persistence context
     * and from the summary's own list; with no line selected it only shows a message and changes
     * nothing.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        if (paymentTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
            return;
        }
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The view row is converted to a model index because paymentTable has a row sorter.
        Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
        // A cell still being typed in belongs to the line going away; its editor goes with it.
        paymentTable.removeEditor();

        payment.setPaidAmount(0.0);
        paymentList.remove(payment);
        // No transaction is begun here, so the removal stays in the persistence context until a
        // later commit.
        entityManager.remove(payment);
        paymentsummary.getPaymentList().remove(payment);
        // Selects the last remaining line and puts focus on column 1 (Quantity) of paymentTable.
        selectRow(paymentTable, paymentList.size() - 1);
        paymentTable.requestFocusInWindow();
        paymentTable.setColumnSelectionInterval(1, 1);
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Adds one payment-detail row of type 'C' to the selected summary, linked both ways: paymentNo
     * points at the summary and the summary's list holds the row. The event argument is never
     * read, which lets performAdd call this with null.
     */
    private void addPaymentDetailsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addPaymentDetailsButtonActionPerformed
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        Paymentdetails paymentdetails = new Paymentdetails();
        paymentdetails.setPaymentType('C');
        paymentdetails.setPaymentNo(paymentsummary);

        // The row goes into the summary's list and into paymentdetailsList; only the latter is
        // what paymentdetailsTable shows.
        paymentsummary.getPaymentdetailsList().add(paymentdetails);
        paymentdetailsList.add(paymentdetails);
    }//GEN-LAST:event_addPaymentDetailsButtonActionPerformed

    /**
     * Removes the selected payment-detail row from the summary's list, paymentdetailsList and the
     * persistence context, after closing any open cell editor so a half-typed value is not written
     * into a row being dropped; with no selection it shows a message.
     */
    private void deletePaymentDetailsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deletePaymentDetailsButtonActionPerformed
        if (paymentdetailsTable.getSelectedRow() != -1) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

            Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));
            paymentdetailsTable.removeEditor();
            paymentdetails.setAmount(0.0);
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
            paymentdetailsList.remove(paymentdetails);
            entityManager.remove(paymentdetails);
        } else {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
        }
    }//GEN-LAST:event_deletePaymentDetailsButtonActionPerformed

    private void buildingFieldPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_buildingFieldPropertyChange
    }//GEN-LAST:event_buildingFieldPropertyChange

    /**
     * Adds a payment line to the selected summary, but only once a building is set on it through
     * buildingField's binding; without one it shows a message and adds nothing.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed
    	Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        if (paymentsummary.getBuildingCode() == null) {
            JOptionPane.showMessageDialog(this, "No Building selected.");
        } else {
            Payment payment = new Payment();
            // The line points at the summary and the summary's list holds the line, so both sides
            // of the relation agree before persist.
            payment.setPaymentNo(paymentsummary);
            paymentsummary.getPaymentList().add(payment);
            // Starts at 0.0 so paidAmount is never null on a new line.
            payment.setPaidAmount(0.0);

            paymentList.add(payment);

            // The new line is the last in paymentList; it is selected and focus goes to its
            // Quantity column for typing.
            selectRow(paymentTable, paymentList.size() - 1);
            paymentTable.requestFocusInWindow();
            paymentTable.setColumnSelectionInterval(1, 1);
            // persist registers the new line with the persistence context; it reaches the database
            // with the next commit.
            entityManager.persist(payment);
        }
    }//GEN-LAST:event_addDetailButtonActionPerformed

    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
    }//GEN-LAST:event_addButtonActionPerformed

    private void filterButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterButtonActionPerformed
    }//GEN-LAST:event_filterButtonActionPerformed

    /**
     * Approves the selected summary in its own transaction: status 'N' becomes 'A' with the
     * current user and time recorded and the transaction committed; any other status is reported
     * as already approved and the transaction rolled back.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        // The transaction begins before the merge, so the refresh and the status change both
        // happen inside it.
        entityManager.getTransaction().begin();
        // A rollback (Cancel, Print) leaves the listed summaries detached, so the managed copy
        // takes the row and is read again from the database before it is changed.
        Paymentsummary paymentsummary = entityManager.merge((Paymentsummary) fetchEntityFromList());
        entityManager.refresh(paymentsummary);
        paymentsummaryList.set(paymentsummaryList.indexOf(paymentsummary), paymentsummary);
        // Status is checked on the refreshed copy, so an approval saved elsewhere since the list
        // was loaded is reported here instead of being approved twice.
        if (paymentsummary.getStatus() == 'N') {
            paymentsummary.setStatus('A');
            // The logged-in user is merged so approvedBy refers to an instance managed by this
            // entityManager.
            paymentsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            paymentsummary.setApprovedDate(new Date());
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, paymentsummary.getPaymentNo() + " has been approved.");
        } else {
            JOptionPane.showMessageDialog(this, "This record is already approved.");
            entityManager.getTransaction().rollback();
        }
        // Refills the detail tables and the buttons from the summary now in the list; after an
        // approval its status is 'A', so approveButton comes back disabled.
        rowSelectionChanged();
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Hands the selected summary's payment number and the entityManager to ReportLoader; a report
     * or I/O failure is only logged at SEVERE, with no message to the user.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        try {
            ReportLoader.showMiscellaneousPayment(((Paymentsummary) fetchEntityFromList()).getPaymentNo(), entityManager);
        } catch (JRException ex) {
            Logger.getLogger(MiscellaneousPayment.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MiscellaneousPayment.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Always allows deletion from this check; whether the Delete button is enabled at all is
     * decided in updateButtonState from the status and the user's rights.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Allows saving only when the summary's totalPaid equals its actualTotalPaid; for example
     * totals of 1,500.00 against 1,450.00 show a message and return false.
     */
    @Override
    protected boolean canSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        if (paymentsummary.getTotalPaid() != paymentsummary.getActualTotalPaid()) {
            // A null parent centres the message on the screen rather than over the form.
            JOptionPane.showMessageDialog(null, "Total Paid not equal to actual paid amount.");
            return false;
        }
        return true;
    }

    /**
     * Runs on a change of summary selection, after approval and inside performDelete: it empties
     * both detail lists, refills them from the selected summary, selects the first row of each
     * table and recomputes the buttons, then lets the superclass do its part.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops any sort order left over from the previous summary's lines.
        paymentTable.setRowSorter(new TableRowSorter(paymentTable.getModel()));
        paymentList.clear();
        paymentdetailsList.clear();
        paymentTable.getTableHeader().resizeAndRepaint();

        // With no summary selected both tables stay empty and updateButtonState is not called from
        // here.
        if (summaryTable.getSelectedRow() != -1) {
            paymentList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentList());
            // Sorting needs Payment to be Comparable; lines show in that natural order, not in the
            // order of the summary's list.
            Collections.sort(paymentList);
            paymentdetailsList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentdetailsList());
            if (!paymentList.isEmpty()) {
                // Row 0 is only selected when the list has rows, since setRowSelectionInterval(0,
                // 0) on an empty table throws.
                paymentTable.setRowSelectionInterval(0, 0);
                paymentTable.scrollRectToVisible(paymentTable.getCellRect(0, 0, true));
            }
            if (!paymentdetailsList.isEmpty()) {
                paymentdetailsTable.setRowSelectionInterval(0, 0);
                paymentdetailsTable.scrollRectToVisible(paymentdetailsTable.getCellRect(0, 0, true));
            }
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Recomputes the buttons and the editable columns from formState and the selected summary's
     * status. Approve, Edit and Delete start disabled and are only switched on by the checks
     * below.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Any state other than NORMAL, such as ADD, makes the line and detail columns editable; in
        // NORMAL they are all read-only.
        boolean isEditable = formState != FormState.NORMAL;

        // paymentTable's Amount column is never passed here, so it stays read-only in every state.
        enableColumn(paymentTable, "Quantity", isEditable);
        enableColumn(paymentTable, "Price", isEditable);
        enableColumn(paymentTable, "Description", isEditable);

        enableColumn(paymentdetailsTable, "Payment Type", isEditable);
        enableColumn(paymentdetailsTable, "Bank", isEditable);
        enableColumn(paymentdetailsTable, "Check No", isEditable);
        enableColumn(paymentdetailsTable, "Check Date (MMDDYY)", isEditable);
        enableColumn(paymentdetailsTable, "Amount", isEditable);

        // Approve, Edit and Delete can only come on in NORMAL state with a summary selected; in
        // any other state all three stay off.
        if (summaryTable.getSelectedRow() != -1) {
            Paymentsummary summary = (Paymentsummary) fetchEntityFromList();
            if (formState == FormState.NORMAL) {
                // Rights are looked up by the form's title followed by a suffix such as " -
                // Approve", and approval also needs status 'N'.
                if (summary.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // Status 'A' or 'O' needs the Edit Approved right and any other status the plain
                // Edit right; a user with only Edit therefore sees Edit disabled on an 'A'
                // summary.
                if ((summary.getStatus() != 'A' && summary.getStatus() != 'O') && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                if ((summary.getStatus() == 'A' || summary.getStatus() == 'O') && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                // With the Delete right, any status other than 'C' enables deleteButton.
                if (summary.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Reloads summaryTable with summaries of type 'M' whose status is not 'C', narrowed by the
     * building, text and date filters and ordered by payment number, then recomputes the buttons.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The old rows are cleared first, so a query that finds nothing leaves summaryTable empty.
        paymentsummaryList.clear();
        HashMap params = new HashMap();
        StringBuilder query = new StringBuilder();
        // The query starts from Paymentdetails, so a summary with no payment-detail row is never
        // found; DISTINCT collapses the repeats caused by several detail rows and by the fetched
        // payment lines.
        query.append(" SELECT DISTINCT paymentsummary ");
        query.append("   FROM Paymentdetails paymentdetails ");
        query.append("   JOIN paymentdetails.paymentNo paymentsummary ");
        // LEFT JOIN FETCH loads each summary's payment lines in the same query, and LEFT keeps
        // summaries that have none.
        query.append("  LEFT JOIN FETCH paymentsummary.paymentList payment ");
        query.append(" WHERE paymentsummary.type = 'M' ");

        if (buildingFilter.getEntity() != null) {
            // Each optional clause puts its parameter into params as it is appended, so only
            // placeholders present in the query get values.
            query.append("AND paymentsummary.buildingCode = :customer ");
            params.put("customer", buildingFilter.getEntity());
        }

        // performDelete sets status 'C', so deleted summaries drop out of every load.
        query.append("AND paymentsummary.status <> 'C' ");
        if (!documentNoFilter.getText().isEmpty()) {
            // Matches the text anywhere in the payment number or the building name: typing 12
            // binds %12%.
            query.append("AND (paymentsummary.paymentNo LIKE :filter ");
            query.append(" OR paymentsummary.buildingCode.buildingName LIKE :filter) ");

            params.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            // FUNCTION('DATE', ...) compares calendar days only, so both ends are inclusive
            // whatever the time of day; a payment late on the To day still matches.
            query.append("AND FUNCTION('DATE', paymentsummary.paymentDate) >= FUNCTION('DATE', :fromDate) ");
            params.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND FUNCTION('DATE', paymentsummary.paymentDate) <= FUNCTION('DATE', :toDate) ");
            params.put("toDate", toDateFilter.getDate());
        }
        query.append(" ORDER BY paymentsummary.paymentNo ");
        // A new query object replaces paymentsummaryQuery on every call.
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            paymentsummaryQuery.setParameter(key, params.get(key));
        }
        // Adding to the observable list updates summaryTable through its binding.
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());

        updateButtonState();
    }

    /**
     * Lets the superclass create the new summary, marks it type 'M' so performFilter can find it,
     * and gives it one payment-detail row, which also satisfies the query's join through
     * Paymentdetails.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) super.performAdd(evt);
        paymentsummary.setType('M');
        addPaymentDetailsButtonActionPerformed(null);
        return paymentsummary;
    }

    /**
     * Remembers paymentTable's selected row before the base edit runs and selects it again
     * afterwards, so the user stays on the same line.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = paymentTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(paymentTable, row);
    }

    /**
     * Only a summary being added gets a new number from generateSeries with prefix M-; an edited
     * summary keeps the number it already has.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();

        if (formState == FormState.ADD) {
            paymentsummary.setPaymentNo(generateSeries("M-"));
        }
    }

    /**
     * updateButtonState reads formState, so it runs after the superclass has stored the new state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Removes every payment line and payment-detail row shown for the selected summary; it relies
     * on rowSelectionChanged having filled paymentList and paymentdetailsList from the refreshed
     * summary, as performDelete does just before.
     */
    @Override
    protected void customDelete() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The loops run over copies because the second one removes from paymentdetailsList itself;
        // indexing a list while removing from it skips elements, so of three rows only the first
        // and third would go.
        List<Payment> payments = new ArrayList();
        List<Paymentdetails> paymentdetailList = new ArrayList();

        payments.addAll(paymentList);
        paymentdetailList.addAll(paymentdetailsList);

        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            // The line leaves both the persistence context and the summary's list; paymentList
            // itself is left unchanged.
            entityManager.remove(payment);
            paymentsummary.getPaymentList().remove(payment);
        }
        for (int i = 0; i < paymentdetailList.size(); i++) {
            Paymentdetails paymentdetails = paymentdetailList.get(i);
            // Detail rows get amount 0.0 and leave the table list as well as the summary's list
            // and the persistence context.
            paymentdetails.setAmount(0.0);
            paymentdetailsList.remove(paymentdetails);
            entityManager.remove(paymentdetails);
            paymentsummary.getPaymentdetailsList().remove(paymentdetails);
        }
    }

    /**
     * Deletes a summary by removing its lines and detail rows and marking it 'C', all in one
     * transaction; performFilter then reloads, and the status filter drops it from the list.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        try {
            // OK_OPTION and YES_OPTION share the value 0, so the Yes button passes this check; No
            // or closing the dialog does nothing.
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                entityManager.getTransaction().begin();
                // As in approveButtonActionPerformed, the managed copy takes the row, read again
                // from the database, and the detail lists are read from it before customDelete
                // removes them.
                Paymentsummary paymentsummary = entityManager.merge((Paymentsummary) fetchEntityFromList());
                entityManager.refresh(paymentsummary);
                paymentsummaryList.set(paymentsummaryList.indexOf(paymentsummary), paymentsummary);
                // Refills paymentList and paymentdetailsList from the refreshed summary so
                // customDelete removes exactly what the database holds now.
                rowSelectionChanged();
                customDelete();
                // The summary row itself is kept with status 'C' rather than removed.
                paymentsummary.setStatus('C');
                entityManager.getTransaction().commit();

                // Runs after the commit, so the reloaded list no longer holds the summary just
                // marked 'C'.
                performFilter(evt);
                JOptionPane.showMessageDialog(null, "Record successfully delete.");
            }
        } catch (Exception e) {
            // Any failure, from the merge through the commit, rolls back a still-open transaction
            // and reports the exception's message; nothing is retried.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, "The record could not be deleted: " + e.getMessage());
        }
    }
}
