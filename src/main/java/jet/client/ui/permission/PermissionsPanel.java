/*
 * Shows a list of principals beside a column of permission checkboxes, where each principal maps
 * to an eight-character string of '0'/'1' flags held in the permissions table. setValues loads the
 * list and selects the first entry, which fires valueChanged to paint the checkboxes from that
 * principal's string. Each checkbox click rewrites one character of the selected principal's
 * string. Add opens a modal AddPrincipalsDialog with the principals not yet listed and merges its
 * result, and Remove drops the selected principals from the list. The inherited permissions and
 * edit flag passed to that dialog come from setAddDalog, so it should run before Add is used.
 */
package jet.client.ui.permission;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.cs.ui.JRButton;

/**
 * Implements an embeddable UI component for management permissions data.
 */
public class PermissionsPanel extends JPanel implements ListSelectionListener, ActionListener {
   // Controls
   private JList list = new JList();

   private JPanel permissionsPanel = new JPanel();
   private JCheckBox visibleBox = new JCheckBox("Visible");
   private JCheckBox readBox = new JCheckBox("Read");
   private JCheckBox writeBox = new JCheckBox("Write");
   private JCheckBox deleteBox = new JCheckBox("Delete");
   private JCheckBox executeBox = new JCheckBox("Execute");
   private JCheckBox scheduleBox = new JCheckBox("Schedule");
   private JCheckBox grantBox = new JCheckBox("Grant");
   private JCheckBox updateStatusBox = new JCheckBox("Update Status");

   /**
    * Array position is the character position in a permission string: 0 Visible, 1 Read, 2 Write,
    * 3 Execute, 4 Schedule, 5 Delete, 6 Grant, 7 Update Status. This differs from the on-screen
    * order, where Delete sits fourth. For example, "01100000" selects Read and Write.
    */
   private JCheckBox[] checkBoxes = { visibleBox, readBox, writeBox, executeBox, scheduleBox, deleteBox, grantBox,
         updateStatusBox };
   JScrollPane listScrollPane = new JScrollPane();
   private JRButton addButton = new JRButton("Add");
   private JRButton removeButton = new JRButton("Remove");

   /**
    * Narrow default size; the constructor switches to 430 x 300 when wide is set.
    */
   private int panelWidth = 400;
   private int panelHeight = 230;
   private Frame frame;

   // Data members
   private Hashtable permissions = null;
   private Hashtable existingPermissions = null;
   private Vector principals = null;
   private Vector allPrincipals = null;
   private boolean editFlag = true;
   private boolean displayFlag = true;
   private boolean enabledFlag = false;
   private boolean wide = false;
   private boolean showStatus = false;
   private boolean simpleColumns = false;

   /**
    * Constructs PermissionsPanel. 
    * @param frame parent frame
    * @param wide display wide
    * @param showStatus show "Update Status" in permissions table
    * @param simpleColumns display simplified columns
    */
   public PermissionsPanel(Frame frame, boolean wide, boolean showStatus, boolean simpleColumns) {
      this.frame = frame;
      this.wide = wide;
      if (wide) {
         panelWidth = 430;
         panelHeight = 300;
      }
      this.simpleColumns = simpleColumns;
      this.showStatus = showStatus;
      init();
      // Buttons and checkboxes start disabled and stay so until setEnabled, Add or Remove enables
      // them.
      setControlsEnabled(false);
   }

   /*
    * Initializes components and related listeners.
    */
   private void init() {
      layoutComponents();
      list.addListSelectionListener(this);
      addButton.addActionListener(this);
      removeButton.addActionListener(this);
      visibleBox.addActionListener(this);
      readBox.addActionListener(this);
      writeBox.addActionListener(this);
      deleteBox.addActionListener(this);
      executeBox.addActionListener(this);
      scheduleBox.addActionListener(this);
      grantBox.addActionListener(this);
      updateStatusBox.addActionListener(this);
   }

