package jet.client.ui.permission;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import jet.client.api.JRClient;
import jet.cs.CSUtil;

/**
 * Implements tabbed panels for permissions page. It manages each tab separately 
 * using PermissionsPanel component and initiates it with data
 * collected by a request to JRS server.
 */
public class PermissionsPage extends JTabbedPane {
   // Controls
   public PermissionsPanel ppUsers = null;
   public PermissionsPanel ppGroups = null;
   public PermissionsPanel ppRoles = null;

   /**
    * These slots index permissionsByType, displayFlags, editFlags and principalLists alike: 0 is
    * role, 1 is user, 2 is group.
    */
   private static int ROLE_INDEX = 0;
   private static int USER_INDEX = 1;
   private static int GROUP_INDEX = 2;

   // Data members
   private Vector[] principalLists = new Vector[3];
   private Hashtable[] permissionsByType = null;
   private boolean[] displayFlags = new boolean[3];
   private boolean[] editFlags = new boolean[3];
   private Frame frame;
   private String resource = null;
   private String inheritedPermissions = null;
   private boolean hasGroupId = false;
   private int groupId = -1;
   private boolean roleView = false;
   boolean userMode = false;
   private boolean wide = false;
   private boolean showStatus = false;
   private boolean simpleColumns = false;

   /**
    * Constructs PermissionsPage. Sets "Update Status" column.
    * @param frame parent frame
    * @param resource source resource
    * @param inheritedPermissions inherited permissions value
    * @param userMode run in edit mode
    * @param wide display wide
    * @param showStatus display "Update Status" column
    */
   public PermissionsPage(Frame frame, String resource, String inheritedPermissions, boolean userMode, boolean wide,
         boolean showStatus) {
      this.frame = frame;
      this.resource = resource;
      this.inheritedPermissions = inheritedPermissions;
      this.userMode = userMode;
      this.wide = wide;
      this.showStatus = showStatus;
      init();
   }

   /**
    * Constructs PermissionsPage. Uses group identifier.
    * @param frame parent frame
    * @param resource source resource
    * @param inheritedPermissions inherited permissions value
    * @param userMode run in edit mode
    * @param groupId group identifier
    * @param showStatus display "Update Status" column
    */
   public PermissionsPage(Frame frame, String resource, String inheritedPermissions, boolean userMode, int groupId,
         boolean showStatus) {
      this.frame = frame;
      this.resource = resource;
      this.inheritedPermissions = inheritedPermissions;
      this.userMode = userMode;
      this.groupId = groupId;
      this.hasGroupId = true;
      this.showStatus = showStatus;
      init();
   }

   /**
    * Constructs PermissionsPage. Sets simplified permissions columns to display.
    * @param frame - parent frame
    * @param resource - source resource
    * @param userMode - run in edit mode
    * @param simpleColumns - display simplified permissions columns
    */
   public PermissionsPage(Frame frame, String resource, boolean userMode, boolean simpleColumns) {
      this.frame = frame;
      this.resource = resource;
      this.userMode = userMode;
      this.roleView = true;
      this.wide = true;
      this.simpleColumns = simpleColumns;
      init();
   }

   /**
    * Sets deploy values.
    * @param perms permissions hashtable used for deployment
    * @param userMode run in edit mode
    */
   public void setValuesDeploy(Hashtable perms, boolean userMode) {
      this.userMode = userMode;
      // All three slots start null. They stay null unless jrs.define_permission is true, and then
      // the panels get empty tables.
      permissionsByType = new Hashtable[3];
      if (perms == null) {
         perms = new Hashtable();
      }

      String str = (String) perms.get("jrs.define_permission");
      if (CSUtil.getBoolean(str, false)) {

         // Each value uses the "name=value$name=value" form that serialize() writes.
         permissionsByType[USER_INDEX] = parsePermissions((String) perms.get("jrs.user_permission"));
         permissionsByType[ROLE_INDEX] = parsePermissions((String) perms.get("jrs.role_permission"));
         permissionsByType[GROUP_INDEX] = parsePermissions((String) perms.get("jrs.group_permission"));
      }
      setValues();
   }

