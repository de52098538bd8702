package jet.formula;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import jet.exception.InvalidParameterException;

/**
 * One parameter of a report, of the type String, Boolean, Integer or Date.
 */
public class ParamDesc {
   public String name;
   public String promptText;
   public String type;
   /** The format: a SimpleDateFormat pattern for a Date, "true text/false text" for a Boolean. */
   public String stringFormat = "";
   /** The choices, as values of the type. */
   public Vector choices = new Vector();
   /** The default values, as texts. */
   public Vector defaultValues = new Vector();
   /** The labels shown for the choices of a parameter used as a column. */
   public Vector showValues = new Vector();
   public boolean required;
   /** Used as a column. */
   public boolean column;
   public boolean columnCal;
   /** Its choices come from other parameters. */
   public boolean parameters;
   /** Other parameters refer to it. */
   public boolean referedBy;
   /** It refers to other parameters. */
   public boolean referOther;
   private Object value;

   public ParamDesc(String name, String type, String promptText, String stringFormat) {
      this.name = name;
      this.type = type;
      this.promptText = promptText;
      if (stringFormat != null) {
         this.stringFormat = stringFormat;
      }
   }

   /**
    * Reads a text as a value of the parameter's type.
    * @throws InvalidParameterException when the text does not fit the type or the format
    * @throws NullPointerException when the text is null
    */
   public Object parse(String text, Locale locale) throws InvalidParameterException {
      Objects.requireNonNull(text, name);
      if ("Integer".equalsIgnoreCase(type)) {
         try {
            return Integer.valueOf(text.trim());
         } catch (NumberFormatException e) {
            throw new InvalidParameterException("A whole number is expected, not \"" + text + "\"");
         }
      }
      if ("Date".equalsIgnoreCase(type)) {
         SimpleDateFormat format = new SimpleDateFormat(getFormat(), locale);
         format.setLenient(false);
         try {
            return format.parse(text);
         } catch (ParseException e) {
            throw new InvalidParameterException("A date of the format " + getFormat() + " is expected, not \"" + text + "\"");
         }
      }
      if ("Boolean".equalsIgnoreCase(type)) {
         if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase(booleanText(true))) {
            return Boolean.TRUE;
         }
         if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase(booleanText(false))) {
            return Boolean.FALSE;
         }
         throw new InvalidParameterException(booleanText(true) + " or " + booleanText(false) + " is expected, not \"" + text + "\"");
      }
      return text;
   }

   /**
    * @return the side of a format such as "Y/N" for the value, else "true" or "false"
    */
   private String booleanText(boolean b) {
      int slash = getFormat().indexOf('/');
      if (slash < 0) {
         return String.valueOf(b);
      }
      return b ? getFormat().substring(0, slash) : getFormat().substring(slash + 1);
   }

   /**
    * Parses the text by type and stores the value; the old value stays when it does not parse.
    */
   public void setValue(String text, Locale locale) throws InvalidParameterException {
      value = parse(text, locale);
   }

   /**
    * Same as setValue: checks the text and stores its value.
    */
   public void check(String text, Locale locale) throws InvalidParameterException {
      setValue(text, locale);
   }

   public Object getValue() {
      return value;
   }

   /**
    * @return the value formatted by type and format, "" for null
    */
   public String getDisplayValue(Object value, Locale locale) {
      if (value == null) {
         return "";
      }
      if (value instanceof Date) {
         return new SimpleDateFormat(getFormat(), locale).format((Date) value);
      }
      if (value instanceof Boolean) {
         return booleanText(((Boolean) value).booleanValue());
      }
      return value.toString();
   }

   /**
    * @return a new Vector of the choices, formatted
    */
   public Vector getDisplayValues(Locale locale) {
      Vector v = new Vector();
      for (int i = 0; i < choices.size(); i++) {
         v.addElement(getDisplayValue(choices.elementAt(i), locale));
      }
      return v;
   }

   public String getFormat() {
      return stringFormat;
   }

   public String getName() {
      return name;
   }

   /**
    * @return the prompt, "" when none; one that ends in "*" marks a required parameter
    */
   public String getPrompt() {
      return promptText == null ? "" : promptText;
   }

   public boolean isRequired() {
      return required;
   }

   public Vector getDefaultValues() {
      return defaultValues;
   }

   /**
    * @return the first default value, "" when none
    */
   public String getDefaultValue() {
      return defaultValues.isEmpty() ? "" : (String) defaultValues.firstElement();
   }

   /**
    * @return 4 when the parameter is used as a column, else 0
    */
   public int getBeColumn() {
      return column ? 4 : 0;
   }

   public Vector getShowValues() {
      return showValues;
   }

   public boolean isColumnCal() {
      return columnCal;
   }

   public boolean IsParameters() {
      return parameters;
   }

   public boolean isReferedBy() {
      return referedBy;
   }

   public boolean isReferOther() {
      return referOther;
   }

   /**
    * @return name -> ParamDesc; a later one replaces an earlier one of the same name
    */
   public static Hashtable changedVectorToHash(Vector params) {
      Hashtable hash = new Hashtable();
      for (Enumeration e = params.elements(); e.hasMoreElements();) {
         ParamDesc param = (ParamDesc) e.nextElement();
         hash.put(param.name, param);
      }
      return hash;
   }
}
