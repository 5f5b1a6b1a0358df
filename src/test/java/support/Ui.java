package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing from a test: runs code on the event thread, and finds and answers the dialogs that
 * the code under test opens (they block the event thread's caller, so actions that open one are
 * started with later()).
 */
public final class Ui {
    private Ui() {
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Must be called off the event thread; invokeAndWait blocks until the task has run.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable task) throws Exception {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    /** Starts the task on the event thread without waiting, for actions that open a dialog. */
    public static void later(Runnable task) {
        // Returns at once; the test then waits for the dialog with dialog() or message().
        SwingUtilities.invokeLater(task);
    }

    /** Waits for a showing modal dialog whose title or text contains the given words. */
    public static JDialog dialog(String words) throws InterruptedException {
        // Up to 200 tries of 50 ms, about 10 seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((Dialog) w).isModal()
                        && (String.valueOf(((JDialog) w).getTitle()).contains(words) || text(w).contains(words))) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showing \"" + words + "\"; showing: " + showing());
    }

    /** Answers the option pane of the dialog (0 is OK / Yes) and waits until it is gone. */
    public static void answer(JDialog dialog, int option) throws Exception {
        JOptionPane pane = find(dialog, JOptionPane.class).get(0);
        // Setting the value on the event thread closes the option pane's dialog.
        run(() -> pane.setValue(option));
        // Waits up to 100 × 50 ms for the dialog to go.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        // Lets the code after the dialog finish (or reach its next dialog) first.
        run(() -> { });
    }

    /** Waits for the message and closes it with OK; returns the whole text shown. */
    public static String message(String words) throws Exception {
        JDialog d = dialog(words);
        String text = text(d);
        answer(d, JOptionPane.OK_OPTION);
        return text;
    }

    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, a parent before its children, so get(0) is the first in that order.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** The text of every label and option-pane message in the window. */
    public static String text(Container root) {
        StringBuilder sb = new StringBuilder();
        for (Component c : find(root, Component.class)) {
            if (c instanceof JLabel) {
                sb.append(((JLabel) c).getText()).append('\n');
            } else if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
                sb.append(((JOptionPane) c).getMessage()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The button with the given text (as shown, mnemonics aside). */
    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            // Exact text match; the first button in find order wins.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String showing() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                sb.append(w.getClass().getSimpleName()).append(w instanceof Dialog ? "[" + ((Dialog) w).getTitle() + "]" : "").append(' ');
            }
        }
        return sb.toString();
    }
}
