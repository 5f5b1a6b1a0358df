/*
 * Lets a user choose one record of a configured lookup type, either by typing a key or part of a
 * name or by picking from a list. The text field's Enter and focus-lost handlers and the "..."
 * button all call find, which builds a JPQL query from the LookupType's fields, the optional
 * filter and the typed text. Every path that changes the choice ends in setEntity, which redraws
 * the text and notifies listeners. setLookupType must be called before any lookup runs, because
 * find and pick both read lookupType without a null check.
 */
package lookup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Field that picks one record of its lookup type: type its code or part of its name and press
 * Enter, or press "..." to pick from the list of the type's active records. The chosen record is
 * the bound property "entity".
 */
public class BaseLookup extends JPanel {

    /**
     * The kinds of record a lookup offers: the entity, its key and name fields, and the JPQL
     * condition that makes a record active. Unit and Contract choices can be narrowed to one
     * building by setFilter.
     */
    public enum LookupType {
        Company("Company", "companyCode", "companyName", "e.status = 'A'", null),
        Building("Building", "buildingCode", "buildingName", "e.status = 'A'", null),
        /**
         * Unit uses unitName as both key and name, so a full unit name matches exactly and is
         * returned before any partial-name search runs.
         */
        Unit("Unit", "unitName", "unitName", "e.status = 'A'", "e.buildingCode.buildingCode"),
        Contract("Contract", "contractNo", "customerName", "e.status <> 'C'", "e.buildingCode.buildingCode"),
        /**
         * "1 = 1" matches every group, which gives the WHERE clause a base condition that later "
         * AND ..." parts can attach to.
         */
        Usergroup("Usergroup", "groupCode", "groupName", "1 = 1", null);

        final String entityName;
        final String keyField;
        final String nameField;
        final String activeCondition;
        final String filterField;

        LookupType(String entityName, String keyField, String nameField, String activeCondition, String filterField) {
            this.entityName = entityName;
            this.keyField = keyField;
            this.nameField = nameField;
            this.activeCondition = activeCondition;
            this.filterField = filterField;
        }
    }

    /**
     * Required before use; there is no default type.
     */
    private LookupType lookupType;
    /**
     * Used if injected by setEntityManager; otherwise getEntityManager creates one on the first
     * query.
     */
    private EntityManager entityManager;
    /**
     * A building code compared against the type's filterField; null or blank means no narrowing,
     * and types without a filterField ignore it.
     */
    private String filter;
    /**
     * The chosen record, or null; the text field shows String.valueOf of it.
     */
    private Object entity;
    private JTextField textField;
    private JButton listButton;

    public BaseLookup() {
        initComponents();
    }

