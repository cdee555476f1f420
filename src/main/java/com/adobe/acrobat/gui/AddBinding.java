/*
 * Dialog for adding a keyboard shortcut. The user picks a command from a choice filled by
 * reflection over ViewerCommand's public fields, then types a key and sets the Ctrl and Shift
 * checkboxes. Key releases in the text field and checkbox changes update mainKey and prefix, and
 * setLabel joins the two into the label text, which is the shortcut string itself. ok() checks
 * that string with KeyBindings: it either adds the binding and calls the base ok(), or shows an
 * error and clears the inputs.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.QuickSort;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Vector;

class AddBinding extends BasicDialog implements ItemListener {

  /**
   * Each group box (cmd, mod, key) and the main panel has its own GridBagLayout and one
   * GridBagConstraints that is reused for every row added to it, so values set for one row carry
   * over to the next.
   */
  private Container cmd;
  private GridBagLayout gCmd;
  private GridBagConstraints cCmd;

  private Container mod;
  private GridBagLayout gMod;
  private GridBagConstraints cMod;

  private Container key;
  private GridBagLayout gKey;
  private GridBagConstraints cKey;

  private Container main;
  private GridBagLayout gMain;
  private GridBagConstraints cMain;

  private Choice cmds;
  private Checkbox control;
  private Checkbox shift;
  private TextField shortcutKey;
  private Label label;
  private KeyBindings keyBindings;

  /**
   * mainKey holds the key text without modifiers and prefix holds modifier text such as
   * "Ctrl+Shift+". Both stay null until the first key release or checkbox change.
   */
  private String mainKey;
  private String prefix;

  /**
   * Stacks OK above Cancel in a two-row grid; the constructor places okCancelPanel on the east
   * side.
   */
  protected void arrangeButtons() {
    buttons.setLayout(new GridLayout(2,1,5,5));
    buttons.add(ok);
    buttons.add(cancel);
  }

  /**
   * The title label takes one cell and the component takes the rest of the row. gridwidth is left
   * at REMAINDER afterwards, but the next call resets it to 1.
   */
  private void addRow(Container pane,
                       GridBagLayout g,
                       GridBagConstraints c,
                       String title,
                       Component component) {
    // Add title on left, component on right
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    Label l = new Label(title, Label.RIGHT);
    g.setConstraints(l,c);
    pane.add(l);
    c.gridwidth = GridBagConstraints.REMAINDER;
    g.setConstraints(component, c);
    pane.add(component);
  }

  // write a row's component, filling one row across
  private void addRowFill(Container pane,
                          GridBagLayout g,
                          GridBagConstraints c,
                          Component component,int insetTop) {
    // Just fill one row
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.ipady=5;    // Always add in some vertical space
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    // insetTop sets the gap above the row: the constructor passes 15 for the modifier and key
    // boxes to separate them from the box above, and 1 elsewhere.
    c.insets = new Insets(insetTop, 4, 1, 4);
    g.setConstraints(component, c);
    pane.add(component);
  }

  /**
   * Must run before createCommandElements and createKeyElements, which add rows to the containers
   * and constraints created here.
   */
  private void createGridPanels() {
    // containers for commands and shortcuts
    cmd = new GroupBox(
                 Util.getDialogString("KeyBinding:AddBinding:SelectCommandTitle"));
    gCmd = new GridBagLayout();
    cCmd = new GridBagConstraints();
    cmd.setLayout(gCmd);
    cCmd.insets = new Insets(1,4,1,4);
    cCmd.fill = GridBagConstraints.BOTH;

    mod = new GroupBox(
                 Util.getDialogString("KeyBinding:AddBinding:SelectModifierTitle"));
    gMod = new GridBagLayout();
    cMod = new GridBagConstraints();
    mod.setLayout(gMod);
    cMod.insets = new Insets(1,4,1,4);
    cMod.fill = GridBagConstraints.BOTH;

    key = new GroupBox(
                 Util.getDialogString("KeyBinding:AddBinding:SelectKeyTitle"));
    gKey = new GridBagLayout();
    cKey = new GridBagConstraints();
    key.setLayout(gKey);
    cKey.insets = new Insets(1,4,1,4);
    cKey.fill = GridBagConstraints.BOTH;

    // main dialog panel
    main = new LightWeightPanel();
    gMain = new GridBagLayout();
    cMain = new GridBagConstraints();
    main.setLayout(gMain);
    cMain.fill = GridBagConstraints.BOTH;
  }

  private void createCommandElements() {
    cmds = new Choice();
    // Fills the choice before it is laid out; if loading the commands fails, the choice stays
    // empty.
    getCommands();
    addRow(cmd, gCmd, cCmd,
            Util.getDialogString("KeyBinding:AddBinding:SelectCommand"),
            cmds);
  }

  private void createKeyElements() {
    control = new Checkbox(Util.getDialogString("KeyBinding:AddBinding:Control"), false);
    shift = new Checkbox(Util.getDialogString("KeyBinding:AddBinding:Shift"), false);
    control.addItemListener(this);
    shift.addItemListener(this);
    addRowFill(mod, gMod, cMod, control, 1);
    addRowFill(mod, gMod, cMod, shift, 1);
    shortcutKey = new TextField(4);
    // Key releases in this field reach keyReleased, which turns them into the shortcut text.
    shortcutKey.addKeyListener(this);
    addRow(key, gKey, cKey, Util.getDialogString("KeyBinding:AddBinding:SelectKey"), shortcutKey);
  }


  public AddBinding(Frame parent, KeyBindings keyBindings) {
    super(parent, Util.getDialogString("KeyBinding:AddBinding:Title"), true);
    this.keyBindings = keyBindings;
    setLayout(new BorderLayout(5,5));
    createGridPanels();
    createCommandElements();
    createKeyElements();
    // Set up label
    label = new Label();
    label.setForeground(Color.blue);

    // write the components in the main panel
    addRowFill(main, gMain, cMain, cmd,1);
    addRowFill(main, gMain, cMain, mod,15);
    addRowFill(main, gMain, cMain, key,15);

    add(main, BorderLayout.CENTER);
    add(okCancelPanel, BorderLayout.EAST);
    add(label, BorderLayout.SOUTH);

    // OK stays disabled until keyReleased finds text in the shortcut field.
    ok.setEnabled(false);

    pack();
    setResizable(false);
    setVisible(true);
  }

  private void getCommands () {
    Field[] fields;
    try {
      // Commands are the values of the public fields of ViewerCommand, kept only when
      // CommandRegistry allows them.
      Class cls = Class.forName("com.adobe.acrobat.ViewerCommand");
      fields = cls.getFields();
      Vector allcmds = new Vector();

      // Each public field holds a command name; keep the allowed ones
      for (int icmd = 0; icmd < fields.length; icmd++) {
        // Field.get ignores its argument for static fields. Any exception jumps to the catch, and
        // since items are added only after the loop, nothing reaches the choice.
        String cmd  =
            (String) (fields[icmd].get(fields[icmd]));
        if (CommandRegistry.isCommandAllowed(cmd))
          allcmds.addElement(cmd);
      }
      // Convert the vector to a sorted array
      int n = allcmds.size();
      String[] sortedCmds = new String[n];
      allcmds.copyInto(sortedCmds);
      // The upper bound passed is the last index, n-1.
      QuickSort.sort(sortedCmds,0,n-1);

      // Finally, push them into the choice
      for (int i = 0; i < n; i++) {
        cmds.add(sortedCmds[i]);
      }
    } catch ( Exception ex ) {
      Log.logStackTrace(ex);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // Build the modifier prefix from the checkboxes
    prefix = control.getState() ? "Ctrl+" : "";
    prefix += shift.getState() ? "Shift+" : "";
    setLabel();
  }

  private void setLabel() {
    // With no main key the label is empty, so a modifier alone never becomes a shortcut; prefix
    // "Ctrl+" with mainKey "A" shows "Ctrl+A".
    label.setText(mainKey != null && mainKey.length() > 0 ? prefix + mainKey : "");
  }

  public void keyReleased(KeyEvent e) {
     // Set the control and shift buttons
    if ((e.getComponent() == shortcutKey) && KeyBindings.isValidKey(e))  {
      String fullkey = KeyBindings.getKeybindingText(e);
      mainKey = KeyBindings.getMainKeyText(fullkey);
      shortcutKey.setText(mainKey);
      shortcutKey.selectAll();
      control.setState(e.isControlDown());
      shift.setState(e.isShiftDown());
      prefix = KeyBindings.getModifiersText(fullkey);
      setLabel();
   }
   // Runs on every key release, so OK tracks whether the field has text.
   ok.setEnabled(shortcutKey.getText().length() > 0);
  }

  private void clear() {
    label.setText ("");
    shortcutKey.setText("");
    control.setState(false);
    shift.setState(false);
    // Clearing mainKey keeps the label empty after a checkbox toggle until a new key is typed.
    mainKey = null;
    ok.setEnabled(false);
  }

  public void ok() {
     // The label text is the shortcut, so the string the user saw is the one checked and stored;
     // an unavailable shortcut shows an error and resets the inputs instead of closing.
     if (keyBindings.isShortcutAvailable(label.getText())) {
        keyBindings.addKeyBinding (cmds.getSelectedItem(), label.getText());
        super.ok();
   } else {
        new ErrorDialog(keyBindings.parent,
                            Util.getDialogString("KeyBinding:AddBinding:DuplicateShortcutError"));
        clear();
   }
  }
}
