/*
 * Builds the contract screen and ties it to BaseForm. The filter panel's Load button runs
 * performFilter, which fills contractList. Selecting a row runs rowSelectionChanged, which copies
 * that contract's Unitcontract rows and bills into unitcontractList and billList for their tables.
 * The detail fields are bound to contractTable's selected element, so edits land directly in the
 * Contract held in contractList, while the unit and bill buttons change both the contract's own
 * collections and the shown lists. All work goes through one entity manager created with the
 * window; Approve and Delete commit their own transaction on it, and updateButtonState sets the
 * buttons from the form state, the contract's status and the user's rights.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.BillTypeConverter;
import converter.StatusConverter;

import editor.ContractDetailEditor;

import entity.Bill;
import entity.Building;
import entity.Contract;
import entity.Unit;
import entity.Unitcontract;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Contracts: a filtered list on the left, the selected contract with its units and bills on the
 * right. The entities compute the declared rent, the contract end, the taxes and due amounts, and
 * refuse a save through getSaveError.
 */
public class ContractEntry extends BaseTransaction {

    private JButton addBillButton;
    private JButton addButton;
    private JButton addUnitButton;
    private JTextField addressField;
    private JFormattedTextField alfrescoRentRateField;
    private JButton approveButton;
    /**
     * Shown in billTable; a separate list from the contract's getBillList, so adding or deleting a
     * bill must change both.
     */
    private List<Bill> billList;
    private JTable billTable;
    private JComboBox billTypeCombo;
    private BillTypeConverter billTypeConverter;
    private BaseLookup buildingField;
    private BaseLookup buildingFilter;
    private JButton cancelButton;
    private JDateChooser contractEndField;
    /**
     * Filled only by performFilter and shown in contractTable; its entities are the ones the
     * detail fields edit.
     */
    private List<Contract> contractList;
    private JTextField contractNoField;
    /**
     * The query last run by performFilter, replaced on each Load.
     */
    private Query contractQuery;
    private JDateChooser contractStartField;
    private JTable contractTable;
    private JFormattedTextField cusaChargeField;
    private JTextField customerNameField;
    private JDateChooser dateIssuedField;
    private JFormattedTextField declaredRentField;
    private JButton deleteBillButton;
    private JButton deleteButton;
    private JFormattedTextField depositField;
    private JButton editButton;
    private JFormattedTextField electricityMultiplierField;
    private JComboBox electricityStatusCombo;
    private JTextField emailField;
    /**
     * The one manager for this window: the filter query, the unit and bill changes, Approve and
     * Delete all use it, and the base form gets it through setBaseEntityManager.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JComboBox paymentTypeCombo;
    private JTextField placeIssuedField;
    private JButton removeUnitButton;
    private JFormattedTextField rentRateField;
    private JButton saveButton;
    private JTextField searchFilter;
    private StatusConverter statusConverter;
    private JComboBox statusFilter;
    private JTextField tinField;
    private BaseLookup unitField;
    private JTable unitTable;
    /**
     * Shown in unitTable; like billList, a copy of the selected contract's collection that the
     * unit buttons keep in step by hand.
     */
    private List<Unitcontract> unitcontractList;
    private JFormattedTextField waterMultiplierField;
    private JComboBox waterStatusCombo;
    private JFormattedTextField yearsField;
    /**
     * Collects the table bindings and every field binding from bind(); it is bound as a whole at
     * the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * The building can be set only on add, since the units follow it; every other field, and the
     * unit and bill buttons, whenever the form is not in normal mode.
     */
    public ContractEntry() {
        // Must run first: the base setters below receive the components, lists and entity manager
        // that initComponents creates.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(contractTable);
        setBaseList(contractList);
        setBaseClass(Contract.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        // The base form drives these five buttons; Approve stays local and is set only by
        // updateButtonState.
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        addBaseEditableOnAdd(buildingField);
        for (Component component : new Component[]{customerNameField, addressField, tinField, emailField, dateIssuedField,
                placeIssuedField, contractStartField, yearsField, paymentTypeCombo, rentRateField, alfrescoRentRateField,
                cusaChargeField, depositField, waterStatusCombo, waterMultiplierField, electricityStatusCombo,
                electricityMultiplierField, unitField, addUnitButton, removeUnitButton, billTypeCombo, addBillButton,
                deleteBillButton}) {
            addBaseEditableAlways(component);
        }
        // Goes through the override below, so updateButtonState runs once; with no contract
        // selected it leaves Approve, Edit and Delete off.
        setFormState(FormState.NORMAL);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened and the field stays null.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Every list starts empty and is filled only by performFilter or rowSelectionChanged.
        contractList = ObservableCollections.observableList(new ArrayList<Contract>());
        // Observable lists let the table bindings follow add, remove and clear without rebinding.
        unitcontractList = ObservableCollections.observableList(new ArrayList<Unitcontract>());
        billList = ObservableCollections.observableList(new ArrayList<Bill>());
        billTypeConverter = new BillTypeConverter();
        statusConverter = new StatusConverter();
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        buildingFilter = new BaseLookup();
        jLabel2 = new JLabel();
        searchFilter = new JTextField();
        jLabel3 = new JLabel();
        statusFilter = new JComboBox();
        filterButton = new JButton();
        jScrollPane1 = new JScrollPane();
        contractTable = new JTable();
        jPanel1 = new JPanel();
        contractNoField = new JTextField();
        customerNameField = new JTextField();
        addressField = new JTextField();
        tinField = new JTextField();
        emailField = new JTextField();
        dateIssuedField = new JDateChooser();
        placeIssuedField = new JTextField();
        contractStartField = new JDateChooser();
        yearsField = new JFormattedTextField();
        contractEndField = new JDateChooser();
        buildingField = new BaseLookup();
        paymentTypeCombo = new JComboBox();
        rentRateField = new JFormattedTextField();
        alfrescoRentRateField = new JFormattedTextField();
        cusaChargeField = new JFormattedTextField();
        declaredRentField = new JFormattedTextField();
        depositField = new JFormattedTextField();
        waterStatusCombo = new JComboBox();
        waterMultiplierField = new JFormattedTextField();
        electricityStatusCombo = new JComboBox();
        electricityMultiplierField = new JFormattedTextField();
        jLabel4 = new JLabel();
        unitField = new BaseLookup();
        addUnitButton = new JButton();
        removeUnitButton = new JButton();
        jScrollPane2 = new JScrollPane();
        unitTable = new JTable();
        approveButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        jSeparator1 = new JSeparator();
        jScrollPane3 = new JScrollPane();
        billTable = new JTable();
        jLabel5 = new JLabel();
        billTypeCombo = new JComboBox();
        addBillButton = new JButton();
        deleteBillButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new Dimension(1359, 800));

        // The left pane, with the filters and contract list, starts 400 pixels wide.
        jSplitPane1.setDividerLocation(400);

        jLabel1.setText("Building:");

        buildingFilter.setLookupType(BaseLookup.LookupType.Building);

        jLabel2.setText("Search:");

        jLabel3.setText("Status:");

        // "Open" lists every contract that is not cancelled; the others list one status each.
        statusFilter.setModel(new DefaultComboBoxModel<>(new String[]{"Open", "New", "Approved", "Cancelled"}));

        filterButton.setMnemonic('L');
        filterButton.setText("Load");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buildingFilter, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(searchFilter)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(buildingFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)))
        );

        // Clicking a header sorts the contract view, so its row order can differ from the order of
        // contractList.
        contractTable.setAutoCreateRowSorter(true);

        // Columns are read-only below, so the table itself never writes back; edits reach the
        // entity through the field bindings.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractList, contractTable, "contractTableElements");
        for (String[] column : new String[][]{{"contractNo", "Contract No"}, {"customerName", "Customer"},
                {"buildingCode.buildingName", "Building"}, {"status", "Status"}}) {
            // Each property becomes an EL path such as ${buildingCode.buildingName}, read through
            // the contract's building.
            JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${" + column[0] + "}"));
            columnBinding.setColumnName(column[1]);
            columnBinding.setEditable(false);
        }
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane1.setViewportView(contractTable);
        contractTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        contractTable.getColumnModel().getColumn(1).setPreferredWidth(130);
        contractTable.getColumnModel().getColumn(3).setPreferredWidth(60);
        // The status renderer is attached to index 3, so a column added before Status would move
        // it onto the wrong column.
        contractTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(jPanel3);

        // The fields bind to contractTable's selectedElement, so they follow the selected contract,
        // and READ_WRITE pushes edits back into that entity.
        contractNoField.setEnabled(false);
        // Each bind call registers a binding that is bound only by bindingGroup.bind at the end of
        // this method.
        bind("contractNo", contractNoField, "text");
        bind("customerName", customerNameField, "text");
        bind("address", addressField, "text");
        bind("tin", tinField, "text");
        bind("email", emailField, "text");
        dateIssuedField.setDateFormatString(dateFormat);
        bind("dateIssued", dateIssuedField, "date");
        bind("placeIssued", placeIssuedField, "text");
        contractStartField.setDateFormatString(dateFormat);
        bind("contractStart", contractStartField, "date");
        // The Integer value class and the "0" pattern hold the years as a whole number without
        // grouping separators.
        yearsField.setFormatterFactory(formatterFactory("0", Integer.class));
        bind("years", yearsField, "value");
        // The contract computes its end from start and years, and from its bills on save.
        contractEndField.setDateFormatString(dateFormat);
        contractEndField.setEnabled(false);
        bind("contractEnd", contractEndField, "date");

        buildingField.setLookupType(BaseLookup.LookupType.Building);
        // Binds the lookup's "entity" property, the same property the listener below reacts to
        // when the user picks a building.
        bind("buildingCode", buildingField, "entity");
        buildingField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                buildingFieldPropertyChange(evt);
            }
        });
        // The combos hold the labels; the converters turn them into the stored codes and back.
        paymentTypeCombo.setModel(paymentTypeConverter.getModel());
        // The converter is set here, before the group is bound, which is why bind returns the
        // binding.
        bind("paymentType", paymentTypeCombo, "selectedItem").setConverter(paymentTypeConverter);
        // Example: a rent rate of 1234.5 shows as 1,234.50 and is stored back as a Double.
        rentRateField.setFormatterFactory(formatterFactory("#,##0.00", Double.class));
        bind("rentRate", rentRateField, "value");
        alfrescoRentRateField.setFormatterFactory(formatterFactory("#,##0.00", Double.class));
        bind("alfrescoRentRate", alfrescoRentRateField, "value");
        cusaChargeField.setFormatterFactory(formatterFactory("#,##0.00", Double.class));
        bind("cusaCharge", cusaChargeField, "value");
        // The contract computes the declared rent from the rates and the units' areas.
        declaredRentField.setFormatterFactory(formatterFactory("#,##0.00", Double.class));
        declaredRentField.setEnabled(false);
        bind("declaredRent", declaredRentField, "value");
        depositField.setFormatterFactory(formatterFactory("#,##0.00", Double.class));
        bind("deposit", depositField, "value");
        waterStatusCombo.setModel(statusConverter.getModel());
        bind("waterStatus", waterStatusCombo, "selectedItem").setConverter(statusConverter);
        waterMultiplierField.setFormatterFactory(formatterFactory("0", Integer.class));
        bind("waterMultiplier", waterMultiplierField, "value");
        electricityStatusCombo.setModel(statusConverter.getModel());
        bind("electricityStatus", electricityStatusCombo, "selectedItem").setConverter(statusConverter);
        electricityMultiplierField.setFormatterFactory(formatterFactory("0", Integer.class));
        bind("electricityMultiplier", electricityMultiplierField, "value");

        jLabel4.setText("Unit:");

        // Its choices are narrowed to the contract's building in buildingFieldPropertyChange.
        unitField.setLookupType(BaseLookup.LookupType.Unit);

        addUnitButton.setText("Add Unit");
        addUnitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addUnitButtonActionPerformed(evt);
            }
        });

        removeUnitButton.setText("Remove Unit");
        removeUnitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeUnitButtonActionPerformed(evt);
            }
        });

        // READ only: the unit table shows the rows and never writes to them.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, unitcontractList, unitTable, "unitTableElements");
        for (String[] column : new String[][]{{"unitID.unitName", "Unit"}, {"unitID.squareMeters", "Square Meters"},
                {"unitID.alfrescoSquareMeters", "Alfresco Square Meters"}}) {
            jTableBinding.addColumnBinding(ELProperty.create("${" + column[0] + "}")).setColumnName(column[1]).setEditable(false);
        }
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane2.setViewportView(unitTable);
        // The two area columns, at indexes 1 and 2, use the amount renderer.
        unitTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        unitTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);

        approveButton.setMnemonic('A');
        approveButton.setText("Approve");
        approveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        addButton.setMnemonic('N');
        addButton.setText("New");

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");

        billTable.setRowHeight(20);
        billTable.setRowSelectionAllowed(false);

        // ContractDetailEditor finds its columns by index: dates at 2, 3 and 9, amounts at 4, 5
        // and 6, and the bill's Boolean editable flag at 11. The order below keeps to that.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, billList, billTable, "billTableElements");
        String[][] billColumns = {{"billType", "Type"}, {"SOASeries", "SOA No"}, {"startPeriod", "Start Period"},
            {"endPeriod", "End Period"}, {"price", "Price"}, {"vat", "VAT"}, {"withholding", "Withholding"},
            {"dueAmount", "Due Amount"}, {"paidAmount", "Paid Amount"}, {"paymentDate", "Payment Date"},
            {"remarks", "Remarks"}, {"editable", "Editable"}};
        // The classes follow billColumns index for index, so the Boolean Editable column gets a
        // check box and the dates and amounts get their own renderers.
        Class[] billColumnClasses = {String.class, String.class, Date.class, Date.class, Double.class, Double.class,
            Double.class, Double.class, Double.class, Date.class, String.class, Boolean.class};
        for (int i = 0; i < billColumns.length; i++) {
            JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${" + billColumns[i][0] + "}"));
            columnBinding.setColumnName(billColumns[i][1]);
            columnBinding.setColumnClass(billColumnClasses[i]);
            // Every column starts read-only; updateButtonState reopens the period, amount and
            // remarks columns by name outside normal mode.
            columnBinding.setEditable(false);
        }
        // Bill types show by their labels.
        ((JTableBinding.ColumnBinding) jTableBinding.getColumnBindings().get(0)).setConverter(billTypeConverter);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        jScrollPane3.setViewportView(billTable);
        ContractDetailEditor contractDetailEditor = new ContractDetailEditor(billTable);
        // Example: indexes 2, 3 and 9 (Start Period, End Period, Payment Date) get the date
        // renderer and width 90; 4 to 8 get the amount renderer and width 80. Only 2 to 6 take
        // ContractDetailEditor, so Due Amount, Paid Amount and Payment Date get renderers but no
        // editor.
        for (int i = 2; i <= 9; i++) {
            boolean date = i == 2 || i == 3 || i == 9;
            billTable.getColumnModel().getColumn(i).setCellRenderer(date ? dateRenderer : amountRenderer);
            billTable.getColumnModel().getColumn(i).setPreferredWidth(date ? 90 : 80);
            if (i <= 6) {
                billTable.getColumnModel().getColumn(i).setCellEditor(contractDetailEditor);
            }
        }
        // Index 11 is the Editable check box.
        billTable.getColumnModel().getColumn(11).setPreferredWidth(50);

        jLabel5.setText("Bill Type:");

        billTypeCombo.setModel(billTypeConverter.getModel());
        // The combo holds labels, so the default type 'R' is selected through its label.
        billTypeCombo.setSelectedItem(billTypeConverter.convertForward('R'));

        addBillButton.setText("Add Bill");
        addBillButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addBillButtonActionPerformed(evt);
            }
        });

        deleteBillButton.setText("Delete Bill");
        deleteBillButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteBillButtonActionPerformed(evt);
            }
        });

        // The contract's fields stand in two columns of label and field; a null leaves the place
        // empty.
        Object[][] fields = {
            {"Contract No:", contractNoField, "Building:", buildingField},
            {"Customer Name:", customerNameField, "Payment Type:", paymentTypeCombo},
            {"Address:", addressField, "Rent Rate:", rentRateField},
            {"TIN:", tinField, "Alfresco Rent Rate:", alfrescoRentRateField},
            {"Email:", emailField, "CUSA Charge:", cusaChargeField},
            {"Date Issued:", dateIssuedField, "Declared Rent:", declaredRentField},
            {"Place Issued:", placeIssuedField, "Deposit:", depositField},
            {"Contract Start:", contractStartField, "Water Status:", waterStatusCombo},
            {"Years:", yearsField, "Water Multiplier:", waterMultiplierField},
            {"Contract End:", contractEndField, "Electricity Status:", electricityStatusCombo},
            {null, null, "Electricity Multiplier:", electricityMultiplierField}};

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Indexes 0 and 2 hold the labels, aligned right against their fields; 1 and 3 hold the
        // fields, aligned left.
        GroupLayout.ParallelGroup[] columns = {jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING),
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING),
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING),
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)};
        GroupLayout.SequentialGroup rows = jPanel1Layout.createSequentialGroup().addContainerGap();
        // Each entry goes into its column's group for the horizontal layout and into its row's
        // group for the vertical one. Example: row 0 puts the "Contract No:" label in columns[0],
        // contractNoField in columns[1], the "Building:" label in columns[2] and buildingField in
        // columns[3], all centred on one line.
        for (Object[] field : fields) {
            GroupLayout.ParallelGroup row = jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (int i = 0; i < field.length; i++) {
                if (field[i] != null) {
                    Component component = field[i] instanceof String ? new JLabel((String) field[i]) : (Component) field[i];
                    // Even indexes are labels and stay at their preferred width; odd indexes are
                    // fields and may stretch.
                    columns[i].addComponent(component, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, i % 2 == 0 ? GroupLayout.PREFERRED_SIZE : Short.MAX_VALUE);
                    row.addComponent(component, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                }
            }
            // Rows stack top to bottom with the usual related gap after each.
            rows.addGroup(row).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(columns[0])
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(columns[1])
                .addGap(30, 30, 30)
                .addGroup(columns[2])
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(columns[3])
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addUnitButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeUnitButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2)
                .addContainerGap())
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
                .addContainerGap())
            .addComponent(jSeparator1)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(billTypeCombo, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addBillButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteBillButton)
                .addContainerGap())
        );
        // The vertical layout starts from the field rows, so the unit line, tables and buttons
        // follow below them.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rows
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(unitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addUnitButton)
                    .addComponent(removeUnitButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(approveButton)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(billTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addBillButton)
                    .addComponent(deleteBillButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1359, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
        );

        // Binds every registered binding at once, including the field bindings from bind().
        bindingGroup.bind();

        // The window takes its preferred 1359 by 800 size.
        pack();
    }

    /**
     * Binds a property of the selected contract to a property of its field; with no contract
     * selected a text shows empty and any other value null.
     */
    private Binding bind(String property, Object field, String fieldProperty) {
        // The source is the table, not a contract, so selecting another row moves every field to
        // the new contract without rebinding. The caller can still attach a converter because the
        // binding is bound later with the group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractTable,
                ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(fieldProperty));
        binding.setSourceNullValue("text".equals(fieldProperty) ? "" : null);
        binding.setSourceUnreadableValue("text".equals(fieldProperty) ? "" : null);
        bindingGroup.addBinding(binding);
        return binding;
    }

    /**
     * The value class makes the committed value an Integer or Double rather than the number type
     * DecimalFormat parses.
     */
    private DefaultFormatterFactory formatterFactory(String pattern, Class valueClass) {
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(pattern));
        formatter.setValueClass(valueClass);
        return new DefaultFormatterFactory(formatter);
    }

    /**
     * The unit lookup offers only the units of the contract's building.
     */
    private void buildingFieldPropertyChange(PropertyChangeEvent evt) {
        // Other property changes of the lookup pass through untouched.
        if ("entity".equals(evt.getPropertyName())) {
            Building building = (Building) buildingField.getEntity();
            // A cleared building removes the filter as well.
            unitField.setFilter(building == null ? null : building.getBuildingCode());
            // Drops a unit picked under the previous building.
            unitField.setEntity(null);
        }
    }

    /**
     * Links the unit picked in the lookup to the contract. The declared rent does not follow the
     * units by itself, so the contract's rent rate is set again to have it recomputed.
     */
    private void addUnitButtonActionPerformed(ActionEvent evt) {
        // The unit buttons are enabled only outside normal mode, where a contract is being added
        // or edited.
        Contract contract = (Contract) fetchEntityFromList();

        if (contract.getBuildingCode() == null) {
            JOptionPane.showMessageDialog(this, "No Building selected.");
        } else if (unitField.getEntity() != null) {
            Unitcontract unitcontract = new Unitcontract();
            unitcontract.setContractNo(contract);
            unitcontract.setUnitID((Unit) unitField.getEntity());
            // Added both to the contract's collection, which the contract's own calculations use,
            // and to the shown list.
            contract.getUnitcontractList().add(unitcontract);
            unitcontractList.add(unitcontract);
            // Unitcontract rows are not cascaded from the contract; the save commits this.
            entityManager.persist(unitcontract);
            contract.setRentRate(contract.getRentRate());
            // Clears the lookup for the next unit.
            unitField.setEntity(null);
        }
    }

    private void removeUnitButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow answers -1 when no row is selected.
        if (unitTable.getSelectedRow() != -1) {
            Contract contract = (Contract) fetchEntityFromList();
            Unitcontract unitcontract = unitcontractList.get(unitTable.convertRowIndexToModel(unitTable.getSelectedRow()));
            contract.getUnitcontractList().remove(unitcontract);
            unitcontractList.remove(unitcontract);
            // A unit added and removed in the same edit is persisted and then removed again on the
            // same manager.
            entityManager.remove(unitcontract);
            // Setting the rent rate to itself has the declared rent recomputed without the removed
            // unit's area.
            contract.setRentRate(contract.getRentRate());
        } else {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
        }
    }

    /**
     * Adds a bill of the chosen type for the period after the contract's last bill of that type;
     * the first one starts with the contract. The bill sets its end and the contract's dates.
     */
    private void addBillButtonActionPerformed(ActionEvent evt) {
        Contract contract = (Contract) fetchEntityFromList();
        List<Bill> bills = contract.getBillList();
        Bill bill = new Bill();
        // The combo holds a label; the converter turns it back into the bill type code.
        bill.setBillType((Character) billTypeConverter.convertReverse(billTypeCombo.getSelectedItem()));
        bill.setContractNo(contract);
        // The bills are kept in the order of their seq, so the new one goes last.
        bill.setSeq(bills.isEmpty() ? 1 : bills.get(bills.size() - 1).getSeq() + 1);
        try {
            // The next period is looked up before the bill joins the contract's list, so the
            // lookup does not meet the new bill itself.
            Date nextPeriod = bill.getNextPeriod(bill.getBillType());
            bills.add(bill);
            bill.setStartPeriod(nextPeriod);
        } catch (ParseException ex) {
            // The checked ParseException is rethrown unchecked.
            throw new IllegalStateException(ex);
        }
        billList.add(bill);
        // Selects the new bill, which is always the last row.
        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Removes the selected bill. Unsaved bills of one type and start compare equal, so the bill is
     * found in the lists by position and identity, not by equals.
     */
    private void deleteBillButtonActionPerformed(ActionEvent evt) {
        if (billTable.getSelectedRow() != -1) {
            Contract contract = (Contract) fetchEntityFromList();
            // The model index is the position in billList.
            int row = billTable.convertRowIndexToModel(billTable.getSelectedRow());
            Bill bill = billList.remove(row);
            List<Bill> bills = contract.getBillList();
            for (int i = 0; i < bills.size(); i++) {
                // Compares by identity (==), so an unsaved bill equal to another is never taken
                // for it.
                if (bills.get(i) == bill) {
                    bills.remove(i);
                    break;
                }
            }
            // A bill without an ID was never stored, so it only leaves the lists.
            if (bill.getBillID() != null) {
                entityManager.remove(bill);
            }
            selectRow(billTable, billList.size() - 1);
        } else {
            JOptionPane.showMessageDialog(this, "Nothing to remove.");
        }
    }

    /**
     * Approves the selected contract, moving it from 'N' to 'A' with the approving user and date.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        Contract contract = (Contract) fetchEntityFromList();
        // Begins a transaction only if none is open on the shared manager; the commit writes every
        // pending change on that manager, not only the approval.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        contract.setStatus('A');
        // merge returns this manager's own copy of the logged-in user, which may not be managed
        // here.
        contract.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        contract.setApprovedDate(new Date());
        entityManager.getTransaction().commit();
        JOptionPane.showMessageDialog(this, contract.getContractNo() + " has been approved.");
        // With status now 'A', Approve turns off and Edit depends on the "Edit Approved" right.
        updateButtonState();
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
     * Shows the units and bills of the newly selected contract.
     */
    @Override
    protected void rowSelectionChanged() {
        // Clearing first leaves both tables empty when no contract is selected.
        unitcontractList.clear();
        billList.clear();
        Contract contract = (Contract) fetchEntityFromList();
        if (contract != null) {
            unitcontractList.addAll(contract.getUnitcontractList());
            // Sorts only the shown copy, using the order Unitcontract defines; the contract's own
            // collection keeps its order.
            Collections.sort(unitcontractList);
            billList.addAll(contract.getBillList());
        }
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Approve needs status 'N'; Edit needs "Edit" on a new contract and "Edit Approved" on an
     * approved one; a cancelled contract can be neither edited nor deleted.
     */
    private void updateButtonState() {
        // The bill columns open for both add and edit, matching the unit and bill buttons added by
        // addBaseEditableAlways.
        boolean isEditable = formState != FormState.NORMAL;
        enableColumn(billTable, "Start Period", isEditable);
        enableColumn(billTable, "End Period", isEditable);
        enableColumn(billTable, "Price", isEditable);
        enableColumn(billTable, "VAT", isEditable);
        enableColumn(billTable, "Withholding", isEditable);
        enableColumn(billTable, "Remarks", isEditable);

        Contract contract = (Contract) fetchEntityFromList();
        // The null check comes first, so the status reads below are skipped when nothing is
        // selected.
        boolean normal = formState == FormState.NORMAL && contract != null;
        // Rights are named from the form title; for a title T the right checked is "T - Approve".
        approveButton.setEnabled(normal && contract.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        editButton.setEnabled(normal && ((contract.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"))
                || (contract.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"))));
        // A contract with status 'N' or 'A' can be deleted; one already at 'C' cannot.
        deleteButton.setEnabled(normal && contract.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
    }

    /**
     * Lists the contracts of the building, number or customer name and status chosen.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The old results go even if the query below fails.
        contractList.clear();
        HashMap params = new HashMap();
        StringBuilder query = new StringBuilder();
        // "1 = 1" lets every optional condition begin with AND.
        query.append(" SELECT c FROM Contract c WHERE 1 = 1 ");
        if (buildingFilter.getEntity() != null) {
            query.append("AND c.buildingCode = :building ");
            params.put("building", buildingFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (c.contractNo LIKE :filter OR c.customerName LIKE :filter) ");
            // The text is wrapped in wildcards: typing 12 gives %12%, which matches C-12 and C-112
            // as well as any customer name containing 12.
            params.put("filter", "%" + searchFilter.getText() + "%");
        }
        if (statusFilter.getSelectedIndex() == 0) {
            query.append("AND c.status <> 'C' ");
        } else {
            query.append("AND c.status = :status ");
            // Index 1, 2 and 3 of the combo give 'N', 'A' and 'C' from "NAC"; index 0, "Open",
            // takes the branch above.
            params.put("status", "NAC".charAt(statusFilter.getSelectedIndex() - 1));
        }
        query.append(" ORDER BY c.contractNo ");
        contractQuery = entityManager.createQuery(query.toString());
        // Only the parameters whose conditions were appended are set, so each named parameter in
        // the query gets a value.
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            contractQuery.setParameter(key, params.get(key));
        }
        contractList.addAll(contractQuery.getResultList());
        // The selection may have changed with the new list, so the buttons are recomputed.
        updateButtonState();
    }

    /**
     * A new contract gets the next "C-" number when it is first saved.
     */
    @Override
    protected void customSave() {
        // Only a new contract is numbered; an edited one keeps its number.
        if (formState == FormState.ADD) {
            ((Contract) fetchEntityFromList()).setContractNo(generateSeries("C-"));
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base sets formState first, so updateButtonState reads the new state.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * A contract is not removed: it is marked cancelled ('C'), which frees its units.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // Nothing changes unless the user answers Yes.
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            Contract contract = (Contract) fetchEntityFromList();
            if (!entityManager.getTransaction().isActive()) {
                // Joins an open transaction or starts one; as with Approve, the commit writes
                // every pending change on the manager.
                entityManager.getTransaction().begin();
            }
            contract.setStatus('C');
            contract.update();
            entityManager.getTransaction().commit();
            // Reloads the list; under the "Open" filter the cancelled contract no longer appears.
            performFilter(evt);
        }
    }
}
