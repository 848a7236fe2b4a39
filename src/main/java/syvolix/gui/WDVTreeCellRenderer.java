package syvolix.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import syvolix.util.WDVTextFormatter;

/**
 * Renderer of the dictionary tree. Word nodes hold the raw title, which is shown in its plain
 * form.
 */
public class WDVTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        return super.getTreeCellRendererComponent(tree,
                WDVTextFormatter.formatToPlainText(String.valueOf(value)),
                selected, expanded, leaf, row, hasFocus);
    }
}
