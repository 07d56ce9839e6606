/*
 * Wraps a component in a DirectionalBevelBorder whose bands act as pan buttons. A mouse press
 * finds the bands under the pointer, swaps in a border that shows them pressed, and fires one
 * PanEvent with that mask at once. It then starts a timer that, after one second, fires the same
 * event every 25 ms until release. Release restores an unpressed border and cancels the timer.
 * Listeners are kept in the list inherited from JComponent and are called on the event dispatch
 * thread.
 */
package nn.pp.common.ui.bevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class PanningPanel extends JPanel {
	private int borderSize;
	private EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced on each press and release, because a border's pressed state is fixed once it is
	 * built.
	 */
	private DirectionalBevelBorder border;
	private Timer timer;

	public PanningPanel(JComponent content, int borderSize) {
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		this.borderSize = borderSize;
		setBorder(border = new DirectionalBevelBorder(borderSize, 0));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Hit-tests against the regions from the last paint; a press outside every band
				// gives 0, which is still fired and repeated.
				int direction = border.getDirectionAt(new Point(e.getX(), e.getY()));
				setBorder(border = new DirectionalBevelBorder(PanningPanel.this.borderSize, direction));
				firePan(new PanEvent(PanningPanel.this, direction));
				startPanning(direction);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				setBorder(border = new DirectionalBevelBorder(PanningPanel.this.borderSize, 0));
				stopPanning();
			}
		});
	}

	public PanningPanel(JComponent content) {
		this(content, 10);
	}

	/**
	 * A null listener is ignored rather than stored.
	 */
	public void addPanListener(PanListener listener) {
		if (listener != null) {
			listenerList.add(PanListener.class, listener);
		}
	}

	public void removePanListener(PanListener listener) {
		if (listener != null) {
			listenerList.remove(PanListener.class, listener);
		}
	}

	private void firePan(PanEvent event) {
		PanListener[] instances = listenerList.getListeners(PanListener.class);
		for (PanListener listener : instances) {
			listener.onPan(event);
		}
	}

	/**
	 * Cancelling any running timer first keeps at most one repeat timer alive.
	 */
	private void startPanning(final int direction) {
		stopPanning();
		timer = new Timer();
		// First run after 1000 ms, then at a fixed delay of 25 ms between runs.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Listeners are notified on the event dispatch thread
				Runnable r = new Runnable() {
					@Override
					public void run() {
						firePan(new PanEvent(PanningPanel.this, direction));
					}
				};
				// TimerTask runs on the Timer's own thread, so in practice the event is posted to
				// the event dispatch thread through invokeLater.
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				} else {
					SwingUtilities.invokeLater(r);
				}
			}
		}, 1000, 25);
	}

	private void stopPanning() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Demo: a 300x200 button inside a panel with the default 10-pixel border, printing each pan
	 * mask.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(new JLabel("North", SwingConstants.CENTER), BorderLayout.NORTH);
		frame.add(new JLabel("South", SwingConstants.CENTER), BorderLayout.SOUTH);
		frame.add(new JLabel("East"), BorderLayout.EAST);
		frame.add(new JLabel("West"), BorderLayout.WEST);
		JButton content = new JButton("Hello World");
		content.setPreferredSize(new Dimension(300, 200));
		PanningPanel panel = new PanningPanel(content);
		frame.add(panel, BorderLayout.CENTER);
		panel.addPanListener(new PanListener() {
			@Override
			public void onPan(PanEvent event) {
				System.out.println("Panning to: " + event.getDirection());
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
