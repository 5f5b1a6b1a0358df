/*
 * Builds a split screen for one entity: on the left, a sortable table bound to an observable list
 * that a JPQL search query fills; on the right, the entity's panel above the New, Edit, Save,
 * Cancel and Delete buttons. The constructor builds the components and then hands the table, list,
 * entity manager, binding group and buttons to BaseForm, which runs the add, edit, save, cancel
 * and delete cycle over them. Each change of the selected row reaches rowSelectionChanged, which
 * passes the entity to the panel. performFilter loads the list once at construction, and again on
 * Load or Enter in the search box.
 */
package form.master;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.BasePanel;

/**
 * The master screen the masters share: a searchable list of one entity's records beside the
 * entity's panel, which shows the selected record, with New / Edit / Save / Cancel / Delete
 * through the BaseForm cycle.
 */
public abstract class MasterForm extends BaseForm {
    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The form's own entity manager, made in initComponents from a new factory of the persistence
     * unit "PU"; null at design time.
     */
    private EntityManager entityManager;
    /**
     * Observable, so the table binding sees rows that performFilter and BaseForm add, replace and
     * remove in this same list.
     */
    private List entityList;
    private JTable entityTable;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JButton loadButton;
    private BasePanel panel;
    private JButton saveButton;
    private JTextField searchField;
    private BindingGroup bindingGroup;
    /**
     * Must declare the named parameter :search, which performFilter sets on every load.
     */
    private final String listQuery;

    /**
     * @param entityClass the entity the master lists
     * @param listQuery JPQL of its records; its parameter :search is the search box's text
     * @param columns the list's columns, each {property, title}
     * @param panel the entity's field panel
     */
    protected MasterForm(Class entityClass, String listQuery, String[][] columns, BasePanel panel) {
        this.listQuery = listQuery;
        // Set before initComponents, which places the panel in the right-hand layout.
        this.panel = panel;
        // Creates the entity manager, list, table and buttons that the calls below pass to
        // BaseForm; before this they are all null.
        initComponents(columns);
        setBaseFilterButton(loadButton);
        setBaseTable(entityTable);
        setBaseList(entityList);
        setBaseClass(entityClass);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        // BaseForm's setFormState enables the on-add fields only while adding, and the other
        // fields while adding or editing.
        for (Component component : panel.getEditableOnAdd()) {
            addBaseEditableOnAdd(component);
        }
        for (Component component : panel.getEditableAlways()) {
            addBaseEditableAlways(component);
        }
        // With an empty search box the pattern is "%%", which matches every non-null value of the
        // searched fields.
        performFilter(null);
    }

    private void initComponents(String[][] columns) {
        bindingGroup = new BindingGroup();
        // Each master builds its own EntityManagerFactory, so its records are managed apart from
        // those of other open screens.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityList = ObservableCollections.observableList(new ArrayList());
        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        searchField = new JTextField();
        loadButton = new JButton();
        jScrollPane1 = new JScrollPane();
        entityTable = new JTable();
        jPanel2 = new JPanel();
        addButton = new JButton();
        editButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        deleteButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new Dimension(950, 480));

        // The list gets about 420 of the frame's 950 preferred pixels; the panel side gets the
        // rest.
        jSplitPane1.setDividerLocation(420);

        jLabel1.setText("Search:");

        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Enter in the search box runs the same Load listener that setBaseFilterButton
                // attached.
                loadButton.doClick();
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");

        // Sorting makes view rows differ from list indexes, so BaseForm converts between view and
        // model indexes for every selection.
        entityTable.setAutoCreateRowSorter(true);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityList, entityTable, "entityTableElements");
        for (String[] column : columns) {
            // Each column reads the EL path column[0] from its row's entity; a dotted path such as
            // "groupCode.groupName" follows a reference.
            JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${" + column[0] + "}"));
            columnBinding.setColumnName(column[1]);
            // Read-only by default; BaseForm.enableColumn can change a column later by finding
            // this binding in the group.
            columnBinding.setEditable(false);
        }
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        // Added to the group so that enableColumn can find it through its target table.
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(entityTable);

        // Left side: the search label, field and Load button share one row above the scrolling
        // table, which takes the remaining height and width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadButton)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(loadButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel1);

        addButton.setMnemonic('N');
        addButton.setText("New");

        editButton.setMnemonic('E');
        editButton.setText("Edit");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");

        cancelButton.setText("Cancel");

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");

        // Right side: the entity panel fills the space above one row of the five buttons.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panel, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        jSplitPane1.setRightComponent(jPanel2);

        // The split pane fills the whole frame in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 950, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );

        // Binds the group's bindings, then pack sizes the frame to its preferred 950 by 480.
        bindingGroup.bind();
        pack();
    }

    /**
     * Lists the records whose fields in the list query match the search text.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first means a repeated search replaces the rows instead of adding to them.
        entityList.clear();
        Query query = entityManager.createQuery(listQuery);
        // Example: a search text of " ab " becomes "%ab%", which matches any value that contains
        // "ab"; this one value fills every :search in the query.
        query.setParameter("search", "%" + searchField.getText().trim() + "%");
        // The rows come from the form's own entity manager and are managed by it, so Edit finds
        // them already contained and does not merge.
        entityList.addAll(query.getResultList());
        // Selects the first row, or clears the selection when nothing matched; the selection
        // listener then updates the buttons and the panel.
        selectRow(entityList.isEmpty() ? -1 : 0);
    }

    protected BasePanel getPanel() {
        return panel;
    }

    @Override
    protected boolean canSave() {
        // Masters add no checks of their own; BaseForm still refuses a save while the entity
        // reports a save error.
        return true;
    }

    @Override
    protected boolean canDelete() {
        // Masters add no delete check; the delete still asks for confirmation and keeps the record
        // if the database refuses to remove it.
        return true;
    }

    /**
     * The panel shows the selected record.
     */
    @Override
    protected void rowSelectionChanged() {
        // Gets null when no row is selected, so the panel is then shown with no record.
        panel.setEntity(fetchEntityFromList());
    }
}
