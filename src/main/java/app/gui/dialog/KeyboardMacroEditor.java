/*
 * Lets the user build or edit one keyboard macro as an ordered list of "Press X" / "Release X"
 * entries and single delay entries, picking keys by category from the console's key code table.
 * The constructor sorts every table key into category maps, offers only the hotkey digits no other
 * macro uses, and loads the binding's existing sequence. Listener methods then keep the add,
 * remove, move and clear buttons in step with the two lists. saveMacro turns each entry into "p",
 * "r" or "s" plus the key's table index, joins them with "&&", and stores a KeyBinding through the
 * list dialog's macro manager after checking for a name clash. keyCodes, filled once in
 * buildKeyMaps, is the shared lookup from key name to table index.
 */
package app.gui.dialog;

import platform.core.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cyrilor.locale.KeyCodeTable;
import nn.pp.common.ConsoleContext;
import nn.pp.common.KeyStrokeParser;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.common.ui.helpers.MacroHelper;
import app.config.store.Binding;
import app.config.store.KeyBinding;
import app.config.store.MacroException;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.logging.RemoteConsoleLogger;

public class KeyboardMacroEditor extends KeySequenceDialog implements
      ListSelectionListener, ActionListener, ItemListener, ListDataListener,
      MacroHelper
{
   /**
    * Preferred width and height of each of the two scrolling lists, the available keys and the
    * macro sequence.
    */
   private final static int PANEL_WIDTH = 180, PANEL_HEIGHT = 150;
   /**
    * Sequence entries are one of these localized prefixes plus a key name; removal, moving and
    * saving all split entries on these prefixes, so they must match what is put into
    * sequenceModel.
    */
   private final static String PRESS_PREFIX = Messages.get( "Press " );
   private final static String RELEASE_PREFIX = Messages.get( "Release " );
   private JTextField nameField;
   private JComboBox hotkeyCombo;
   private JComboBox categoryCombo;
   /**
    * The binding being edited, or a new KeyBinding when adding; saveMacro treats an empty name
    * here as the new-macro case.
    */
   private Binding macro;
   private JList availableKeysList;
   private DefaultListModel availableKeysModel;
   private JList sequenceList;
   private DefaultListModel sequenceModel;
   private JButton addKeyButton;
   private JButton removeButton;
   private JButton moveUpButton;
   private JButton moveDownButton;
   private JButton fromKeystrokesButton;
   private JButton fromTextButton;

   /**
    * Key table taken from the list dialog's key map; a key's position in it is the code written
    * into saved macros.
    */
   private KeyCodeTable keyCodeTable;
   private KeyboardMacroListDialog macroManager;

   /**
    * Key name to table index, the union of all category maps, read by saveMacro to turn sequence
    * entries into codes.
    */
   Hashtable<String, Integer> keyCodes = new Hashtable<String, Integer>();

   /**
    * Category maps, filled in table order by buildKeyMaps; the linked order is the order keys
    * appear in the list, and one key may sit in several categories.
    */
   private final Map<String, Integer> letterKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> numberKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> directionKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> symbolKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> shiftModifierKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> functionKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> japaneseKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> keypadKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> nonGraphicKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> specialFunctionKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> koreanKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   private final Map<String, Integer> sunKeys =
      Collections.synchronizedMap( new LinkedHashMap<String, Integer>() );
   /**
    * Category label to the maps it shows; insertion order sets the combo order, so "All Keys",
    * added first, is the initial selection.
    */
   private final Map<String, Vector<
      Map<String, Integer>>> keyGroups =
         Collections.synchronizedMap( new LinkedHashMap<
            String, Vector<Map<String, Integer>>>() );

   /**
    * Hotkey number (-1 for none, 0 to 9) to its label, holding only numbers still free for this
    * macro.
    */
   Hashtable<Integer, String> hotkeys; // hotkey codes
   /**
    * Reverse of hotkeys, label to number, in ascending number order; its key order is the combo
    * order.
    */
   LinkedHashMap<String, Integer> hotkeyIndex;

   /**
    * Creates an editor window for keyboard macros.
    */
   public KeyboardMacroEditor( KeyboardMacroListDialog listDialog,
      Binding binding )
   {
      super( listDialog, ( binding == null ? Messages.get( "Add" )
         : Messages.get( "Modify" ) )
         + Messages.get( " Keyboard Macro" ), true );
      keyCodeTable = listDialog.getKeyMap().getTable();
      macroManager = listDialog;
      // Must run before categoryCombo is built, because the combo items are the keys of keyGroups.
      buildKeyMaps();
      categoryCombo = new JComboBox( new Vector( keyGroups.keySet() ) );
      addKeyButton = new JButton( Messages.get( "Add Key" ) );
      removeButton = new JButton( Messages.get( "Remove" ) );
      fromKeystrokesButton =
         new JButton( Messages.get( "Construct Macro From Keystrokes" ) );
      fromTextButton = new JButton( Messages.get( "Construct Macro From Text" ) );
      moveUpButton = new JButton( "^" );
      moveDownButton = new JButton( "v" );
      addKeyButton.setEnabled( false );
      removeButton.setEnabled( false );
      fromKeystrokesButton.setEnabled( true );
      fromTextButton.setEnabled( true );
      moveUpButton.setEnabled( false );
      moveDownButton.setEnabled( false );
      availableKeysModel = new DefaultListModel();
      availableKeysList = new JList( availableKeysModel );
      // The first category is shown at once; availableKeysModel must already exist, as
      // populateKeyList fills it.
      populateKeyList( categoryCombo.getSelectedItem().toString() );
      sequenceModel = new DefaultListModel();
      sequenceList = new JList( sequenceModel );
      availableKeysList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      sequenceList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      // Starts with every choice, "No Hot-Key" and the ten CTRL + ALT digits, then strikes out
      // those taken.
      hotkeys = new Hashtable<Integer, String>();
      hotkeys.put( -1, Messages.get( "No Hot-Key" ) );
      hotkeys.put( 0, Messages.get( "CTRL + ALT + 0" ) );
      hotkeys.put( 1, Messages.get( "CTRL + ALT + 1" ) );
      hotkeys.put( 2, Messages.get( "CTRL + ALT + 2" ) );
      hotkeys.put( 3, Messages.get( "CTRL + ALT + 3" ) );
      hotkeys.put( 4, Messages.get( "CTRL + ALT + 4" ) );
      hotkeys.put( 5, Messages.get( "CTRL + ALT + 5" ) );
      hotkeys.put( 6, Messages.get( "CTRL + ALT + 6" ) );
      hotkeys.put( 7, Messages.get( "CTRL + ALT + 7" ) );
      hotkeys.put( 8, Messages.get( "CTRL + ALT + 8" ) );
      hotkeys.put( 9, Messages.get( "CTRL + ALT + 9" ) );
      // Each macro in the list dialog with a code of 0 or more removes that digit; the edited
      // binding's own code is removed too if it is in the list, which the next step puts back.
      List<? extends Binding> list = listDialog.getMacros();
      for( int i = 0; i < list.size(); i++ )
      {
         if( list.get( i ).getCode() > -1 )
            hotkeys.remove( Integer.valueOf( list.get( i )
               .getCode() ) );
      }
      // Restores the edited binding's own hotkey so it can keep it; the label is built from the
      // code, e.g. code 3 gives the message for "CTRL + ALT + 3".
      if( binding != null && binding.getCode() > -1 )
         hotkeys
            .put( binding.getCode(),
            Messages.get( "CTRL + ALT + "
               + binding.getCode() ) );
      hotkeyIndex = new LinkedHashMap<String, Integer>();
      // Walking -1 to 9 puts "No Hot-Key" first and the free digits in ascending order, which
      // loadMacroIntoFields relies on when it selects index 0.
      for( int i = -1; i < 10; i++ )
      {
         if( hotkeys.get( i ) != null )
            hotkeyIndex.put( hotkeys.get( i ), i );
      }
      String s[] = hotkeyIndex.keySet().toArray( new String[0] );
      hotkeyCombo = new JComboBox( s );
      if( binding == null )
         macro = new KeyBinding();
      else
         macro = binding;
      nameField = new JTextField();
      // Runs after every widget exists; loadSequence appends to sequenceModel, which is still
      // empty here.
      loadMacroIntoFields();
      loadSequence( macro.getValue() );
   }

   @Override
   public void actionPerformed( ActionEvent event )
   {
      // Buttons are told apart by identity; any source not handled here goes on to the superclass.
      Object source = event.getSource();
      if( source == fromKeystrokesButton )
      {
         KeystrokeMacroDialog sDialog =
            new KeystrokeMacroDialog( this );
         sDialog.setVisible( true );
      }
      else if( source == fromTextButton )
      {
         // The text dialog receives the key table and the current number of macros from the list
         // dialog.
         TextEntryDialog tDialog =
            new TextEntryDialog( this, keyCodeTable, macroManager
               .getMacroCount() );
         tDialog.setVisible( true );
      }
      else if( source == clearButton )
      {
         clearSequence();
      }
      else if( source == addKeyButton )
      {
         // addKeyButton is enabled only while a key is selected in availableKeysList (see
         // valueChanged), so the selected value is not null here.
         String s = availableKeysList.getSelectedValue().toString();
         // Delay keys go in as one entry; any other key goes in as a pair, e.g. picking "A"
         // appends "Press A" then "Release A".
         if( specialFunctionKeys.keySet().contains( s ) )
            sequenceModel.addElement( s );
         else
         {
            sequenceModel.addElement( PRESS_PREFIX + s );
            sequenceModel.addElement( RELEASE_PREFIX + s );
         }

         clearButton.setEnabled( !sequenceModel.isEmpty() );

         // Scrolls to the newly appended entries at the end of the list.
         if( !sequenceModel.isEmpty() )
            sequenceList.ensureIndexIsVisible( sequenceModel.getSize() - 1 );
      }
      else if( source == removeButton )
      {
         // -1 means nothing is selected; with single selection the min and max indexes name the
         // same entry.
         if( sequenceList.getMinSelectionIndex() > -1 )
         {
            int removeCount = 0;
            // Removing one half of a pair leaves its partner orphaned; the loop below finds such
            // orphans so they are removed too.
            sequenceModel.removeRange( sequenceList.getMinSelectionIndex(),
               sequenceList.getMaxSelectionIndex() );
            // collect press/release entries left without their partner
            Vector<String> removeStrings =
               new Vector<String>( sequenceModel.getSize() );
            String partner = null;
            // Pairs entries by key name: an entry whose partner is already pending cancels it,
            // otherwise it waits. E.g. after removing "Release A" from [Press A, Release A, Press
            // B, Release B], Press A waits, Press B waits, Release B cancels Press B, so only
            // Press A is left to remove.
            for( int i = 0; i < sequenceModel.getSize(); i++ )
            {
               String s = sequenceModel.getElementAt( i ).toString();
                     // Reset for each entry so a non-press, non-release entry never reuses the
                     // previous partner.
                     partner = null;
               // The key name is the text after the first space, joined to the opposite prefix to
               // form the partner entry.
               if( s.startsWith( PRESS_PREFIX ) )
                  partner =
                     RELEASE_PREFIX
                        + s.substring( s.indexOf( ' ' ) + 1 );
               else if( s.startsWith( RELEASE_PREFIX ) )
                  partner =
                     PRESS_PREFIX
                        + s.substring( s.indexOf( ' ' ) + 1 );
               else
                  continue;
               // Matching is by text, so the pending list holds each unmatched entry once per
               // occurrence.
               if( partner != null
                  && removeStrings.contains( partner ) )
               {
                  removeStrings.remove( partner );
               }
               else
                  removeStrings.add( s );
            }
            // An orphan Press has no Release after it, so it is the last copy of its text; an
            // orphan Release has no Press before it, so it is the first.
            for( int i = 0; i < removeStrings.size(); i++ )
               if( removeStrings.get( i ).startsWith( PRESS_PREFIX ) )
                  sequenceModel.removeElementAt(
                     sequenceModel.lastIndexOf( removeStrings.get( i ) ) );
               else
                  sequenceModel.removeElement( removeStrings.get( i ) );
         }
         // The list may now be empty after orphans went too, so the clear button is updated from
         // the final size.
         clearButton.setEnabled( !sequenceModel.isEmpty() );
      }
      else if( source == moveUpButton )
      {
         // moveUpButton is enabled only when the selection is past the first entry, so index is at
         // least 1 when the button is usable.
         int index = sequenceList.getSelectedIndex();
         if( index > 0 )
         {
            String above =
               ( String )sequenceModel.getElementAt( index - 1 );
            String selected =
               ( String )sequenceModel.getElementAt( index );
            // A Release directly under its own Press moves as a pair: the entry above the Press
            // drops below both. E.g. [X, Press A, Release A] with index 2 selected becomes [Press
            // A, Release A, X], with the Release selected at index 1.
            if( selected.startsWith( RELEASE_PREFIX )
               && above
                  .startsWith( PRESS_PREFIX )
               && selected
                  .substring( RELEASE_PREFIX.length() )
                  .equals( above.substring( PRESS_PREFIX.length() ) ) )
            {
               // When the pair is already at the top (Press at index 0), there is nothing to pass,
               // so nothing moves.
               if( index > 1 )
               {
                  String passed =
                     ( String )sequenceModel.getElementAt( index - 2 );
                  sequenceModel.set( index - 2, above );
                  sequenceModel.set( index - 1, selected );
                  sequenceModel.set( index, passed );
                  sequenceList.setSelectedIndex( index - 1 );
               }
            }
            else
            {
               // Any other entry simply swaps with the one above, and the selection follows it.
               sequenceModel.set( index - 1, selected );
               sequenceModel.set( index, above );
               sequenceList.setSelectedIndex( index - 1 );
            }
         }
      }
      else if( source == moveDownButton )
      {
         // moveDownButton is enabled only while an entry other than the last is selected, which
         // keeps index within 0 to size minus 2.
         int index = sequenceList.getSelectedIndex();
         if( index < sequenceModel.getSize() - 1 )
         {
            String selected =
               ( String )sequenceModel.getElementAt( index );
            String below =
               ( String )sequenceModel.getElementAt( index + 1 );
            // A Press directly above its own Release moves down as a pair: the entry after the
            // Release rises above both. E.g. [Press A, Release A, X] with index 0 becomes [X,
            // Press A, Release A], with the Press selected at index 1.
            if( selected.startsWith( PRESS_PREFIX )
               && below
                  .startsWith( RELEASE_PREFIX )
               && selected
                  .substring( PRESS_PREFIX.length() )
                  .equals( below.substring( RELEASE_PREFIX.length() ) ) )
            {
               // When the Release is already last there is nothing to pass, so the pair stays put.
               if( index < sequenceModel.getSize() - 2 )
               {
                  String passed =
                     ( String )sequenceModel.getElementAt( index + 2 );
                  sequenceModel.set( index, passed );
                  sequenceModel.set( index + 1, selected );
                  sequenceModel.set( index + 2, below );
                  sequenceList.setSelectedIndex( index + 1 );
               }
            }
            else
            {
               // Any other entry swaps with the one below, and the selection follows it.
               sequenceModel.set( index + 1, selected );
               sequenceModel.set( index, below );
               sequenceList.setSelectedIndex( index + 1 );
            }
         }
      }
      else
         super.actionPerformed( event );
   }

   @Override
   public void itemStateChanged( ItemEvent event )
   {
      // Reads the current selection, so the list shows the chosen category whichever item event
      // arrives.
      if( event.getSource() == categoryCombo )
         populateKeyList( categoryCombo.getSelectedItem().toString() );
   }

   @Override
   public void valueChanged( ListSelectionEvent event )
   {
      Object source = event.getSource();
      // The add button is usable exactly while some available key is selected.
      if( source == availableKeysList )
         addKeyButton.setEnabled( availableKeysList.getMinSelectionIndex() > -1 );
      if( source == sequenceList )
      {
         if( sequenceList.getSelectedIndex() > -1 )
         {
            removeButton.setEnabled( true );
            // With single selection the max index is the selected entry; moving down needs it to
            // be before the last entry, moving up needs it past the first.
            int insane =
               sequenceList.getSelectionModel()
                  .getMaxSelectionIndex();
            moveDownButton.setEnabled( insane > -1
               && insane < sequenceModel.getSize() - 1 );
            moveUpButton.setEnabled( sequenceList
               .getSelectedIndex() > 0 );
         }
         else
         {
            // No selection disables every button that acts on a sequence entry.
            removeButton.setEnabled( false );
            moveUpButton.setEnabled( false );
            moveDownButton.setEnabled( false );
         }
      }
   }

   /**
    * Swaps during moves replace entries in place without changing the count, so the clear button
    * stays as it is.
    */
   @Override
   public void contentsChanged( ListDataEvent event ) {}

   @Override
   public void intervalAdded( ListDataEvent event )
   {
      // Runs for every insertion, including loadSequence, so the clear button is enabled whenever
      // the sequence has entries.
      if( event.getSource() == sequenceModel )
         clearButton.setEnabled( sequenceModel.size() > 0 );
   }

   @Override
   public void intervalRemoved( ListDataEvent event )
   {
      // Also reached by removeAllElements and removals, disabling the clear button once the list
      // is empty.
      if( event.getSource() == sequenceModel )
         clearButton.setEnabled( sequenceModel.size() > 0 );
   }

   @Override
   protected void registerListeners()
   {
      // Connects this editor to every control it dispatches on: action, list selection, list data
      // and combo item events.
      addKeyButton.addActionListener( this );
      removeButton.addActionListener( this );
      fromKeystrokesButton.addActionListener( this );
      fromTextButton.addActionListener( this );
      moveUpButton.addActionListener( this );
      moveDownButton.addActionListener( this );
      availableKeysList.addListSelectionListener( this );
      sequenceList.addListSelectionListener( this );
      sequenceModel.addListDataListener( this );
      categoryCombo.addItemListener( this );
   }

   @Override
   protected JPanel getClearPanel()
   {
      // Reuses the superclass's clear panel, then labels its button and enables it only if the
      // sequence already has entries.
      JPanel cPanel = super.getClearPanel();
      clearButton.setText( Messages.get( "Clear" ) );
      clearButton.setEnabled( !sequenceModel.isEmpty() );
      return cPanel;
   }

   @Override
   protected JPanel buildPanel()
   {
      // Twelve children fill a 6 by 2 grid row by row: name, hotkey, the two headings, category
      // combo beside the construct buttons, the two lists, then add beside remove and move; adding
      // a child means changing the row count given to makeCompactGrid.
      JPanel panel = new JPanel( new SpringLayout() );
      panel.add( new JLabel( Messages.get( "Keyboard Macro Name:" ) ) );
      panel.add( nameField );
      panel.add( new JLabel( Messages.get( "Keyboard Macro Hotkey:" ) ) );
      panel.add( hotkeyCombo );
      panel.add( new JLabel( Messages.get( "Keys to Press" ) ) );
      panel.add( new JLabel( Messages.get( "Macro Sequence" ) ) );
      panel.add( categoryCombo );
      JPanel panel2 = new JPanel();
      panel2.add( fromTextButton );
      panel2.add( fromKeystrokesButton );
      panel.add( panel2 );
      JScrollPane scrollPane =
         new JScrollPane( availableKeysList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.setPreferredSize( new Dimension( PANEL_WIDTH, PANEL_HEIGHT ) );
      panel.add( scrollPane );
      JScrollPane scrollPane2 =
         new JScrollPane( sequenceList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane2.setPreferredSize( new Dimension( PANEL_WIDTH, PANEL_HEIGHT ) );
      panel.add( scrollPane2 );
      JPanel panel3 = new JPanel();
      panel3.add( addKeyButton );
      panel.add( panel3 );
      JPanel panel4 = new JPanel();
      panel4.add( removeButton );
      panel4.add( moveUpButton );
      panel4.add( moveDownButton );
      panel.add( panel4 );
      LayoutHelper.makeCompactGrid( panel, 6, 2, 10, 10, 10, 10 );
      return panel;
   }

   private void loadMacroIntoFields()
   {
      nameField.setText( macro.getName() );
      // A negative code selects index 0, which is "No Hot-Key"; any other code selects its label,
      // which the constructor made sure is present.
      if( macro.getCode() < 0 )
         hotkeyCombo.setSelectedIndex( 0 );
      else
      {
         hotkeyCombo
            .setSelectedItem( hotkeys.get( macro
               .getCode() ) );
      }
   }

   /**
    * Loads the given macro into the macro sequence.
    */
   @Override
   public void loadSequence( String rawSequence )
   {
      // The parser returns display entries built against the same key table; they are appended
      // after anything already in the list.
      for( String s : ( Vector<String> )KeyStrokeParser.parse( rawSequence, keyCodeTable ) )
         sequenceModel.addElement( s );
   }

   @Override
   protected void clearSequence()
   {
      // Emptying the model also fires intervalRemoved, which disables the clear button as well.
      sequenceModel.removeAllElements();
      clearButton.setEnabled( false );
   }

   @Override
   protected void saveMacro()
   {
      // check for empty sequences & a blank name
      if( nameField.getText().trim().length() < 1 )
         OptionDialogs.showDialogMessage( this, Messages.get(
            "The macro must have a name." ) );
      else if( sequenceModel.getSize() < 1 )
         OptionDialogs.showDialogMessage( this, Messages.get(
            "An empty keyboard macro cannot be saved." ) );
      else
      {
         // check to see if new macro name is already in use.
         if( macro.getName().length() < 1 )
         {
            // New macro only: a stored macro whose name equals the trimmed field text aborts the
            // save with a message and leaves the dialog open; a failure to read the stored macros
            // also aborts.
            try
            {
               List<? extends Binding> list =
                  macroManager.getMacroManager().getAll();
               for( int i = 0; i < list.size(); i++ )
                  if( nameField.getText() != null
                     && !nameField.getText().equals( "" )
                     && nameField.getText().trim()
                        .equals( list.get( i ).getName() ) )
                  {
                     OptionDialogs.showDialogMessage(
                        this,
                        Messages.get( "A macro with the same name already exists." )
                           + "\n"
                           + Messages.get( "Please change the name of the macro." ) );
                     return;
                  }
            }
            catch( MacroException e1 )
            {
               OptionDialogs
                  .showDialogMessage(
                     this,
                     Messages.get( "An error occurred attempting to write the new keyboard macro.  Macro was not added." ) );
               RemoteConsoleLogger
                  .getInstance()
                  .getLogger()
                  .log(
                     Level.WARNING,
                     "Macro Exception trying to create new Keyboard Macro.",
                     e1 );
               return;
            }
         }

         // create an array of strings to serve as the macro's data
         String commands[] = new String[sequenceModel.size()];
         for( int i = 0; i < commands.length; i++ )
         {
            String s = sequenceModel.getElementAt( i ).toString();
            if( s.startsWith( PRESS_PREFIX ) )
               commands[i] =
                  "p "
                     + keyCodes.get( s.substring( PRESS_PREFIX.length() ) );
            else if( s.startsWith( RELEASE_PREFIX ) )
               commands[i] =
                  "r "
                     + keyCodes.get( s.substring( RELEASE_PREFIX.length() ) );
            else
               commands[i] = "s " + keyCodes.get( s );
         }

         // convert the array into a single string to store in the binding
         StringBuilder strBuild = new StringBuilder( commands[0] );
         for( int i = 1; i < commands.length; i++ )
            strBuild.append( "&&" + commands[i] );

         // The stored name is the field text as typed, not trimmed; the hotkey code is looked up
         // from the selected label, -1 for "No Hot-Key".
         KeyBinding newMacro =
            new KeyBinding( nameField.getText(), strBuild
               .toString(), hotkeyIndex.get( hotkeyCombo
               .getSelectedItem() ) );

         // save the new macro (overwrites old macro in case name has changed)
         if( macro.getName().length() >= 1 )
         {
            try
            {
               // check to see if new macro name is already in use.
               List<? extends Binding> list =
                  macroManager.getMacroManager().getAll();

               // create new list without the macro we're saving
               Iterator<? extends Binding> itr = list.iterator();
               // Drops the entries carrying the old name from the list returned by getAll, so
               // keeping the same name is not reported as a clash.
               while( itr.hasNext() )
                  if( itr.next().getName().equals( macro.getName() ) )
                     itr.remove();
               for( int i = 0; i < list.size(); i++ )
                  if( nameField.getText() != null
                     && !nameField.getText().equals( "" )
                     && nameField.getText().trim()
                        .equals( list.get( i ).getName() ) )
                  {
                     OptionDialogs.showDialogMessage(
                        this,
                        Messages.get( "A macro with the same name already exists." )
                           + "\n"
                           + Messages.get( "Please change the name of the macro." ) );
                     return;
                  }
               // Passes the old name only when the name changed, and null when it stayed the same.
               macroManager.getMacroManager().assignOrReplace(
                  newMacro,
                  macro.getName().equals( newMacro.getName() ) ? null
                     : macro.getName(),
                  true );

               // remove old macro from the list & add the new one
               // successful write
               macroManager.replaceMacro( macro.getName(), newMacro );
            }
            catch( MacroException e1 )
            {
               // A MacroException caused by FileNotFoundException or IOException still updates the
               // list dialog with the new macro; any other cause shows an error and leaves the
               // list as it was. Either way the warning is logged, and the method goes on to the
               // reset and dispose below.
               if( e1.getCause() != null
                  && ( e1.getCause() instanceof FileNotFoundException || e1
                     .getCause() instanceof IOException ) )
               {
                  macroManager.replaceMacro( macro.getName(), newMacro );
               }
               else
               {
                  // write failed
                  OptionDialogs
                     .showDialogMessage(
                        this,
                        Messages.get( "An error occurred attempting to modify the macro.  Macro will not be changed." ) );
               }
               RemoteConsoleLogger
                  .getInstance()
                  .getLogger()
                  .log(
                     Level.WARNING,
                     "Macro Exception trying to modify existing Keyboard Macro"
                        + macro.getName() + ".", e1 );
            }
         }
         else
         {
            try
            {
               // New macro path: stores the binding, then adds it to the list dialog only if no
               // exception was thrown.
               macroManager.getMacroManager().addOrReplace( newMacro, true );

               // successful write
               macroManager.addMacro( newMacro );
            }
            catch( MacroException e1 )
            {
               // Same handling as the modify path: an I/O cause still adds the macro to the list,
               // any other cause shows an error, and both are logged.
               if( e1.getCause() != null
                  && ( e1.getCause() instanceof FileNotFoundException || e1
                     .getCause() instanceof IOException ) )
               {
                  macroManager.addMacro( newMacro );
               }
               else
               {
                  // write failed
                  OptionDialogs
                     .showDialogMessage(
                        this,
                        Messages.get( "An error occurred attempting to write the new keyboard macro.  Macro was not added." ) );
               }
               RemoteConsoleLogger
                  .getInstance()
                  .getLogger()
                  .log(
                     Level.WARNING,
                     "Macro Exception trying to create new Keyboard Macro.",
                     e1 );
            }
         }

         // reset the stored hotkey map
         ConsoleContext.getInstance().put( "HOTKEYMAP", null );

         // Reached by every save path that did not return early, including handled failures, so
         // the dialog closes after the context's "HOTKEYMAP" entry is set to null.
         dispose();
      }
   }

   /**
    * Adds a list of keys to the key selection list.
    * 
    * @param option
    *           The key category to show.
    */
   private void populateKeyList( String option )
   {
      // The option must be a keyGroups key. A group's maps are merged in order into a
      // LinkedHashSet, which drops keys that sit in more than one map and keeps first-seen order,
      // so "All Keys" lists shift modifiers first.
      Vector<Map<String, Integer>> vec = keyGroups.get( option );
      Set<String> set = new LinkedHashSet<String>();
      for( int i = 0; i < vec.size(); i++ )
         set.addAll( ( vec.get( i ) ).keySet() );
      availableKeysModel.removeAllElements();

      for( String s : set )
         availableKeysModel.addElement( s );
      // Scrolls back to the top of the newly filled list.
      availableKeysList.ensureIndexIsVisible( 0 );
   }

   /**
    * Initializes maps for key categories. The <br>
    * maps are very small and specific in order to help <br>
    * in construction of the various key combinations.
    */
   private void buildKeyMaps()
   {
      // Each table index is tested against every category, so one key may land in several maps;
      // the value stored is always the index i.
      for( int i = 0; i < keyCodeTable.getKeyCount(); i++ )
      {
         String s = keyCodeTable.getKey( i ).getName();
         // letters
         if( s.matches( "[A-Z]" ) )
            letterKeys.put( s, i );
         // digits
         if( s.matches( "[0-9]" ) )
            numberKeys.put( s, i );
         // arrow keys
         if( ( i > 74 ) && ( i < 85 ) )
            directionKeys.put( s, i );
         // symbol keys
         if( s.endsWith( ")" ) )
            symbolKeys.put( s, i );
         // shift modifiers
         if( s.matches( ".*(Shift|Ctrl|Alt|Windows)" ) )
            shiftModifierKeys.put( s, i );
         // function keys
         if( s.matches( "F[1-9]" ) || s.matches( "F1[0123456]" ) )
            functionKeys.put( s, i );
         // keypad keys
         if( s.startsWith( "Key Pad" ) )
            keypadKeys.put( s, i );
         // japanese keys
         if( s.startsWith( "Japan" ) )
            japaneseKeys.put( s, i );
         // nongraphic keys
         if( s.matches( "Backspace|Tab|Enter|Caps Lock|Space|Escape|Print Screen|Scroll Lock|Pause|Num Lock|Menu" )
            || ( s.equals( "Key Pad Enter" ) ) )
            nonGraphicKeys.put( s, i );
         // Names ending in " Delay" are added to a sequence as a single entry rather than as a
         // press and release pair.
         if( s.endsWith( " Delay" ) )
            specialFunctionKeys.put( s, i );
         if( s.startsWith( "Korea" ) )
            koreanKeys.put( s, i );
         if( s.startsWith( "Sun" ) )
            sunKeys.put( s, i );
      }
      // Every map stores index i from the same loop, so a name found in several maps maps to the
      // same index whatever the putAll order.
      keyCodes.putAll( shiftModifierKeys );
      keyCodes.putAll( nonGraphicKeys );
      keyCodes.putAll( directionKeys );
      keyCodes.putAll( keypadKeys );
      keyCodes.putAll( functionKeys );
      keyCodes.putAll( letterKeys );
      keyCodes.putAll( numberKeys );
      keyCodes.putAll( symbolKeys );
      keyCodes.putAll( japaneseKeys );
      keyCodes.putAll( koreanKeys );
      keyCodes.putAll( sunKeys );
      keyCodes.putAll( specialFunctionKeys );

      // "All Keys" lists every category; this order sets the order of keys in that view.
      Vector<Map<String, Integer>> vec =
         new Vector<Map<String, Integer>>();
      vec.add( shiftModifierKeys );
      vec.add( nonGraphicKeys );
      vec.add( directionKeys );
      vec.add( keypadKeys );
      vec.add( functionKeys );
      vec.add( letterKeys );
      vec.add( numberKeys );
      vec.add( symbolKeys );
      vec.add( japaneseKeys );
      vec.add( koreanKeys );
      vec.add( sunKeys );
      vec.add( specialFunctionKeys );
      keyGroups.put( Messages.get( "All Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( letterKeys );
      keyGroups.put( Messages.get( "Letters" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( numberKeys );
      keyGroups.put( Messages.get( "Numbers" ), vec );

      // The non-graphic view shows the direction keys as well.
      vec = new Vector<Map<String, Integer>>();
      vec.add( nonGraphicKeys );
      vec.add( directionKeys );
      keyGroups.put( Messages.get( "Non-Graphic Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( shiftModifierKeys );
      keyGroups.put( Messages.get( "Shift Modifiers" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( symbolKeys );
      keyGroups.put( Messages.get( "Symbols" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( directionKeys );
      keyGroups.put( Messages.get( "Direction Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( functionKeys );
      keyGroups.put( Messages.get( "F1-F16" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( keypadKeys );
      keyGroups.put( Messages.get( "Key Pad Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( specialFunctionKeys );
      keyGroups.put( Messages.get( "Special Functions" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( japaneseKeys );
      keyGroups.put( Messages.get( "Japanese Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( koreanKeys );
      keyGroups.put( Messages.get( "Korean Keys" ), vec );

      vec = new Vector<Map<String, Integer>>();
      vec.add( sunKeys );
      keyGroups.put( Messages.get( "Sun Keys" ), vec );
   }
}
