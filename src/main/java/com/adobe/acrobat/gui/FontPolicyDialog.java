/*
 * A modal dialog that lists the fonts found in the local font directories and lets the user edit
 * the font search directories and the ignored file extensions. The constructor builds the grid
 * panels and fills localFontRows from the font cache as name and file pairs. It sorts them and
 * renders each row as one padded string in a monospaced list. Column positions come from tab and
 * maxLine, which computeTabs widens before align pads each row. ok rebuilds the font cache only
 * when the settings changed and areSearchDirsValid reports no bad directory.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.QuickSort;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.util.MemUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FontPolicyDialog extends BasicDialog implements ItemListener
{

  private TextField exts;
  private TextField dirs;
  /**
   * tab[0] is the character column where the file name starts; it begins at the heading width plus
   * 5 and only grows.
   */
  private int[] tab;
  /**
   * Width in characters of the widest rendered row; 0 means nothing was measured, and align then
   * returns an empty string.
   */
  private int maxLine = 0;
  private GridBagLayout gMain, gSys, gUser;
  private GridBagConstraints cMain, cSys, cUser;
  private Label heading;
  private Button delete;
  private List list;
  private Container pMain, pSys, pUser;

  /** ********************* remote font UI stuff **************** */
  private List remoteList;
  private int userMaxLine = 0;
  private int[] remoteTab;
  /**
   * Column used to sort the local rows: 0 sorts by font name, 1 by file name.
   */
  private int scSortIndex = 0;
  private int userScSortIndex = 0;
  /**
   * Rows are two-entry String arrays: font name, then font file name.
   */
  private Vector localFontRows, userFontRows;
  private Font mono;
  Frame parent;

  public FontPolicyDialog(Frame _parent)
  {
    super(_parent, Util.getDialogString("FontPolicy:Title"), true);
    parent = _parent;
    setLayout(new BorderLayout(5, 5));
    localFontRows = new Vector();
    userFontRows = new Vector();
    mono = new Font("Monospaced", Font.PLAIN, 12);
    // Order matters here. The panels must exist before elements are added, and initTabs must set
    // tab before displayLocalFonts measures rows. setHeading runs after that, so align sees the
    // final tab and maxLine.
    createGridPanels();
    createLocalElements();
    addRowFill(pMain, gMain, cMain, pSys, 1);
    add(pMain, BorderLayout.CENTER);
    add(okCancelPanel, BorderLayout.EAST);
    initTabs();
    getLocalFonts();
    displayLocalFonts();
    setHeading();
    restoreLocation();
    pack();
    setVisible(true);
    setResizable(false);
  }

  /**
   * Toggle the sort column of the local font list when the heading is clicked.
   */
  public void mouseClicked(MouseEvent evt)
  {
    if (evt.getComponent() == heading)
    {
      // Each click on the heading flips between the two sort columns and redraws the list in the
      // new order.
      scSortIndex = (scSortIndex == 0) ? 1 : 0;
      sort(localFontRows, scSortIndex);
      displayLocalFonts();
    }
  }

  private void addRow(Container container, GridBagLayout layout, GridBagConstraints constraints, String label,
      Component component)
  {

    // The label takes one right-aligned cell and the component takes the rest of the row.
    // GridBagLayout.setConstraints stores a copy, so reusing the shared constraints object for
    // later rows leaves this row unchanged.
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    Label label1 = new Label(label, Label.RIGHT);
    layout.setConstraints(label1, constraints);
    container.add(label1);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(component, constraints);
    container.add(component);
  }

  private void addRow(Container container, GridBagLayout layout, GridBagConstraints constraints, Component component)
  {

    // The component alone spans the whole row; fill and insets stay as last set on the shared
    // constraints, which for cSys are BOTH and 1,4,1,4.
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(component, constraints);
    container.add(component);
  }

  private void addRowFill(Container container, GridBagLayout layout, GridBagConstraints constraints,
      Component component, int topInset)
  {

    // The component fills its row horizontally, anchored left, with 5 extra pixels of internal
    // height and topInset pixels above it.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.ipady = 5;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(topInset, 4, 1, 4);
    layout.setConstraints(component, constraints);
    container.add(component);
  }

  private void createGridPanels()
  {

    pSys = new GroupBox(Util.getDialogString("FontPolicy:LocalFonts"));
    gSys = new GridBagLayout();
    cSys = new GridBagConstraints();
    pSys.setLayout(gSys);
    cSys.insets = new Insets(1, 4, 1, 4);
    cSys.fill = GridBagConstraints.BOTH;

    pUser = new GroupBox(Util.getDialogString("FontPolicy:RemoteFonts"));
    gUser = new GridBagLayout();
    cUser = new GridBagConstraints();
    pUser.setLayout(gUser);
    cUser.insets = new Insets(1, 4, 1, 4);
    cUser.fill = GridBagConstraints.BOTH;

    pMain = new LightWeightPanel();
    gMain = new GridBagLayout();
    cMain = new GridBagConstraints();
    pMain.setLayout(gMain);
    cMain.fill = GridBagConstraints.BOTH;
  }

  private void createLocalElements()
  {
    // The monospaced font gives every character the same width, so the space-padded columns line
    // up.
    list = new List(10, false);
    list.setFont(mono);
    heading = new Label();
    heading.setFont(mono);
    heading.addMouseListener(this);
    addRow(pSys, gSys, cSys, heading);
    addRow(pSys, gSys, cSys, list);
    addRow(pSys, gSys, cSys, new Label(Util.getDialogString("Prefs:FontDirectories")));

    // Both fields start with the cache's current settings, so ok can detect an unchanged dialog by
    // plain string comparison.
    dirs = new TextField(FontCache.getTheFontCache().getSearchDirs(), 20);
    addRow(pSys, gSys, cSys, dirs);
    addRow(pSys, gSys, cSys, new Label(Util.getDialogString("Prefs:FontExtensions")));

    exts = new TextField(FontCache.getTheFontCache().getFontIgnoreFileExtensionList(), 20);
    addRow(pSys, gSys, cSys, exts);
  }

  protected void arrangeButtons()
  {

    buttons.setLayout(new GridLayout(2, 1, 5, 5));
    buttons.add(ok);
    buttons.add(cancel);
  }

  /**
   * Deal with an item in the dialog being clicked.
   */
  public void actionPerformed(ActionEvent evt)
  {
    super.actionPerformed(evt);
  }

  private void getLocalFonts()
  {
    // Rebuilds the rows from scratch from the cache's name-to-file table, whose enumeration order
    // is arbitrary, hence the sort; an empty table skips sorting.
    localFontRows.removeAllElements();
    Hashtable fonts = FontCache.getTheFontCache().getLocalFonts();
    Enumeration keys = fonts.keys();
    while (keys.hasMoreElements())
    {
      String fontName = (String) keys.nextElement();
      String fileName = (String) fonts.get(fontName);
      String[] str = { fontName, fileName };
      localFontRows.addElement(str);
    }
    if (localFontRows.size() != 0)
    {
      sort(localFontRows, scSortIndex);
    }
  }

  private static void sort(Vector rows, int scSortIndex)
  {
    try
    {
      // Copies the rows into an n by 2 array, sorts it on the chosen column, then refills the
      // Vector in sorted order; failures are only logged.
      String[][] values = (String[][]) Array.newInstance(String.class, new int[] { rows.size(), 2 });
      rows.copyInto(values);
      QuickSort.sort(values, 0, values.length - 1, scSortIndex);
      rows.removeAllElements();
      for (int i = 0; i < values.length; ++i)
      {
        rows.addElement(values[i]);
      }
    }
    catch (Exception e)
    {
      Log.log(e.toString());
    }
  }

  private void computeTabs()
  {

    for (int i = 0; i < localFontRows.size(); ++i)
    {
      String[] stuff = (String[]) localFontRows.elementAt(i);
      // tab[0] becomes at least the longest font name plus 5, and maxLine at least that column
      // plus a file-name length. With a short heading, "Courier" (7) and "cour.ttf" (8) give
      // tab[0] 12 and maxLine 20. Neither value is reset, so both only grow.
      tab[0] = Math.max(tab[0], stuff[0].length() + 5);
      // 5 is just to give it space to work
      maxLine = Math.max(maxLine, tab[0] + stuff[1].length());
    }
  }

  private void computeRemoteTabs()
  {
    for (int i = 0; i < userFontRows.size(); ++i)
    {
      String[] stuff = (String[]) userFontRows.elementAt(i);
      remoteTab[0] = Math.max(remoteTab[0], stuff[0].length() + 5);
      // 5 is just to give it space to work
      userMaxLine = Math.max(userMaxLine, remoteTab[0] + stuff[1].length());
    }
  }

  private void displayLocalFonts()
  {

    // The list is cleared and refilled after computeTabs, so every row is padded to the same
    // column widths.
    list.removeAll();
    computeTabs();
    for (int i = 0; i < localFontRows.size(); ++i)
    {
      String[] stuff = (String[]) localFontRows.elementAt(i);
      list.add(align(stuff)); // adds to end
    }

  }

  private void displayRemoteFonts()
  {
    remoteList.removeAll();
    computeRemoteTabs();
    for (int i = 0; i < userFontRows.size(); ++i)
    {
      String[] stuff = (String[]) userFontRows.elementAt(i);
      remoteList.add(align(stuff)); // adds to end
    }
  }

  private String align(String[] stuff)
  {
    // With nothing measured there is no width to pad to, so the row is empty; the heading then
    // becomes just five spaces.
    if (maxLine == 0)
    {
      return "";
    }
    // Fills maxLine spaces, inserts the name at 0 and the file name at tab[0]; since the name is
    // at least 5 shorter than tab[0], the second insert lands in padding. Example: with maxLine 20
    // and tab[0] 12, "Arial" and "arial.ttf" give "Arial", then 7 spaces, then "arial.ttf", with
    // trailing spaces trimmed.
    StringBuffer sb = MemUtil.allocStringBuffer(maxLine); // initializes it
    for (int i = 0; i < maxLine; ++i)
    {
      sb.append(' ');
    }
    sb.insert(0, stuff[0]);
    sb.insert(tab[0], stuff[1]);
    return sb.toString().trim();
  }

  private void setHeading()
  {
    String s = align(new String[] { Util.getDialogString("FontPolicy:FontName"),
        Util.getDialogString("FontPolicy:FontFileName") });
    s += "     ";
    heading.setText(s);
  }

  private void initTabs()
  {
    tab = new int[1];
    // The starting column leaves room for the localized font-name heading plus a 5-character gap.
    tab[0] = Util.getDialogString("FontPolicy:FontName").length() + 5;
  }

  public void ok()
  {
    String tempDirs = dirs.getText().trim();
    String tempExts = exts.getText().trim();

    // Unchanged settings close the dialog without touching the cache.
    if (tempDirs.equals(FontCache.getTheFontCache().getSearchDirs())
        && tempExts.equals(FontCache.getTheFontCache().getFontIgnoreFileExtensionList()))
    {
      super.ok();
    }
    else
    {
      // rebuild the font cache only if all directories are valid,
      // otherwise display a warning dialog of bad directories specified in dirs
      Vector invalidDirs = FontCache.getTheFontCache().areSearchDirsValid(tempDirs);
      // Only when no directory is reported invalid are the new settings stored and the cache
      // rebuilt before the dialog closes.
      if (invalidDirs.size() == 0)
      {
        FontCache.getTheFontCache().setSearchDirs(tempDirs);
        FontCache.getTheFontCache().setFontIgnoreFileExtensions(tempExts);
        FontCache.getTheFontCache().buildCache(true);
        super.ok();
      }
      else
      {
        // Invalid entries are joined, each followed by ";", e.g. a and b give "a;b;", and shown in
        // an error dialog. Returning without super.ok keeps this dialog open for correction.
        String directories = "";
        for (int i = 0; i < invalidDirs.size(); i++)
        {
          String dir = (String) invalidDirs.elementAt(i);
          directories += (dir + ";");
        }
        new ErrorDialog(parent, Util.getErrorString(Util.getDialogString("FontPolicy:InvalidDirectories"),
            directories));
        return;
      }
    }
  }

  /**
   * Deal with a cancel for the dialog.
   */
  public void cancel()
  {
    super.cancel();
  }

  /**
   * Deal with an item state change in the dialog.
   */
  public void itemStateChanged(ItemEvent evt) {
   
  }

}
