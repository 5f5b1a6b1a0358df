/*
 * Edits one Company through three controls bound to an EntityContainer: code and name text fields
 * and a status combo box. The bindings are READ_WRITE, so they read the container's company into
 * the controls and write user edits back to it. getEntity and setEntity work through that
 * container, which is the source of every binding. All controls start disabled; the constructor
 * puts the code field in the add-only list and name and status in the always-editable list,
 * leaving the enabling to the caller.
 */
package panel;

import entity.Company;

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

/**
 * Form for viewing and editing one Company; every field is bound through entityContainer.
 */
public class CompanyPanel extends BasePanel {

    private JTextField companyCodeField;
    private JTextField companyNameField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    public CompanyPanel() {
        // Must run before the add calls, since it creates the components they register.
        initComponents();
        
        // Add editable
        addBaseEditableOnAdd(companyCodeField);
        addBaseEditableAlways(companyNameField);
        addBaseEditableAlways(statusField);
    }
    
    @Override
    public Object getEntity() {
        return entityContainer.getCompany();
    }
    
    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything but a Company; null passes, and the
        // bindings then show empty text and no status.
        entityContainer.setCompany((Company) entity);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Created first so each binding can be added to the group as soon as it is built.
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        jLabel1 = new JLabel();
        companyCodeField = new JTextField();
        jLabel2 = new JLabel();
        companyNameField = new JTextField();
        jLabel4 = new JLabel();
        statusField = new JComboBox();

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Starts read-only; it becomes editable only when the caller enables it through the
        // BasePanel lists.
        companyCodeField.setEnabled(false);
        companyCodeField.setName("companyCodeField"); // NOI18N

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.companyCode}"), companyCodeField, BeanProperty.create("text"), "companyCodeFieldText");
        // A null code is shown as empty text instead of failing.
        binding.setSourceNullValue("");
        // If the path cannot be read, for example when no company is set, the field shows empty
        // text.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        companyNameField.setEnabled(false);
        companyNameField.setName("companyNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.companyName}"), companyNameField, BeanProperty.create("text"), "companyNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Status:");
        jLabel4.setName("jLabel4"); // NOI18N

        // Items come from the same converter that translates the bound status, so the list and the
        // selected value match.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // A null or unreadable status leaves the combo box with no selection.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Translates between the company's stored status and the item shown in the combo box in
        // both directions.
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels are right-aligned in one column and fields share a second column, each growing
        // from 356 to fill the width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel4))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(companyCodeField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(companyNameField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(statusField, 0, 356, Short.MAX_VALUE))
                                .addContainerGap()));
        // Each label sits on its field's baseline; the stretchable gap above the status row takes
        // up any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(companyCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(companyNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4))));

        // Bindings take effect only from here, once all three have been added, and the container's
        // current values are then loaded into the controls.
        bindingGroup.bind();
    }

}
