/*
 * Drives BurstParamsDialog from JUnit the way a caller would. Each test fills the shared params
 * vector, then open() starts scripted steps through Modal.answer, builds the dialog, and waits for
 * the steps to finish. The steps inspect the shown window and click its buttons. The test then
 * reads the dialog's result methods. JUnit makes a new instance for each test method, so params
 * starts empty each time, and tearDown disposes the owner frame.
 */
package jet.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jet.Modal;
import jet.cs.Param;

/**
 * The burst parameters dialog's jobs, run as a caller runs BurstParamsDialog.
 */
public class BurstParamsDialogTest {
   /**
    * Owner window for every dialog opened here; tearDown disposes it so no frame outlives its
    * test.
    */
   private JFrame frame = new JFrame();
   /**
    * Raw Vector of Param handed both to the dialog and to its GroupBurstParameterChange; param()
    * appends to it, so the order of calls fixes the order of parameters.
    */
   private Vector params = new Vector();

   @After
   public void tearDown() {
      frame.dispose();
   }

   /**
    * Builds a Param with the given prompt and choice list, appends it to params and returns it so
    * the caller can set further fields.
    */
   private Param param(String name, String type, String prompt, String... choices) {
      Param p = new Param(name, type);
      p.promptText = prompt;
      p.choices.addAll(Arrays.asList(choices));
      params.addElement(p);
      return p;
   }

   /** Region, which others refer to; a required Top; a Boolean Detail; a Date From with a value. */
   private void sample() {
      param("Region", "String", "Region", "East", "West", "North").referedBy = true;
      // Top's prompt ends in "*", which the tests treat as required; it gets two defaults: "20" is
      // shown at first, and Default picks "50", the last one.
      param("Top", "Integer", "Top*", "10", "20", "50").defaultValues.addAll(Arrays.asList("20", "50"));
      Param detail = param("Detail", "Boolean", "Details");
      detail.format = "Y/N";
      detail.defaultValues.add("true");
      // From carries a set value, which its page shows in place of its first choice.
      Param from = param("From", "Date", "From", "2026-01-01", "2026-07-01");
      from.format = "yyyy-MM-dd";
      from.value = "2026-07-01";
   }

   /**
    * The steps are started before the constructor, because the constructor shows the dialog and
    * returns only once the steps close it; helper.get then waits up to 20 seconds and surfaces any
    * failed assertion from the steps.
    */
   private BurstParamsDialog open(Vector names, boolean paramsOn, Modal.Steps steps) throws Exception {
      FutureTask<Void> helper = Modal.answer(steps);
      // paramsOn decides whether the tab pane and page controls start enabled, as
      // checkParametersBoxEnablesTabsAndControls shows.
      BurstParamsDialog dialog = new BurstParamsDialog(frame, "Sales.cls", params, names, false, Locale.US, paramsOn,
            new GroupBurstParameterChange(params));
      helper.get(20, TimeUnit.SECONDS);
      return dialog;
   }

   private static Vector names(String... names) {
      return new Vector(Arrays.asList(names));
   }

   /**
    * Waits for the shown window that contains a JTabbedPane.
    */
   private static Window dialog() throws Exception {
      return Modal.await(JTabbedPane.class);
   }

   private static JTabbedPane tabs(Window w) {
      return Modal.find(w, JTabbedPane.class, null);
   }

   private static BurstParameterPage page(JTabbedPane tabs, String name) {
      return (BurstParameterPage) tabs.getComponentAt(tabs.indexOfTab(name));
   }

   /**
    * Sets the combo's selection on the event thread and waits for it, so the page's listeners have
    * run before the next assertion.
    */
   private static void choose(BurstParameterPage page, String value) throws Exception {
      SwingUtilities.invokeAndWait(() -> page.valueCombo.setSelectedItem(value));
   }

