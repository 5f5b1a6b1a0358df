/*
 * Translates payment types between the single-character codes stored in the database and their
 * on-screen names, and lists the names for a combo box.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentTypeConverter extends BaseConverter
{
  BidiMap map = new DualHashBidiMap();
  
  public PaymentTypeConverter()
  {
    //Database, screen values
    map.put('C', "Check");
    map.put('M', "Monthly Billing");
    map.put('S', "Cash");
    map.put('O', "Online");
  }

  public Object convertForward(Object arg) 
  {
    // Blank or whitespace-only input yields null rather than looking up a space.
    if(arg == null || arg.toString().trim().isEmpty()) return null;
    Object result = map.get(arg.toString().charAt(0));
    if(result == null) return null;
    return result.toString();
  }

  public Object convertReverse(Object arg) 
  {
    if(arg == null) return null;
    Object result = map.getKey(arg.toString());
    if(result == null) return null;
    // Returns a Character, so "Online" gives 'O', matching the database side of the map.
    return result.toString().charAt(0);
  }

  @Override
  public ComboBoxModel getModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    Object[] values = map.values().toArray();
      
    // Entries are added as strings in the map's hash order.
    for(int i=0; i<values.length; i++) model.addElement(values[i].toString());
    
    return model;  
   }
  
}
