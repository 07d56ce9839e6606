/*
 * Builds a near-square grid for a panel count by widening, then heightening, from the floor square
 * root until the cells cover the panels, and lists filler cell indices for the last rows;
 * printPanelLayouts prints this for 1 to 32 panels.
 */
package grid.common.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridLayoutPlanner {
	public static void printPanelLayouts(String[] args) {
		for (int n = 1; n <= 32; n++) {
			System.out.println("Panels "+n+" : "+computeLayout(n));
		}
	}
	
	static GridLayoutInfo computeLayout(int panels) {
		int rows = (int) Math.sqrt(panels);
		int cols = rows;
		
		// Columns grow first, so cols ends equal to rows or one more; 10 panels go from 3x3 to 4
		// columns by 3 rows.
		while (cols * rows < panels) {
			if (cols > rows) {
				rows += 1;
			} else {
				cols += 1;
			}
		}
		
		// When the grid has an extra column, the last rows get a filler cell at their start index
		List<Integer> fillers = Collections.emptyList();
		if (cols > rows) {
			// For 10 panels: 1 panel beyond the square, so fillerCount is 3-1-1=1 and index 2*4=8
			// is added. A count of zero or less skips the loop, so the shared empty list is never
			// added to.
			int fillerPanels = panels - rows * rows;
			int fillerCount = rows - fillerPanels - 1;
			
			if (fillerCount > 0) {
				fillers = new ArrayList<>();
			}
			for (int i = rows - fillerCount; i < rows; i++) {
				fillers.add(i * cols);
			}
		}
		
		return new GridLayoutInfo(cols, rows, fillers);
	}
	
	static class GridLayoutInfo {
		public final int cols;
		public final int rows;
		public final List<Integer> fillers;
		
		public GridLayoutInfo(int cols, int rows, List<Integer> fillers) {
			super();
			this.cols = cols;
			this.rows = rows;
			// Callers get a read-only view of the list.
			this.fillers = Collections.unmodifiableList(fillers);
		}
		
		@Override
		public String toString() {
			return "GridLayoutInfo [cols=" + cols + ", rows=" + rows + ", fillers=" + fillers + "]";
		}
	}
}
