/*
 * Shows one Building in a form with code, company, name, two address lines, phone, SOA code and
 * status. initComponents creates the widgets and binds each one two-way to a property of the
 * building held by an EntityContainer. The company is a lookup bound through its entity property,
 * and the status combo uses the inherited statusConverter for both its items and its conversion.
 * The widgets are laid out as a right-aligned label column beside a stretching field column, and
 * the group is bound at the end. The constructor then registers every input except the code field
 * with the inherited editability helper. setEntity and getEntity put the building into the
 * container and take it back out.
 */
package panel;

import entity.Building;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class BuildingPanel extends BasePanel {

    private JTextField address1Field;
    private JTextField address2Field;
    private JTextField buildingCodeField;
    private JTextField buildingNameField;
    /**
     * A BaseLookup rather than a text field, so its binding targets the lookup's entity property
     * instead of text.
     */
    private BaseLookup companyCodeField;
    /**
     * Source object for every binding here, since each EL path starts at its building property. It
     * has to be created before the bindings that read it.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JTextField phoneNoField;
    private JTextField soaBuildingCodeField;
    private JComboBox statusField;
    /**
     * Holds all the bindings so that the single bind call at the end of initComponents activates
     * them together.
     */
    private BindingGroup bindingGroup;

    public BuildingPanel() {
        // Runs before the registrations below, which need the field objects that initComponents
        // creates.
        initComponents();
        
        // Add editable
        addBaseEditableAlways(companyCodeField);
        // Every input except buildingCodeField is registered with addBaseEditableAlways. The code
        // field is passed to no helper and keeps the disabled state it gets in initComponents.
        addBaseEditableAlways(buildingNameField);
        addBaseEditableAlways(address1Field);
        addBaseEditableAlways(address2Field);
        addBaseEditableAlways(phoneNoField);
        addBaseEditableAlways(soaBuildingCodeField);
        addBaseEditableAlways(statusField);
    }
    
    @Override
    public Object getEntity() {
        // Returns the building that the READ_WRITE bindings write into, so edits made in any bound
        // field are present on the returned object.
        return entityContainer.getBuilding();
    }
    
    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything that is not a Building. Null passes the
        // cast and is stored, leaving the fields on their null or unreadable fallbacks.
        entityContainer.setBuilding((Building) entity);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        buildingCodeField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox();
        jLabel1 = new JLabel();
        address1Field = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        buildingNameField = new JTextField();
        companyCodeField = new BaseLookup();
        jLabel7 = new JLabel();
        address2Field = new JTextField();
        jLabel8 = new JLabel();
        phoneNoField = new JTextField();
        jLabel9 = new JLabel();
        soaBuildingCodeField = new JTextField();
        jLabel10 = new JLabel();

        // Each input is created disabled, and the constructor decides which ones the inherited
        // helper may change afterwards.
        buildingCodeField.setEnabled(false);
        buildingCodeField.setName("buildingCodeField"); // NOI18N

        // READ_WRITE links building.buildingCode and the field text in both directions. An
        // unreadable value shows as an empty string.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.buildingCode}"), buildingCodeField, BeanProperty.create("text"), "buildingCodeFieldText");
        binding.setSourceNullValue(" ");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The combo's items and the converter attached to its binding come from the same inherited
        // statusConverter. Replacing only one of them would let the offered items and the
        // converted values drift apart.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // A null or unreadable status gives the combo a null selected item.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1"); // NOI18N

        address1Field.setEnabled(false);
        address1Field.setName("address1Field"); // NOI18N

        // This is the pattern for the text bindings that follow: READ_WRITE on one building
        // property each, with a null or unreadable value shown as an empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.address1}"), address1Field, BeanProperty.create("text"), "address1FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Address 2:");
        jLabel3.setName("jLabel3"); // NOI18N

        buildingNameField.setEnabled(false);
        buildingNameField.setName("buildingNameField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.buildingName}"), buildingNameField, BeanProperty.create("text"), "buildingNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        companyCodeField.setEnabled(false);
        // The lookup type is set to Company before the binding is created, so the lookup is
        // configured well before bind runs at the end of this method.
        companyCodeField.setLookupType(BaseLookup.LookupType.Company);
        companyCodeField.setName("companyCodeField"); // NOI18N
        
        // Passes building.companyCode to the lookup's entity property and back unchanged, with no
        // converter. A null or unreadable company leaves the lookup holding null.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.companyCode}"), companyCodeField, BeanProperty.create("entity"), "companyCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setText("Company:");
        jLabel7.setName("jLabel7"); // NOI18N

        address2Field.setEnabled(false);
        address2Field.setName("address2Field"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.address2}"), address2Field, BeanProperty.create("text"), "address2FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel8.setText("Address 1:");
        jLabel8.setName("jLabel8"); // NOI18N

        phoneNoField.setEnabled(false);
        phoneNoField.setName("phoneNoField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.phoneNo}"), phoneNoField, BeanProperty.create("text"), "phoneNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel9.setText("Phone:");
        jLabel9.setName("jLabel9"); // NOI18N

        soaBuildingCodeField.setEnabled(false);
        soaBuildingCodeField.setName("soaBuildingCodeField"); // NOI18N

        // Binds building.SOABCode to the field labelled SOA Code, using the same empty-string
        // fallbacks as the other text fields.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.SOABCode}"), soaBuildingCodeField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel10.setText("SOA Code:");
        jLabel10.setName("jLabel10"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Container gaps on both sides frame two columns: the labels aligned on their right edges,
        // then the fields aligned on their left edges. The lookup's preferred width of 515 sets
        // the preferred width of the whole field column, and every field can widen with the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel6)
                                        .addComponent(jLabel8)
                                        .addComponent(jLabel9)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel10))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(soaBuildingCodeField)
                                        .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(address1Field, GroupLayout.Alignment.TRAILING)
                                        .addComponent(buildingNameField, GroupLayout.Alignment.TRAILING)
                                        .addComponent(address2Field)
                                        .addComponent(phoneNoField)
                                        .addComponent(companyCodeField, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
                                        .addComponent(buildingCodeField))
                                .addContainerGap()));
        // Rows run from top to bottom as code, company, name, address 1, address 2, phone, SOA
        // code and status. The company row aligns the bottoms of its two components rather than
        // their baselines and is followed by a fixed 7-pixel gap. The gap before the SOA row can
        // grow up to Short.MAX_VALUE, so extra height pushes the SOA and status rows toward the
        // bottom, above a fixed 30-pixel margin.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(buildingCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(companyCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7))
                                .addGap(7, 7, 7)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(buildingNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(address1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel8))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(address2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(phoneNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(soaBuildingCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel10))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6))
                                .addGap(30, 30, 30)));
        // linkSize gives each pair the same height, the larger of their two preferred heights, so
        // a label and its field match on those four rows.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{companyCodeField, jLabel7});
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{buildingCodeField, jLabel1});
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{buildingNameField, jLabel2});
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel6, statusField});

        // Activates every binding at once, after all of them are configured. No field reflects the
        // building before this call.
        bindingGroup.bind();
    }

}
