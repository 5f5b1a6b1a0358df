package form;

import com.toedter.calendar.JDateChooser;
import common.LoginInfo;
import converter.PaymentTypeConverter;
import editor.DateEditor;
import entity.BaseEntity;
import entity.Series;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.StatusRenderer;

/**
 * Base of every screen: a list of entities shown in a table, and the add / edit / save / cancel /
 * delete / filter cycle that the screens override. The Add, Edit and Delete buttons follow the
 * rights "<title> - Add", "- Edit" and "- Delete".
 */
public abstract class BaseForm extends JInternalFrame {

    public enum FormState {
        NORMAL, ADD, EDIT
    }

    /**
     * Every screen starts in NORMAL: list enabled, Save and Cancel off.
     */
    protected FormState formState = FormState.NORMAL;
    protected String baseTitle = "";
    /**
     * Date choosers set up through setFieldProperties take this pattern.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected DateRenderer dateRenderer = new DateRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected StatusRenderer statusRenderer = new StatusRenderer();
    /**
     * Uses the same pattern as dateFormat; change both together.
     */
    protected DateEditor dateEditor = new DateEditor("MM/dd/yyyy");
    protected PaymentTypeConverter paymentTypeConverter = new PaymentTypeConverter();

    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private BindingGroup baseBindingGroup;
    private JButton baseAddButton;
    private JButton baseSaveButton;
    private JButton baseCancelButton;
    private JButton baseEditButton;
    private JButton baseDeleteButton;
    private JButton baseFilterButton;
    /**
     * Enabled only in ADD, so keys and codes stay fixed once a record exists.
     */
    private final List<Component> editableOnAdd = new ArrayList<>();
    /**
     * Enabled in both ADD and EDIT.
     */
    private final List<Component> editableAlways = new ArrayList<>();

    public String getBaseTitle() {
        return baseTitle;
    }

