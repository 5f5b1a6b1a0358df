/*
 * Shows one Bank in a form with code, name, branch and status fields. initComponents creates the
 * widgets and ties each one two-way to a property of the bank held by an EntityContainer, using
 * Beans Binding auto bindings. It then lays the widgets out as a label column beside a field
 * column and binds the whole group at once. The constructor then passes some fields to inherited
 * editability helpers. setEntity puts a bank into the container, the bound fields read from it and
 * write back into it, and getEntity hands the same object back.
 */
package panel;

import entity.Bank;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class BankPanel extends BasePanel {

    private JTextField bankCodeField;
    private JTextField bankNameField;
    private JTextField branchField;
    /**
     * Source object for every binding in this panel, since each EL path starts at its bank
     * property. It must exist before any binding is created in initComponents.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JComboBox statusField;
    /**
     * Collects all four bindings so that one bind call at the end of initComponents activates them
     * together.
     */
    private BindingGroup bindingGroup;

    public BankPanel() {
        // Must run first, because the helpers below receive the field objects that initComponents
        // creates and would otherwise get null.
        initComponents();
        
        // Add editable
        addBaseEditableOnAdd(bankCodeField);
        // The code field goes through addBaseEditableOnAdd while name and branch go through
        // addBaseEditableAlways. The status combo is passed to neither and keeps the disabled
        // state set in initComponents.
        addBaseEditableAlways(bankNameField);
        addBaseEditableAlways(branchField);
    }
    
    @Override
    public Object getEntity() {
        // Returns the bank that the READ_WRITE bindings write into, so edits made in the fields
        // show up on the returned object.
        return entityContainer.getBank();
    }
    
    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything other than a Bank. Null passes the cast
        // and is stored, and the fields then fall back to their null or unreadable values.
        entityContainer.setBank((Bank) entity);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        jLabel3 = new JLabel();
        bankNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        bankCodeField = new JTextField();
        branchField = new JTextField();
        statusField = new JComboBox();
        jLabel4 = new JLabel();

        jLabel3.setText("Branch:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Every input starts disabled here, and the constructor decides which of them the
        // inherited helpers may change.
        bankNameField.setEnabled(false);
        bankNameField.setName("bankNameField"); // NOI18N

        // READ_WRITE keeps bank.bankName and the field text in step in both directions. When the
        // property is null or cannot be read, the field shows an empty string instead. The code
        // and branch bindings below follow the same pattern.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.bankName}"), bankNameField, BeanProperty.create("text"), "bankNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        bankCodeField.setEnabled(false);
        bankCodeField.setName("bankCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.bankCode}"), bankCodeField, BeanProperty.create("text"), "bankCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        branchField.setEnabled(false);
        branchField.setName("branchField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.branch}"), branchField, BeanProperty.create("text"), "branchFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The combo's item list and the binding's converter both come from the inherited
        // statusConverter. The items offered and the values converted between bank.status and the
        // selected item therefore share one source.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${bank.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // A null or unreadable status leaves the combo with a null selected item rather than one
        // of the model's entries.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Status:");
        jLabel4.setName("jLabel4"); // NOI18N

        // Two columns: the labels are right-aligned against each other after a 6-pixel left gap,
        // and the fields follow at a preferred width of 356. The fields can stretch up to
        // Short.MAX_VALUE when the panel widens.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel4))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(statusField, 0, 356, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(bankCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                                        .addComponent(bankNameField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                                                .addGap(6,6,6))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(branchField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                                .addContainerGap()))));
        // Each row aligns its label and field on their text baseline. The gap before the status
        // row can grow up to Short.MAX_VALUE, so any extra height collects there and pushes status
        // to the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(bankCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(bankNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(branchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4))));

        // Bound last, after every binding has been added and configured. Until this call no field
        // shows or writes any bank value.
        bindingGroup.bind();
    }

}
