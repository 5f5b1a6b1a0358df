package editor;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Text-field cell editor for an amount typed in the given pattern (grouping commas allowed); bad
 * input is marked with a red border and keeps the editor open. An empty entry gives 0.
 */
public class DoubleEditor extends DefaultCellEditor
{
  DecimalFormat decimalFormat;
  Double doubleValue;

  public DoubleEditor(String pattern)
  {
    super(new JTextField());
    decimalFormat = new DecimalFormat(pattern);
  }

  @Override
  public boolean stopCellEditing()
  {
    // The superclass value is the raw text; this class's own getter returns the parsed number.
    String s = ((String) super.getCellEditorValue()).trim();
    try
    {
      // Anything after the number is refused: "12abc" is bad input, not 12.
      ParsePosition position = new ParsePosition(0);
      // Empty input is 0.0 without parsing; the position stays 0, equal to the empty length, so
      // the check below passes.
      Number number = s.isEmpty() ? 0.0 : decimalFormat.parse(s, position);
      // Null means nothing parsed; an index short of the length means text was left over.
      if(number == null || position.getIndex() < s.length()) throw new ParseException(s, position.getIndex());
      doubleValue = number.doubleValue();
    }
    catch(ParseException e)
    {
      ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
      return false;
    }
    return super.stopCellEditing();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
          boolean isSelected, int row, int column)
  {
    if(value instanceof Number)
    {
      // Formatted with the same pattern that parses the entry.
      value = decimalFormat.format(value);
    }
    ((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  @Override
  public Object getCellEditorValue()
  {
    return doubleValue;
  }
}
