/*
 * Converts between the one-letter status codes kept in the database and their screen labels for
 * bindings, and supplies the labels for a combo box; one two-way map serves both directions.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Maps the one-letter record status stored in the database to its screen label.
 */
public class StatusConverter extends BaseConverter
{
  /**
   * Keys are Character objects, boxed from the char literals, so a lookup must box a char to
   * match.
   */
  BidiMap map = new DualHashBidiMap();
  
  public StatusConverter()
  {
    //Database, screen values
    map.put('A', "Active");
    map.put('I', "Inactive");
  }

  public Object convertForward(Object arg) 
  {
    if(arg == null || arg.toString().trim().isEmpty()) return null;
    // Only the first character counts, so 'A', "A" and "Ax" all give "Active"; a blank or unknown
    // code gives null.
    Object result = map.get(arg.toString().charAt(0));
    if(result == null) return null;
    return result.toString();
  }

  public Object convertReverse(Object arg) 
  {
    if(arg == null) return null;
    Object result = map.getKey(arg.toString());
    if(result == null) return null;
    // "Active" maps back to the Character 'A'; an unknown label gives null.
    return result.toString().charAt(0);
  }

  @Override
  public ComboBoxModel getModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    Object[] values = map.values().toArray();
      
    for(int i=0; i<values.length; i++) model.addElement(values[i].toString());
    
    return model;  
   }
  
}
