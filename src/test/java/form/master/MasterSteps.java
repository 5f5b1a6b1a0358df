package form.master;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import support.TestDatabase;
import support.Ui;

/**
 * What a user does on a master screen: open it as MainMDI does, fill its named fields, press its
 * buttons and answer the dialogs they open.
 */
final class MasterSteps {

    /**
     * Logs in as ADMIN before the screen is built, so its buttons follow full rights; building and
     * titling happen together on the EDT.
     */
    static <T extends MasterForm> T open(Callable<T> screen, String title) throws Exception {
        TestDatabase.login("ADMIN");
        return Ui.onEdt(() -> {
            T form = screen.call();
            form.setBaseTitle(title);
            return form;
        });
    }

    /** Sets the named fields, given as name, value, ...: text typed and entered (a number as the
     * formatter reads it), a record picked, a choice made. */
    static void set(MasterForm form, Object... fields) throws Exception {
        Ui.onEdt(() -> {
            // Values come in name, value pairs; an odd count throws on the last name.
            for (int i = 0; i < fields.length; i += 2) {
                String name = (String) fields[i];
                Object value = fields[i + 1];
                // The first component with the name wins; a missing name throws
                // NoSuchElementException.
                Component c = Ui.find(form, Component.class).stream().filter(x -> name.equals(x.getName())).findFirst().get();
                // JFormattedTextField must be tested before the JTextField fallback, which it
                // extends; any other kind fails the cast.
                if (c instanceof BaseLookup) {
                    ((BaseLookup) c).setEntity(value);
                } else if (c instanceof JComboBox) {
                    ((JComboBox) c).setSelectedItem(value);
                } else if (c instanceof JFormattedTextField) {
                    ((JFormattedTextField) c).setText((String) value);
                    ((JFormattedTextField) c).commitEdit();
                } else {
                    ((JTextField) c).setText((String) value);
                    ((JTextField) c).postActionEvent();
                }
            }
            return null;
        });
    }

    static void add(MasterForm form, Object... fields) throws Exception {
        click(form, "New");
        set(form, fields);
        click(form, "Save");
    }

    static void edit(MasterForm form, int row, Object... fields) throws Exception {
        // The row is selected first so Edit acts on that record.
        Ui.run(() -> form.selectRow(row));
        click(form, "Edit");
        set(form, fields);
        click(form, "Save");
    }

    static void click(MasterForm form, String button) throws Exception {
        Ui.run(() -> Ui.button(form, button).doClick());
    }

    /** Save is refused with a message showing the words. */
    static void refusedSave(MasterForm form, String words) throws Exception {
        // Not waited for, since the modal refusal keeps doClick from returning until it is
        // answered.
        Ui.later(() -> Ui.button(form, "Save").doClick());
        Ui.message(words);
    }

    static void delete(MasterForm form, int row) throws Exception {
        Ui.run(() -> form.selectRow(row));
        Ui.later(() -> Ui.button(form, "Delete").doClick());
        Ui.answer(Ui.dialog("Are you sure"), JOptionPane.YES_OPTION);
    }

    static int rows(MasterForm form) throws Exception {
        // The first table found is the record list.
        return Ui.onEdt(() -> Ui.find(form, JTable.class).get(0).getRowCount());
    }
}
