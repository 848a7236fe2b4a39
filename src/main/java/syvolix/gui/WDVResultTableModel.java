/*
 * Table model that works like DefaultTableModel but reports every cell as non-editable, so tables
 * built on it cannot be edited in place.
 */
package syvolix.gui;

import javax.swing.table.DefaultTableModel;

/**
 * 基本的な内容はDefaultTableModelと同じ セルの編集をさせないためにisCellEditable()のみオーバーライド
 */
public class WDVResultTableModel extends DefaultTableModel {

  private static final long serialVersionUID = 1L;

  public WDVResultTableModel(Object[] columnNames, int rowCount) {
    super(columnNames, rowCount);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

}
