package form.master;

import entity.Series;

import panel.SeriesPanel;

/**
 * Masters > System > Series: the counter of every series prefix that generateSeries keeps; the
 * next number given out is the last number plus one.
 */
public class SeriesMaster extends MasterForm {

    public SeriesMaster() {
        // Editing the last number here changes the next number generateSeries gives for that
        // prefix.
        super(Series.class, "SELECT s FROM Series s WHERE s.prefix LIKE :search ORDER BY s.prefix",
                new String[][] {{"prefix", "Prefix"}, {"lastNo", "Last No."}},
                new SeriesPanel());
    }
}
