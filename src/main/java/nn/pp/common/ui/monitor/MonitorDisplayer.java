/*
 * Paints a small map of the screen devices a DeviceProvider reports, drawing each as a rectangle
 * labelled with a letter and outlining the selected device again with a heavier stroke.
 * layoutDevices scales every screen by the current device's width divided by 60. It sorts copies
 * of the entries by left and by top edge, gives screens that touch an earlier one an extra gap so
 * adjacent screens show apart, and sets the preferred size. paintComponent reuses those cached
 * orders and offsets but asks the provider for the selection on each paint. Call refresh when the
 * device list changes.
 */
package nn.pp.common.ui.monitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MonitorDisplayer extends JPanel {
	private DeviceProvider provider;
	/**
	 * Screen pixels per preview pixel.
	 */
	private int scale;
	/**
	 * Both lists hold the same entry objects, so offsets set through one list are visible through
	 * the other.
	 */
	private List<DeviceEntry> horizontalOrder, verticalOrder;
	private static final int PREVIEW_DIVISOR=60;
	private static final Insets padding = new Insets(10, 10, 10, 10);
	private static final int gap = 8;
	/**
	 * Stateless, so one shared instance per axis serves every displayer.
	 */
	private static final ScreenOrderComparator xComparator = new ScreenOrderComparator(true), yComparator = new ScreenOrderComparator(false);
	private static final int borderWidth = 2;
	private static final BasicStroke highlightStroke = new BasicStroke(borderWidth);
	
	/**
	 * Supplies the labels A to Z, indexed by device position.
	 */
	private static final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static class ScreenOrderComparator implements Comparator<DeviceEntry> {
		private boolean horizontal;

		public ScreenOrderComparator(boolean horizontal) {
			this.horizontal = horizontal;
		}

		/**
		 * Equal edges compare as 0, and Collections.sort is stable, so screens with equal edges
		 * keep provider order.
		 */
		public int compare(DeviceEntry a1, DeviceEntry a2) {
			Rectangle r1 = a1.getDevice().getDefaultConfiguration().getBounds();
			Rectangle r2 = a2.getDevice().getDefaultConfiguration().getBounds();

			if (horizontal) {
				return (r1.x < r2.x ? -1 : (r1.x == r2.x ? 0 : 1));
			} else {
				return (r1.y < r2.y ? -1 : (r1.y == r2.y ? 0 : 1));
			}
		}
	}

	private static class DeviceEntry {
		private final GraphicsDevice device;
		/**
		 * Extra gap, in preview pixels, added to a screen's scaled position on each axis.
		 */
		private int offsetX = 0, offsetY = 0;
		private final String name;

		public DeviceEntry(GraphicsDevice device, String name) {
			this.device = device;
			this.name = name;
		}

		private GraphicsDevice getDevice() {
			return device;
		}

		private void setOffsetX(int offsetX) {
			this.offsetX = offsetX;
		}

		private int getOffsetX() {
			return offsetX;
		}

		private void setOffsetY(int offsetY) {
			this.offsetY = offsetY;
		}

		private int getOffsetY() {
			return offsetY;
		}

		private String getName() {
			return name;
		}
	}

	public MonitorDisplayer(DeviceProvider provider) {
		layoutDevices(provider);
		setBackground(Color.WHITE);
	}
	
	private void layoutDevices(DeviceProvider provider) {
		this.provider = provider;
		// A 1920-pixel-wide current device gives scale 32. A device narrower than 60 pixels gives
		// 0, and the later divisions by scale throw ArithmeticException.
		scale = provider.getCurrentDevice().getDefaultConfiguration().getBounds().width/PREVIEW_DIVISOR;
		List<DeviceEntry> entries = new ArrayList<DeviceEntry>();
		int i=0;
		for (GraphicsDevice device : provider.getDevices()) {
			// Labels follow provider order and are assigned before sorting, so a label stays with
			// its device whatever the screen layout.
			entries.add(new DeviceEntry(device, labelFor(i)+""));
			i++;
		}

		horizontalOrder = sortedCopy(entries, xComparator);
		verticalOrder   = sortedCopy(entries, yComparator);
	
		// Offsets are returned in sorted order, so the index walks the same sorted list.
		i=0;
		for (int offset: computeXOffsets(horizontalOrder)) {
			horizontalOrder.get(i++).setOffsetX(offset);
		}
		
		i=0;
		for (int offset: computeYOffsets(verticalOrder)) {
			verticalOrder.get(i++).setOffsetY(offset);
		}
		setPreferredSize(computePreferredSize(scale, horizontalOrder, verticalOrder));
	}
	
	public void refresh(DeviceProvider provider) {
		layoutDevices(provider);
		revalidate();
		repaint();
	}
	
	private static Dimension computePreferredSize(int scale, List<DeviceEntry> horizontalOrder, List<DeviceEntry> verticalOrder) {
		Rectangle r = new Rectangle();
		for (DeviceEntry a : horizontalOrder) {
			r = r.union(a.getDevice().getDefaultConfiguration().getBounds());
		}
		// Two 1920x1080 screens side by side at scale 32 give a 3840x1080 union, which becomes
		// 120x33 before padding.
		int x = r.width/scale, y = r.height/scale;
		int width = x + (padding.left + padding.right);
		int height = y + (padding.top + padding.bottom);
		
		// Every entry's offset is added, not just the largest, so the size covers the
		// furthest-shifted screen.
		for (DeviceEntry a : horizontalOrder) {
			width += a.getOffsetX();
		}
		for (DeviceEntry a : verticalOrder) {
			height += a.getOffsetY();
		}
		
		return new Dimension(width, height);
	}

	/*
	 * These formulas work because both lists are ordered according to real screen locations.
	 */
	private static int[] computeXOffsets(List<DeviceEntry> horizontalOrder) {
		int x0 = 0;
		int[] offsets = new int[horizontalOrder.size()];

		for (int i = 0; i < horizontalOrder.size(); i++) {
			DeviceEntry a = horizontalOrder.get(i);
			if (i != 0) {
				Rectangle r = a.getDevice().getDefaultConfiguration().getBounds();

				int maxOffset = Integer.MIN_VALUE;
				for (int j = 0; j < i; j++) {
					Rectangle r_ = horizontalOrder.get(j).getDevice().getDefaultConfiguration().getBounds();
					// A screen gets a gap only when its left edge equals some earlier screen's
					// right edge, and then it is 8 more than the largest such neighbour's. For
					// screens at x = 0, 1920 and 3840, each 1920 wide, the offsets are 0, 8 and
					// 16. A screen touching none keeps 0.
					if (r.x + x0 == r_.width + r_.x + x0){
						maxOffset = (maxOffset < offsets[j] ? offsets[j] : maxOffset);
					}
				}
				if (maxOffset != Integer.MIN_VALUE) {
						offsets[i] = gap + maxOffset;
				}
			} else {
				Rectangle r = a.getDevice().getDefaultConfiguration().getBounds();
				x0 = (r.x < 0 ? Math.abs(r.x) : 0);
			}
		}
		return offsets;
	}

	/*
	 * These formulas work because both lists are ordered according to real screen locations.
	 */
	private static int[] computeYOffsets(List<DeviceEntry> verticalOrder) {
		int y0 = 0;
		int[] offsets = new int[verticalOrder.size()];

		for (int i = 0; i < verticalOrder.size(); i++) {
			DeviceEntry a = verticalOrder.get(i);
			if (i != 0) {
				Rectangle r = a.getDevice().getDefaultConfiguration().getBounds();

				int maxOffset = Integer.MIN_VALUE;
				for (int j = 0; j < i; j++) {
					Rectangle r_ = verticalOrder.get(j).getDevice().getDefaultConfiguration().getBounds();
					// Same rule on the vertical axis: a top edge meeting an earlier screen's
					// bottom edge adds the gap.
					if (r.y + y0 == r_.height + r_.y + y0){
						maxOffset = (maxOffset < offsets[j] ? offsets[j] : maxOffset);
					}
				}
				if (maxOffset != Integer.MIN_VALUE) {
					offsets[i] = gap + maxOffset;
				}
			} else {
				Rectangle r = a.getDevice().getDefaultConfiguration().getBounds();
				y0 = (r.y < 0 ? Math.abs(r.y) : 0);
			}
		}
		return offsets;
	}
	
	/**
	 * The input list is left in its original order.
	 */
	public static <T> List<T> sortedCopy(List<T> list, Comparator<T> comparator) {
		List<T> copy = new ArrayList<T>(list);
		Collections.sort(copy, comparator);
		return copy;
	}
	
	public boolean isSelected(DeviceEntry a) {
		GraphicsDevice selected = provider.getSelectedDevice();
		if (selected == null) return false;
		// Devices are matched by ID string rather than by reference.
		return (a.getDevice().getIDstring().equals(selected.getIDstring()));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// -1 marks that the shift for negative screen coordinates has not been computed yet; it is
		// set from the first entry.
		int internalOffsetX = -1, internalOffsetY = 0;
		final Dimension paintArea = getSize(), preferredSize = getPreferredSize();
	
		// Centres the preferred area inside the panel; when the panel is smaller, the offset is
		// clamped to 0 so drawing starts at the padding.
		int centerOffsetX = (paintArea.width-preferredSize.width)/2;
		int centerOffsetY = (paintArea.height-preferredSize.height)/2;
	
		centerOffsetX = (centerOffsetX < 0 ? 0 : centerOffsetX);
		centerOffsetY = (centerOffsetY < 0 ? 0 : centerOffsetY);

		int x = centerOffsetX + padding.left;
		int y = centerOffsetY + padding.top;
		boolean noneSelected = (provider.getSelectedDevice() == null);
				
		for (DeviceEntry a: horizontalOrder) {
			Rectangle r = a.getDevice().getDefaultConfiguration().getBounds();
			if (internalOffsetX == -1) {
				// The first entry in each order has the smallest left or top edge, so negating a
				// negative value moves every screen to non-negative positions.
				internalOffsetX = r.x < 0 ? Math.abs(r.x) : 0;
				int r2y = verticalOrder.get(0).getDevice().getDefaultConfiguration().getBounds().y;
				internalOffsetY = r2y < 0 ? Math.abs(r2y) : 0;
			}
			// A screen at x = 1920 with offset 8, at scale 32 and no negative shift, is drawn at
			// 10 + 8 + 60 = 78 pixels from a panel that fits exactly.
			int xPos = x + a.getOffsetX() + (internalOffsetX+r.x)/scale;
			int yPos = y + a.getOffsetY() + (internalOffsetY+r.y)/scale;
			int width = r.width/scale;
			int height = r.height/scale;
			
			g.drawRect(xPos, yPos, width, height);
			if (!noneSelected&&isSelected(a)) {
				Graphics2D g2 = (Graphics2D) g;
				Stroke s = g2.getStroke();
				g2.setStroke(highlightStroke);
				// The heavier outline is drawn inside the thin one, inset by the stroke width.
				g.drawRect(xPos + borderWidth, yPos + borderWidth, width - borderWidth - 1, height - borderWidth - 1);
				g2.setStroke(s);
			}
			FontMetrics m = g.getFontMetrics();
			int labelWidth = SwingUtilities.computeStringWidth(m, a.getName());
			int labelHeight = m.getHeight() - m.getLeading();
			int labelX = xPos + (width - labelWidth)/2;
			// Centres the text on its ascent minus descent, ignoring leading.
			int labelY = yPos + 1 + (height - labelHeight)/2 + m.getAscent() - m.getDescent();
			g.drawString(a.getName(), labelX, labelY);
		}
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame("MonitorDisplayerTest");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		DeviceSelection selection = new DeviceSelection(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices(), 0);
		MonitorDisplayer displayer = new MonitorDisplayer(selection);

		JScrollPane scroller = new JScrollPane();
		scroller.getViewport().add(displayer);
		
		frame.getContentPane().add(scroller);

		frame.pack();
		frame.setVisible(true);
		// The second screen, or the only one on a machine with one screen.
		selection.setSelectedIndex(Math.min(1, GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length - 1));
	}
	
	public static String labelFor(int i) {
        // Accepts 0 to 25; a larger index throws StringIndexOutOfBoundsException.
        return String.valueOf(alphabet.charAt(i));
    }
	
	public static class DeviceSelection implements DeviceProvider {
		private GraphicsDevice[] devices;
		/**
		 * selected is -1 when no device is chosen.
		 */
		private int index, selected=-1;
		
		public DeviceSelection(GraphicsDevice[] devices, int currentDeviceIndex) {
			this.devices = devices;
			this.index = currentDeviceIndex;
		}
		
		public DeviceSelection(GraphicsDevice[] devices, int currentDeviceIndex, int selectedDeviceIndex) {
			this(devices, currentDeviceIndex);
			this.setSelectedIndex(selectedDeviceIndex);
		}
		
		@Override
		public GraphicsDevice getCurrentDevice() {
			return devices[index];
		}
		
		@Override
		public List<GraphicsDevice> getDevices() {
			// A fixed-size list view over the array, not a copy.
			return Arrays.asList(devices);
		}
		
		public String getLabel(int i) {
			return labelFor(i);
		}
		
		@Override
		public GraphicsDevice getSelectedDevice() {
			return (selected >= 0 ? devices[selected] : null);
		}
		
		/**
		 * Only stores the index and triggers no repaint; the displayer shows the change on its
		 * next paint.
		 */
		public void setSelectedIndex(int index) {
			selected = index;
		}
	}
	
	/**
	 * The current device sets the preview scale; the selected device may be null, meaning none is
	 * highlighted.
	 */
	public interface DeviceProvider {
		List<GraphicsDevice> getDevices();
		GraphicsDevice getCurrentDevice();
		GraphicsDevice getSelectedDevice();
	}
}
