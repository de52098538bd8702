/*
 * Drives PermissionsPage through its constructors, its list selection, Add, Remove, getValues and
 * setValuesDeploy. Each test checks the principals that each tab lists and the eight-character
 * permission strings. A '1' or '0' at a position gives Visible, Read, Write, Execute, Schedule,
 * Delete, Grant and Update Status, in that order. Tests that set jrclient.data point the page at
 * their own data file, and tearDown clears that property. Dialogs that block the test thread are
 * answered by a Modal helper that is started before the blocking call.
 */
package jet.client.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jet.Modal;
import jet.cs.CSUtil;

/**
 * The permissions editor's jobs, run through PermissionsPage on the stand-in's data file.
 */
public class PermissionsPageTest {
   private static final String REPORT = "/Samples/Sales.cls";
   private static final String FOLDER = "/Samples";
   /**
    * JUnit makes a new instance for each test, so each test owns its frame.
    */
   private JFrame frame = new JFrame();

   @After
   public void tearDown() {
      // Cleared so that a file set by one test does not carry over into the next.
      System.clearProperty("jrclient.data");
      frame.dispose();
   }

   private static List names(PermissionsPanel panel) {
      JList list = Modal.find(panel, JList.class, null);
      List names = new java.util.ArrayList();
      // Reads the model in display order, so the assertions also check the order of the names.
      for (int i = 0; i < list.getModel().getSize(); i++) {
         names.add(list.getModel().getElementAt(i));
      }
      return names;
   }

   private static void select(PermissionsPanel panel, String name) {
      // The false means the list does not scroll to the selected value.
      Modal.find(panel, JList.class, null).setSelectedValue(name, false);
   }

   private static AbstractButton box(PermissionsPanel panel, String text) {
      // Returns null when the panel has no button with that text, which the simple-columns test
      // relies on.
      return Modal.find(panel, AbstractButton.class, text);
   }

   /** Parses the "name=value$name=value" form. */
   private static Hashtable parse(Object s) {
      Hashtable h = new Hashtable();
      // The '$' is escaped because split takes a regex. An empty pair is skipped, so "" parses to
      // an empty table. Each pair is cut at its first '='.
      for (String pair : ((String) s).split("\\$")) {
         if (pair.length() > 0) {
            h.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
         }
      }
      return h;
   }

