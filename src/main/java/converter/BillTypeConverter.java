/*
 * Converts bill types between the one-character codes stored in the database and their display
 * labels, using a two-way map. It also supplies the labels as a combo box model. Forward maps a
 * code to a label, and reverse maps a label to a code.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class BillTypeConverter extends BaseConverter
{
  BidiMap map = new DualHashBidiMap();
  
  public BillTypeConverter()
  {
    //Database, screen values
    map.put('A', "Alfresco");
    map.put('R', "Rent");
    map.put('D', "Security Deposit");
    map.put('B', "Construction Bond");
  }

  public Object convertForward(Object arg) 
  {
    if(arg == null || arg.toString().trim().isEmpty()) return null;
    // Only the first character counts: "R" and "Rx" both give "Rent", and an unknown letter gives
    // null.
    Object result = map.get(arg.toString().charAt(0));
    if(result == null) return null;
    return result.toString();
  }

  public Object convertReverse(Object arg) 
  {
    if(arg == null) return null;
    Object result = map.getKey(arg.toString());
    if(result == null) return null;
    return result.toString().charAt(0);
  }

  @Override
  public ComboBoxModel getModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    // Labels come in the hash map's iteration order, which need not follow the order they were
    // added.
    Object[] values = map.values().toArray();
      
    for(int i=0; i<values.length; i++) model.addElement(values[i].toString());
    
    return model;  
   }
  
}
