package grid.common.scan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import nn.pp.common.ConnectionParameters;
import platform.core.INotificationEvent;
import platform.core.Messages;

/**
 * The scan window's content: a thumbnail of each target in a grid, and the scan's progress beside
 * it in a split pane. A thumbnail shows its target live while the scan stays on it and its last
 * picture afterwards; a double click on it asks the connection listener to open the target. The
 * controller starts once the grid is shown.
 */
public class ThumbnailGrid {
	private final CollapsibleSplitPane split;
	private final Status status = new Status();
	/**
	 * Keeps the list order for the grid cells. A duplicate targetName keeps the first cell but
	 * replaces its thumbnail.
	 */
	private final Map<String, Thumbnail> thumbnails = new LinkedHashMap<String, Thumbnail>();
	private Dimension thumbnailSize;
	private ListenerRegistry<ConnectionParameters> connectionListener;

	/**
	 * @param orientation JSplitPane's VERTICAL_SPLIT (0) or HORIZONTAL_SPLIT (1)
	 */
	@SuppressWarnings("unchecked")
	public ThumbnailGrid(List servers, final ScanController controller, Dimension thumbnailSize, int orientation) {
		// Must be set before the thumbnails are built, since their constructor reads it.
		this.thumbnailSize = thumbnailSize;
		for (ConnectionParameters server : (List<ConnectionParameters>) servers) {
			thumbnails.put(server.targetName, new Thumbnail(server));
		}
		GridLayoutPlanner.GridLayoutInfo layout = GridLayoutPlanner.computeLayout(thumbnails.size());
		JPanel grid = new JPanel(new GridLayout(layout.rows, layout.cols, 6, 6));
		Iterator<Thumbnail> next = thumbnails.values().iterator();
		// A filler cell gets a blank panel without using up a thumbnail. The loop ends at the last
		// thumbnail, so fillers after it are never added.
		for (int cell = 0; next.hasNext(); cell++) {
			grid.add(layout.fillers.contains(cell) ? new JPanel() : next.next());
		}
		JPanel holder = new PaddedFlowPanel();
		holder.add(grid);
		split = new CollapsibleSplitPane(orientation);
		split.setLeftComponent(new JScrollPane(holder));
		split.setRightComponent(status);
		// Replaces any grid callback the controller had before.
		controller.setViewCallback(new View());
		// Showing the grid again does no harm because start() runs only once; hiding the grid does
		// not pause the scan.
		split.addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && split.isShowing()) {
				controller.start();
			}
		});
	}

	public Component getPanel() {
		return split;
	}

	public Status getStatus() {
		return status;
	}

	public void setConnectionListener(ListenerRegistry<ConnectionParameters> connectionListener) {
		this.connectionListener = connectionListener;
	}

	public void setOrientation(int orientation) {
		split.setOrientation(orientation);
		// Re-splits the pane by preferred sizes under the new orientation.
		split.resetToPreferredSizes();
	}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
		// Thumbnails with a stored picture are rescaled now; the others take the new size at their
		// next setImage.
		for (Thumbnail thumbnail : thumbnails.values()) {
			thumbnail.view.setPreferredSize(thumbnailSize);
			if (thumbnail.picture != null) {
				thumbnail.view.setImage(thumbnail.picture, thumbnailSize);
			}
		}
		split.revalidate();
	}

	/**
	 * The scan's progress as the device reports it, in percent; stop leaves it at rest.
	 */
	public static class Status extends JProgressBar {
		Status() {
			super(0, 100);
			setStringPainted(true);
		}

		public void setProgress(int progress) {
			setValue(progress);
		}

		/**
		 * Only the bar changes; the controller is not stopped here.
		 */
		public void stop() {
			setValue(0);
			setString(Messages.get("Scan stopped"));
			setEnabled(false);
		}
	}

	/**
	 * One target: its picture or live view over its channel name.
	 */
	@SuppressWarnings("serial")
	private class Thumbnail extends JPanel {
		final ImagePanel view = new ImagePanel();
		/**
		 * Also attached to the live view's glass pane, so a double click works both live and on
		 * the picture.
		 */
		final MouseAdapter opener;
		Image picture;

		Thumbnail(final ConnectionParameters server) {
			super(new BorderLayout());
			opener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// connectionListener is read at click time, so setting it after construction
					// still takes effect.
					if (e.getClickCount() == 2 && connectionListener != null) {
						connectionListener.addListener(server);
					}
				}
			};
			view.setPreferredSize(thumbnailSize);
			view.addMouseListener(opener);
			add(view, BorderLayout.CENTER);
			add(new JLabel(server.label, JLabel.CENTER), BorderLayout.SOUTH);
			setActive(false);
		}

		void setActive(boolean active) {
			// A 2-pixel border: red marks the target the scan is on.
			setBorder(BorderFactory.createLineBorder(active ? Color.RED : Color.GRAY, 2));
		}

		/**
		 * The component over the picture, or the picture alone (null).
		 */
		void show(JComponent over) {
			// Drops the previous live view or text first, so the view holds at most one component.
			view.removeAll();
			if (over != null) {
				view.add(over);
			}
			view.revalidate();
			view.repaint();
		}
	}

	/**
	 * Shows the controller's steps on the thumbnails. The live view lies under a glass that takes the
	 * mouse, so the scan sends the target no input.
	 */
	private class View implements ScanCallback {
		public void activate(String targetId) {
			for (Map.Entry<String, Thumbnail> entry : thumbnails.entrySet()) {
				// Exactly the matching thumbnail turns red; an unknown id leaves all of them gray.
				entry.getValue().setActive(entry.getKey().equals(targetId));
			}
		}

		public void setComponent(String targetId, JComponent component) {
			Thumbnail thumbnail = thumbnails.get(targetId);
			JLayer<JComponent> live = new JLayer<JComponent>(component);
			live.getGlassPane().addMouseListener(thumbnail.opener);
			// The visible glass takes the mouse events; the opener on it keeps the double click
			// working.
			live.getGlassPane().setVisible(true);
			thumbnail.show(live);
		}

		public void setImage(String targetId, Image image) {
			Thumbnail thumbnail = thumbnails.get(targetId);
			// Kept so that setThumbnailSize can rescale it later.
			thumbnail.picture = image;
			// Removes the live view before the picture is drawn.
			thumbnail.show(null);
			thumbnail.view.setImage(image, thumbnailSize);
		}

		public void setText(String targetId, String text) {
			thumbnails.get(targetId).show(new JLabel(text, JLabel.CENTER));
		}

		public void setVideoStarted(String targetId, boolean value) {
		}

		public void setIntValue(String targetId, int value) {
		}

		public void onNotification(INotificationEvent event) {
		}

		public void reset() {
		}
	}
}
