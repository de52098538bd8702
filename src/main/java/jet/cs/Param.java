package jet.cs;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

/**
 * The plain record of one report parameter that a caller hands in: what ParamDesc reports, as
 * text.
 */
public class Param implements Serializable {
   public String name;
   /** String, Boolean, Integer or Date. */
   public String type;
   public String promptText;
   public String format = "";
   /** The value, "" for none. */
   public String value = "";
   public Vector choices = new Vector();
   public Vector defaultValues = new Vector();
   public Vector showValues = new Vector();
   public boolean required;
   public boolean column;
   public boolean columnCal;
   public boolean parameters;
   public boolean referedBy;
   public boolean referOther;

   public Param(String name, String type) {
      this.name = name;
      this.type = type;
   }

   /**
    * Builds the descriptor, its value and choices parsed for the locale.
    * @throws IllegalArgumentException when the value or a choice does not fit the type
    */
   public static ParamDesc toParamDesc(Param p, Locale locale) {
      ParamDesc d = new ParamDesc(p.name, p.type, p.promptText, p.format);
      d.defaultValues.addAll(p.defaultValues);
      d.showValues.addAll(p.showValues);
      d.required = p.required;
      d.column = p.column;
      d.columnCal = p.columnCal;
      d.parameters = p.parameters;
      d.referedBy = p.referedBy;
      d.referOther = p.referOther;
      try {
         for (int i = 0; i < p.choices.size(); i++) {
            d.choices.addElement(d.parse((String) p.choices.elementAt(i), locale));
         }
         if (p.value != null && p.value.length() > 0) {
            d.setValue(p.value, locale);
         }
      } catch (InvalidParameterException e) {
         throw new IllegalArgumentException(p.name + ": " + e.getMessage(), e);
      }
      return d;
   }

   /**
    * Builds the record of a descriptor, with its display texts for the locale.
    */
   public static Param parseFromParamDescToParam(ParamDesc d, Locale locale) {
      Param p = new Param(d.getName(), d.type);
      p.promptText = d.promptText;
      p.format = d.getFormat();
      p.value = d.getDisplayValue(d.getValue(), locale);
      p.choices = d.getDisplayValues(locale);
      p.defaultValues.addAll(d.getDefaultValues());
      p.showValues.addAll(d.getShowValues());
      p.required = d.isRequired();
      p.column = d.getBeColumn() == 4;
      p.columnCal = d.isColumnCal();
      p.parameters = d.IsParameters();
      p.referedBy = d.isReferedBy();
      p.referOther = d.isReferOther();
      return p;
   }
}
