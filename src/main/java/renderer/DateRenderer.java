/*
 * Cell renderer whose setValue formats Date values with one SimpleDateFormat, shows null as empty
 * and any other value by its toString.
 */
package renderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date as MM/dd/yyyy.
 */
public class DateRenderer extends DefaultTableCellRenderer
{
  DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

  @Override
  protected void setValue(Object value)
  {
    setText(value instanceof Date ? dateFormat.format((Date) value) : (value == null ? "" : value.toString()));
  }
}
