package panel;

import converter.StatusConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The field panel of a master screen: it shows one entity and lists which of its fields may be
 * edited only while adding and which whenever the screen edits.
 */
public abstract class BasePanel extends JPanel {
    /**
     * Set by field initialisation before a subclass constructor body runs, so subclasses can use
     * it from their initComponents.
     */
    protected StatusConverter statusConverter = new StatusConverter();
    private final List<Component> editableOnAdd = new ArrayList<>();
    private final List<Component> editableAlways = new ArrayList<>();

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    protected void addBaseEditableOnAdd(Component component) {
        editableOnAdd.add(component);
    }

    protected void addBaseEditableAlways(Component component) {
        editableAlways.add(component);
    }

    /**
     * Returns the live list, not a copy; a caller's changes alter what this panel reports.
     */
    public List<Component> getEditableOnAdd() {
        return editableOnAdd;
    }

    public List<Component> getEditableAlways() {
        return editableAlways;
    }
}
