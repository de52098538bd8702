package jet.util;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * Opens the help pages in the desktop browser.
 */
public class JHelp {

   /**
    * Opens a help topic: the address in the system property jet.help.url followed by the topic
    * number.
    * @param topic the topic number
    * @throws IllegalStateException without that property or without a desktop browser
    */
   public static void helpLink(int topic) {
      String url = System.getProperty("jet.help.url");
      if (url == null) {
         throw new IllegalStateException("Help topic " + topic + ": the system property jet.help.url is not set");
      }
      URI page = URI.create(url + topic);
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
         throw new IllegalStateException("No desktop browser to open " + page);
      }
      try {
         Desktop.getDesktop().browse(page);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }
}
