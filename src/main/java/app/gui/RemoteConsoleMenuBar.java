/*
 * Builds and maintains the menu bar of a KVM client frame. The constructor creates every menu,
 * mostly from Actions the frame supplies, and wires the mouse-mode radio items and the view
 * toggles. It then subscribes one CoreEventListener to six ObmeVex event streams and a selection
 * listener to the SelectionStore capability. Those callbacks show, hide, enable or relabel items
 * as target support changes. The frame calls the public setters and label methods to mirror its
 * own virtual media, audio, scale and keyboard state. The Keyboard menu is rebuilt from scratch on
 * each rebuildKeyboardMenu call, and the drive and CD label methods read a vmConnected flag that
 * updateVirtualMediaMenus sets.
 */
package app.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import app.config.store.Binding;
import platform.core.Messages;
import platform.core.OsUtil;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.SelectionStore;

/**
 * Menu bar for a KVM client frame. It registers one CoreEventListener with ObmeVex and one listener
 * with the SelectionStore capability. A caller must call removeListeners() when the bar is
 * discarded so that ObmeVex stops calling back into a frame that is gone.
 */
public class RemoteConsoleMenuBar 
      extends JMenuBar 
   implements ItemListener
{    
   /**
    * The owning frame; it supplies most Actions and receives every user choice made in this bar.
    */
   private KvmClientFrame frame;
   private CoreEventListener coreListener;
   /**
    * Looked up once from ObmeVex; the constructor and removeListeners both guard it with a null
    * check, so a missing capability only skips the selection listener.
    */
   private SelectionStore capability;
   private SelectionStore.SelectionListener capabilityListener;
   /**
    * Kept so removeListeners can unregister coreListener from the same ObmeVex instance it was
    * added to.
    */
   private ObmeVex obmeVex;
   
   private JMenu connectionMenu;
   private JMenu keyboardMenu;
   private JMenu videoMenu;
   private JMenu mouseMenu;
   private JMenu toolsMenu;
   private JMenu viewMenu; 
   /**
    * Custom menu that starts disabled; setUsbProfileEnabled switches it.
    */
   private UsbProfileMenu usbProfileMenu;
   private JMenu virtualMediaMenu;
   private JMenu audioMenu;   
   private JMenu smartCardMenu;
   private JMenu helpMenu;
   
   private JMenuItem aboutItem;
   private JMenuItem shortcutsItem;
   private JMenuItem exitItem;
   
   private JMenuItem sendKeysItem;
   private JMenuItem ctrlAltDelItem;   
   /**
    * Its visibility follows cimLanguageOptionsSupported, and because rebuildKeyboardMenu re-adds
    * this same object after removeAll, that setting survives rebuilds.
    */
   private JMenuItem cimLanguageItem;
   /**
    * These two items keep the text set by the mapping callbacks, since rebuildKeyboardMenu re-adds
    * the same objects rather than new ones.
    */
   private JMenuItem keyboardMappingItem;
   private JMenuItem keyboardLayoutItem;

   private JMenuItem videoSettingsItem;
   private JMenuItem videoAutoAdjustItem;
   private JMenuItem colorCalibrationItem;
   private JMenuItem videoRefreshItem;
   private JMenuItem singleCursorItem;
   private JMenuItem syncMouseItem;
   private JMenuItem debugItem;
   private JMenu debugMenu;
   private JMenuItem helpItem;
   
   private JCheckBoxMenuItem singleCursorCheckItem;
   /**
    * Groups the three mouse-mode radio items so selecting one clears the others, whether the user
    * clicks or onMouseModeChanged selects.
    */
   private ButtonGroup mouseModeGroup;
   private JRadioButtonMenuItem absoluteMouseItem;
   private JRadioButtonMenuItem intelligentMouseItem;
   private JRadioButtonMenuItem standardMouseItem;

   private JMenuItem usbProfileSettingsItem;

   private JCheckBoxMenuItem toolBarCheckItem;
   private JCheckBoxMenuItem statusBarCheckItem;
   private JCheckBoxMenuItem localKeyboardCheckItem;
   /**
    * Declared as JMenuItem but built as a JCheckBoxMenuItem, which lets setScaleChecked set its
    * check mark.
    */
   private JMenuItem scaleCheckItem;
   
   private JMenuItem connectDriveItem;
   private JMenuItem connectCdItem;
   private JMenuItem connectAudioItem;
   private JMenuItem disconnectAudioItem;
   private JMenuItem cardReaderItem;
   
   /**
    * True only after updateVirtualMediaMenus finds the drive and CD on the same slot; the four
    * drive/CD label methods cross-disable the other item only while it is true.
    */
   boolean vmConnected = false;

   /**
    * Whether the target has a Sun keyboard: the Keyboard menu then holds the Sun key macros.
    */
   private boolean sunKeyboard = false;
   
   public RemoteConsoleMenuBar(KvmClientFrame frame, ObmeVex obmeVex)
   {
      this.obmeVex = obmeVex;
      // The result may be null; the later registration and removeListeners both check for that.
      this.capability = obmeVex.getCapability(SelectionStore.class);
      this.frame = frame;
      
      connectionMenu = new JMenu(Messages.get("Connection"));
      keyboardMenu = new JMenu(Messages.get("Keyboard"));
      videoMenu = new JMenu(Messages.get("Video"));
      mouseMenu = new JMenu(Messages.get("Mouse"));
      toolsMenu = new JMenu(Messages.get("Tools"));
      viewMenu = new JMenu(Messages.get("View"));
      usbProfileMenu = new UsbProfileMenu(Messages.get("USB Profile"), frame);
      virtualMediaMenu = new JMenu(Messages.get("Virtual Media"));
      // Enabled unless the current port denies VM access; updateVirtualMediaMenus later recomputes
      // this with slot, port and display checks.
      virtualMediaMenu.setEnabled(frame.getCurrentPort().getVmPermission() != IKvmPort.VmPermission.DENY);
      audioMenu = new JMenu(frame.getAudioMenuAction());
      connectAudioItem = new JMenuItem(frame.getConnectAudioAction());
      connectAudioItem.setToolTipText(Messages.get("Connect Audio..."));
      audioMenu.add(connectAudioItem);
      disconnectAudioItem = new JMenuItem(frame.getDisconnectAudioAction());
      // Disconnect Audio stays disabled until showDisconnectAudioLabel; resetAudioLabel disables
      // it again.
      disconnectAudioItem.setEnabled(false);
      audioMenu.add(disconnectAudioItem);
      // Hidden until audioSupportChanged(true) arrives through coreListener.
      audioMenu.setVisible(false);
      smartCardMenu = new JMenu(frame.getSmartCardAction());
      cardReaderItem = new JMenuItem(frame.getSmartCardMenuAction());
      smartCardMenu.add(cardReaderItem);
      helpMenu = new JMenu(Messages.get("Help"));
      aboutItem = new JMenuItem(frame.getAboutAction());
      shortcutsItem = new JMenuItem(frame.getShortcutsAction());
      exitItem = new JMenuItem(frame.getExitAction());
      debugMenu = new JMenu(Messages.get("Debug"));
      // Hidden until setDebugMenuVisible(true) is called.
      debugMenu.setVisible(false);

      connectionMenu.add(aboutItem);
      connectionMenu.add(shortcutsItem);
      connectionMenu.addSeparator();
      connectionMenu.add(exitItem);
            
      sendKeysItem = new JMenuItem(frame.getSendKeysAction());
      ctrlAltDelItem = new JMenuItem(frame.getCtrlAltDelAction());
      cimLanguageItem = new JMenuItem(frame.getCimLanguageAction());
      keyboardMappingItem = new JMenuItem(frame.getKeyboardMappingAction());
      keyboardLayoutItem = new JMenuItem(frame.getKeyboardLayoutAction());
      
      videoSettingsItem = new JMenuItem(frame.getVideoSettingsAction());
      videoAutoAdjustItem = new JMenuItem(frame.getVideoAutoAdjustAction());
      colorCalibrationItem = new JMenuItem(frame.getColorCalibrationAction());
      videoRefreshItem = new JMenuItem(frame.getVideoRefreshAction());
      // Refresh starts disabled; videoRefreshSupportChanged or any videoSettingsUpdated callback
      // can enable it.
      videoRefreshItem.setEnabled(false);
      singleCursorItem = new JMenuItem(frame.getSingleCursorAction());

      videoMenu.add(videoSettingsItem);
      videoMenu.add(videoAutoAdjustItem);
      videoMenu.add(colorCalibrationItem);
      videoMenu.add(videoRefreshItem);
      
      videoMenu.add(singleCursorItem);
      
      mouseModeGroup = new ButtonGroup();
      syncMouseItem = new JMenuItem(frame.getSyncMouseAction());
      singleCursorCheckItem = new JCheckBoxMenuItem(frame.getSingleCursorModeAction());
      absoluteMouseItem = new JRadioButtonMenuItem(Messages.get("Absolute"));
      // Absolute and Intelligent start disabled, and Standard starts enabled and selected.
      // updateMouseModes later enables each one according to whether ObmeVex lists its mode.
      absoluteMouseItem.setEnabled(false);

      // A click only asks the frame to switch; the radio selection is set again from the
      // mouseModeChanged callback through onMouseModeChanged.
      absoluteMouseItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            RemoteConsoleMenuBar.this.frame.setMouseMode(ObmeVex.MouseMode.ABSOLUTE);
         }
      });
      mouseModeGroup.add(absoluteMouseItem);
      intelligentMouseItem = new JRadioButtonMenuItem(Messages.get("Intelligent"));
      intelligentMouseItem.setEnabled(false);
      intelligentMouseItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            RemoteConsoleMenuBar.this.frame.setMouseMode(ObmeVex.MouseMode.AUTOMATIC);
         }
      });
      mouseModeGroup.add(intelligentMouseItem);
      standardMouseItem = new JRadioButtonMenuItem(Messages.get("Standard"));
      standardMouseItem.setEnabled(true);
      standardMouseItem.setSelected(true);
      standardMouseItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            RemoteConsoleMenuBar.this.frame.setMouseMode(ObmeVex.MouseMode.STANDARD);
         }
      });
      mouseModeGroup.add(standardMouseItem);
      
      mouseMenu.add(syncMouseItem);
      mouseMenu.add(singleCursorCheckItem);
      mouseMenu.addSeparator();
      mouseMenu.add(absoluteMouseItem);
      mouseMenu.add(intelligentMouseItem);
      mouseMenu.add(standardMouseItem);

      usbProfileSettingsItem = new JMenuItem(frame.getUsbProfileSettingsAction());
      toolsMenu.add(usbProfileSettingsItem);
      
      toolBarCheckItem = new JCheckBoxMenuItem(Messages.get("Tool Bar"));
      toolBarCheckItem.setSelected(true);
      // This class is the ItemListener for the bar toggles and the local keyboard item.
      // itemStateChanged() tells them apart by event source.
      toolBarCheckItem.addItemListener(this);
      
      statusBarCheckItem = new JCheckBoxMenuItem(Messages.get("Status Bar"));
      statusBarCheckItem.setSelected(true);
      statusBarCheckItem.addItemListener(this);
      
      localKeyboardCheckItem = new JCheckBoxMenuItem(Messages.get("Local Keyboard"));
      // Starts unchecked; the frame sets it through setLocalKeyboardChecked.
      localKeyboardCheckItem.addItemListener(this);
      scaleCheckItem = new JCheckBoxMenuItem(frame.getScaleVideoAction());
      
      viewMenu.add(toolBarCheckItem);
      viewMenu.add(statusBarCheckItem);
      viewMenu.add(localKeyboardCheckItem);
      viewMenu.add(scaleCheckItem);
      
      connectDriveItem = new JMenuItem(frame.getConnectDriveAction());
      connectCdItem = new JMenuItem(frame.getConnectCdAction());
      virtualMediaMenu.add(connectDriveItem);
      virtualMediaMenu.add(connectCdItem);
      
      helpItem = new JMenuItem(frame.getHelpAction());
      helpMenu.add(helpItem);
      
      debugItem = new JMenuItem(frame.getDebugAction());
      debugMenu.add(debugItem);
       
      // keyboardMenu is still empty here; it gets items only when rebuildKeyboardMenu runs.
      addMenus();
        
      // One anonymous listener serves all six ObmeVex registrations below. Callbacks that call
      // setEnabled on a frame Action grey out every component built from that Action, including
      // toolbar buttons.
      coreListener = new CoreEventListener()
      {
         public void encodingChangeAllowed(boolean allowed)
         {
            RemoteConsoleMenuBar.this.frame.getConnectionPropertiesAction().setEnabled(allowed);
         }

         public void videoSettingsSupportChanged(boolean supported)
         {
            RemoteConsoleMenuBar.this.frame.getVideoSettingsAction().setEnabled(supported);
         }

         public void videoAutoAdjustSupportChanged(boolean supported)
         {
            RemoteConsoleMenuBar.this.frame.getVideoAutoAdjustAction().setEnabled(supported);
         }

         public void colorCalibrationSupportChanged(boolean supported)
         {
            RemoteConsoleMenuBar.this.frame.getColorCalibrationAction().setEnabled(supported);
         }

         public void videoRefreshSupportChanged(boolean supported)
         {
            RemoteConsoleMenuBar.this.frame.getVideoRefreshAction().setEnabled(supported);
         }
         
         public void localKeyboardMappingChanged(Locale layout)
         {
            // The suffix is always added: the localized label followed by the layout's display
            // name in parentheses.
            keyboardMappingItem.setText(Messages.get("Keyboard Mapping...") + " (" + layout.getDisplayName() + ")");
         }

         public void softKeyboardMappingChanged(Locale layout)
         {
            // A Locale.ROOT layout leaves the bare label; any other layout appends its display
            // name in parentheses.
            keyboardLayoutItem.setText(Messages.get("Keyboard Layout...")
               + (layout.equals(Locale.ROOT) ? "" : " (" + layout.getDisplayName() + ")"));
         }

         public void sunKeyboardSupported(boolean supported)
         {
            // Stored so the no-argument rebuildKeyboardMenu keeps the Sun submenu on later
            // rebuilds.
            sunKeyboard = supported;
            rebuildKeyboardMenu(supported);
         }
         
         public void singleCursorModeSupportChanged(boolean supported)
         {
            RemoteConsoleMenuBar.this.frame.getSingleCursorModeAction().setEnabled(supported);
         }
         
         public void singleCursorModeChanged(boolean on)
         {
            RemoteConsoleMenuBar.this.setSingleCursorChecked(on);
         }
         
         public void mouseSyncSupportChanged(boolean supported)
         {
         }
         
         public void mouseModeChangeSupportChanged(boolean supported)
         {
            if (mouseMenu != null)
            {
               mouseMenu.setVisible(supported);   
            }
         }
         
         public void supportedMouseModesChanged(List<ObmeVex.MouseMode> newModes)
         {
            RemoteConsoleMenuBar.this.updateMouseModes(newModes);
         }

         public void mouseModeChanged(ObmeVex.MouseMode newMode)
         {
            RemoteConsoleMenuBar.this.onMouseModeChanged(newMode);
         }
         
         public void virtualMediaSupportChanged(boolean supported)
         {
            if (virtualMediaMenu != null)
            {
               virtualMediaMenu.setVisible(supported);   
            }
         }
         
         public void cimLanguageOptionsSupported(boolean supported)
         {
            if (cimLanguageItem != null)
            {
               cimLanguageItem.setVisible(supported);
            }
         }
         
         public void connectedUsersChanged(int users)
         {
            RemoteConsoleMenuBar.this.frame.getSmartCardAction().setConnectedUsers(users);
            RemoteConsoleMenuBar.this.frame.getAudioMenuAction().setConnectedUsers(users);
         }
         
         public void audioSupportChanged(boolean supported)
         {
            if (audioMenu != null)
            {
               audioMenu.setVisible(supported);
            }
         }
         
         // Any settings update re-enables Refresh, even if videoRefreshSupportChanged disabled it
         // earlier.
         public void videoSettingsUpdated(IVideoSettings newSettings)
         {
            videoRefreshItem.setEnabled(true);
         }
      };
      capabilityListener = new SelectionStore.SelectionListener()
      {
         public void selectionChanged(String name, boolean selected)
         {
            // Every selection change refreshes both Actions and then the frame's audio support,
            // whichever name changed.
            RemoteConsoleMenuBar.this.frame.getSmartCardAction().updateState();
            RemoteConsoleMenuBar.this.frame.getAudioMenuAction().updateState();
            
            frame.refreshAudioSupport();
         }
      };
      
      // The numeric second arguments are passed through to ObmeVex unchanged. Their meaning is
      // defined by ObmeVex.
      obmeVex.addConnectionEventListener(coreListener, 2052);
      obmeVex.addVideoEventListener(coreListener, 9);
      obmeVex.addKeyboardInfoListener(coreListener, 2 | 4 | 16);
      obmeVex.addMouseModeListener(coreListener, 7);
      obmeVex.addVirtualMediaInfoListener(coreListener, 1);
      obmeVex.addAudioStatusListener(coreListener);
      
      if (capability != null)
      {
         capability.addListener(capabilityListener);
      }
   }
      
   /**
    * The order of these add calls is the left-to-right order of the bar. Hidden menus such as
    * audio and debug keep their slot and appear in place when made visible.
    */
   private void addMenus()
   {
      add(connectionMenu);
      add(usbProfileMenu);
      add(keyboardMenu);
	  add(videoMenu);
      add(mouseMenu);
      add(toolsMenu);
      add(viewMenu);
      add(virtualMediaMenu);
      add(audioMenu);
      add(smartCardMenu);
      add(debugMenu);
      add(helpMenu);
   }
   
   /**
    * Appends a separator and a Sun Key Macros submenu to keyboardMenu; each entry sends its fixed
    * macro string through a MacroActionListener. Only rebuildKeyboardMenu calls it, right after
    * the info item, so the submenu sits between the fixed items and the user macros.
    */
   private void addSunKeyMacros()
   {
      JMenuItem subMenuItem;
      
      // Add sub-menu to the keyboard menu.
      JMenu sunSubMenu = new JMenu(Messages.get("Sun Key Macros"));
      keyboardMenu.addSeparator();
      keyboardMenu.add(sunSubMenu);
      
      // Add entries to the Sub-menu
      subMenuItem = new JMenuItem(Messages.get("Sun Key: STOP"));
      subMenuItem.addActionListener(new MacroActionListener("p 117&&r 117"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: PROPS"));
      subMenuItem.addActionListener(new MacroActionListener("p 127&&r 127"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: FRONT"));
      subMenuItem.addActionListener(new MacroActionListener("p 128&&r 128"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: OPEN"));
      subMenuItem.addActionListener(new MacroActionListener("p 131&&r 131"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: FIND"));
      subMenuItem.addActionListener(new MacroActionListener("p 123&&r 123"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: AGAIN"));
      subMenuItem.addActionListener(new MacroActionListener("p 118&&r 118"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: UNDO"));
      subMenuItem.addActionListener(new MacroActionListener("p 119&&r 119"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: COPY"));
      subMenuItem.addActionListener(new MacroActionListener("p 121&&r 121"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: PASTE"));
      subMenuItem.addActionListener(new MacroActionListener("p 122&&r 122"));
      sunSubMenu.add(subMenuItem);
      
      subMenuItem = new JMenuItem(Messages.get("Sun Key: CUT"));
      subMenuItem.addActionListener(new MacroActionListener("p 120&&r 120"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: HELP"));
      subMenuItem.addActionListener(new MacroActionListener("p 129&&r 129"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: COMPOSE"));
      subMenuItem.addActionListener(new MacroActionListener("p 130&&r 130"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: MUTE"));
      subMenuItem.addActionListener(new MacroActionListener("p 124&&r 124"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: VOLUME DOWN"));
      subMenuItem.addActionListener(new MacroActionListener("p 126&&r 126"));
      sunSubMenu.add(subMenuItem);

      subMenuItem = new JMenuItem(Messages.get("Sun Key: VOLUME UP"));
      subMenuItem.addActionListener(new MacroActionListener("p 125&&r 125"));
      sunSubMenu.add(subMenuItem);
   }
   
   /**
    * Clears keyboardMenu and refills it in a fixed order: send keys, Ctrl+Alt+Del and CIM
    * language; macros; mapping and layout; info; then the optional Sun submenu and the frame's
    * stored macros. The reused fields keep their texts and visibility, while the macros and info
    * items are created anew on each call. synchronized keeps two rebuilds on this bar from
    * interleaving their removeAll and add calls.
    */
   public synchronized void rebuildKeyboardMenu(boolean showSunMacros)
   {
      JMenuItem macrosItem = new JMenuItem(frame.getMacrosAction());
      JMenuItem infoItem = new JMenuItem(frame.getInfoAction());
      
      keyboardMenu.removeAll();
      
      keyboardMenu.add(sendKeysItem);
      keyboardMenu.add(ctrlAltDelItem);
      keyboardMenu.add(cimLanguageItem);
      keyboardMenu.addSeparator();
      
      keyboardMenu.add(macrosItem);
      keyboardMenu.addSeparator();
      
      keyboardMenu.add(keyboardMappingItem);
      keyboardMenu.add(keyboardLayoutItem);
      keyboardMenu.addSeparator();
      
      keyboardMenu.add(infoItem);
 
      // Info is usable only when the frame has a macro store.
      infoItem.setEnabled(frame.getMacroStore() != null);
      
      if (showSunMacros)
      {
         addSunKeyMacros();
      }
      
      // Raw list whose elements are cast to Binding. A null or empty list adds nothing, not even
      // the separator.
      List macros = frame.getKeyboardMacros();
      
      if (macros != null && macros.size() > 0)
      {
         keyboardMenu.addSeparator();
         
         // Add macros to the keyboard menu.
         int code;
         JMenuItem macroItem;
         for (int i = 0; i < macros.size(); ++i)
         {
            macroItem = new JMenuItem(((Binding)macros.get(i)).getName());
            
            code = ((Binding)macros.get(i)).getCode();
            // A code of -1 or below gives no accelerator; code 3, for example, builds the
            // keystroke text "ctrl alt 3".
            if (code > -1) macroItem.setAccelerator(KeyStroke.getKeyStroke("ctrl alt " + code));
            
            macroItem.addActionListener(new MacroActionListener(((Binding)macros.get(i)).getValue()));
            keyboardMenu.add(macroItem);
         }  
      }
   }

   /**
    * Rebuilds the Keyboard menu, with the Sun key macros when the target has a Sun keyboard.
    */
   public void rebuildKeyboardMenu()
   {
      rebuildKeyboardMenu(sunKeyboard);
   }

   /**
    * Only the three toggles registered in the constructor reach here, and each passes its new
    * checked state to the frame. Item events also fire when a setter changes the state in code,
    * not just on clicks.
    */
   public void itemStateChanged(ItemEvent e)
   {
      Object source = e.getSource();
      if (source == toolBarCheckItem)
      {
         frame.setToolBarVisible(toolBarCheckItem.isSelected());
      }
      else if (source == statusBarCheckItem)
      {
         frame.setStatusBarVisible(statusBarCheckItem.isSelected());
      }
      else if (source == localKeyboardCheckItem)
      {
         frame.setLocalKeyboard(localKeyboardCheckItem.isSelected());
      }
   }
   
   /**
    * Greys the toggle out without changing its check mark or the bar's visibility.
    */
   public void setStatusBarEnabled(boolean enable)
   {
      statusBarCheckItem.setEnabled(enable);
   }
   
   public void setToolBarEnabled(boolean enable)
   {
      toolBarCheckItem.setEnabled(enable);
   }
   
   /**
    * Enables each radio item when its mode is in the list and disables the rest, leaving the
    * current selection untouched, then logs the supported modes. For example, a list of ABSOLUTE
    * and STANDARD leaves Intelligent disabled.
    */
   private void updateMouseModes(List<ObmeVex.MouseMode> modes)
   {
      StringBuffer modeList = new StringBuffer();

      absoluteMouseItem.setEnabled(modes.contains(ObmeVex.MouseMode.ABSOLUTE));
      intelligentMouseItem.setEnabled(modes.contains(ObmeVex.MouseMode.AUTOMATIC));
      standardMouseItem.setEnabled(modes.contains(ObmeVex.MouseMode.STANDARD));
      

      for (ObmeVex.MouseMode mode : modes)
      {
          // The separator is skipped only while the buffer is empty, so the first mode has no
          // leading comma.
          modeList.append(((modeList.length() < 1)?"" : ", ") + mode);
      }

      RemoteConsoleLogger.getInstance().getLogger()
                         .log(Level.INFO, "Supported Mouse Modes: " + modeList.toString());
   }

   private void onMouseModeChanged(ObmeVex.MouseMode newMode)
   {
      // The status text depends only on single-mouse availability, not on the new mode.
      if (!frame.isSingleMouseAvailable())
      {
         frame.setStatusText(Messages.get("The Synchronize Mouse function is only available on the top-left display."));      
      } 
      else 
      {
         frame.setStatusText(null);
      }
      
      // Sync Mouse is enabled only when the mode is not ABSOLUTE and single mouse is available;
      // STANDARD on a display without it still leaves it disabled.
      frame.getSyncMouseAction().setEnabled(newMode != ObmeVex.MouseMode.ABSOLUTE && frame.isSingleMouseAvailable());
      
      // setSelected on a radio item fires no ActionEvent, so mirroring the mode here does not call
      // frame.setMouseMode again. A mode other than these three keeps the previous selection.
      if (newMode == ObmeVex.MouseMode.ABSOLUTE)
      {
          absoluteMouseItem.setSelected(true);
      } 
      else if (newMode == ObmeVex.MouseMode.AUTOMATIC)
      {
         intelligentMouseItem.setSelected(true);
      } 
      else if (newMode == ObmeVex.MouseMode.STANDARD)
      {
         standardMouseItem.setSelected(true);
      }

      RemoteConsoleLogger.getInstance().getLogger()
                         .log(Level.INFO, "Mouse mode set to: " + newMode);
   }  
   
   /**
    * Removes the listeners added in the constructor.
    */
   public void removeListeners()
   {
      // Mirrors the six registrations in the constructor, each with the same coreListener
      // instance.
      obmeVex.removeConnectionEventListener(coreListener);
      obmeVex.removeVideoEventListener(coreListener);
      obmeVex.removeKeyboardInfoListener(coreListener);
      obmeVex.removeMouseModeListener(coreListener);
      obmeVex.removeVirtualMediaInfoListener(coreListener);
      obmeVex.removeAudioStatusListener(coreListener);
      if (capability != null)
      {
         capability.removeListener(capabilityListener);
      }
   }   
   
   // Class to send specified macro.
   private class MacroActionListener implements ActionListener
   {
      /**
       * Passed unchanged to frame.sendKeyMacro on each click.
       */
      private String macro;
		
      MacroActionListener(String macro)
      {
         this.macro = macro;
      }
		
      public void actionPerformed(ActionEvent action)
      {
         // With a null frame the click is ignored.
         if (frame != null)
         {
            frame.sendKeyMacro(macro);
         }
      }
   }
   
   /**
    * setState changes only the check mark and fires no ActionEvent, so the single cursor Action is
    * not run.
    */
   public void setSingleCursorChecked(boolean checked)
   {
      singleCursorCheckItem.setState(checked);
   }
   
   /**
    * Because this bar listens for the item's events, a real state change here also calls
    * frame.setLocalKeyboard.
    */
   public void setLocalKeyboardChecked(boolean checked)
   {
      localKeyboardCheckItem.setSelected(checked);
   }
   
   public boolean isLocalKeyboardChecked()
   {
      return localKeyboardCheckItem.isSelected();
   }
   
   /**
    * Picks the explanation shown on a disabled virtual media component. Callers pass true only for
    * the drive item, which is the only case the platform check applies to.
    */
   private String virtualMediaTooltip(boolean isMenuItem)
   {
      boolean hasPermission = frame.getCurrentPort().getVmPermission() != IKvmPort.VmPermission.DENY;
      // usbInUse counts media, ISO, smart card, and smart-card availability that are currently in use.
      // Two or more of these means USB resources are exhausted.
      int usbInUse = 0;
      // Each condition adds one, so the count runs from 0 to 4.
      if (frame.isVirtualMediaConnected()) ++usbInUse;
      if (frame.isRemoteIsoConnected()) ++usbInUse;
      if (frame.isSmartCardConnected()) ++usbInUse;
      if (frame.getSmartCardMenuAction().isAvailable()) ++usbInUse;
      
      String unsupportedTip = "<html>" + MessageFormat.format(Messages.get(
         "Connecting a virtual media device to target on Port {0} requires a VM capable CIM,"),
         frame.getPortName()) 
         + "<br>" + Messages.get("or may be otherwise un-supported on your target configuration.")
         + "<br>" + Messages.get("Contact your System Administrator.") + "</html>";
      
      // Checks run in order and the first match wins: drive item on a platform that is not
      // Unix-like, denied permission, USB resources, non-VM port, then a display without single
      // mouse. If none apply, the unsupported text is returned anyway.
      if (isMenuItem && !OsUtil.isUnixLike())
      {
         return Messages.get("The Virtual Media Menu function is not supported on this platform.");
      }
      else if (!hasPermission)
      {
         return MessageFormat.format(Messages.get(
            "Connecting a virtual media device on Port {0} denied. Contact your System Administrator."), 
            frame.getPortName());
      }
      else if (usbInUse >= 2 || (frame.getDriveSlot() == frame.getCdSlot() &&
         (frame.isVirtualMediaConnected() || frame.isRemoteIsoConnected())))
      {
         // Reached when two or more USB users are counted, such as a connected drive plus an
         // available smart card reader, or when drive and CD share one slot and a drive or ISO is
         // connected.
         String line1 = Messages.get("The Virtual Media Menu function requires USB resources.");
         String line2 = Messages.get("Please disconnect one of the other Virtual Media, Smart Card or Audio connections currently in place.");
         return "<html>" + line1 + "<br>" + line2 + "</html>";
      }
      else if (!frame.getCurrentPort().isVmPortType())
      {
         return unsupportedTip;
      }
      else if (!frame.isSingleMouseAvailable())
      {
         String line = Messages.get("The Virtual Media Menu function is only available on the top-left display");
         return "<html>" + line + "</html>";
      }
      
      return unsupportedTip;
   }
   
   /**
    * Relabels the drive item with the drive name. In the shared-slot case the CD item is also
    * disabled and gets a tooltip, because that slot is now taken.
    */
   public void showDisconnectDriveLabel(String drive)
   {
      connectDriveItem.setText(Messages.get("Disconnect ") + drive);
      if (vmConnected)
      {
         connectCdItem.setEnabled(false);
         connectCdItem.setToolTipText(virtualMediaTooltip(false));
      }
   }
   
   public void resetDriveLabel()
   {
      // Restores the label; the CD item is re-enabled only in the shared-slot case and only when
      // the CD slot is not -1.
      connectDriveItem.setText("Connect Drive...");
      if (vmConnected && frame.getCdSlot() != -1)
      {
         connectCdItem.setEnabled(true);
         connectCdItem.setToolTipText(null);
      }
   }
   
   public void showDisconnectCdLabel(String cd)
   {
      // Mirror of showDisconnectDriveLabel: in the shared-slot case the drive item is disabled and
      // gets the drive-item tooltip.
      connectCdItem.setText(Messages.get("Disconnect ") + cd);
      if (vmConnected)
      {
         connectDriveItem.setEnabled(false);
         connectDriveItem.setToolTipText(virtualMediaTooltip(true));
      }
   }
   
   public void resetCdLabel()
   {
      connectCdItem.setText("Connect CD-ROM/ISO...");   
      // Unlike resetDriveLabel, re-enabling the drive item also needs a Unix-like platform,
      // matching the rule in updateVirtualMediaMenus.
      if (OsUtil.isUnixLike() && vmConnected && frame.getDriveSlot() != -1)
      {
         connectDriveItem.setEnabled(true);
         connectDriveItem.setToolTipText(null);
      }
   }
   
   public void setScaleChecked(boolean checked)
   {
      scaleCheckItem.setSelected(checked);
   }
   
   /**
    * Recomputes the enabled state and tooltips of both virtual media items and the menu from the
    * frame's current slots, connections, port and permission.
    */
   public void updateVirtualMediaMenus()
   {
      // Starting from all disabled and vmConnected false makes each call independent of earlier
      // state.
      connectCdItem.setEnabled(false);
      connectDriveItem.setEnabled(false);
      virtualMediaMenu.setEnabled(false);
      vmConnected = false;
      
      int driveSlot = frame.getDriveSlot();
      int cdSlot = frame.getCdSlot();
      boolean hasPermission = frame.getCurrentPort().getVmPermission() != IKvmPort.VmPermission.DENY;
      boolean isVmPort = frame.getCurrentPort().isVmPortType();      
      
      // A slot of -1 leaves that item disabled.
      if (cdSlot != -1)
      {
         connectCdItem.setEnabled(true);
      }
      
      // The drive item also needs a Unix-like platform.
      if (OsUtil.isUnixLike() && driveSlot != -1)
      {
         connectDriveItem.setEnabled(true);
      }
      
      // Equal slots set vmConnected, and a connected medium disables the other item, with the ISO
      // check taking precedence. For example, both slots 2 with an ISO connected leave CD enabled
      // and drive disabled.
      if (cdSlot == driveSlot)
      {
         vmConnected = true;
         if (frame.isRemoteIsoConnected()) 
         {
            connectDriveItem.setEnabled(false);
         }
         else if (frame.isVirtualMediaConnected()) 
         {
            connectCdItem.setEnabled(false);
         }
      }
      
      // The menu needs permission, a VM port, single-mouse availability and at least one enabled
      // item.
      virtualMediaMenu.setEnabled(hasPermission && isVmPort && frame.isSingleMouseAvailable() &&
         (connectCdItem.isEnabled() || connectDriveItem.isEnabled()));
      
      // Enabled components get no tooltip; disabled ones explain why through virtualMediaTooltip.
      connectDriveItem.setToolTipText(connectDriveItem.isEnabled()? null : virtualMediaTooltip(true));
      connectCdItem.setToolTipText(connectCdItem.isEnabled()? null : virtualMediaTooltip(false));
      virtualMediaMenu.setToolTipText(virtualMediaMenu.isEnabled()? null : virtualMediaTooltip(false));
   }
   
   public void setUsbProfileEnabled(boolean enabled)
   {
      usbProfileMenu.setEnabled(enabled);
   }
   
   /**
    * Sets the state directly, bypassing the slot checks of updateVirtualMediaMenus; the tooltip
    * still follows the enabled rule.
    */
   public void setVirtualMediaEnabled(boolean enabled) {
       virtualMediaMenu.setEnabled(enabled); 
       virtualMediaMenu.setToolTipText(enabled? null : virtualMediaTooltip(false));
   }
   
   public void setSmartCardTooltip(String tip)
   {
      smartCardMenu.setToolTipText(tip);
   }
   
   public void resetAudioLabel()
   {
      connectAudioItem.setText(Messages.get("Connect Audio..."));
      disconnectAudioItem.setEnabled(false);
   }
   
   /**
    * Changes the connect item's text and enables the separate disconnect item; resetAudioLabel
    * reverses both.
    */
   public void showDisconnectAudioLabel()
   {
      connectAudioItem.setText(Messages.get("Disconnect Audio"));
      disconnectAudioItem.setEnabled(true);
   }
   
   public void setAudioTooltip(String tip)
   {
      audioMenu.setToolTipText(tip);
   }
   
   /**
    * A disabled Mouse menu carries a top-left display explanation, and enabling it clears the
    * tooltip.
    */
   public void setMouseMenuEnabled(boolean enable)
   {
      mouseMenu.setEnabled(enable);
      mouseMenu.setToolTipText(enable? null : "<html>" + 
         Messages.get("The Mouse Menu function is only available on the top-left display") + "</html>");
   }
   
   public void setDebugMenuVisible(boolean visible)
   {
      debugMenu.setVisible(visible);
   }
}
