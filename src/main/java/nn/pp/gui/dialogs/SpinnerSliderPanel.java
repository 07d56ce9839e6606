package nn.pp.gui.dialogs;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.logging.Level;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.logging.RemoteConsoleLogger;

/**
 * A class that extends JPanel to combine a JSlider and a JSpinner.  The two
 * components update each other when their values change.
 */
public class SpinnerSliderPanel extends JPanel implements ChangeListener {

  JSpinner spinner;
  JSlider slider;
  JLabel minLabel;
  JLabel maxLabel;
  boolean showValues = false;
  
  HashSet<ChangeListener> listeners;
  
  /**
   * Creates a new SpinnerSliderPanel.
   *
   * @param initial The current value.
   * @param min The minimum value.
   * @param max The maximum value.
   * @param minorTick the size of each minor tick.
   * @param snap The step size of the spinner; the slider snaps to ticks
   * when this equals minorTick.
   * @param showValues true if the min and max values should be displayed
   * to the left and right respectively.
   */
  public SpinnerSliderPanel(int initial, int min, int max, int minorTick, int snap, boolean showValues) {
    // The range is widened to hold the initial value rather than rejected, because
    // SpinnerNumberModel throws when the value lies outside min and max.
    if (min > initial) {
      RemoteConsoleLogger.getInstance().getLogger().log(
        Level.WARNING, "Tried to set a JSetting with an Initial Value of "
        + initial + " and a Minimum Value of " + min
        + ".  Setting the Minimum Value to be equal to the Initial "
        + "Value.");
      min = initial;
    }
    if (max < initial) {
      RemoteConsoleLogger.getInstance().getLogger().log(
        Level.WARNING, "Tried to set a JSetting with an Initial Value of "
        + initial + " and a Maximum Value of " + max
        + ".  Setting the Maximum Value to be equal to the Initial "
        + "Value.");
      max = initial;
    }
    
    // The slider is built only after min and max have been adjusted, so both components share the
    // same range.
    slider = new JSlider(min, max, initial);
    
    if (minorTick > 0) {
      // A single major tick spanning the whole range marks only the two ends; for 0 to 100 the
      // major ticks sit at 0 and 100.
      slider.setMajorTickSpacing(max - min);
      slider.setPaintTicks(true);
      slider.setMinorTickSpacing(minorTick);
      // Snapping is turned on only when the spinner step equals the tick size, so the slider
      // cannot stop on values the spinner would step past.
      if (minorTick == snap) {
        slider.setSnapToTicks(true);
      }
    }
    
    // The spinner step is snap even when minorTick is zero or negative and no ticks are drawn.
    spinner = new JSpinner(new SpinnerNumberModel(initial, min, max, snap));
    
    // Listeners are attached after both components exist, since stateChanged touches both.
    addListeners();
    
    minLabel = new JLabel();
    maxLabel = new JLabel();
    
    // The listener set must exist before any event can reach fireStateChanged; it is filled in
    // only after the component listeners are added, so no event may fire between those steps.
    listeners = new HashSet<ChangeListener>();
    
    setLayout(new SpringLayout());
    add(spinner);
    
    add(minLabel);
    add(slider);
    add(maxLabel);
    
    this.showValues = showValues;
    if (showValues) {
      minLabel.setText(String.valueOf(min));
      maxLabel.setText(String.valueOf(max));
    }
    
    // One row of four cells matches the four components added above, in the order spinner, min
    // label, slider, max label.
    LayoutHelper.makeCompactGrid(this, 1, 4, 10, 0, 10, 0);
  }
  
