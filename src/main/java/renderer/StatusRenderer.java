package renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a transaction's status code by its label: N New, A Approved, C Cancelled; any other code
 * as it is.
 */
public class StatusRenderer extends DefaultTableCellRenderer
{
  @Override
  protected void setValue(Object value)
  {
    // A switch on a null String throws, so null becomes "" first and falls to the default, leaving
    // the cell blank. A Character code such as 'A' matches through toString.
    String code = value == null ? "" : value.toString();
    switch (code)
    {
      case "N": setText("New"); break;
      case "A": setText("Approved"); break;
      case "C": setText("Cancelled"); break;
      default: setText(code);
    }
  }
}
