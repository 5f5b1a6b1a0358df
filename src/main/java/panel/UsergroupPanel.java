/*
 * Binds one Usergroup and a list of its access records to a Swing form with Beans Binding.
 * initComponents builds the widgets, ties the code and name fields to the usergroup held in
 * entityContainer and the table to an observable list, and binds them all before the constructor
 * registers the widgets with BasePanel. The screen puts records in through setEntity and
 * setAccessList and reads edits back through getEntity and getAccessList, as every binding is
 * READ_WRITE. The list instance never changes; only its contents do, which keeps the table binding
 * attached.
 */
package panel;

import entity.Usergroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Form for viewing and editing one Usergroup: its code and name, and a row for every access code
 * whose check box grants it. The rows are the group's Usergroupaccess records, put in by the
 * screen with setAccessList; a ticked row has status 'A'.
 */
public class UsergroupPanel extends BasePanel {

    /**
     * Column 0 shows each record's access code, read-only; column 1 is a check box for its status.
     */
    private JTable accessTable;
    /**
     * Binding source for both text fields, which follow the paths usergroup.groupCode and
     * usergroup.groupName on it.
     */
    private EntityContainer entityContainer;
    private JTextField groupCodeField;
    private JTextField groupNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    /**
     * Observable list created once in initComponents and bound to accessTable; it must not be
     * replaced, as the table binding holds this instance.
     */
    private List usergroupaccessList;
    private BindingGroup bindingGroup;

    public UsergroupPanel() {
        // Builds and binds the widgets first, since the registrations below need the fields to
        // exist.
        initComponents();

        // Add editable
        addBaseEditableOnAdd(groupCodeField);
        // The code field goes through addBaseEditableOnAdd while the name field and table go
        // through addBaseEditableAlways; all three start disabled in initComponents.
        addBaseEditableAlways(groupNameField);
        addBaseEditableAlways(accessTable);
    }

    @Override
    public Object getEntity() {
        // Field edits reach this usergroup through the READ_WRITE bindings; nothing is copied
        // here.
        return entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // An object that is not a Usergroup fails with ClassCastException before entityContainer
        // changes.
        entityContainer.setUsergroup((Usergroup) entity);
    }

    public List getAccessList() {
        // The live list bound to the table, so status changes made with the check boxes are
        // already in its records.
        return usergroupaccessList;
    }

    public void setAccessList(List accessList) {
        // Clears and refills the same instance instead of assigning a new list, so the table
        // binding sees the change; passing getAccessList's own list would empty it before the
        // copy.
        usergroupaccessList.clear();
        usergroupaccessList.addAll(accessList);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        // Wrapped by ObservableCollections so the JTableBinding learns of adds and removes.
        usergroupaccessList = ObservableCollections.observableList(new ArrayList());
        jLabel1 = new JLabel();
        groupCodeField = new JTextField();
        jLabel2 = new JLabel();
        groupNameField = new JTextField();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        accessTable = new JTable();

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        groupCodeField.setEnabled(false);
        groupCodeField.setName("groupCodeField"); // NOI18N

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupCode}"), groupCodeField, BeanProperty.create("text"), "groupCodeFieldText");
        // A null code, or one that cannot be read, shows as an empty field.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        groupNameField.setEnabled(false);
        groupNameField.setName("groupNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupName}"), groupNameField, BeanProperty.create("text"), "groupNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Access:");
        jLabel3.setName("jLabel3"); // NOI18N

        accessTable.setEnabled(false);
        accessTable.setName("accessTable"); // NOI18N

        // READ_WRITE so ticking or unticking a box is written back into that record's status.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, usergroupaccessList, accessTable, "accessTableElements");
        // Nested path: the access code string inside each record's accessCode property.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${accessCode.accessCode}"));
        columnBinding.setColumnName("Access Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Not made read-only, so when the table is enabled this column's check boxes can be
        // changed.
        columnBinding = jTableBinding.addColumnBinding(BeanProperty.create("status"));
        columnBinding.setColumnName("Granted");
        columnBinding.setColumnClass(Boolean.class);
        // The box is ticked for status 'A'; unticking stores 'I', which grants nothing.
        columnBinding.setConverter(new Converter() {
            public Object convertForward(Object value) {
                // Compares with the Character 'A', so a status held as the String "A" shows
                // unticked; null shows unticked too.
                return Boolean.valueOf(value != null && value.equals('A'));
            }

            public Object convertReverse(Object value) {
                // Anything but Boolean.TRUE, null included, comes back as 'I'.
                return Boolean.TRUE.equals(value) ? 'A' : 'I';
            }
        });
        bindingGroup.addBinding(jTableBinding);
        // Bound here, ahead of the group, so its two columns exist when the widths below are set;
        // bindingGroup.bind at the end only binds what is still unbound.
        jTableBinding.bind();
        jScrollPane1.setViewportView(accessTable);
        // The guard skips the widths if binding made no columns; otherwise code prefers 300 pixels
        // and the check box 80.
        if (accessTable.getColumnModel().getColumnCount() > 0) {
            accessTable.getColumnModel().getColumn(0).setPreferredWidth(300);
            accessTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        }

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Trailing-aligned labels, then the fields and table, each preferring 356 pixels and free
        // to grow to fill the width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(groupNameField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                                .addContainerGap()));
        // Label and field rows line up on their baselines; the table's scroll pane prefers 300
        // pixels and takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(groupNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel3)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                                .addContainerGap()));

        // Binds the two text fields last, after every widget and the table binding exist.
        bindingGroup.bind();
    }

}