   private static Hashtable perms(String... pairs) {
      Hashtable h = new Hashtable();
      // The pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < pairs.length; i += 2) {
         h.put(pairs[i], pairs[i + 1]);
      }
      return h;
   }

   @Test
   public void loadListsOwnPermissionsAndSelectionSetsTheBoxes() {
      // Only the resource's own principals are listed. Designers holds "11100000", so Write (third
      // character) is checked and Delete (sixth) is not.
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      assertEquals(3, page.getTabCount());
      assertEquals(Arrays.asList("Administrators", "Designers"), names(page.ppRoles));
      assertEquals(Arrays.asList("alice"), names(page.ppUsers));
      assertEquals(Arrays.asList("Marketing"), names(page.ppGroups));
      select(page.ppRoles, "Designers");
      assertTrue(box(page.ppRoles, "Write").isSelected());
      assertFalse(box(page.ppRoles, "Delete").isSelected());
      assertTrue(box(page.ppRoles, "Add").isEnabled());
      assertFalse(box(page.ppRoles, "Update Status").isVisible());
   }

   @Test
   public void readOnlyLoadListsEveryPrincipalWithInheritedPermissions() {
      // With the fourth argument false, inherited principals such as Viewers are listed as well,
      // but the boxes and Add stay disabled.
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, false, false, false);
      assertEquals(Arrays.asList("Administrators", "Designers", "Viewers"), names(page.ppRoles));
      select(page.ppRoles, "Viewers");
      assertTrue(box(page.ppRoles, "Read").isSelected());
      assertFalse(box(page.ppRoles, "Write").isSelected());
      assertFalse(box(page.ppRoles, "Read").isEnabled());
      assertFalse(box(page.ppRoles, "Add").isEnabled());
   }

   @Test
   public void flagsHideTabsAndLockPanelsAndMissingTypesInherit() throws Exception {
      File data = File.createTempFile("jrclient", ".properties");
      data.deleteOnExit();
      FileWriter w = new FileWriter(data);
      // The display and edit lists are taken here in Role, User, Group order: the User tab is
      // hidden, and roles can't be edited while groups can. /r has its own roles but no groups, so
      // g1 comes from /f.
      w.write("user=admin\nroles=R1,R2\nusers=u1,u2\ngroups=g1\ndisplay=true,false,true\nedit=false,true,true\n"
            + "/f.role_permission=R1=10000000\n/f.group_permission=g1=11000000\n/r.role_permission=R2=11000000\n");
      w.close();
      System.setProperty("jrclient.data", data.getPath());
      // The int overload is used with 7 as its fifth argument.
      PermissionsPage page = new PermissionsPage(frame, "/r", "/f", true, 7, false);
      assertEquals(2, page.getTabCount());
      assertEquals("Role", page.getTitleAt(0));
      assertEquals("Group", page.getTitleAt(1));
      assertEquals(Arrays.asList("R2"), names(page.ppRoles));
      assertEquals(Arrays.asList("g1"), names(page.ppGroups));
      assertFalse(box(page.ppRoles, "Add").isEnabled());
      assertTrue(box(page.ppGroups, "Add").isEnabled());
   }

   @Test
   public void aFailedLoadIsShownAndLeavesNoTabsAndAddWithoutAListOffersNone() throws Exception {
      System.setProperty("jrclient.data", "no-such-file.properties");
      String[] message = new String[1];
      // One box for the load and one for the add dialogs' inherited permissions.
      FutureTask<Void> helper = Modal.answer(() -> message[0] = Modal.ok() + Modal.ok());
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      // get rethrows any assertion that failed in the helper, and fails after 20 seconds when no
      // dialog shows up.
      helper.get(20, TimeUnit.SECONDS);
      assertTrue(message[0].contains("no-such-file"));
      assertEquals(0, page.getTabCount());
      assertFalse(box(page.ppRoles, "Add").isEnabled());

      // Gives the panel an empty list and enables it again, so that Add can be clicked after the
      // failed load.
      page.ppRoles.setValues(new Hashtable(), null, true);
      page.ppRoles.setEnabled(true);
      helper = Modal.answer(() -> {
         AddPrincipalsDialog dlg = (AddPrincipalsDialog) Modal.await(AddPrincipalsDialog.class);
         assertEquals(0, Modal.find(dlg.getContentPane(), PermissionsTable.class, null).getRowCount());
         Modal.click(dlg, "Cancel");
      });
      box(page.ppRoles, "Add").doClick();
      helper.get(20, TimeUnit.SECONDS);
   }

   @Test
   public void roleViewAsksNoPermissionsAndSimpleColumnsOfferVisibleAndWrite() {
      PermissionsPage page = new PermissionsPage(frame, REPORT, true, true);
      assertEquals(Arrays.asList(), names(page.ppRoles));
      assertTrue(box(page.ppRoles, "Write").isEnabled());
      assertNull(box(page.ppRoles, "Read"));
   }

   @Test
   public void editChangesOneCharacterOfTheSelectedPrincipal() {
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      select(page.ppRoles, "Designers");
      box(page.ppRoles, "Delete").doClick();
      // Clicking Delete turns on the sixth character of "11100000", giving "11100100". The other
      // role stays unchanged.
      assertEquals("11100100", page.ppRoles.getValues().get("Designers"));
      assertEquals("11111111", page.ppRoles.getValues().get("Administrators"));
   }

   @Test
   public void addPutsTheSelectedRowsWithTheirShownPermissions() throws Exception {
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      FutureTask<Void> helper = Modal.answer(() -> {
         AddPrincipalsDialog dlg = (AddPrincipalsDialog) Modal.await(AddPrincipalsDialog.class);
         PermissionsTable table = Modal.find(dlg.getContentPane(), PermissionsTable.class, null);
         assertEquals(2, table.getRowCount());
         assertEquals("admin", table.getValueAt(0, 1));
         assertEquals(Boolean.FALSE, table.getValueAt(0, 0));
         // The admin row is at index 0 and arrives unselected. Its column 4 is checked, while row
         // 1's is not.
         assertEquals(Boolean.TRUE, table.getValueAt(0, 4));
         assertEquals(Boolean.FALSE, table.getValueAt(1, 4));
         SwingUtilities.invokeAndWait(() -> {
            table.setValueAt(Boolean.TRUE, 0, 0);
            // Edits go through the event thread. Selecting row 0 and unchecking column 4 changes
            // only the third character (Write), so admin becomes "11011111".
            table.setValueAt(Boolean.FALSE, 0, 4);
         });
         Modal.click(dlg, "OK");
      });
      box(page.ppUsers, "Add").doClick();
      helper.get(20, TimeUnit.SECONDS);
      // The added principal goes after the existing one; it is not sorted in.
      assertEquals(Arrays.asList("alice", "admin"), names(page.ppUsers));
      // Write unchecked; Update Status, not shown, is kept.
      assertEquals(perms("alice", "11110000", "admin", "11011111"), page.ppUsers.getValues());
   }

   @Test
   public void addCancelAddsNoneAndSelectAllAddsAllWithEveryShownBox() throws Exception {
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, true);
      // Cancel must leave the role list exactly as it was.
      FutureTask<Void> helper = Modal.answer(() -> Modal.click(Modal.await(AddPrincipalsDialog.class), "Cancel"));
      box(page.ppRoles, "Add").doClick();
      helper.get(20, TimeUnit.SECONDS);
      assertEquals(Arrays.asList("Administrators", "Designers"), names(page.ppRoles));

      helper = Modal.answer(() -> {
         AddPrincipalsDialog dlg = (AddPrincipalsDialog) Modal.await(AddPrincipalsDialog.class);
         PermissionsTable table = Modal.find(dlg.getContentPane(), PermissionsTable.class, null);
         assertEquals("Update Status", table.getColumnName(table.getColumnCount() - 1));
         assertTrue(box(page.ppRoles, "Update Status").isVisible());
         // Select All checks every check box, including Select itself, so every row is added with
         // each shown permission on. Viewers ends up as "11111111".
         Modal.click(dlg, "Select All");
         Modal.click(dlg, "OK");
      });
      box(page.ppRoles, "Add").doClick();
      helper.get(20, TimeUnit.SECONDS);
      assertEquals("11111111", page.ppRoles.getValues().get("Viewers"));
   }

   @Test
   public void removeDropsTheSelectedFromListAndValues() {
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      // Selects both roles, so Remove empties the tab.
      Modal.find(page.ppRoles, JList.class, null).setSelectedIndices(new int[] { 0, 1 });
      box(page.ppRoles, "Remove").doClick();
      assertEquals(Arrays.asList(), names(page.ppRoles));
      Hashtable hash = new Hashtable();
      page.getValues(hash);
      // A tab with no principals is still written, as an empty string.
      assertEquals("", hash.get("jrs.role_permission"));
   }

   @Test
   public void saveWritesEachTypeAndDeployShowsExactlyThat() {
      PermissionsPage page = new PermissionsPage(frame, REPORT, FOLDER, true, false, false);
      Hashtable hash = new Hashtable();
      page.getValues(hash);
      // Roles are compared as parsed tables, so the order of the pairs does not matter.
      assertEquals(perms("Administrators", "11111111", "Designers", "11100000"), parse(hash.get("jrs.role_permission")));
      assertEquals("alice=11110000", hash.get("jrs.user_permission"));
      assertEquals("Marketing=10000000", hash.get("jrs.group_permission"));

      PermissionsPage deployed = new PermissionsPage(frame, REPORT, true, false);
      // With this key set to TRUE, setValuesDeploy loads the saved strings back. Reading them out
      // again must give exactly the same values.
      hash.put("jrs.define_permission", "TRUE");
      deployed.setValuesDeploy(hash, true);
      Hashtable again = new Hashtable();
      deployed.getValues(again);
      assertEquals(parse(hash.get("jrs.role_permission")), parse(again.get("jrs.role_permission")));
      assertEquals(hash.get("jrs.user_permission"), again.get("jrs.user_permission"));
      assertEquals(hash.get("jrs.group_permission"), again.get("jrs.group_permission"));

      hash.remove("jrs.define_permission");
      // Without the key, the deployed page lists no principals.
      deployed.setValuesDeploy(hash, true);
      assertEquals(Arrays.asList(), names(deployed.ppRoles));
      assertEquals(Arrays.asList(), names(deployed.ppUsers));
   }

   @Test
   public void escapingMarksTheCharactersOfTheForm() {
      // "a=b$c\d" gets a backslash before '=', '$' and '\', giving a\=b\$c\\d.
      assertEquals("a\\=b\\$c\\\\d", CSUtil.replWithEsc("a=b$c\\d"));
   }
}
