package jet.client.ui.permission;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of principals and their permissions: one row per principal, in name order. "Select"
 * is a check box that starts unchecked, "Name" is the principal, and every other column is a check
 * box over one character of the principal's permission string ('1' is checked).
 */
public class PermissionsTableModel extends AbstractTableModel {
   /**
    * Permission columns by their character position in a permission string, as in
    * PermissionsPanel.checkBoxes.
    */
   private static final List POSITIONS = Arrays.asList("Visible", "Read", "Write", "Execute", "Schedule", "Delete",
         "Grant", "Update Status");

   private Hashtable permissions;
   private Vector columns;
   private Object[] principals;
   private Object[][] cells;

   /**
    * @param permissions principal -> permission string
    * @param showStatus adds the "Update Status" column
    * @param columns the column names
    * @param simpleColumns whether columns is the simple set; the columns given already match it
    */
   public PermissionsTableModel(Hashtable permissions, boolean showStatus, String[] columns, boolean simpleColumns) {
      this.permissions = permissions;
      this.columns = new Vector(Arrays.asList(columns));
      if (showStatus) {
         this.columns.addElement("Update Status");
      }
      principals = new TreeSet(permissions.keySet()).toArray();
      cells = new Object[principals.length][this.columns.size()];
      for (int row = 0; row < principals.length; row++) {
         String perm = (String) permissions.get(principals[row]);
         for (int col = 0; col < this.columns.size(); col++) {
            int pos = POSITIONS.indexOf(this.columns.get(col));
            if ("Name".equals(this.columns.get(col))) {
               cells[row][col] = principals[row];
            } else {
               cells[row][col] = Boolean.valueOf(pos >= 0 && perm.charAt(pos) == '1');
            }
         }
      }
   }

   @Override
   public int getRowCount() {
      return principals.length;
   }

   @Override
   public int getColumnCount() {
      return columns.size();
   }

   @Override
   public String getColumnName(int col) {
      return (String) columns.get(col);
   }

   @Override
   public Class getColumnClass(int col) {
      return "Name".equals(columns.get(col)) ? String.class : Boolean.class;
   }

   @Override
   public boolean isCellEditable(int row, int col) {
      return !"Name".equals(columns.get(col));
   }

   @Override
   public Object getValueAt(int row, int col) {
      return cells[row][col];
   }

   @Override
   public void setValueAt(Object value, int row, int col) {
      cells[row][col] = value;
      fireTableCellUpdated(row, col);
   }

   /**
    * Checks every check box of every row.
    */
   public void selectAll() {
      for (int row = 0; row < cells.length; row++) {
         for (int col = 0; col < cells[row].length; col++) {
            if (cells[row][col] instanceof Boolean) {
               cells[row][col] = Boolean.TRUE;
            }
         }
      }
      fireTableDataChanged();
   }

   /**
    * @return principal -> permission string for the selected rows, with the shown columns written
    *         into their positions and the other characters kept
    */
   public Hashtable getValue() {
      Hashtable result = new Hashtable();
      int select = columns.indexOf("Select");
      for (int row = 0; row < cells.length; row++) {
         if (!Boolean.TRUE.equals(cells[row][select])) {
            continue;
         }
         char[] perm = ((String) permissions.get(principals[row])).toCharArray();
         for (int col = 0; col < columns.size(); col++) {
            int pos = POSITIONS.indexOf(columns.get(col));
            if (pos >= 0) {
               perm[pos] = Boolean.TRUE.equals(cells[row][col]) ? '1' : '0';
            }
         }
         result.put(principals[row], new String(perm));
      }
      return result;
   }
}
