/*
 * Places the children of a SpringLayout container in a rows by cols grid, filling cells in
 * row-major order so child r*cols+c sits at row r, column c. makeGrid gives every cell one common
 * size and chains each cell to its left and upper neighbours, while makeCompactGrid sizes each
 * column and row on its own and carries running x and y springs. Both then pin the parent's east
 * and south edges so its preferred size covers the grid. The parent's layout must be a
 * SpringLayout, and it needs at least rows*cols children; any further children are left alone.
 */
package nn.pp.common.ui.helpers;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays the children of a SpringLayout container out in a grid, row by row.
 */
public class LayoutHelper {
    /**
     * Every cell gets the size of the largest child.
     */
    public static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
            int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        // Only the first rows*cols children are placed; component 0 is read first, so the parent
        // needs at least one child.
        int count = rows * cols;

        Spring maxWidth = layout.getConstraints(parent.getComponent(0)).getWidth();
        Spring maxHeight = layout.getConstraints(parent.getComponent(0)).getHeight();
        // The maxima stay springs tied to the children's constraints, so the common cell size is
        // worked out when the layout asks for it.
        for (int i = 1; i < count; i++) {
            SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(i));
            maxWidth = Spring.max(maxWidth, cons.getWidth());
            maxHeight = Spring.max(maxHeight, cons.getHeight());
        }

        SpringLayout.Constraints lastCons = null;
        SpringLayout.Constraints lastRowCons = null;
        for (int i = 0; i < count; i++) {
            SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(i));
            cons.setWidth(maxWidth);
            cons.setHeight(maxHeight);
            // At a row start lastCons is the last cell of the previous row, kept as the cell to
            // hang this row below; with cols 3, cell 3 sets lastRowCons to cell 2 and cells 3 to 5
            // go below it, which works because every cell has the same height.
            if (i % cols == 0) {
                lastRowCons = lastCons;
                cons.setX(Spring.constant(initialX));
            } else {
                // Here lastCons is the left neighbour in the same row.
                cons.setX(Spring.sum(lastCons.getConstraint(SpringLayout.EAST), Spring.constant(xPad)));
            }
            if (i / cols == 0) {
                cons.setY(Spring.constant(initialY));
            } else {
                cons.setY(Spring.sum(lastRowCons.getConstraint(SpringLayout.SOUTH), Spring.constant(yPad)));
            }
            lastCons = cons;
        }

        // The last cell is the bottom-right one, so its edges plus one pad bound the whole grid.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.SOUTH,
                Spring.sum(Spring.constant(yPad), lastCons.getConstraint(SpringLayout.SOUTH)));
        pCons.setConstraint(SpringLayout.EAST,
                Spring.sum(Spring.constant(xPad), lastCons.getConstraint(SpringLayout.EAST)));
    }

    /**
     * Each column is as wide as its widest child and each row as high as its highest.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
            int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            // Each column starts from zero and takes the largest width of its cells.
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, cell(layout, parent, r * cols + c).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = cell(layout, parent, r * cols + c);
                cons.setX(x);
                cons.setWidth(width);
            }
            // With initialX 5, widths 40 and 60 and xPad 4, the columns start at 5 and 49, and x
            // ends at 113, one pad past the last column.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cell(layout, parent, r * cols + c).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = cell(layout, parent, r * cols + c);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // After the loops y and x already include a trailing pad, so they serve directly as the
        // parent's south and east edges.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    /**
     * Constraints of the child at a row-major index.
     */
    private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int index) {
        Component c = parent.getComponent(index);
        return layout.getConstraints(c);
    }
}