   /**
    * Initializes user interface.
    */
   private void init() {
      // Init tabbed panels
      ppUsers = new PermissionsPanel(frame, wide, showStatus, simpleColumns);
      ppGroups = new PermissionsPanel(frame, wide, showStatus, simpleColumns);
      ppRoles = new PermissionsPanel(frame, wide, showStatus, simpleColumns);
      // Initlize
      try {
         String user = JRClient.getUser();
         displayFlags = JRClient.getEnableDisplayPermissions(frame, resource); // Gets display flag permissions
         editFlags = JRClient.getActionEditPermissions(frame, resource); // Gets edit flag permissions

         // No server fetch in role view or without inherited permissions. The three slots stay
         // null.
         if (roleView || inheritedPermissions == null) {
            permissionsByType = new Hashtable[3];
         } else {
            // Edit mode fetches own permissions and read-only mode fetches inherited ones. Group
            // id 0 is used when no group id was given.
            if (userMode)
               if (hasGroupId) {
                  permissionsByType = JRClient.getPermissions(frame, resource, inheritedPermissions, groupId);
               } else {
                  permissionsByType = JRClient.getPermissions(frame, resource, inheritedPermissions, 0);
               }
            else if (hasGroupId) {
               permissionsByType = JRClient.getInheritedPermissions(frame, resource, inheritedPermissions, groupId);
            } else {
               permissionsByType = JRClient.getInheritedPermissions(frame, resource, inheritedPermissions, 0);
            }
         }

         principalLists[ROLE_INDEX] = JRClient.getReferRoles(frame, resource, user); // Gets available roles
         principalLists[USER_INDEX] = JRClient.getReferUsers(frame, resource, user); // Get available users
         principalLists[GROUP_INDEX] = JRClient.getReferGroups(frame, resource, user); // Gets available groups

      } catch (Exception e) {
         // On failure the error is shown and the tabs are built from whatever was loaded before
         // the exception; flags not loaded stay false.
         JDebug.WARNING(e);
         JOptionPane.showMessageDialog(frame, e, "Error", JOptionPane.ERROR_MESSAGE);
      }

      // getWidth() and getHeight() are overridden to fixed sizes, so this gives 435x330 when wide
      // and 405x260 otherwise.
      this.setBounds(0, 0, this.getWidth(), this.getHeight());
      // A tab is shown only when its display flag allows it. All three panels are still created
      // and filled.
      if (displayFlags[ROLE_INDEX]) {
         this.addTab("Role", ppRoles);
      }
      if (displayFlags[USER_INDEX]) {
         this.addTab("User", ppUsers);
      }
      if (displayFlags[GROUP_INDEX]) {
         this.addTab("Group", ppGroups);
      }

      setValues();
   }

   /**
    * Inserts tabbedpanel with values.
    */
   public void setValues() {
      if (permissionsByType != null) {
         if (ppRoles != null) {
            ppRoles.setValues(permissionsByType[ROLE_INDEX], principalLists[ROLE_INDEX], userMode);
         }
         if (ppUsers != null) {
            ppUsers.setValues(permissionsByType[USER_INDEX], principalLists[USER_INDEX], userMode);
         }
         if (ppGroups != null) {
            ppGroups.setValues(permissionsByType[GROUP_INDEX], principalLists[GROUP_INDEX], userMode);
         }
         // Goes through the overridden setEnabled(). A panel is editable only when both userMode
         // and its type's edit flag are true.
         setEnabled(userMode);
      } else {
         this.setEnabled(false);
         ppUsers.setValues(null, null, userMode);
         ppRoles.setValues(null, null, userMode);
         ppGroups.setValues(null, null, userMode);
      }

      // Runs on every refresh, so inherited permissions are fetched again each time.
      setAddDalog();
   }

   /*
    * Converts hashtable to the string for transfer to server.
    */
   private String serialize(Hashtable hash) {
      StringBuffer sb = new StringBuffer();
      Enumeration enu = hash.keys();

      Object keyObj = null;
      Object valueObj = null;
      String key = null;
      String value = null;

      // Only String keys with non-empty String values are written, with both sides escaped.
      // Example: {a=10000000, b=01000000} gives "a=10000000$b=01000000". Pair order follows
      // Hashtable enumeration.
      while (enu.hasMoreElements()) {
         keyObj = enu.nextElement();
         if (!(keyObj instanceof String)) {
            continue;
         }
         key = (String) keyObj;
         valueObj = hash.get(key);
         if (!(valueObj instanceof String)) {
            continue;
         }
         value = (String) valueObj;
         if (value.length() > 0) {
            sb.append(CSUtil.replWithEsc(key));
            sb.append("=");
            sb.append(CSUtil.replWithEsc(value));
            sb.append("$");
         }
      }

      String str = sb.toString();
      // Drops the separator left after the last pair.
      if (str.endsWith("$")) {
         str = str.substring(0, str.length() - 1);
      }

      return str;
   }

