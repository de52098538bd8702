package jet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs that a test's call shows, from a helper thread.
 */
public class Modal {

   /** The thread that shows the dialogs. */
   private static volatile Thread opener;

   public interface Steps {
      void run() throws Exception;
   }

   /**
    * Runs the steps in a helper thread; get() on the result rethrows what they threw.
    */
   public static FutureTask<Void> answer(Steps steps) {
      opener = Thread.currentThread();
      FutureTask<Void> task = new FutureTask<Void>(() -> {
         try {
            steps.run();
         } catch (Throwable e) {
            // Closes what is left showing, so that the test's blocked call returns and fails.
            SwingUtilities.invokeLater(() -> {
               for (Window w : Window.getWindows()) {
                  w.dispose();
               }
            });
            throw e;
         }
         return null;
      });
      Thread thread = new Thread(task);
      thread.setDaemon(true);
      thread.start();
      return task;
   }

   /**
    * Waits for a showing window that is of the type or holds a component of it, and for the
    * opener to wait in a modal loop: a click before that loop runs would be taken outside it and
    * leave the loop pumping after its dialog is gone.
    */
   public static Window await(Class type) throws InterruptedException {
      for (int i = 0; i < 200; i++) {
         for (Window w : Window.getWindows()) {
            if (w.isShowing() && modalLoopRuns() && (type.isInstance(w) || find(w, type, null) != null)) {
               return w;
            }
         }
         Thread.sleep(50);
      }
      throw new AssertionError("No window with a " + type.getSimpleName() + " showed");
   }

   private static boolean modalLoopRuns() {
      return opener.getState() == Thread.State.WAITING && Arrays.stream(opener.getStackTrace())
            .anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport"));
   }

   /**
    * @return the first component of the type, and with the text when text is not null, or null
    */
   public static <T> T find(Container container, Class<T> type, String text) {
      for (Component child : container.getComponents()) {
         if (type.isInstance(child)
               && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))) {
            return type.cast(child);
         }
         if (child instanceof Container) {
            T found = find((Container) child, type, text);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   /**
    * Clicks the button with the text on the event thread, and waits for the events before it.
    */
   public static void click(Container container, String text) throws Exception {
      AbstractButton button = find(container, AbstractButton.class, text);
      SwingUtilities.invokeLater(() -> button.doClick(0));
      SwingUtilities.invokeAndWait(() -> { });
   }

   /**
    * Answers the showing message box with OK.
    * @return its message
    */
   public static String ok() throws Exception {
      Window w = await(JOptionPane.class);
      String message = String.valueOf(find(w, JOptionPane.class, null).getMessage());
      click(w, "OK");
      while (w.isShowing()) {
         Thread.sleep(20);
      }
      return message;
   }
}
