package jet.client.ui.permission;

import java.util.Hashtable;

import javax.swing.JTable;

/**
 * Implements JTable to display permissions. 
 */
public class PermissionsTable extends JTable {

   public PermissionsTableModel permTableModel;
   /**
    * Column names passed to the model. The simple set leaves out Read, Delete, Execute, Schedule
    * and Grant.
    */
   private static String[] FULL_COLUMNS = new String[] { "Select", "Name", "Visible", "Read", "Write", "Delete",
         "Execute", "Schedule", "Grant" };
   private static String[] SIMPLE_COLUMNS = new String[] { "Select", "Name", "Visible", "Write" };

   /**
    * Constructs table. 
    * 
    * @param permissions hashtable with permissions
    * @param showStatus show "Update Status" column
    * @param simpleColumns display simplified columns
    */
   public PermissionsTable(Hashtable permissions, boolean showStatus, boolean simpleColumns) {
      super(new PermissionsTableModel((permissions == null) ? new Hashtable() : permissions, showStatus,
            simpleColumns ? SIMPLE_COLUMNS : FULL_COLUMNS, simpleColumns));
      setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
      getTableHeader().setLayout(null);
      // Kept as a typed field so the dialog can call selectAll() and getValue() directly.
      permTableModel = (PermissionsTableModel) getModel();
      if (showStatus) {
         // JTable.getColumn() throws IllegalArgumentException when no column has this name, so the
         // model must add it whenever showStatus is true.
         getColumn("Update Status").setPreferredWidth(100);
      }
   }
}
