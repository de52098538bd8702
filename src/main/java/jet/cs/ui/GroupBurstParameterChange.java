package jet.cs.ui;

import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.util.ParameterChangedListener;

/**
 * Answers a change of one parameter of a burst group with the whole group's new parameters.
 */
public class GroupBurstParameterChange implements ParameterChangedListener {
   private Vector params;
   private Locale locale = Locale.getDefault();

   /**
    * @param params the group's Vector of Param
    */
   public GroupBurstParameterChange(Vector params) {
      this.params = params;
   }

   public void setLocale(Locale locale) {
      this.locale = locale;
   }

   /**
    * Sets the named Param's value to the text.
    * @return the group as a new Vector of ParamDesc for the locale
    */
   public Vector paramValueChanged(String name, String value) {
      Vector descs = new Vector();
      for (int i = 0; i < params.size(); i++) {
         Param p = (Param) params.elementAt(i);
         if (p.name.equals(name)) {
            p.value = value;
         }
         descs.addElement(Param.toParamDesc(p, locale));
      }
      return descs;
   }
}