   /*
    * Inits and assembles all acontrols.
    */
   private void layoutComponents() {
      setLayout(null);
      setBounds(0, 0, panelWidth, panelHeight);

      listScrollPane.setViewportView(list);
      if (wide) {
         // The list height leaves a 40 px strip for the buttons placed at panelHeight - 30; with
         // the default 230 the list is 190 tall and the buttons sit at y = 200.
         listScrollPane.setBounds(10, 5, 200, panelHeight - 40);
      } else {
         listScrollPane.setBounds(10, 5, 190, panelHeight - 40);
      }

      addButton.setBounds(20, panelHeight - 30, 90, 25);
      removeButton.setBounds(110, panelHeight - 30, 90, 25);

      permissionsPanel.setLayout(null);
      permissionsPanel.setBorder(BorderFactory.createTitledBorder(" Permissions "));
      if (wide) {
         permissionsPanel.setBounds(220, 5, 200, panelHeight - 10);
      } else {
         permissionsPanel.setBounds(210, 5, 180, panelHeight - 10);

      }

      // In simple mode only Visible and Write are positioned and added; the other six boxes never
      // reach the panel but remain in checkBoxes and keep their listeners.
      if (!simpleColumns) {
         visibleBox.setBounds(10, 15, 100, 20);
         readBox.setBounds(10, 40, 100, 20);
         writeBox.setBounds(10, 65, 100, 20);
         deleteBox.setBounds(10, 90, 100, 20);
         executeBox.setBounds(10, 115, 100, 20);
         scheduleBox.setBounds(10, 140, 100, 20);
         grantBox.setBounds(10, 165, 100, 20);
         updateStatusBox.setBounds(10, 190, 100, 20);
      } else {
         visibleBox.setBounds(10, 15, 100, 20);
         writeBox.setBounds(10, 40, 100, 20);
      }

      permissionsPanel.add(visibleBox);
      permissionsPanel.add(writeBox);
      if (!simpleColumns) {
         permissionsPanel.add(readBox);
         permissionsPanel.add(deleteBox);
         permissionsPanel.add(executeBox);
         permissionsPanel.add(scheduleBox);
         permissionsPanel.add(grantBox);
         permissionsPanel.add(updateStatusBox);
      }
      updateStatusBox.setVisible(showStatus);

      // Disables the hidden boxes here as well; setControlsEnabled applies the same rule on every
      // later call.
      if (simpleColumns) {
         readBox.setEnabled(false);
         deleteBox.setEnabled(false);
         executeBox.setEnabled(false);
         scheduleBox.setEnabled(false);
         grantBox.setEnabled(false);
         updateStatusBox.setEnabled(false);
      }

      add(listScrollPane);
      add(addButton);
      add(removeButton);
      add(permissionsPanel);
   }

   /**
    * Sets "Update Status" column visible.
    * @param showStatus sets to show "Update Status" column
    */
   public void setUpdateStatusVisible(boolean showStatus) {
      this.showStatus = showStatus;
      updateStatusBox.setVisible(showStatus);
   }

   /**
    * Gets visible panel width.
    * @return panel width
    */
   @Override
   public int getWidth() {
      return panelWidth;
   }

   /**
    * Gets visible panel height.
    * @return panel height
    */
   @Override
   public int getHeight() {
      return panelHeight;
   }

   /*
    * Sets permissions hashtable to pass to the component UI.
    * @param permissions permissions hashtable
    * @param allPrincipals all available principals
    * @param enabled enabling flag
    */
   public void setValues(Hashtable permissions, Vector allPrincipals, boolean enabled) {
      // Only stored here; the flag is read in valueChanged when the selection becomes empty.
      this.enabledFlag = enabled;
      // The field gets an empty Vector for null so addPrincipals can call toArray on it; the
      // parameter is replaced separately below.
      this.allPrincipals = (allPrincipals == null) ? new Vector() : allPrincipals;
      Vector argPrincipals = new Vector();
      this.permissions = (permissions == null) ? new Hashtable() : permissions;

      if (allPrincipals == null) {
         allPrincipals = new Vector();
      }

      // In edit mode the list shows only principals that already have an entry in permissions;
      // otherwise every available principal is listed.
      if (enabled) {
         argPrincipals = filterPrincipals(allPrincipals, this.permissions);
      } else {
         Object arr[] = allPrincipals.toArray();
         for (int i = 0; i < arr.length; i++) {
            argPrincipals.addElement(arr[i]);
         }
      }

      list.setListData(argPrincipals);
      principals = argPrincipals;
      // Selecting the first entry fires valueChanged, which paints the checkboxes for that
      // principal.
      if (list.getModel().getSize() > 0) {
         list.setSelectedIndex(0);
      }
   }

