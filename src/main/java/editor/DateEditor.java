/*
 * Edits a date cell as text. When editing starts, the cell's Date is formatted with the pattern;
 * when it stops, the typed text is parsed back, so getCellEditorValue hands the table a Date or
 * null rather than the text.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Text-field cell editor for a date typed in the given pattern; bad input is marked with a red
 * border and keeps the editor open. An empty entry gives no date.
 */
public class DateEditor extends DefaultCellEditor
{
  DateFormat dateFormat;
  Date dateValue;

  public DateEditor(String pattern)
  {
    super(new JTextField());
    dateFormat = new SimpleDateFormat(pattern);
    // Non-lenient parsing rejects out-of-range fields, such as a thirteenth month, instead of
    // rolling them into the next year.
    dateFormat.setLenient(false);
  }

  @Override
  public boolean stopCellEditing()
  {
    String s = ((String) super.getCellEditorValue()).trim();
    // Cleared before parsing so that a blank entry ends with no date.
    dateValue = null;
    if(!s.isEmpty())
    {
      try
      {
        dateValue = dateFormat.parse(s);
      }
      catch(ParseException e)
      {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
        // Returning false keeps the editor open, with the red border, until the text parses.
        return false;
      }
    }
    return super.stopCellEditing();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
          boolean isSelected, int row, int column)
  {
    // Dates are shown as text in the editor's pattern, and the border is reset to black so a red
    // mark from an earlier failed entry does not carry into this edit.
    if(value instanceof Date)
    {
      value = dateFormat.format((Date) value);
    }
    ((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  @Override
  public Object getCellEditorValue()
  {
    return dateValue;
  }
}
