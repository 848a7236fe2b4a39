package syvolix.gui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the results table. The JLabel of DefaultTableCellRenderer already draws the HTML
 * that column 2 holds.
 */
public class WDVTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
}
