/*
 * Builds a frame that puts a PermissionsPage over the resource given as the first argument, with
 * two buttons beneath it. Save prints the keys and values that the page writes into a Hashtable.
 * Burst Parameters opens a BurstParamsDialog on a fresh set of four sample parameters and then
 * prints whether it was canceled and the values it returns. A GroupBurstParameterChange over that
 * same Vector makes a change to one parameter write into those Param objects and rebuild every
 * descriptor of the group.
 */
package jet.example;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jet.client.ui.permission.PermissionsPage;
import jet.cs.Param;
import jet.cs.ui.BurstParamsDialog;
import jet.cs.ui.GroupBurstParameterChange;

/**
 * Does a caller's part: a frame with a PermissionsPage in edit mode for a resource of the
 * JRClient stand-in's data file, a Save button and a Burst Parameters button.
 * Arguments: the resource and the resource it inherits from.
 */
public class SecurityExample {

   public static void main(String[] args) {
      // Without arguments the page opens a sample report and its folder as the resource to inherit
      // from.
      final String resource = args.length > 0 ? args[0] : "/Samples/Sales.cls";
      final String inheritedFrom = args.length > 1 ? args[1] : "/Samples";
      // Every Swing component is built on the event thread, so none is touched from the main
      // thread.
      SwingUtilities.invokeLater(() -> {
         JFrame frame = new JFrame("Permissions of " + resource);
         PermissionsPage page = new PermissionsPage(frame, resource, inheritedFrom, true, true, true);
         // Fixes the preferred size to the page's current width and height, so pack() sizes the
         // frame around that size and not around the page's own preference.
         page.setPreferredSize(new Dimension(page.getWidth(), page.getHeight()));
         JButton save = new JButton("Save");
         save.addActionListener(e -> {
            Hashtable hash = new Hashtable();
            page.getValues(hash);
            System.out.println(hash);
         });
         JButton burst = new JButton("Burst Parameters");
         burst.addActionListener(e -> {
            Vector params = sampleParams();
            // The dialog gets the same params Vector as the listener, so values set through the
            // listener land in the Param objects that the dialog was built from.
            BurstParamsDialog dialog = new BurstParamsDialog(frame, resource, params, null, false, Locale.getDefault(),
                  true, new GroupBurstParameterChange(params));
            // Both prints run only after the constructor has returned.
            System.out.println("canceled: " + dialog.isCanceled());
            System.out.println(dialog.getBurstParamValuesInHashtable());
         });
         JPanel buttons = new JPanel();
         buttons.add(save);
         buttons.add(burst);
         frame.add(page, BorderLayout.CENTER);
         frame.add(buttons, BorderLayout.SOUTH);
         // Closing the frame ends the program, including any dialog still open.
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.pack();
         frame.setVisible(true);
      });
   }

   /**
    * Gives one parameter of each of the four types that ParamDesc parses. Region is referred to by
    * other parameters and Top refers to others, so choosing a region goes through the group
    * listener.
    */
   private static Vector sampleParams() {
      Param region = new Param("Region", "String");
      region.promptText = "Region";
      region.choices.addAll(Arrays.asList("East", "West", "North"));
      region.defaultValues.add("East");
      region.referedBy = true;
      Param top = new Param("Top", "Integer");
      // The trailing "*" is the mark that ParamDesc.getPrompt documents for a required parameter.
      top.promptText = "How many rows*";
      top.choices.addAll(Arrays.asList("10", "20", "50"));
      top.defaultValues.add("10");
      top.referOther = true;
      Param detail = new Param("Detail", "Boolean");
      detail.promptText = "Show details";
      // With "Y/N", ParamDesc.parse accepts Y or N as well as true or false, and shows true as Y.
      detail.format = "Y/N";
      detail.defaultValues.add("true");
      Param from = new Param("From", "Date");
      from.promptText = "From";
      from.format = "yyyy-MM-dd";
      from.choices.addAll(Arrays.asList("2026-01-01", "2026-07-01"));
      // toParamDesc parses this value strictly with the pattern above, and turns a value that does
      // not fit into an IllegalArgumentException naming From.
      from.value = "2026-07-01";
      return new Vector(Arrays.asList(region, top, detail, from));
   }
}
