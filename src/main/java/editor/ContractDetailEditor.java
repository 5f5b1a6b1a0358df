/*
 * Edits contract detail cells as text. When editing stops, it parses dates in columns 2, 3 and 9
 * and amounts in columns 4 to 6. A bad entry turns the field's border red and keeps the editor
 * open; starting an edit resets the border to black. The parsed result is held in dateValue or
 * doubleValue and returned by getCellEditorValue. A mouse double-click starts editing only when
 * column 11 of the selected row is true.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class ContractDetailEditor extends DefaultCellEditor
{
  DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
  Double doubleValue;
  DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
  Date dateValue;
  /**
   * Used for the selected column and the access flag, so it must be the table this editor is
   * installed on.
   */
  JTable table;
  
     
  public ContractDetailEditor(JTable table)
  {
    super(new JTextField());
    getComponent().setName("Table.editor");
    this.table = table;
  }
 
  @Override
  public boolean stopCellEditing()
  {
    String s = (String) super.getCellEditorValue();
     
    // An empty entry ends editing here: no date, or an amount of 0.
    if("".equals(s))
    {
      dateValue = null;
      doubleValue = table.getSelectedColumn() >= 4 && table.getSelectedColumn() <= 6 ? 0.0 : null;
      return super.stopCellEditing();
    }
     
    //Check for date
    if(table.getSelectedColumn() == 2 || table.getSelectedColumn() == 3 
            || table.getSelectedColumn() == 9)
    {
      try
      {
        dateValue = dateFormat.parse(s); 

        //A two-digit year parses as a year before 100; move it into the 2000s
        Calendar date = Calendar.getInstance();
        date.set(100, 1, 1);
        
        // For example, "03/05/24" parses to year 24, which is before year 100, so adding 2000
        // gives March 5, 2024.
        if(dateValue.before(date.getTime()))
        {
          date.setTime(dateValue);
          date.add(Calendar.YEAR, 2000);
          dateValue = date.getTime();        
          doubleValue = null;
        }

      } 
      catch(ParseException e) 
      {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red)); 
        // Returning false keeps the editor open so the text can be corrected.
        return false;
      }
    }

    //check for decimal
    if(table.getSelectedColumn() == 4 || table.getSelectedColumn() == 5
            || table.getSelectedColumn() == 6)
    {
      try
      {
        // Accepts grouping commas: "1,234.50" gives 1234.5; anything after the number is refused.
        ParsePosition position = new ParsePosition(0);
        Number number = decimalFormat.parse(s, position);
        // The ParsePosition form of parse returns null on failure instead of throwing, so the
        // exception is raised here to share the one error path.
        if(number == null || position.getIndex() < s.length()) throw new ParseException(s, position.getIndex());
        // Whole-number text parses as a Long, so "12" still ends up as 12.0.
        doubleValue = number.doubleValue();
        dateValue = null;
      } 
      catch(ParseException f) 
      {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red)); 
        return false;
      }       
    }                  
     
   return super.stopCellEditing();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, 
          boolean isSelected, int row, int column)
  {
    dateValue = null;
    
    if(value instanceof Date) 
    {  
      // Dates are shown in the same MM/dd/yyyy form that stopCellEditing parses.
      value = dateFormat.format((Date) value);
    }
    
    ((JComponent)getComponent()).setBorder(new LineBorder(Color.black)); 
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
  
  @Override
  public Object getCellEditorValue() 
  {
    // A date wins over an amount; otherwise the amount, which is null for an emptied date.
    if(dateValue != null) return dateValue;
    else return doubleValue;
  }
  
  @Override
  public boolean isCellEditable(EventObject eo)
  {
    if(eo instanceof MouseEvent)
    {
      int clickCount = ((MouseEvent)eo).getClickCount();
      if(table != null && table.getSelectedRow() != -1 && clickCount >= 2)      
      {
        // Column 11 must hold a Boolean, and its value decides whether a double-click opens the
        // editor.
        boolean hasAccess = (boolean) table.getValueAt(
                    table.getSelectedRow(), 11);
        return hasAccess;
      }
    }
      
    // Other events, such as key presses, fall back to the default rule.
    return super.isCellEditable(eo);
  }
  
}
