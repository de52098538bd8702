package jet.cs;

/**
 * Helpers for the values that the client and the server exchange.
 */
public class CSUtil {

   /**
    * Reads "true" or "false" in any case.
    * @param s the text
    * @param dflt the result for any other text, null included
    */
   public static boolean getBoolean(String s, boolean dflt) {
      if ("true".equalsIgnoreCase(s)) {
         return true;
      }
      if ("false".equalsIgnoreCase(s)) {
         return false;
      }
      return dflt;
   }

   /**
    * Puts a backslash before each '\', '$' and '=', the characters of the "name=value$name=value"
    * form.
    */
   public static String replWithEsc(String s) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\\' || c == '$' || c == '=') {
            sb.append('\\');
         }
         sb.append(c);
      }
      return sb.toString();
   }
}
