package guitools.swing.dialog;

import java.awt.Container;

/**
 * Base of a dialog whose view is read from a resource: see CommonDialog.
 */
public class CommonContainer {
   /** The dialog that shows this container's view. */
   protected CommonDialog d;

   public CommonContainer(Container parent) {
      d = new CommonDialog(parent, getClass());
   }
}
