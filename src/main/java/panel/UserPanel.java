/*
 * Keeps the user in a private EntityContainer that six two-way bindings observe. The code, name,
 * password and folder are text, the group is a lookup entity, and the status passes through the
 * base panel's statusConverter. setEntity refreshes every field, and edits are written back into
 * the same object that getEntity returns. All six fields start disabled. The code is registered
 * with addBaseEditableOnAdd and the other five with addBaseEditableAlways.
 */
package panel;

import entity.User;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form for viewing and editing one User account; every field is bound through entityContainer.
 */
public class UserPanel extends BasePanel {

    private EntityContainer entityContainer;
    /**
     * Edits the folder property. ContractfilePanel reads this property through
     * LoginInfo.getUser().getFolder() as the directory for saved contract files.
     */
    private JTextField folderField;
    /**
     * A lookup component whose entity property, not its text, is bound to the user's groupCode.
     */
    private BaseLookup groupCodeField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPasswordField passwordField;
    private JComboBox statusField;
    private JTextField userCodeField;
    private JTextField userNameField;
    private BindingGroup bindingGroup;

    public UserPanel() {
        // Must run first so the registrations below receive the created components.
        initComponents();

        // Add editable
        addBaseEditableOnAdd(userCodeField);
        // The code above went to addBaseEditableOnAdd, while this field and the remaining four use
        // addBaseEditableAlways.
        addBaseEditableAlways(userNameField);
        addBaseEditableAlways(passwordField);
        addBaseEditableAlways(groupCodeField);
        addBaseEditableAlways(folderField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the user the bindings write into, or null before any has been set.
        return entityContainer.getUser();
    }

    @Override
    public void setEntity(Object entity) {
        // Any non-User argument fails the cast. Null empties every field through the unreadable
        // values.
        entityContainer.setUser((User) entity);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        jLabel1 = new JLabel();
        userCodeField = new JTextField();
        jLabel2 = new JLabel();
        userNameField = new JTextField();
        jLabel3 = new JLabel();
        passwordField = new JPasswordField();
        jLabel4 = new JLabel();
        groupCodeField = new BaseLookup();
        jLabel5 = new JLabel();
        folderField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox();

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        userCodeField.setEnabled(false);
        userCodeField.setName("userCodeField"); // NOI18N

        // A missing code and a missing user both show as an empty field.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.userCode}"), userCodeField, BeanProperty.create("text"), "userCodeFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        userNameField.setEnabled(false);
        userNameField.setName("userNameField"); // NOI18N

        // A missing name and a missing user both show as an empty field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.userName}"), userNameField, BeanProperty.create("text"), "userNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Password:");
        jLabel3.setName("jLabel3"); // NOI18N

        passwordField.setEnabled(false);
        passwordField.setName("passwordField"); // NOI18N

        // Binds the password field's text property to the user's password. The stored value
        // appears masked, and typed characters are written back as a String.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.password}"), passwordField, BeanProperty.create("text"), "passwordFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("User Group:");
        jLabel4.setName("jLabel4"); // NOI18N

        groupCodeField.setEnabled(false);
        // The lookup type is set before binding, so the lookup is configured for user groups when
        // the bound entity arrives.
        groupCodeField.setLookupType(BaseLookup.LookupType.Usergroup);
        groupCodeField.setName("groupCodeField"); // NOI18N

        // Null and unreadable both map to null. A user without a group, or no user at all, leaves
        // the lookup with no entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.groupCode}"), groupCodeField, BeanProperty.create("entity"), "groupCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setText("Folder:");
        jLabel5.setName("jLabel5"); // NOI18N

        folderField.setEnabled(false);
        folderField.setName("folderField"); // NOI18N

        // A missing folder and a missing user both clear the field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.folder}"), folderField, BeanProperty.create("text"), "folderFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The items come from statusConverter's model, and the binding below uses the same
        // converter. A stored status and the selected item therefore pass through one mapping.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${user.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null leaves the combo without a selection when the status or the whole user is absent.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels right-align in a TRAILING group. Every field prefers 356 pixels and grows
        // with the panel, and the combo's minimum of 0 lets it shrink below its preferred width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel4)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel6))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(userCodeField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(userNameField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(folderField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(statusField, 0, 356, Short.MAX_VALUE))
                                .addContainerGap()));
        // The group row uses CENTER alignment so its label centres on the lookup's height. The
        // flexible gap before the status row pushes that row to the bottom when the panel is
        // taller than needed.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(userCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(jLabel4)
                                        .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel5)
                                        .addComponent(folderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel6)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

        // Called after all six bindings are added. No user is held yet, so the form starts at the
        // unreadable values.
        bindingGroup.bind();
    }

}
