/*
 * A split pane that watches the size of the child added with the LEFT constraint and turns that
 * child's resizes into shown/hidden callbacks for registered listeners. Adding such a child
 * attaches the shared resize watcher, and removing any child detaches it. On each resize the
 * watcher measures width or height depending on orientation. It fires componentShown when the size
 * is positive and componentHidden when it is zero: once at first, then only when that state flips.
 */
package grid.common.scan;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;

import javax.swing.JSplitPane;

public class CollapsibleSplitPane extends JSplitPane {
	private final ResizeWatcher resizeWatcher = new ResizeWatcher();
	private final ArrayList<ComponentListener> resizeListeners = new ArrayList<>();
	private boolean expanded;
	private boolean initialized;

	public CollapsibleSplitPane(int orientation) {
		super(orientation, true);
		setOneTouchExpandable(true);
		// Resize weight 1.0 sends all extra space to the left or top child when the pane grows.
		setResizeWeight(1.0);
		setDividerSize(10);
		addContainerListener(new ChildRemovalListener());
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		if (LEFT.equals(constraints)) {
			comp.addComponentListener(resizeWatcher);
		}
	}

	private class ChildRemovalListener implements ContainerListener {

		@Override
		public void componentAdded(ContainerEvent e) {
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			e.getChild().removeComponentListener(resizeWatcher);
		}
	}

	// Tracks whether the left component is collapsed and reports changes as shown/hidden events.
	private class ResizeWatcher extends ComponentAdapter {

		@Override
		public void componentResized(ComponentEvent e) {
			boolean oldExpanded = expanded;
			int size = getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? e.getComponent().getWidth()
					: e.getComponent().getHeight();
			expanded = size > 0;
			// The first resize always notifies so listeners learn the starting state; for example,
			// a width of 200 and then 0 fires shown, then hidden.
			if (!initialized) {
				notifyVisibility(expanded, e);
				initialized = true;
			} else if (oldExpanded != expanded) {
				notifyVisibility(expanded, e);
			}
		}
	}

	private void notifyVisibility(boolean shown, ComponentEvent e) {
		for (ComponentListener l : resizeListeners) {
			if (shown) {
				l.componentShown(e);
			} else {
				l.componentHidden(e);
			}
		}
	}

	public void addResizeListener(ComponentListener l) {
		if (!resizeListeners.contains(l)) {
			resizeListeners.add(l);
		}
	}

	public void removeResizeListener(ComponentListener l) {
		resizeListeners.remove(l);
	}
}