   // Applies permissions to checkboxes
   private void applyPermissions(String permissions) {
      // A null string leaves eight zero characters, which match neither case, so no box changes. A
      // shorter string updates only the leading boxes, and characters other than '0' or '1' leave
      // their box as it is.
      char[] permArray = new char[8];
      if (permissions != null) {
         permArray = permissions.toCharArray();
      }
      for (int i = 0; i < permArray.length; i++) {
         if (permArray[i] == '1') {
            checkBoxes[i].setSelected(true);
         } else if (permArray[i] == '0') {
            checkBoxes[i].setSelected(false);
         }
      }
   }

   // Handles "controls enabled" state for permissions checkboxes
   private void setControlsEnabled(boolean enabled) {
      visibleBox.setEnabled(enabled);
      writeBox.setEnabled(enabled);
      addButton.setEnabled(enabled);
      removeButton.setEnabled(enabled);
      // The six extra boxes can only become enabled in full-column mode.
      enabled = !simpleColumns && enabled;
      scheduleBox.setEnabled(enabled);
      executeBox.setEnabled(enabled);
      updateStatusBox.setEnabled(enabled);
      readBox.setEnabled(enabled);
      deleteBox.setEnabled(enabled);
      grantBox.setEnabled(enabled);
   }

   /**
    * Handles ListSelectionListener events to navigate in listbox.
    * @param e Listselect event
    */
   @Override
   public void valueChanged(ListSelectionEvent e) {
      // With several principals selected, the checkboxes show the first one's string; a principal
      // with no entry shows all boxes cleared.
      Object obj[] = list.getSelectedValues();
      if (obj == null || obj.length < 1) {
         setControlsEnabled(enabledFlag);
         applyPermissions(null);
      } else {
         String perm = (String) permissions.get(obj[0]);
         if (perm != null) {
            applyPermissions(perm);
         } else {
            applyPermissions("00000000");
         }
      }
   }

   /**
    * Gets model data as hashtable with checkboxes states.
    */
   public Hashtable getValues() {
      Hashtable hash = new Hashtable();
      String principal = null;
      String perm = null;

      // Walks the listed principals rather than the permissions table, so removed principals are
      // dropped even though their entries stay in permissions. Principals lacking an entry come
      // back as "00000000".
      for (int i = 0; i < principals.size(); i++) {
         principal = (String) principals.elementAt(i);
         perm = (String) permissions.get(principal);
         if (perm == null) {
            perm = "00000000";
         }
         hash.put(principal, perm);
      }
      return hash;
   }

