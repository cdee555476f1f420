/*
 * Fills a panel with one padded line per font used by the document, under a matching heading row.
 * populate reads the object store's font info entries, replaces unprintable characters and splits
 * each entry on tabs into five columns. It then computes column start positions from the widest
 * value in each column and pads every row into a monospaced list. setHeading uses the same layout,
 * so it needs the tab stops that displayFonts sets first.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.util.MemUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/** Sub panel for document info */

public class FontsPanel extends Panel implements ActionListener
{
    private AcroViewContext avc;
    private Vector fonts;
    private Button allFonts;
    private List list;
    private int maxLine = 0;
    /**
     * GAP is the number of spaces between columns; MAX caps how many characters of one field are
     * shown.
     */
    private static int GAP = 2;
    private static int MAX = 22;
    /**
     * After computeTabs, tab[0] to tab[3] are the start columns of fields 1 to 4, and tab[4] stays
     * the width of field 4.
     */
    private int[] tab;
    private Label fontHeading;
    protected Panel okCancelPanel;
    protected Panel buttons;

    public FontsPanel(AcroViewContext _avc)
    {
        avc = _avc;
        setLayout(new BorderLayout());

        allFonts = new Button(Util.getDialogString("DocInfo:AllFonts"));
        allFonts.addActionListener(this);
        allFonts.setEnabled(false);

        buttons = new Panel();
        buttons.setLayout(new FlowLayout());
        fonts = new Vector();
        Font mono = new Font("Monospaced", Font.PLAIN, 12);
        list = new List(20, false);
        list.setFont(mono);
        fontHeading = new Label();
        fontHeading.setFont(mono);
        add(fontHeading, BorderLayout.NORTH);
        add(list, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e)
    {

        if (e.getSource() == allFonts)
        {
            getAllFonts();
        }
    }

    private void getAllFonts()
    {

        // Reloads and redraws the rows, then disables the all-fonts button again.
        getFonts();
        displayFonts();
        allFonts.setEnabled(false);
    }

    private void getFonts()
    {
        fonts.removeAllElements();
        // Any exception while reading entries ends the loop silently; rows parsed before it stay
        // in the list.
        try
        {
            Enumeration enum2 = avc.getPDFObjStore(null).getFontInfo().elements();
            while (enum2.hasMoreElements())
            {
                String dir = (String) enum2.nextElement();
                dir = makeReadable(dir);
                // split the tab-separated entry into its five fields
                String[] stuff = new String[5];
                // Splits on tabs into exactly five fields. Missing fields become "", and any extra
                // tabs stay inside the fifth field, e.g. "A\tB" gives {"A","B","","",""}. A tab at
                // index 0 gives an empty field.
                for (int i = 0; i < 5; ++i)
                {
                    int loc = dir.indexOf('\t');
                    if (loc >= 0)
                    {
                        stuff[i] = dir.substring(0, loc);
                        dir = dir.substring(loc + 1);
                    }
                    else
                    {
                        stuff[i] = dir;
                        dir = "";
                    }
                }
                fonts.addElement(stuff);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Replace every character other than tab, 32-126 and 160-223 with the '?' character
     */
    private String makeReadable(String ts)
    {
        StringBuffer sb = new StringBuffer(ts);
        for (int i = 0; i < sb.length(); ++i)
        {
            char c = sb.charAt(i);
            if ((c != '\t') && ((c < 32) || (c > 126)) && ((c < 160) || (c > 223)))
                sb.setCharAt(i, '?');
        }
        return sb.toString();
    }

    private void computeTabs()
    {
        // Widths restart from the heading label lengths, so no column is narrower than its
        // heading. They use full field lengths, although align shows at most MAX characters.
        initTabs();
        for (int i = 0; i < fonts.size(); ++i)
        {
            String[] stuff = (String[]) fonts.elementAt(i);
            for (int j = 0; j < 5; ++j)
            {
                tab[j] = Math.max(tab[j], stuff[j].length());
            }
        }
        // Turns widths into start columns with GAP spaces between them. Example: widths 10, 4, 8,
        // 6 and 4 give tab stops 12, 18, 28 and 36, and maxLine 36+4=40.
        tab[0] += GAP;
        tab[1] += tab[0] + GAP;
        tab[2] += tab[1] + GAP;
        tab[3] += tab[2] + GAP;
        maxLine = tab[4] + tab[3];
    }

    /**
     * return MAX or the size of the string, whichever is smaller.
     */
    private int getLength(String ts)
    {
        return Math.min(ts.length(), MAX);
    }

    /**
     * return full string or a substring of MAX characters
     */
    private String getString(String ts)
    {
        return (ts.length() > MAX) ? ts.substring(0, MAX) : ts;
    }

    private void displayFonts()
    {

        list.removeAll();
        computeTabs();
        for (int i = 0; i < fonts.size(); ++i)
        {
            String[] stuff = (String[]) fonts.elementAt(i);
            list.add(align(stuff)); // adds to end
        }
    }

    private String align(String[] stuff)
    {
        // Starts from maxLine spaces and inserts each field, cut to MAX characters, at its start
        // column. Each insert lands in padding because earlier fields are no wider than their
        // columns. A field is inserted only while the next tab stop lies inside the buffer, and
        // the result is trimmed with one space added.
        StringBuffer sb = MemUtil.allocStringBuffer(maxLine); // initializes it
        for (int i = 0; i < maxLine; ++i)
        {
            sb.append(' ');
        }
        sb.insert(0, getString(stuff[0]));
        if ((tab.length > 1) && (tab[1] < sb.length()))
            sb.insert(tab[0], getString(stuff[1]));
        if ((tab.length > 2) && (tab[2] < sb.length()))
            sb.insert(tab[1], getString(stuff[2]));
        if ((tab.length > 3) && (tab[3] < sb.length()))
            sb.insert(tab[2], getString(stuff[3]));
        if ((tab.length > 4) && (tab[4] < sb.length()))
            sb.insert(tab[3], getString(stuff[4]));
        return sb.toString().trim() + " ";
    }

    private void setHeading()
    {
        // The heading goes through the same align, so its labels line up with the columns; tab
        // must already be set by computeTabs, since align reads it.
        String s = align(new String[] { Util.getDialogString("DocInfo:FontOriginalFont"),
                Util.getDialogString("DocInfo:FontType"), Util.getDialogString("DocInfo:FontEncoding"),
                Util.getDialogString("DocInfo:FontUsedFont"), Util.getDialogString("DocInfo:FontType") });
        fontHeading.setText(s);
    }

    private void initTabs()
    {
        tab = new int[5];
        tab[0] = Util.getDialogString("DocInfo:FontOriginalFont").length();
        tab[1] = Util.getDialogString("DocInfo:FontType").length();
        tab[2] = Util.getDialogString("DocInfo:FontEncoding").length();
        tab[3] = Util.getDialogString("DocInfo:FontUsedFont").length();
        tab[4] = Util.getDialogString("DocInfo:FontType").length();
    }

    /**
     * Fill the list with the document's fonts and set the heading.
     */
    public void populate()
    {
        // Order matters: displayFonts computes the tab stops that setHeading's align relies on.
        getFonts();
        displayFonts();
        setHeading();
    }

}
