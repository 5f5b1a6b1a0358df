package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * A binding converter between stored codes and screen labels that also offers the labels as a
 * combo box model.
 */
public abstract class BaseConverter extends Converter
{
  /**
   * The screen labels as a model for the bound field's combo box.
   */
  public abstract ComboBoxModel getModel();
}