   /*
    * Parses a "name=value$name=value" string into a hashtable.
    */
   private Hashtable parsePermissions(String s) {
      // Properties serves as a plain Hashtable of String pairs.
      Hashtable hash = new Properties();

      if (s == null) {
         return hash;
      }
      if (s.trim().length() <= 0) {
         return hash;
      }

      // Empty tokens such as the one in "a=1$$b=2" never reach the loop.
      StringTokenizer tkz = new StringTokenizer(s, "$", false);
      String name;
      String value;
      int index = 0;
      name = value = null;

      while (tkz.hasMoreTokens()) {
         s = tkz.nextToken();
         index = s.indexOf('=');
         // Tokens without '=' and tokens with an empty name are skipped, and names and values are
         // trimmed. Example: " a = 1$b$=2" gives {a=1}.
         if (index < 0) {
            continue;
         }
         try {
            if (index > 0) {
               name = s.substring(0, index).trim();
               if (index > s.length() - 1) {
                  value = null;
               } else {
                  value = s.substring(index + 1).trim();
               }
               if (value != null) {
                  hash.put(name, value);
               }
            }
         } catch (Throwable e) {
            // A bad token is logged and the remaining tokens are still parsed.
            JDebug.WARNING(e);
         }
      }

      return hash;
   }

   /**
    * Returns permissions data for each rolw, user, group,and serializes them for transfer.
    * @param hash - conainer for holding permissions data
    */
   public void getValues(Hashtable hash) {
      Hashtable[] values = new Hashtable[3];
      values[ROLE_INDEX] = ppRoles.getValues();
      values[USER_INDEX] = ppUsers.getValues();
      values[GROUP_INDEX] = ppGroups.getValues();
      // These three keys are the ones setValuesDeploy() reads back.
      hash.put("jrs.user_permission", serialize(values[USER_INDEX]));
      hash.put("jrs.role_permission", serialize(values[ROLE_INDEX]));
      hash.put("jrs.group_permission", serialize(values[GROUP_INDEX]));
   }

   /**
    * Gets visible panel width.
    * @return panel width
    */
   @Override
   public int getWidth() {
      // Fixed size that does not depend on the real component size. init() uses it for the bounds.
      return wide ? 435 : 405;
   }

   /**
    * Gets visible panel height.
    * @return panel height
    */
   @Override
   public int getHeight() {
      return wide ? 330 : 260;
   }

   /**
    * Enables/disables all visible controls.
    * @param b - enabling flag
    */
   @Override
   public void setEnabled(boolean b) {
      // Uses non-short-circuit '&' on booleans. Both operands are evaluated, and the result
      // matches '&&'.
      ppRoles.setEnabled(editFlags[ROLE_INDEX] & b);
      ppUsers.setEnabled(editFlags[USER_INDEX] & b);
      ppGroups.setEnabled(editFlags[GROUP_INDEX] & b);
   }

   /**
    * Runs "Add permissions" dialog for each tab.
    */
   public void setAddDalog() {
      try {
         Hashtable[] inheritedPerms = null;
         if (roleView || inheritedPermissions == null) {
            inheritedPerms = new Hashtable[3];
         } else {
            // Group id 0 is used when no group id was given, as in init().
            inheritedPerms = JRClient.getInheritedPermissions(frame, resource, inheritedPermissions, hasGroupId ? groupId : 0);
         }
         ppRoles.setAddDalog(inheritedPerms[ROLE_INDEX], displayFlags[ROLE_INDEX], editFlags[ROLE_INDEX]);
         ppUsers.setAddDalog(inheritedPerms[USER_INDEX], displayFlags[USER_INDEX], editFlags[USER_INDEX]);
         ppGroups.setAddDalog(inheritedPerms[GROUP_INDEX], displayFlags[GROUP_INDEX], editFlags[GROUP_INDEX]);
      } catch (Exception e) {
         JDebug.WARNING(e);
         JOptionPane.showMessageDialog(frame, e, "Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
