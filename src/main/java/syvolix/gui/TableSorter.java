/*
 * Wraps a table model and shows its rows in the order held in viewToModel. sort() rebuilds that
 * order whenever the wrapped model changes or a header is clicked, and getValueAt maps each shown
 * row back through it. Clicks sort nothing until setTableHeader has been called with the table's
 * header.
 */
package syvolix.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of the wrapped model sorted by the column whose header was clicked last,
 * comparing the cell texts. A second click on the same header reverses the order; before any
 * click the rows keep the model's order. Row indexes given to getValueAt are rows as shown.
 */
public class TableSorter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private TableModel tableModel;
    /**
     * Shown row i displays model row viewToModel[i], and the array's length is the model's row
     * count at the last sort.
     */
    private Integer[] viewToModel;
    private int sortingColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        sort();
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent tme) {
                sort();
                fireTableDataChanged();
            }
        });
    }

    public void setTableHeader(final JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                int column = header.columnAtPoint(me.getPoint());
                if (column < 0) {
                    return;
                }
                // The view column is turned into a model column, so the sort still reads the right
                // data after the user drags columns into a new order.
                column = header.getColumnModel().getColumn(column).getModelIndex();
                // A click on a new column starts ascending, and a repeat click flips the
                // direction. For example, ascending true on column 0 followed by another click on
                // column 0 gives false.
                ascending = (column != sortingColumn) || !ascending;
                sortingColumn = column;
                sort();
                fireTableDataChanged();
            }
        });
    }

    private void sort() {
        viewToModel = new Integer[tableModel.getRowCount()];
        for (int i = 0; i < viewToModel.length; i++) {
            viewToModel[i] = i;
        }
        if (sortingColumn < 0) {
            return;
        }
        Arrays.sort(viewToModel, new Comparator<Integer>() {
            public int compare(Integer row1, Integer row2) {
                // String.valueOf turns a null cell into the text "null", which then sorts as that
                // word. compareTo orders by char codes, not by locale.
                String text1 = String.valueOf(tableModel.getValueAt(row1, sortingColumn));
                String text2 = String.valueOf(tableModel.getValueAt(row2, sortingColumn));
                return ascending ? text1.compareTo(text2) : text2.compareTo(text1);
            }
        });
    }

    public int getRowCount() {
        return viewToModel.length;
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(viewToModel[row], column);
    }
}
