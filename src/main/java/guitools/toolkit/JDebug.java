package guitools.toolkit;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug output of the client.
 */
public class JDebug {
   private static final Logger LOGGER = Logger.getLogger(JDebug.class.getName());

   /**
    * Logs a warning with its stack trace.
    * @param e the cause of the warning
    */
   public static void WARNING(Throwable e) {
      LOGGER.log(Level.WARNING, String.valueOf(e), e);
   }
}
