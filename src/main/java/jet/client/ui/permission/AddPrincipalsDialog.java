package jet.client.ui.permission;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import jet.cs.ui.JRButton;

/**
 * Implements dialog to add principals to permission list.
 */
public class AddPrincipalsDialog extends JDialog implements ActionListener {

   // Controls
   private JLabel label = new JLabel("Select principals from the list, define their permissions and save them by click 'OK' button");
   private JScrollPane scrollPane = new JScrollPane();
   private PermissionsTable permissionsTable = null;
   private PermissionsTableModel tableModel = null;
   private JRButton okButton = new JRButton("OK");
   private JRButton cancelButton = new JRButton("Cancel");
   private JRButton selectAllButton = new JRButton("Select All");

   // Data members
   private Hashtable permissions = null; // Permissions for dialog
   private Vector principals = null; // Principals for dialog
   private boolean okPressed = false; // OK button pressed
   private boolean editable = true; // Permissions table is editable
   private boolean showStatus = false; // Display "Update Status" column
   private boolean simpleColumns = false; // Display simplified columns

   /**
    * Constructs AddPrincipalsDialog.
    * @param parent parent frame
    * @param permissions permissions hashtable 
    * @param principals currently available principals
    * @param editable enable edit permissions
    * @param showStatus display "Update Status" column
    * @param simpleColumns display simplified permissions columns
    */
   public AddPrincipalsDialog(Frame parent, Hashtable permissions, Vector principals, boolean editable,
         boolean showStatus, boolean simpleColumns) {
      super(parent);
      this.permissions = permissions;
      this.principals = principals;
      this.editable = editable;
      this.showStatus = showStatus;
      this.simpleColumns = simpleColumns;
      init();
   }

   /*
    * Initialize user interface.
    */
   private void init() {
      // Modal, so show() blocks until OK or Cancel disposes the dialog. Callers read isBtnOK() and
      // getValues() straight after show() returns.
      this.setModal(true);
      // Null layout: every control below is placed by absolute bounds inside the 700x400 window.
      getContentPane().setLayout(null);
      setBounds(0, 0, 700, 400);
      // This must run before the table is built, because the table is created from the permissions
      // field that this call replaces.
      initPermissions();

      permissionsTable = new PermissionsTable(permissions, showStatus, simpleColumns);
      permissionsTable.getTableHeader().setReorderingAllowed(true);
      scrollPane.setViewportView(permissionsTable);
      scrollPane.setBounds(10, 10, 670, 300);

      selectAllButton.setBounds(180, 330, 90, 25);
      okButton.setBounds(280, 330, 90, 25);
      cancelButton.setBounds(380, 330, 90, 25);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      selectAllButton.addActionListener(this);

      getContentPane().add(scrollPane);
      getContentPane().add(okButton);
      getContentPane().add(cancelButton);
      getContentPane().add(selectAllButton);

      permissionsTable.setEnabled(editable);
   }

   /*
    * Assigns default permissions for selected roles/users
    */
   private void initPermissions() {
      Object obj = null;
      String dfltPerm = "00000000"; // Default permission
      Hashtable newPerms = new Hashtable();

      // The result has exactly one entry per listed principal. It keeps the principal's existing
      // permission string, or uses eight '0' characters when there is none. Entries for principals
      // not in the list are dropped.
      for (int i = 0; i < principals.size(); i++) {
         obj = principals.elementAt(i);
         if (obj != null && (permissions == null || permissions.get(obj) == null)) {
            newPerms.put(obj, dfltPerm);
         } else {
            newPerms.put(obj, permissions.get(obj));
         }
      }
      // A new table takes the place of the field, so the caller's hashtable is not written to
      // here.
      permissions = newPerms;
   }

   /**
    * Eventh handler for OK, Cancel, Select All buttons.
    */
   @Override
   public void actionPerformed(ActionEvent ae) {
      Object obj = ae.getSource();
      if (obj == okButton) {
         // Set before dispose() so the caller sees the result once the modal show() returns.
         okPressed = true;
         dispose();
      } else if (obj == cancelButton) {
         okPressed = false;
         dispose();
      } else if (obj == selectAllButton) {
         selectAllPermissions();
      }
   }

   /*
    * Selects all checkboxes in the table.
    */
   private void selectAllPermissions() {
      permissionsTable.permTableModel.selectAll();
   }

   /** 
    * Determines whether OK button pressed.
    */
   public boolean isBtnOK() {
      return okPressed;
   }

   /**
    * Returns table data hashatble.
    * 
    * @return edited hashtable with new permissions
    */
   public Hashtable getValues() {
      // Reads from the table model, so checkbox edits made in the table are included. The model is
      // kept after dispose().
      return permissionsTable.permTableModel.getValue();
   }
}