   @Test
   public void showMakesOneTabPerParameterWithItsControlAndValue() throws Exception {
      sample();
      // Names match parameters regardless of case, unknown names are skipped, and tabs follow the
      // order of names rather than params: "TOP" and "region" give Top, then Region.
      open(names("TOP", "nothing", "region"), true, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         assertEquals(2, tabs.getTabCount());
         assertEquals("Top", tabs.getTitleAt(0));
         assertEquals("Region", tabs.getTitleAt(1));
         // Top shows its first default rather than its first choice, and its label carries the
         // prompt text unchanged, star included.
         assertEquals("20", page(tabs, "Top").valueCombo.getSelectedItem());
         assertEquals("Top*", Modal.find(page(tabs, "Top"), JLabel.class, null).getText());
         Modal.click(w, "Cancel");
      });
      // With names null, every parameter gets a tab, in params order.
      open(null, true, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         assertEquals(4, tabs.getTabCount());
         assertTrue(page(tabs, "Detail").boolCheck.isSelected());
         assertEquals("2026-07-01", page(tabs, "From").valueCombo.getSelectedItem());
         // Region has neither a default nor a value, so its first choice is selected.
         assertEquals("East", page(tabs, "Region").valueCombo.getSelectedItem());
         // The date page's second component is a label giving the expected format.
         assertEquals("Format: yyyy-MM-dd", ((JLabel) page(tabs, "From").getComponent(1)).getText());
         SwingUtilities.invokeAndWait(() -> {
            page(tabs, "Detail").gotActive();
            page(tabs, "Region").valueChanged("West");
         });
         // After these direct calls on the pages, Region's combo model must hold no "West" entry.
         assertEquals(-1, ((DefaultComboBoxModel) page(tabs, "Region").valueCombo.getModel()).getIndexOf("West"));
         Modal.click(w, "Cancel");
      });
      // No name matches, yet the dialog still opens, with zero tabs.
      open(names("nothing"), true, () -> {
         Window w = dialog();
         assertEquals(0, tabs(w).getTabCount());
         Modal.click(w, "Cancel");
      });
      // With no parameters at all, the dialog still opens, and Cancel marks it canceled.
      params.clear();
      assertTrue(open(null, true, () -> Modal.click(dialog(), "Cancel")).isCanceled());
   }

   @Test
   public void okWarnsOfAnInvalidValueAndClosesWhenAllIsWell() throws Exception {
      sample();
      BurstParamsDialog d = open(names("Region", "Top"), true, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         // "abc" is not an Integer, so OK shows a message starting with the parameter name,
         // selects Top's tab (index 1) and leaves the dialog open.
         choose(page(tabs, "Top"), "abc");
         Modal.click(w, "OK");
         assertTrue(Modal.ok().startsWith("Top:"));
         assertEquals(1, tabs.getSelectedIndex());
         assertTrue(w.isShowing());
         choose(page(tabs, "Top"), "50");
         Modal.click(w, "OK");
      });
      assertTrue(d.isOk());
      assertFalse(d.isCanceled());
      // Results are keyed by the parameter name after the prefix "jrs.recipient_param$".
      assertEquals("50", d.getBurstParamValuesInHashtable().get("jrs.recipient_param$Top"));
   }

   @Test
   public void okReportsARequiredFreeTextParameterLeftEmpty() throws Exception {
      sample();
      param("Name", "String", "Name*");
      BurstParamsDialog d = open(names("Region", "Name"), true, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         // Starting on Region's tab proves that the failed check is what moves the selection to
         // the empty Name tab.
         tabs.setSelectedIndex(0);
         Modal.click(w, "OK");
         assertEquals("The parameter Name requires a value.", Modal.ok());
         // A second message box follows the first and must be dismissed too.
         Modal.ok();
         assertEquals(1, tabs.getSelectedIndex());
         choose(page(tabs, "Name"), "Bob");
         Modal.click(w, "OK");
      });
      assertTrue(d.isOk());
      assertEquals("Bob", d.getBurstParamValuesInHashtable().get("jrs.recipient_param$Name"));
   }

   @Test
   public void defaultGivesRequiredParametersTheirLastDefaultOrReportsNone() throws Exception {
      sample();
      // Default fills each required parameter with its last default, so Top takes "50" although
      // "20" was shown, and then closes the dialog.
      BurstParamsDialog d = open(names("Region", "Top"), true, () -> Modal.click(dialog(), "Default"));
      assertTrue(d.isDefault());
      assertEquals("50", d.getBurstParamValuesInHashtable().get("jrs.recipient_param$Top"));

      param("Name", "String", "Name*");
      // Name is required and has no default, so Default reports it and the dialog stays open.
      d = open(names("Name", "Top"), true, () -> {
         Window w = dialog();
         Modal.click(w, "Default");
         assertEquals("The parameter Name requires a value.", Modal.ok());
         assertTrue(w.isShowing());
         Modal.click(w, "Cancel");
      });
      assertTrue(d.isCanceled());
   }

   @Test
   public void cancelOrClosingTheWindowCancels() throws Exception {
      sample();
      assertTrue(open(null, true, () -> Modal.click(dialog(), "Cancel")).isCanceled());
      BurstParamsDialog d = open(null, true, () -> {
         Window w = dialog();
         // Posting WINDOW_CLOSING on the event thread, as the close button would, must cancel the
         // dialog just as Cancel does.
         SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
      });
      assertTrue(d.isCanceled());
   }

   @Test
   public void checkParametersBoxEnablesTabsAndControls() throws Exception {
      sample();
      // paramsOn false opens the dialog with the tab pane and the page controls disabled until
      // Check Parameters is clicked, which also makes isCheckParam true.
      BurstParamsDialog d = open(null, false, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         assertFalse(tabs.isEnabled());
         assertFalse(page(tabs, "Top").valueCombo.isEnabled());
         assertFalse(page(tabs, "Detail").boolCheck.isEnabled());
         Modal.click(w, "Check Parameters");
         assertTrue(tabs.isEnabled());
         assertTrue(page(tabs, "Top").valueCombo.isEnabled());
         assertTrue(page(tabs, "Detail").boolCheck.isEnabled());
         Modal.click(w, "Cancel");
      });
      assertTrue(d.isCheckParam());
   }

   @Test
   public void helpOpensTopic30016AndTheBaseDialogShowsTopic69sFailure() throws Exception {
      sample();
      Throwable[] thrown = new Throwable[1];
      // Help fails by throwing on the event thread, so the default handler is swapped to capture
      // that exception and restored in finally for the tests that follow.
      Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
      try {
         open(null, true, () -> {
            Window w = dialog();
            Modal.click(w, "Help");
            Modal.click(w, "Cancel");
         });
      } finally {
         Thread.setDefaultUncaughtExceptionHandler(old);
      }
      // The captured exception's message must contain 30016.
      assertTrue(thrown[0].getMessage().contains("30016"));

      Hashtable table = new Hashtable();
      table.put("Region", Param.toParamDesc((Param) params.get(0), Locale.US));
      // The base dialog is built directly from a table of ParamDesc keyed by parameter name,
      // without the burst subclass.
      BurstParamInputDialog base = new BurstParamInputDialog(frame, table, false, null, Locale.US, null, true);
      // Started before onClickHelp, since that call shows a message box which these steps must
      // dismiss and whose text must contain 69.
      FutureTask<Void> helper = Modal.answer(() -> assertTrue(Modal.ok().contains("69")));
      base.onClickHelp();
      helper.get(20, TimeUnit.SECONDS);
      base.dispose();
   }

   @Test
   public void choosingALinkedValueRebuildsTheTabsFromTheGroup() throws Exception {
      sample();
      BurstParamsDialog d = open(null, true, () -> {
         Window w = dialog();
         JTabbedPane tabs = tabs(w);
         BurstParameterPage before = page(tabs, "Region");
         // Other parameters refer to Region, so choosing West rebuilds the tabs through the
         // GroupBurstParameterChange: a new page object replaces the old one, shows West, and
         // becomes the selected tab.
         choose(before, "West");
         BurstParameterPage after = page(tabs, "Region");
         assertNotSame(before, after);
         assertEquals("West", after.valueCombo.getSelectedItem());
         assertEquals(after, tabs.getSelectedComponent());
         Modal.click(w, "OK");
      });
      // OK writes the chosen value back into the Param held in the caller's vector.
      assertEquals("West", ((Param) params.get(0)).value);
      Hashtable values = d.getBurstParamValuesInHashtable();
      assertEquals(4, values.size());
      assertEquals("West", values.get("jrs.recipient_param$Region"));
   }

   @Test
   public void resultsGiveValuesParamsAndModifiedState() throws Exception {
      sample();
      // Col is marked columnCal, and it is left out of getParamValues although getParamsVector
      // still returns it.
      param("Col", "String", "Column", "A", "B").columnCal = true;
      BurstParamsDialog d = open(names("Region", "Col", "Top", "Detail", "From"), true, () -> Modal.click(dialog(), "OK"));
      assertFalse(d.isModified());
      // Values are joined as name=value with commas, in tab order, and Boolean Detail is shown
      // through its Y/N format as "Y".
      assertEquals("Region=East,Top=20,Detail=Y,From=2026-07-01", d.getParamValues());
      assertTrue(d.getParamValue(true));
      assertEquals("Y", d.getBurstParamValuesInHashtable().get("jrs.recipient_param$Detail"));
      Vector result = d.getParamsVector();
      assertEquals(5, result.size());
      for (Object o : result) {
         Param p = (Param) o;
         if (p.name.equals("Top")) {
            assertEquals("20", p.value);
         }
      }
      // The pages stay reachable after the dialog closes, and changing a selection then makes
      // isModified true.
      choose(page(d.tabbedPane, "Top"), "10");
      assertTrue(d.isModified());
   }
}
