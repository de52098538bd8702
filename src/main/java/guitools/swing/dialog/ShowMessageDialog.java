package guitools.swing.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message boxes.
 */
public class ShowMessageDialog {

   /**
    * Shows a message of a JOptionPane message type and waits until it is closed.
    */
   public static void showMessageDialog(Component parent, String message, String title, int type) {
      JOptionPane.showMessageDialog(parent, message, title, type);
   }

   /**
    * Shows an information message and waits until it is closed.
    */
   public static void showMessageDialog(Component parent, String message) {
      JOptionPane.showMessageDialog(parent, message);
   }
}
