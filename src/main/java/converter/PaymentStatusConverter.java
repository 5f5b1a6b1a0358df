/*
 * Maps payment status codes, stored as one character, to the labels shown on screen and back, and
 * builds a combo box model from the labels. The two-way map needs each label, like each code, to
 * be unique.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentStatusConverter extends BaseConverter
{
  BidiMap map = new DualHashBidiMap();
  
  public PaymentStatusConverter()
  {
    //Database, screen values
    map.put('B', "Bounced");
    map.put('O', "On-Hold");
    map.put('C', "Account Closed");
    map.put('W', "Withdrawn/Replaced");
    map.put('A', "Approved/Reviewed");
    map.put('R', "Refunded");
  }

  public Object convertForward(Object arg) 
  {
    if(arg == null || arg.toString().trim().isEmpty()) return null;
    // Keys are Character, so the first character of the text is boxed to match; "C" gives "Account
    // Closed".
    Object result = map.get(arg.toString().charAt(0));
    if(result == null) return null;
    return result.toString();
  }

  public Object convertReverse(Object arg) 
  {
    if(arg == null) return null;
    // Reverse lookup needs the exact label, case included: "Refunded" gives 'R', while "refunded"
    // gives null.
    Object result = map.getKey(arg.toString());
    if(result == null) return null;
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
