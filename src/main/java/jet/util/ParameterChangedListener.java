package jet.util;

import java.util.Vector;

/**
 * Told when a parameter that others depend on takes a new value.
 */
public interface ParameterChangedListener {

   /**
    * @param name the parameter's name
    * @param value its new value, as text
    * @return the new Vector of jet.formula.ParamDesc for all the parameters
    */
   Vector paramValueChanged(String name, String value);
}
