package guitools.swing.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.XMLDecoder;
import java.io.InputStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog owned by the parent's window, whose content is a view read with XMLDecoder from the
 * resource "<simple class name>.xml" beside the view class or the nearest of its superclasses that
 * has one.
 */
public class CommonDialog extends JDialog {

   public CommonDialog(Container parent, Class viewClass) {
      super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
      for (Class c = viewClass; c != null; c = c.getSuperclass()) {
         InputStream in = c.getResourceAsStream(c.getSimpleName() + ".xml");
         if (in != null) {
            XMLDecoder decoder = new XMLDecoder(in);
            setContentPane((Container) decoder.readObject());
            decoder.close();
            pack();
            return;
         }
      }
      throw new IllegalArgumentException("No view for " + viewClass.getName());
   }

   /**
    * @return the component of the view whose name is given, or null
    */
   public Component getElement(String name) {
      return find(getContentPane(), name);
   }

   private static Component find(Container container, String name) {
      for (Component child : container.getComponents()) {
         Component found = name.equals(child.getName()) ? child
               : child instanceof Container ? find((Container) child, name) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   public JDialog getDialog() {
      return this;
   }

   /**
    * Centres the dialog on its owner and shows it; a modal dialog returns when it is closed.
    */
   public void showDialog() {
      setLocationRelativeTo(getOwner());
      setVisible(true);
   }
}
