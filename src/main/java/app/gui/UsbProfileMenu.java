package app.gui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import platform.core.Messages;
import nn.pp.obmevex.IUsbProfile;

/** 
 * Menu class that populates its items dynamically from the current usb profiles.  
 * When the menu is closed, all menu items are removed.
 */
public class UsbProfileMenu
   extends JMenu
   implements MenuListener
{
   // holds profiles that are neither active nor selected
   private JMenu otherProfilesMenu;
   private JMenuItem manageProfilesItem; 
   
   private KvmClientFrame owner;
   
   /**
    * Creates the menu with the given label; it starts disabled.
    */
   public UsbProfileMenu (String label, KvmClientFrame owner)
   {
      // The menu starts disabled, and its items are built on each opening from the owner's current
      // profile list.
      super(label);
      
      otherProfilesMenu = new JMenu(Messages.get("Other Profiles"));
      manageProfilesItem = new JMenuItem();
      
      this.owner = owner;
      this.setEnabled(false);
      this.addMenuListener(this);
   }

   public void clearProfileMenus()
   {
      this.removeAll();
      otherProfilesMenu.removeAll();
      otherProfilesMenu.setEnabled(true);
   }
   
   private JRadioButtonMenuItem createProfileItem(IUsbProfile up)
   {
      JRadioButtonMenuItem profileItem = new JRadioButtonMenuItem(up.getName());
      Action profileAction = owner.getProfileAction(up.getName());
      // The profile id is stored on the shared Action that the owner returns for this name. That
      // lets the Action know which profile to apply.
      profileAction.putValue("USB_PROFILE_ID", new Integer(up.getId()));
      profileItem.setAction(profileAction);
      
      return profileItem;
   }

   public void menuCanceled(MenuEvent e)
   {
   }

   public void menuDeselected(MenuEvent e)
   {
      // Clearing on close means the next opening rebuilds the items from fresh profile data.
      clearProfileMenus();
   }

   public void menuSelected(MenuEvent e)
   {
      // create menu items for each selected profile, hide unselected profiles
      // in the Other Profiles menu
      for (IUsbProfile up : owner.getUsbProfileList().getProfiles())
      {
         JRadioButtonMenuItem upItem = createProfileItem(up);
         
         if (up.equals(owner.getUsbProfileList().getActive()))
         {
            upItem.setSelected(true);
            // The active profile is inserted at index 0, so it stays first whatever order the
            // profiles arrive in.
            add(upItem, 0);
         }
         else 
         {
            if (up.isSelected())
               add(upItem);
            else
               otherProfilesMenu.add(upItem);
         }
      }
      
      add(otherProfilesMenu);
      // Other Profiles is disabled when no profile fell into it.
      otherProfilesMenu.setEnabled(otherProfilesMenu.getMenuComponentCount() > 0);
      addSeparator();
      
      manageProfilesItem.setAction(owner.getUsbProfileSettingsAction());
      add(manageProfilesItem);
   }
}
