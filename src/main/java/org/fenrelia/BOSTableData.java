/*
 * Holds a string cell grid with row and column counts that are stored as given, not read from the
 * array.
 */
package org.fenrelia;

public class BOSTableData {
   public String[][] Cells;
   public int RowCount;
   public int ColumnCount;

   public BOSTableData(String[][] Cells, int RowCount, int ColumnCount) {
      this.Cells = Cells;
      this.RowCount = RowCount;
      this.ColumnCount = ColumnCount;
   }
}
