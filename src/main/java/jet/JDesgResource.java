package jet;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of the designer's dialogs and messages, from the bundle jet/JDesgText.properties.
 */
public class JDesgResource {
   private static final ResourceBundle TEXTS = ResourceBundle.getBundle("jet.JDesgText");

   public static String getMessage(String key) {
      return TEXTS.getString(key);
   }

   /**
    * @param arg the text put in place of {0}
    */
   public static String getMessage(String key, String arg) {
      return MessageFormat.format(TEXTS.getString(key), arg);
   }

   /**
    * @return the text of the key "dialog.key"
    */
   public static String getDlgText(String dialog, String key) {
      return TEXTS.getString(dialog + "." + key);
   }
}