    /**
     * Names the screen; the rights its buttons follow are named after it.
     */
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
        // Re-applies the current state so the Add, Edit and Delete buttons check the rights named
        // after the new title.
        setFormState(formState);
    }

    public void setBaseTable(JTable table) {
        baseTable = table;
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Intermediate events of a drag are skipped; the buttons and the panel follow only
                // the final selection.
                if (!evt.getValueIsAdjusting()) {
                    updateBaseButtons();
                    rowSelectionChanged();
                }
            }
        });
    }

    public void setBaseList(List list) {
        baseList = list;
    }

    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseEntityManager(EntityManager entityManager) {
        baseEntityManager = entityManager;
    }

    protected EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseBindingGroup(BindingGroup bindingGroup) {
        baseBindingGroup = bindingGroup;
    }

    public void setBaseAddButton(JButton button) {
        baseAddButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                add(evt);
            }
        });
    }

    public void setBaseSaveButton(JButton button) {
        baseSaveButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save(evt);
            }
        });
    }

    public void setBaseCancelButton(JButton button) {
        baseCancelButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performCancel(evt);
            }
        });
    }

    public void setBaseEditButton(JButton button) {
        baseEditButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performEdit(evt);
            }
        });
    }

    public void setBaseDeleteButton(JButton button) {
        baseDeleteButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Delete needs a selected row and the screen's consent before it asks the user.
                if (fetchEntityFromList() != null && canDelete()) {
                    performDelete(evt);
                }
            }
        });
    }

    public void setBaseFilterButton(JButton button) {
        baseFilterButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performFilter(evt);
            }
        });
    }

    /**
     * The component can be edited only while a new record is added.
     */
    public void addBaseEditableOnAdd(Component component) {
        editableOnAdd.add(component);
    }

    /**
     * The component can be edited while a record is added or edited.
     */
    public void addBaseEditableAlways(Component component) {
        editableAlways.add(component);
    }

    public void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
    }

    /**
     * The entity of the selected row, or null when no row is selected.
     */
    public Object fetchEntityFromList() {
        // getSelectedRow is -1 when nothing is selected.
        if (baseTable == null || baseList == null || baseTable.getSelectedRow() == -1) {
            return null;
        }
        // The table may be sorted, so the view row is turned into the list index; an index past
        // the list's end gives null.
        int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        return row < baseList.size() ? baseList.get(row) : null;
    }

    public void selectRow(int row) {
        selectRow(baseTable, row);
    }

    /**
     * Selects the row of the given model index and scrolls to it; a negative index clears the
     * selection.
     */
    public void selectRow(JTable table, int row) {
        // A negative or too large index clears the selection instead of throwing.
        if (row < 0 || row >= table.getModel().getRowCount()) {
            table.clearSelection();
            return;
        }
        // The row is a list index; a sorted table shows it at another view position.
        int viewRow = table.convertRowIndexToView(row);
        table.setRowSelectionInterval(viewRow, viewRow);
        table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
    }

    /**
     * Makes the named column of a bound table editable or read-only.
     */
    public void enableColumn(JTable table, String columnName, boolean enabled) {
        if (baseBindingGroup == null) {
            return;
        }
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only the binding whose target is this table is changed; other tables keep their
            // columns.
            if (binding instanceof JTableBinding && ((JTableBinding) binding).getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding columnBinding = (JTableBinding.ColumnBinding) column;
                    if (columnName.equals(columnBinding.getColumnName())) {
                        columnBinding.setEditable(enabled);
                    }
                }
            }
        }
    }

    /**
     * The prefix and the next number of its counter, six digits long. The counter is kept in
     * the database and locked until the caller's transaction ends.
     */
    public static String generateSeries(EntityManager entityManager, String prefix) {
        // The write lock makes a second caller wait until this transaction ends, so two saves
        // never get the same number.
        Series series = entityManager.find(Series.class, prefix, LockModeType.PESSIMISTIC_WRITE);
        // The first use of a prefix creates its counter inside the same transaction.
        if (series == null) {
            series = new Series();
            series.setPrefix(prefix);
            entityManager.persist(series);
        } else {
            series.update();
        }
        // The number is raised before formatting: a last number of 41 with prefix "B-" gives
        // "B-000042".
        series.setLastNo(series.getLastNo() + 1);
        // %06d pads to at least six digits and does not cut longer ones, so 1000000 gives seven
        // digits.
        return prefix + String.format("%06d", series.getLastNo());
    }

    public String generateSeries(String prefix) {
        return generateSeries(baseEntityManager, prefix);
    }

    protected abstract boolean canSave();

    protected abstract boolean canDelete();

    private void add(ActionEvent evt) {
        // A transaction already open is reused, not nested.
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        // The new row is added and selected while the state is still NORMAL; the fields switch to
        // ADD afterwards.
        performAdd(evt);
        setFormState(FormState.ADD);
    }

    /**
     * Puts a new entity of the screen's class at the end of the list and selects it.
     */
    protected Object performAdd(ActionEvent evt) {
        try {
            // The entity class needs an accessible no-argument constructor; otherwise Add throws
            // IllegalStateException.
            Object entity = baseClass.getDeclaredConstructor().newInstance();
            baseList.add(entity);
            // The new entity is always last in the list, wherever the sorted view shows it.
            selectRow(baseList.size() - 1);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a transaction over the selected entity. A row left detached by a rollback is taken
     * by its managed copy, read again from the database, so what others saved since is kept.
     */
    protected void performEdit(ActionEvent evt) {
        if (!baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().begin();
        }
        Object entity = fetchEntityFromList();
        // A rollback detaches every managed entity, so a row shown since then is no longer
        // managed.
        if (entity != null && !baseEntityManager.contains(entity)) {
            int row = baseList.indexOf(entity);
            // merge returns a managed copy; the list slot takes that copy so later saves change
            // the managed instance.
            baseList.set(row, baseEntityManager.merge(entity));
            baseEntityManager.refresh(baseList.get(row));
            // The panel still holds the old instance until the row is selected again.
            reselect(baseList.get(row));
        }
        setFormState(FormState.EDIT);
    }

    /**
     * Refused while canSave says no or the entity has a save error; otherwise runs customSave,
     * stamps the audit fields and commits.
     */
    private void save(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        // Nothing is checked or written when canSave refuses; the state stays ADD or EDIT.
        if (!canSave()) {
            return;
        }
        // Entities that are not BaseEntity skip the save-error check and the audit stamps.
        if (entity instanceof BaseEntity) {
            String error = ((BaseEntity) entity).getSaveError();
            if (error != null) {
                JOptionPane.showMessageDialog(this, error);
                return;
            }
        }
        try {
            if (!baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().begin();
            }
            // customSave runs inside the transaction, so numbers it takes from generateSeries are
            // committed or rolled back with the record.
            customSave();
            if (entity instanceof BaseEntity) {
                // A new entity is persisted only on Save; an edited one is already managed and is
                // written at commit.
                if (formState == FormState.ADD) {
                    ((BaseEntity) entity).create();
                    baseEntityManager.persist(entity);
                } else {
                    ((BaseEntity) entity).update();
                }
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException e) {
            // A failed commit may already have ended the transaction.
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, "The record could not be saved: " + rootMessage(e));
            // A new transaction is opened and the state is left as it was, so the user can correct
            // the record and save again.
            baseEntityManager.getTransaction().begin();
            return;
        }
        // The list becomes usable again only after a successful commit.
        setFormState(FormState.NORMAL);
        reselect(entity);
    }

    /**
     * Rolls back: a new entity leaves the list, an edited one is read again from the database.
     */
    protected void performCancel(ActionEvent evt) {
        // Taken before the rollback, which detaches it.
        Object entity = fetchEntityFromList();
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        FormState oldState = formState;
        // The state goes back to NORMAL before the list changes, so the selection events see
        // NORMAL.
        setFormState(FormState.NORMAL);
        if (entity != null) {
            if (oldState == FormState.ADD) {
                // The new entity's own row: a stored record with the same key equals it too.
                baseList.remove(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
                // An empty list gives -1 and clears the selection.
                selectRow(baseList.size() - 1);
            } else {
                // An edited record is read again, so the row drops the rolled-back changes.
                reload(entity);
            }
        }
    }

    /**
     * Asks first, then removes the selected entity; a record that others still use is refused
     * and kept.
     */
    protected void performDelete(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        // Any answer other than Yes, including closing the dialog, keeps the record.
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            if (!baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().begin();
            }
            // customDelete runs in the same transaction as the removal and rolls back with it.
            customDelete();
            // The row may be detached after a rollback; remove needs the managed instance that
            // merge returns.
            baseEntityManager.remove(baseEntityManager.merge(entity));
            baseEntityManager.getTransaction().commit();
            // The row leaves the list only after the commit succeeds.
            baseList.remove(entity);
            selectRow(baseList.size() - 1);
        } catch (RuntimeException e) {
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            // Every runtime failure during the delete is reported with this same message.
            JOptionPane.showMessageDialog(this, "This record is in use and cannot be deleted.");
            // The rollback detached the entity; reload puts the stored record back in its row.
            reload(entity);
        }
    }

    protected void performFilter(ActionEvent evt) {
    }

    protected void customSave() {
    }

    protected void customDelete() {
    }

    /**
     * Called after the selected row changes and the buttons follow it.
     */
    protected void rowSelectionChanged() {
    }

    /**
     * Reads the entity again from the database and shows it in its row.
     */
    private void reload(Object entity) {
        int row = baseList.indexOf(entity);
        // A detached entity is replaced by the stored record found by its primary key; this branch
        // needs a BaseEntity.
        Object fresh = baseEntityManager.contains(entity) ? entity
                : baseEntityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
        // The managed instance may still hold unsaved changes, so it is read again from the
        // database.
        if (fresh == entity) {
            baseEntityManager.refresh(entity);
        }
        // An entity that is not in the list is only reselected.
        if (row != -1) {
            baseList.set(row, fresh);
        }
        reselect(fresh);
    }

    /**
     * Selects the entity's row again, so the fields bound to the selection read it anew.
     */
    private void reselect(Object entity) {
        int row = baseList.indexOf(entity);
        // Clearing first makes the selection really change, so rowSelectionChanged runs even for
        // the same row.
        selectRow(-1);
        selectRow(row);
    }

    /**
     * Enables the buttons and the registered fields for the state.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        // ADD and EDIT both count as editing.
        boolean editing = formState != FormState.NORMAL;
        for (Component component : editableAlways) {
            component.setEnabled(editing);
        }
        for (Component component : editableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        if (baseTable != null) {
            // The list is locked while editing, so the selection cannot move off the record being
            // edited.
            baseTable.setEnabled(!editing);
        }
        if (baseSaveButton != null) {
            baseSaveButton.setEnabled(editing);
        }
        if (baseCancelButton != null) {
            baseCancelButton.setEnabled(editing);
        }
        if (baseFilterButton != null) {
            baseFilterButton.setEnabled(!editing);
        }
        // Add, Edit and Delete also depend on the selection and the user's rights.
        updateBaseButtons();
    }

    private void updateBaseButtons() {
        boolean normal = formState == FormState.NORMAL;
        boolean selected = fetchEntityFromList() != null;
        if (baseAddButton != null) {
            // For the title "Bank" the right checked is "Bank - Add".
            baseAddButton.setEnabled(normal && LoginInfo.hasRights(baseTitle + " - Add"));
        }
        if (baseEditButton != null) {
            baseEditButton.setEnabled(normal && selected && LoginInfo.hasRights(baseTitle + " - Edit"));
        }
        if (baseDeleteButton != null) {
            baseDeleteButton.setEnabled(normal && selected && LoginInfo.hasRights(baseTitle + " - Delete"));
        }
    }

    private static String rootMessage(Throwable e) {
        // The innermost cause usually holds the database's own message.
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e.getMessage();
    }
}