   /**
    * Handles ActionListener events to navigate in checkbox controls.
    * @param e Action event
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();
      if (obj instanceof JCheckBox) {
         updatePermissions(e);
      } else if (obj == addButton) {
         addPrincipals();
      } else if (obj == removeButton) {
         removeSelected();
      }
   }

   /*
    * Runs 'select user/role' dialog.
    */
   private void addPrincipals() {
      // Lookup
      Object oArray[] = allPrincipals.toArray();
      Object principal = null;
      // Starts as a copy of all principals; the loop below removes those already listed, leaving
      // the dialog's candidates.
      Vector unlistedPrincipals = new Vector();

      for (int i = 0; i < oArray.length; i++) {
         unlistedPrincipals.addElement(oArray[i]);
      }

      // Leave out the principals already listed
      for (int i = 0; i < principals.size(); i++) {
         principal = principals.elementAt(i);
         // Vector.remove(Object) removes only the first matching element.
         if (unlistedPrincipals.contains(principal)) {
            unlistedPrincipals.remove(principal);
         }
      }

      // existingPermissions supplies starting strings for the candidates, and editFlag decides
      // whether the dialog's table can be edited.
      AddPrincipalsDialog dlg = new AddPrincipalsDialog(frame, existingPermissions, unlistedPrincipals, editFlag, showStatus, simpleColumns);
      // The dialog is modal, so this call blocks until OK or Cancel disposes it.
      dlg.show(true);
      // Cancel leaves the list and permissions unchanged.
      if (dlg.isBtnOK()) {
         Hashtable newPrincipals = dlg.getValues();
         Enumeration enu = null;
         if (newPrincipals != null) {
            enu = newPrincipals.keys();
            while (enu.hasMoreElements()) {
               principal = enu.nextElement();
               // Each returned key is appended in the Hashtable's enumeration order, and its
               // string replaces any old entry in permissions.
               principals.addElement(principal);
               permissions.put(principal, newPrincipals.get(principal));
            }
         }
         list.setListData(principals);
         // Enables the controls whatever the edit flags passed earlier.
         setControlsEnabled(true);
      }
   }

   // Removes selected only
   private void removeSelected() {
      // Only the list changes; the removed principals' strings stay in permissions and are skipped
      // by getValues.
      Object obj[] = list.getSelectedValues();
      for (int i = 0; i < obj.length; i++) {
         principals.remove(obj[i]);
      }
      list.setListData(principals);
      setControlsEnabled(true);
   }

   /*
    * Action handler for checkboxes
    */
   private void updatePermissions(ActionEvent e) {
      Object obj = e.getSource();
      Object objArr[] = list.getSelectedValues();
      // Clicks with zero or several principals selected change no string, though the clicked box
      // still shows its new state.
      if (objArr.length != 1) {
         return;
      }
      String perm = (String) permissions.get(objArr[0]);
      if (perm == null) {
         perm = "00000000";
      }
      char permArr[] = perm.toCharArray();

      // Only the clicked box's position changes. For example, "00000000" with Write selected gives
      // index 2 and "00100000".
      for (int i = 0; i < permArr.length; i++) {
         if (obj == checkBoxes[i]) {
            if (checkBoxes[i].isSelected()) {
               permArr[i] = '1';
            } else {
               permArr[i] = '0';
            }
         }
      }
      String sNewPerm = String.valueOf(permArr);
      permissions.put(objArr[0], sNewPerm);
   }

   /**
    * Sets component enabled flag.
    * @param b fales for disable, otherwise true
    */
   @Override
   public void setEnabled(boolean b) {
      // Only the child controls change; super.setEnabled is not called, so the panel's own enabled
      // state stays as it is.
      setControlsEnabled(b);
   }

   /**
    * Sets up parameters required for AddPrincipalsDialog dialog:<br>
    *  - hashtable with permissions<br>
    *  - display flag<br>
    *  - edit flag.
    * @param inheritedPerms hashtable with inherited permissions
    * @param displayFlag access level to data
    * @param editFlag access level to UI controls
    */
   public void setAddDalog(Hashtable inheritedPerms, boolean displayFlag, boolean editFlag) {
      // Kept for the next Add; the dialog receives this table as its starting permissions.
      this.existingPermissions = inheritedPerms;
      this.displayFlag = displayFlag;
      this.editFlag = editFlag;
   }

   /*
    * Filtrares existing principals and model
    */
   private Vector filterPrincipals(Vector allPrincipals, Hashtable permissions) {
      // Keeps the order of allPrincipals and drops any principal with no entry in permissions.
      Vector v = new Vector();
      String principal = null;
      for (int i = 0; i < allPrincipals.size(); i++) {
         principal = (String) allPrincipals.elementAt(i);
         if (permissions.get(principal) != null) {
            v.addElement(principal);
         }
      }
      return v;
   }
}
