/*
 * Keeps the unit in a private EntityContainer, with six two-way bindings on its properties. The
 * building is a lookup entity, the name and business style are text, the two areas are formatted
 * decimals, and the status passes through the base panel's statusConverter. setEntity refreshes
 * every field at once, and edits are written back into the same object that getEntity returns. All
 * six fields start disabled and are registered with addBaseEditableAlways.
 */
package panel;

import entity.Unit;

import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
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

/**
 * Form for viewing and editing one Unit; all fields bind to the unit held in entityContainer.
 */
public class UnitPanel extends BasePanel {

    /**
     * Configured like squareMetersField but with its own formatter instance, and bound to the
     * unit's alfrescoSquareMeters property.
     */
    private JFormattedTextField alfrescoSquareMetersField;
    /**
     * A lookup component bound through its entity property. The unit's buildingCode therefore
     * receives the selected object itself, not typed text.
     */
    private BaseLookup buildingCodeField;
    private JTextField businessStyleField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JFormattedTextField squareMetersField;
    private JComboBox statusField;
    private JTextField unitNameField;
    private BindingGroup bindingGroup;

    public UnitPanel() {
        // Must run first, because every registration below uses a component created there.
        initComponents();
        
        // Add editable
        addBaseEditableAlways(buildingCodeField);
        addBaseEditableAlways(unitNameField);
        addBaseEditableAlways(squareMetersField);
        addBaseEditableAlways(alfrescoSquareMetersField);
        addBaseEditableAlways(businessStyleField);
        addBaseEditableAlways(statusField);
    }
    
    @Override
    public Object getEntity() {
        // Returns the unit the bindings write into, or null before any has been set.
        return entityContainer.getUnit();
    }
    
    @Override
    public void setEntity(Object entity) {
        // Any non-Unit argument fails the cast. Null empties every field through the unreadable
        // values.
        entityContainer.setUnit((Unit) entity);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();
        NumberFormatter numberFormatter;

        entityContainer = new EntityContainer();
        jLabel1 = new JLabel();
        buildingCodeField = new BaseLookup();
        jLabel2 = new JLabel();
        unitNameField = new JTextField();
        jLabel3 = new JLabel();
        squareMetersField = new JFormattedTextField();
        jLabel4 = new JLabel();
        alfrescoSquareMetersField = new JFormattedTextField();
        jLabel5 = new JLabel();
        businessStyleField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox();

        jLabel1.setText("Building:");
        jLabel1.setName("jLabel1"); // NOI18N

        buildingCodeField.setEnabled(false);
        // The lookup type is set before binding, so the lookup is configured for buildings when
        // the bound entity arrives.
        buildingCodeField.setLookupType(BaseLookup.LookupType.Building);
        buildingCodeField.setName("buildingCodeField"); // NOI18N

        // Null and unreadable both map to null. A unit without a building, or no unit at all,
        // leaves the lookup with no entity.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.buildingCode}"), buildingCodeField, BeanProperty.create("entity"), "buildingCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Unit Name:");
        jLabel2.setName("jLabel2"); // NOI18N

        unitNameField.setEnabled(false);
        unitNameField.setName("unitNameField"); // NOI18N

        // A missing name and a missing unit both show as an empty field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.unitName}"), unitNameField, BeanProperty.create("text"), "unitNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Square Meters:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Shows two decimals with thousands grouping. In a comma-grouping locale 1234.5 displays
        // as 1,234.50 and parses back from that text.
        numberFormatter = new NumberFormatter(new DecimalFormat("#,##0.00"));
        // Whole numbers would parse to Long, which the double property does not take.
        numberFormatter.setValueClass(Double.class);
        squareMetersField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        squareMetersField.setEnabled(false);
        squareMetersField.setName("squareMetersField"); // NOI18N

        // Binds the value property, so squareMeters changes only when the field commits, by
        // default on focus loss. A null area shows as an empty field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.squareMeters}"), squareMetersField, BeanProperty.create("value"), "squareMetersFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Alfresco Square Meters:");
        jLabel4.setName("jLabel4"); // NOI18N

        // A fresh formatter with the same pattern, because each JFormattedTextField gets its own
        // formatter instance.
        numberFormatter = new NumberFormatter(new DecimalFormat("#,##0.00"));
        numberFormatter.setValueClass(Double.class);
        alfrescoSquareMetersField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        alfrescoSquareMetersField.setEnabled(false);
        alfrescoSquareMetersField.setName("alfrescoSquareMetersField"); // NOI18N

        // Has the same commit timing and null handling as the square meters binding above.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.alfrescoSquareMeters}"), alfrescoSquareMetersField, BeanProperty.create("value"), "alfrescoSquareMetersFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setText("Business Style:");
        jLabel5.setName("jLabel5"); // NOI18N

        businessStyleField.setEnabled(false);
        businessStyleField.setName("businessStyleField"); // NOI18N

        // A missing business style and a missing unit both clear the field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.businessStyle}"), businessStyleField, BeanProperty.create("text"), "businessStyleFieldText");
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
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null leaves the combo without a selection when the status or the whole unit is absent.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels right-align in a TRAILING group. The building lookup prefers 300 pixels, and
        // the status combo's minimum of 0 lets it shrink below its preferred width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel4)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel6))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(buildingCodeField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addComponent(unitNameField)
                                        .addComponent(squareMetersField)
                                        .addComponent(alfrescoSquareMetersField)
                                        .addComponent(businessStyleField)
                                        .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        // The building row uses CENTER alignment instead of BASELINE, so its label is centred on
        // the lookup's full height. The flexible gap before the status row pushes that row to the
        // bottom when the panel is taller than needed.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(buildingCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(unitNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(squareMetersField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(alfrescoSquareMetersField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(businessStyleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6))));

        // Called after all six bindings are in the group. With no unit held yet, every field
        // starts at its unreadable value.
        bindingGroup.bind();
    }

}
