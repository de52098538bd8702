package jet.cs.ui;

import javax.swing.JButton;

/**
 * A push button made from its label.
 */
public class JRButton extends JButton {

   public JRButton(String text) {
      super(text);
   }
}
