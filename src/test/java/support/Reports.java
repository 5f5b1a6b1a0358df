package support;

import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The report windows that the code under test opens: what they show, and closing them.
 */
public final class Reports {
    private Reports() {
    }

    /**
     * Waits for the viewer showing the named report, closes every viewer, and gives the report's
     * lines: the texts at one height of a page, left to right, joined by " | ".
     */
    public static String rows(String report) throws Exception {
        JasperPrint print = null;
        // Up to 200 tries of 50 ms, about 10 seconds, for the viewer to show.
        for (int i = 0; i < 200 && print == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isDisplayable()) {
                    Field context = JRViewer.class.getDeclaredField("viewerContext");
                    context.setAccessible(true);
                    // The printed report is read from JRViewer's private field viewerContext.
                    JasperPrint shown = ((JRViewerController) context.get(Ui.find(w, JRViewer.class).get(0))).getJasperPrint();
                    if (shown.getName().equals(report)) {
                        print = shown;
                    }
                    // Every viewer is disposed, matching or not, so none is left open for the next
                    // step.
                    Ui.run(w::dispose);
                }
            }
        }
        assertNotNull("no viewer for " + report, print);
        List<String> lines = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            // Sorted by y and then x: lines top to bottom, texts left to right; a text at an
            // already used x and y replaces the earlier one.
            Map<Integer, Map<Integer, String>> byY = new TreeMap<>();
            collect(page.getElements(), 0, 0, byY);
            byY.values().forEach(line -> lines.add(String.join(" | ", line.values())));
        }
        // Each line, the last included, ends with a newline.
        return String.join("\n", lines) + "\n";
    }

    /** Puts each text at its place on the page; the texts of a frame (a list's rows) too. */
    private static void collect(List<JRPrintElement> elements, int x, int y, Map<Integer, Map<Integer, String>> byY) {
        for (JRPrintElement e : elements) {
            if (e instanceof JRPrintText) {
                byY.computeIfAbsent(y + e.getY(), k -> new TreeMap<>()).put(x + e.getX(), String.valueOf(((JRPrintText) e).getFullText()));
            } else if (e instanceof JRPrintFrame) {
                // A frame's elements are placed relative to the frame, so its offset is added.
                collect(((JRPrintFrame) e).getElements(), x + e.getX(), y + e.getY(), byY);
            }
        }
    }

    /** Closes the report windows open now, and tells how many there were. */
    public static int closeViewers() throws Exception {
        return Ui.onEdt(() -> {
            int count = 0;
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isDisplayable()) {
                    w.dispose();
                    count++;
                }
            }
            return count;
        });
    }
}
