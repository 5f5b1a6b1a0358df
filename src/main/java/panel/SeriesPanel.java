/*
 * Keeps the series in a private EntityContainer that both bindings observe. setEntity refreshes
 * the two fields, and edits are written back into the same object that getEntity returns. The
 * prefix travels as plain text, while the last number passes through a NumberFormatter that
 * renders grouped digits and converts committed input to Integer. The two fields are registered
 * with different base-panel methods.
 */
package panel;

import entity.Series;

import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form for viewing and editing one Series counter: its prefix and the last number given out,
 * which the next number of the series follows.
 */
public class SeriesPanel extends BasePanel {

    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JFormattedTextField lastNoField;
    private JTextField prefixField;
    private BindingGroup bindingGroup;

    public SeriesPanel() {
        // Runs first so the registrations use real components. The prefix goes to
        // addBaseEditableOnAdd, while the last number below goes to addBaseEditableAlways.
        initComponents();

        // Add editable
        addBaseEditableOnAdd(prefixField);
        addBaseEditableAlways(lastNoField);
    }

    @Override
    public Object getEntity() {
        // Returns the series the bindings write into, or null before any has been set.
        return entityContainer.getSeries();
    }

    @Override
    public void setEntity(Object entity) {
        // A null argument empties both fields through the unreadable values. Any non-Series object
        // fails the cast.
        entityContainer.setSeries((Series) entity);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();
        NumberFormatter numberFormatter;

        entityContainer = new EntityContainer();
        jLabel1 = new JLabel();
        prefixField = new JTextField();
        jLabel2 = new JLabel();
        lastNoField = new JFormattedTextField();

        jLabel1.setText("Prefix:");
        jLabel1.setName("jLabel1"); // NOI18N

        prefixField.setEnabled(false);
        prefixField.setName("prefixField"); // NOI18N

        // A missing prefix and a missing series both show as an empty field.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.prefix}"), prefixField, BeanProperty.create("text"), "prefixFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Last No.:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The pattern groups thousands and keeps at least one digit. In a comma-grouping locale
        // 12345 shows as 12,345 and 0 as 0, and typed text such as 1,500 parses back to 1500.
        numberFormatter = new NumberFormatter(new DecimalFormat("#,##0"));
        // DecimalFormat parses to Long or Double. This setting makes the formatter hand the field
        // an Integer instead.
        numberFormatter.setValueClass(Integer.class);
        lastNoField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        lastNoField.setEnabled(false);
        lastNoField.setName("lastNoField"); // NOI18N

        // Binds the value property, not the text, so the series changes only when the field
        // commits. By default that happens on focus loss, and an entry that fails to parse is
        // reverted.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.lastNo}"), lastNoField, BeanProperty.create("value"), "lastNoFieldValue");
        // Only the unreadable value is set here. With no series held, the field's value becomes
        // null and the field shows empty.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels right-align in a TRAILING group. Both fields prefer 356 pixels and stretch as
        // the panel widens.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(prefixField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                                        .addComponent(lastNoField, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                                .addContainerGap()));
        // The trailing container gap absorbs extra height, so both rows stay pinned to the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(prefixField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(lastNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Called after both bindings are added. No series is held yet, so the form starts empty.
        bindingGroup.bind();
    }

}
