package renderer;

import converter.PaymentTypeConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a stored payment type code by its label ("Check", "Cash", "Online", ...).
 */
public class PaymentTypeRenderer extends DefaultTableCellRenderer
{
  /**
   * This converter turns the stored code into the label text.
   */
  PaymentTypeConverter paymentTypeConverter = new PaymentTypeConverter();

  @Override
  protected void setValue(Object value)
  {
    Object label = paymentTypeConverter.convertForward(value);
    // When the converter gives null, the cell is blank rather than showing "null".
    setText(label == null ? "" : label.toString());
  }
}
