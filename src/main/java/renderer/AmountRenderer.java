/*
 * Cell renderer: the constructor sets right alignment once, and setValue formats Numbers, leaves
 * null empty and shows anything else by toString.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number right-aligned as #,##0.00.
 */
public class AmountRenderer extends DefaultTableCellRenderer
{
  DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

  public AmountRenderer()
  {
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  @Override
  protected void setValue(Object value)
  {
    // 11200 shows as 11,200.00.
    setText(value instanceof Number ? decimalFormat.format(value) : (value == null ? "" : value.toString()));
  }
}