    private void initComponents() {
        textField = new JTextField();
        listButton = new JButton();

        textField.setName("textField"); // NOI18N
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldActionPerformed(evt);
            }
        });
        textField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });

        listButton.setText("...");
        listButton.setName("listButton"); // NOI18N
        listButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text field stretches from a preferred width of 150, and the button stays fixed at 30
        // with a 2-pixel gap.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(listButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(listButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * Enter looks the typed text up: an exact key, else the one record whose name contains it;
     * with several matches the pick list opens on them.
     */
    private void textFieldActionPerformed(ActionEvent evt) {
        String text = textField.getText().trim();
        if (text.isEmpty()) {
            setEntity(null);
            return;
        }
        // If the text still equals the shown record's text, nothing was edited, so no query is
        // run.
        if (entity != null && text.equals(String.valueOf(entity))) {
            return;
        }
        List matches = find(text);
        if (matches.size() == 1) {
            setEntity(matches.get(0));
        } else if (matches.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No record found for \"" + text + "\".");
            // Puts the field back to the current record's text, or empty, after the failed search.
            showText();
        } else {
            // Several matches open the pick list on those matches only, not on every record.
            pick(matches);
        }
    }

    /**
     * Leaving the field takes a typed text that names exactly one record; any other text is put
     * back to the chosen record.
     */
    private void textFieldFocusLost(FocusEvent evt) {
        String text = textField.getText().trim();
        if (text.isEmpty()) {
            setEntity(null);
        } else if (!text.equals(String.valueOf(entity))) {
            List matches = find(text);
            if (matches.size() == 1) {
                setEntity(matches.get(0));
            } else {
                // Unlike Enter, no matches or several matches restore the old text silently, with
                // no message or list.
                showText();
            }
        }
    }

    private void listButtonActionPerformed(ActionEvent evt) {
        // A null text makes find return all active records, narrowed only by the filter.
        pick(find(null));
    }

    private void pick(List choices) {
        JList list = new JList(choices.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(15);
        JScrollPane scrollPane = new JScrollPane(list);
        // The entity changes only on OK with a row selected; Cancel, closing the dialog, or OK
        // with nothing selected keeps the old choice. The dialog title is the enum constant's
        // name.
        if (JOptionPane.showConfirmDialog(this, scrollPane, lookupType.toString(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && list.getSelectedValue() != null) {
            setEntity(list.getSelectedValue());
        }
        // Returns focus to the text so typing can continue after the dialog closes.
        textField.requestFocusInWindow();
    }

    /**
     * The type's active records, narrowed by the filter, and by the text when one is given: an
     * exact key match wins over names containing the text.
     */
    List find(String text) {
        StringBuilder jpql = new StringBuilder("SELECT e FROM ").append(lookupType.entityName).append(" e WHERE ")
                .append(lookupType.activeCondition);
        // Narrowing applies only when the type has a filter field and the filter has non-blank
        // text; the trimmed value is what gets bound.
        boolean filtered = lookupType.filterField != null && filter != null && !filter.trim().isEmpty();
        if (filtered) {
            jpql.append(" AND ").append(lookupType.filterField).append(" = :filter");
        }
        if (text != null) {
            // The key condition is added to a copy of the string, not to the builder, so the name
            // search below starts from the base query without it. Example: Company with text "ab"
            // first runs "... WHERE e.status = 'A' AND e.companyCode = :key" with key "ab".
            TypedQuery query = getEntityManager().createQuery(jpql + " AND e." + lookupType.keyField + " = :key", Object.class);
            query.setParameter("key", text);
            if (filtered) {
                query.setParameter("filter", filter.trim());
            }
            List exact = query.getResultList();
            if (!exact.isEmpty()) {
                // An exact key hit is returned as is, unsorted, and the name search is skipped.
                return exact;
            }
            // If the key is not found, the name search upper-cases both sides so it ignores case.
            // For "ab", it appends "AND UPPER(e.companyName) LIKE :name" with name bound to
            // "%AB%".
            jpql.append(" AND UPPER(e.").append(lookupType.nameField).append(") LIKE :name");
        }
        jpql.append(" ORDER BY e.").append(lookupType.nameField);
        TypedQuery query = getEntityManager().createQuery(jpql.toString(), Object.class);
        if (filtered) {
            query.setParameter("filter", filter.trim());
        }
        if (text != null) {
            query.setParameter("name", "%" + text.toUpperCase() + "%");
        }
        return query.getResultList();
    }

    private EntityManager getEntityManager() {
        if (entityManager == null) {
            // Built from the persistence unit named "PU" and kept for later calls.
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        }
        return entityManager;
    }

    private void showText() {
        textField.setText(entity == null ? "" : String.valueOf(entity));
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        // The text is updated before listeners are told, so they see the field in step with the
        // new value. The change is only fired when the old and new values differ.
        showText();
        firePropertyChange("entity", oldEntity, entity);
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling the panel does not reach its child components in Swing, so both are set here.
        textField.setEnabled(enabled);
        listButton.setEnabled(enabled);
    }

    @Override
    public boolean requestFocusInWindow() {
        // Sends focus to the text field, so callers focusing the lookup land where they can type.
        return textField.requestFocusInWindow();
    }
}