  /**
   * Called when the spinner or the slider changes value.  When the value
   * of one of the components changes, the other one is updated to match.
   *
   * @param event The ChangeEvent that holds the source of the event.
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    if (event.getSource() == spinner) {
      // This panel is detached from the component being updated so the update does not echo back
      // here and fire a second round of events.
      slider.removeChangeListener(this);
      SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
      slider.setValue(model.getNumber().intValue());
      slider.addChangeListener(this);
    }
    else {
      spinner.removeChangeListener(this);
      SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
      model.setValue(slider.getValue());
      spinner.addChangeListener(this);
    }
    
    // Outside listeners are told once per user change, with this panel as the source rather than
    // the inner component.
    fireStateChanged();
  }
  
  /**
   * Adds a ChangeListener.
   *
   * @param listener The listener to be added.
   */
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }
  
  /**
   * Removes a ChangeListener.
   *
   * @param listener The listener to be removed.
   */
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }
  
  /**
   * Gets a list of all the ChangeListeners.
   *
   * @return The list of all the ChangeListeners.
   */
  public ChangeListener[] getChangeListeners() {
    // Listeners sit in a HashSet, so they are called in no fixed order and adding the same
    // listener twice registers it once.
    return listeners.toArray(new ChangeListener[0]);
  }
  
  /**
   * Notifies all the listeners of a ChangeEvent.
   */
  protected void fireStateChanged() {
    ChangeEvent eventHolder = new ChangeEvent(this);
    
    // Iterating over a copied array lets a listener add or remove listeners while being notified.
    ChangeListener listenerList[] = getChangeListeners();
    for (int counter = 0; counter < listenerList.length; counter++) {
      listenerList[counter].stateChanged(eventHolder);
    }
  }
  
  /**
   * Gets the current value.
   *
   * @return The current value.
   */
  public int getValue() {
    // The slider and spinner hold the same value, so reading either gives the current value.
    return slider.getValue();
  }
  
  /**
   * Gets the maximum value.
   *
   * @return The maximum value.
   */
  public int getMaximum() {
    return slider.getMaximum();
  }
  
  /**
   * Gets the minimum value.
   *
   * @return The minimum value.
   */
  public int getMinimum() {
    return slider.getMinimum();
  }
  
  /**
   * Sets the range for this panel.
   *
   * @param minimum The desired minimum value.
   * @param maximum The desired maximum value.
   * @param value The desired current value.
   */
  public void setRange(int minimum, int maximum, int value) {
    // Listeners are removed first so that swapping the spinner model and moving the slider do not
    // cross-update or notify listeners with a half-set range.
    removeListeners();
    
    if (maximum < value) {
      RemoteConsoleLogger.getInstance().getLogger().log(
        Level.WARNING, "Tried to set a JSetting with a new Current Value "
        + "of " + value
        + " and a new Maximum Value of " + maximum
        + ".  Setting the new Maximum to be equal to the new "
        + "Current Value.");
      maximum = value;
    }
    if (minimum > value) {
      RemoteConsoleLogger.getInstance().getLogger().log(
        Level.WARNING, "Tried to set a JSetting with a new Current Value "
        + "of " + value
        + " and a new Minimum Value of " + minimum
        + ".  Setting the new Minimum to be equal to the new "
        + "Current Value.");
      minimum = value;
    }
    
    SpinnerNumberModel oldModel = (SpinnerNumberModel) spinner.getModel();
    // The old step size is kept so the spinner keeps stepping as before under the new range.
    SpinnerNumberModel newModel = new SpinnerNumberModel(value,
      minimum, maximum, oldModel.getStepSize().intValue());
    
    spinner.setModel(newModel);
    
    BoundedRangeModel sliderModel = slider.getModel();
    // Applied in one call so the slider never holds the new value with the old bounds.
    sliderModel.setRangeProperties(value, slider.getExtent(),
      minimum, maximum, false);
    
    if (showValues) {
      minLabel.setText(String.valueOf(minimum));
      maxLabel.setText(String.valueOf(maximum));
    }
    
    addListeners();
  }
  
  /**
   * Adds ChangeListeners to the slider and the spinner
   */
  private void addListeners() {
    spinner.addChangeListener(this);
    slider.addChangeListener(this);
  }
  
  /**
   * Removes ChangeListeners from the slider and the spinner
   */
  private void removeListeners() {
    spinner.removeChangeListener(this);
    slider.removeChangeListener(this);
  }
  
  /**
   * Equalizes the widths of a bunch of SpinnerSliderPanels.  Note that
   * this does not normalize the heights.
   *
   * @param panel A list of the SpinnerSliderPanels to be equalized.
   */
  public static void equalizeWidths(SpinnerSliderPanel[] panel) {
    int maxSpinnerWidth = 0;
    int maxSliderWidth = 0;
    int maxMinLabelWidth = 0;
    int maxMaxLabelWidth = 0;
    
    // The first pass only finds the largest preferred width of each column; widths are changed in
    // the second pass so every panel is measured before any is resized.
    for (int counter = 0; counter < panel.length; counter++) {
      Dimension size = panel[counter].spinner.getPreferredSize();
      if (maxSpinnerWidth < size.width) {
        maxSpinnerWidth = size.width;
      }
      
      size = panel[counter].slider.getPreferredSize();
      if (maxSliderWidth < size.width) {
        maxSliderWidth = size.width;
      }
      
      size = panel[counter].minLabel.getPreferredSize();
      if (maxMinLabelWidth < size.width) {
        maxMinLabelWidth = size.width;
      }
      
      size = panel[counter].maxLabel.getPreferredSize();
      if (maxMaxLabelWidth < size.width) {
        maxMaxLabelWidth = size.width;
      }
    }
    
    for (int counter = 0; counter < panel.length; counter++) {
      Dimension size = panel[counter].spinner.getPreferredSize();
      // Only the width is replaced; each component keeps its own preferred height.
      size = new Dimension(maxSpinnerWidth, size.height);
      panel[counter].spinner.setPreferredSize(size);
      
      size = panel[counter].slider.getPreferredSize();
      size = new Dimension(maxSliderWidth, size.height);
      panel[counter].slider.setPreferredSize(size);
      
      size = panel[counter].minLabel.getPreferredSize();
      size = new Dimension(maxMinLabelWidth, size.height);
      panel[counter].minLabel.setPreferredSize(size);
      
      size = panel[counter].maxLabel.getPreferredSize();
      size = new Dimension(maxMaxLabelWidth, size.height);
      panel[counter].maxLabel.setPreferredSize(size);
    }
  }
  
}
