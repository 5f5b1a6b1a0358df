/*
 * Keeps the record in a private EntityContainer, and the name and status bindings observe that
 * container. Calling setEntity therefore refreshes both fields, and typed edits are written back
 * into the same object that getEntity returns. The file content has no field of its own. It lives
 * only as the record's byte array, which the attach handler replaces and the save handler reads.
 * Both handlers fetch the record from the container at click time, so they act on whatever
 * setEntity last supplied, and they return early while no record is set.
 */
package panel;

import common.LoginInfo;

import entity.Contractfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form for viewing and editing one Contractfile: its name and status are bound through
 * entityContainer; the file itself is taken from disk with Attach File and written into the
 * user's folder, under the contract name, with Save File.
 */
public class ContractfilePanel extends BasePanel {

    /**
     * Starts disabled and is registered with addBaseEditableAlways like the two fields.
     * saveFileButton is left enabled and is never registered.
     */
    private JButton attachFileButton;
    private JTextField contractNameField;
    /**
     * One container per panel instance. Every binding below is rooted at it, so the record must be
     * swapped through setEntity for the fields to follow.
     */
    private EntityContainer entityContainer;
    /**
     * Kept as a field so one chooser serves every click and reopens in the directory the user last
     * browsed.
     */
    private JFileChooser fileChooser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton saveFileButton;
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    /**
     * Must run first, because the registrations below use the components it creates and would
     * otherwise receive null.
     */
    public ContractfilePanel() {
        initComponents();
        
        // Add editable
        addBaseEditableAlways(contractNameField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(attachFileButton);
    }
    
    @Override
    public Object getEntity() {
        // Returns the very object the bindings write into, so field edits are already in it.
        // Returns null while nothing is set.
        return entityContainer.getContractfile();
    }
    
    @Override
    public void setEntity(Object entity) {
        // Any non-Contractfile argument fails the cast. Null passes and clears the form, because
        // the name falls back to "" and the status to null through the unreadable values.
        entityContainer.setContractfile((Contractfile) entity);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        fileChooser = new JFileChooser();
        jLabel1 = new JLabel();
        contractNameField = new JTextField();
        jLabel2 = new JLabel();
        attachFileButton = new JButton();
        saveFileButton = new JButton();
        jLabel3 = new JLabel();
        statusField = new JComboBox();

        fileChooser.setDialogTitle("Attach Contract File");

        jLabel1.setText("Contract Name:");
        jLabel1.setName("jLabel1"); // NOI18N

        contractNameField.setEnabled(false);
        contractNameField.setName("contractNameField"); // NOI18N

        // Two-way, so typing updates contractName on the held record, and replacing the record
        // refreshes the text. A missing name and a missing record both show as an empty field.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${contractfile.contractName}"), contractNameField, BeanProperty.create("text"), "contractNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("File:");
        jLabel2.setName("jLabel2"); // NOI18N

        attachFileButton.setText("Attach File...");
        attachFileButton.setEnabled(false);
        attachFileButton.setName("attachFileButton"); // NOI18N
        attachFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attachFileButtonActionPerformed(evt);
            }
        });

        saveFileButton.setText("Save File");
        saveFileButton.setName("saveFileButton"); // NOI18N
        saveFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveFileButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Status:");
        jLabel3.setName("jLabel3"); // NOI18N

        // The combo's items come from statusConverter's model, and the binding below uses the same
        // converter. The record's status and the selected item therefore pass through one mapping.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${contractfile.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null leaves the combo with no selection when either the status or the whole record is
        // absent.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels sit in a TRAILING group so they right-align against the fields. The name and
        // status fields prefer 330 pixels and may stretch without limit as the panel widens.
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
                                        .addComponent(contractNameField, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(attachFileButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(saveFileButton))
                                        .addComponent(statusField, 0, 330, Short.MAX_VALUE))
                                .addContainerGap()));
        // The flexible gap before the status row takes any extra height. The first two rows stay
        // at the top and the status row moves to the bottom edge.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(contractNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(attachFileButton)
                                        .addComponent(saveFileButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3))));

        // Called after every binding has been added to the group. No record is held yet, so the
        // fields start at their unreadable values until setEntity is called.
        bindingGroup.bind();
    }

    /**
     * Reads the chosen file's bytes into the contract's file.
     */
    private void attachFileButtonActionPerformed(ActionEvent evt) {
        // The short-circuit order matters: without a record the dialog is never shown, and a
        // cancelled dialog leaves the stored bytes untouched.
        Contractfile contractfile = entityContainer.getContractfile();
        if (contractfile == null || fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // The whole file is loaded into memory and replaces any earlier content, and the
            // chosen file's own name is not kept. If reading fails, the old bytes remain and only
            // the error message is shown.
            contractfile.setContractFile(Files.readAllBytes(fileChooser.getSelectedFile().toPath()));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "The file could not be read: " + e.getMessage());
        }
    }

    /**
     * Writes the stored file into the user's folder, named after the contract.
     */
    private void saveFileButtonActionPerformed(ActionEvent evt) {
        Contractfile contractfile = entityContainer.getContractfile();
        // Returns silently when no record is held or no bytes were ever attached.
        if (contractfile == null || contractfile.getContractFile() == null) {
            return;
        }
        // The contract name becomes the file name inside the current user's folder. For example, a
        // contract named lease.pdf is written as lease.pdf in that folder.
        File file = new File(LoginInfo.getUser().getFolder(), contractfile.getContractName());
        try {
            // Files.write with no options creates the file or truncates an existing one. An
            // earlier save under the same contract name is therefore overwritten without a prompt.
            Files.write(file.toPath(), contractfile.getContractFile());
            JOptionPane.showMessageDialog(this, "The file was saved to " + file.getAbsolutePath() + ".");
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "The file could not be saved: " + e.getMessage());
        }
    }

}
