package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.QuickSort;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.notify.Transaction;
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
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog listing system shortcuts (read-only) and user shortcuts (editable). Each row is a
 * String[2] of {command, key string}, and row i of sc/userSc is line i of list/userList.
 */
public
class KeyBindings
    extends BasicDialog
    implements ItemListener
{
    private Label heading;
    private List list;
    /**
     * One-element array holding the column where the key string starts in a formatted row. It only
     * grows, so removing a row never narrows the column.
     */
    private int[] tab;
    /**
     * Width of the widest formatted row so far. It is the pad length that align() gets for the
     * system rows.
     */
    private int maxLine = 0;

    private Label userHeading;
    private List userList;
    private int[] userTab;
    private int userMaxLine = 0;
    
    /**
     * Sort column for sc: 0 sorts by command, 1 sorts by key string. Clicking the heading toggles
     * it.
     */
    private int scSortIndex = 0;
    private int userScSortIndex = 0;
    
    private Button addBinding;
    private Button delete;
    
    Frame parent;
    
    private Vector sc;        // system shortcuts
    private Vector userSc;    // user defined shortcuts

    private Container pSys, pUser, pMain;
    private GridBagLayout gSys, gUser, gMain;
    private GridBagConstraints cSys, cUser, cMain;	
    private Font mono;
    
    public
    KeyBindings(Frame owner, AcroViewContext vc, Transaction t)
    {
        super(owner, Util.getDialogString("KeyBinding:Title"), true);	
        this.parent = owner;
        setLayout(new BorderLayout(5, 5));
        
        sc = new Vector();
        userSc = new Vector();
        mono = new Font("Monospaced", Font.PLAIN, 12);
        createGridPanels();
        createSystemElements();
        createUserElements();
        addRowFill(pMain, gMain, cMain, pSys, 1);
        addRowFill(pMain, gMain, cMain, pUser, 15);
        
        add(pMain, "Center");
        add(okCancelPanel, "East");
        // Order matters: the tabs must exist before displayBindings() computes widths, and the
        // headings are set afterwards so align() uses the widths grown from the rows.
        initTabs();
        getKeyBindings();
        displayBindings();
        setHeading();
        initUserTabs();
        getUserKeyBindings();
        displayUserBindings();
        setUserHeading();
        // Position is restored before pack() sizes the dialog.
        restoreLocation();
        pack();
        setResizable(false);
    }
    
    /**
     * Remove is enabled by any selection in the user list. It is disabled again only when the list
     * becomes empty.
     */
    public void itemStateChanged(ItemEvent e)
    {
	if ( e.getSource() == userList )
	{
            if ( e.getStateChange() == ItemEvent.SELECTED )
	        delete.setEnabled(true);
	}
    }

    public void mouseClicked(MouseEvent e)
    {
        if ( e.getComponent() == userHeading )
	{
            // Each heading click flips the column between 0 and 1, re-sorts, and redraws from
            // scratch.
            userScSortIndex = (userScSortIndex == 0 ? 1 : 0);
	    sort(userSc, userScSortIndex);
	    displayUserBindings();
	}
	else if ( e.getComponent() == heading )
	{
            scSortIndex = (scSortIndex == 0 ? 1 : 0);
	    sort(sc, scSortIndex);
	    displayBindings();
    	}
    }
    
    private void addRow(Container p, GridBagLayout g, GridBagConstraints c, String s, Component aComp)
    {
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 1.0;
	
        Label l = new Label(s, Label.RIGHT);
	g.setConstraints(l, c);
	p.add(l);
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	g.setConstraints(aComp, c);
	p.add(aComp);
    }

    private void addRow(Container p, GridBagLayout g, GridBagConstraints c, Component aComp)
    {
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 1.0;
	
	c.gridwidth = GridBagConstraints.REMAINDER;
	g.setConstraints(aComp, c);
	p.add(aComp);
    }
    
    private void addRowFill(Container p, GridBagLayout g, GridBagConstraints c, Component aComp, int top)
    {
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;
	c.ipady = 5;
	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(top, 4, 1, 4);
	g.setConstraints(aComp, c);
	p.add(aComp);
    }
    
    private void createGridPanels()
    {
		//System Grid panel
    	pSys = new GroupBox(Util.getDialogString("KeyBinding:SystemDefinedShortcuts"));
		gSys = new GridBagLayout();
		cSys = new GridBagConstraints();
		pSys.setLayout(gSys);
    	cSys.insets = new Insets(1, 4, 1, 4);
    	cSys.fill = GridBagConstraints.BOTH;
		
		//User grid panel
		pUser = new GroupBox(Util.getDialogString("KeyBinding:UserDefinedShortcuts"));
		gUser = new GridBagLayout();
		cUser = new GridBagConstraints();
		pUser.setLayout(gUser);
		cUser.insets = new Insets(1, 4, 1, 4);
	    cUser.fill = GridBagConstraints.BOTH;
		
		//Main grid panel
		pMain = new LightWeightPanel();
		gMain = new GridBagLayout();
		cMain = new GridBagConstraints();
		pMain.setLayout(gMain);
		cMain.fill = GridBagConstraints.BOTH;	
    }

    private void createSystemElements()
    {	
        list = new List(10, false);
		list.setFont(mono);
		heading = new Label();
		heading.setFont(mono);
        heading.addMouseListener(this);
        
        addRow(pSys, gSys, cSys, heading);
        addRow(pSys, gSys, cSys, list);
    }
    
    private void createUserElements()
    {
		addBinding = new Button(Util.getDialogString("KeyBinding:Add"));
	    addBinding.addActionListener(this);
		addBinding.addKeyListener(this);
		delete = new Button(Util.getDialogString("KeyBinding:Remove"));
	    delete.addActionListener(this);
		delete.addKeyListener(this);
		Container p = new LightWeightPanel(new GridLayout(1,2,5,5));
		p.add(addBinding);
		p.add(delete);
		userList = new List(6, false);
		userList.setFont(mono);
	    userList.addItemListener(this);
	    userHeading = new Label();
		userHeading.setFont(mono);
        userHeading.addMouseListener(this);
        
        addRow(pUser, gUser, cUser, userHeading);
        addRow(pUser, gUser, cUser, userList);
        addRow(pUser, gUser, cUser, p);
    }

    /** get the display string version of a key binding 
    	@param ke a key event that corresponds to keybinding
    	@return the String version for display in lists, etc 
    */
    public static String
	getKeybindingText(KeyEvent ke)
    {
        // Builds the display string. For example, Ctrl with lowercase 'o' gives "Ctrl+O", and a
        // space or control key falls back to the key-code name.
        char ch;
        String	text;
        int		mods = ke.getModifiers();

        if ( (ch = ke.getKeyChar()) == KeyEvent.CHAR_UNDEFINED ||
             (ch == ' ') ||
	     (Character.isISOControl(ch)) )
        {	text = KeyEvent.getKeyText(ke.getKeyCode());
	
	    	// Deal with keys getKeyText() wasn't expecting 
	    if ( text.toLowerCase().indexOf("unknown") >= 0 )
	    {		text = text.toLowerCase();
	    		// For names containing "unknown", keep from "0x" on if present, otherwise only the
	    		// last word.
	    		int idx = text.indexOf("0x");
	    		if ( idx >= 0 )
	    	{	text = text.substring(idx);	}
	    	else if ( (idx = text.lastIndexOf(' ')) >= 0 )
	    {	text = text.substring(idx+1);	}
	    }
        }
        else
	{
	    	// Deal with keys that're always Shift
	    if ( Character.isLowerCase(ch) )
	    {	ch = Character.toUpperCase(ch);
		// A lowercase letter is shown in uppercase without Shift. An uppercase letter keeps Shift,
		// so 'A' with Shift gives "Shift+A".
		mods &= ~KeyEvent.SHIFT_MASK;
	    }
	    else if ( ! Character.isUpperCase(ch) )
		mods &= ~KeyEvent.SHIFT_MASK;

            text = (new Character(ch)).toString();
        }

        // Prefixes are prepended in reverse, so the final order is always Ctrl+Alt+Meta+Shift+key.
        if ( (mods & KeyEvent.SHIFT_MASK) != 0 )
    	{	text = "Shift+" + text;	}

        if ( (mods & KeyEvent.META_MASK) != 0 )
    	{	text = "Meta+" + text;	}

        if ( (mods & KeyEvent.ALT_MASK) != 0 )
    	{	text = "Alt+" + text;	}

        if ( (mods & KeyEvent.CTRL_MASK) != 0 )
    	{	text = "Ctrl+" + text;	}

        // Spaces become underscores, so a multi-word key name stays a single token.
        text = text.replace(' ', '_');

	return text;

    }   /* getKeybindingText(KeyEvent) method */

    /** get the modifiers text portion of a key binding string 
        @param text	keybinding string to pare
        @return the modifiers portion of the string, if any, or "" 
    */
    public static String
    getModifiersText(String text)
    {
    	String ret = "";
    	// Returns everything up to and including the last '+'. When '+' is the last character, or
    	// there is none, it returns "" and the whole string is the key.
    	int idx = text.lastIndexOf('+');
    	
    	if ( idx >= 0 && idx < text.length()-1 )
    {	ret = text.substring(0, idx+1);	}
    	
    	return ret;

    }	/* getModifiersText method */
    
    /** get the modifier value from a key binding string 
    	@param text	the string to pare
    	@return the modifier code to use with KeyEvent
    */
   public static int
   getModifiers(String text)
   {
   		int		mods = 0;
   		
	// Null or modifier-free text yields 0. Each mask is a distinct bit, so += acts as OR, and the
	// order in the text doesn't matter.
	if ( text != null )
    {
	if ( text.indexOf("Ctrl+") >= 0 )
	{		mods = KeyEvent.CTRL_MASK;	}

	if ( text.indexOf("Alt+") >= 0 )
	{		mods += KeyEvent.ALT_MASK;	}

	if ( text.indexOf("Meta+") >= 0 )
	{		mods += KeyEvent.META_MASK;	}

	if ( text.indexOf("Shift+") >= 0 )
	{		mods += KeyEvent.SHIFT_MASK;	}
    }
    return mods;

   }	/* getModifiers method */

    /** get the key code portion of a key binding string 
    	strips off modifier text portion to isolate the code text
    	@param text	String with keybinding text (may contain modifiers)
    	@return the string with the key code portion isolated from any
    		modifiers
    */
   public static String
   getMainKeyText(String text)
   { 
   	  	// isolate anything with modifiers
   	  String str = getModifiersText(text);
   	  	// isolate key code portion
   	if ( str.length() > 0 )
   	{	str = text.substring(str.length());	}
   	else	// no modifiers, return all of text
   {	str = text;	}
   	
   	return str;
   	
   }	/* getMainKeyText method */
   
   /** get the keycode of a keybinding string 
   	@param text the keybinding string
   	@return the keycode of the main key or 0 if none
   */
   public static char
   getKeyCode(String text)
   {
        // A single character is returned as-is and F1..F12 map to their VK codes. Any other name,
        // or null, returns 0.
        String str = null;
        char	key = 0;
        
	if ( text != null )
	{	str = getMainKeyText(text);	}
	
	    	// one letter?
	if ( str != null )
	{	if ( str.length() == 1 )
	{	key = str.charAt(0);	}
	
		// Function keys. Yuck.
	else if ( str.equals("F1") )
	{	key = KeyEvent.VK_F1;	}
	else if ( str.equals("F2") )
	{	key = KeyEvent.VK_F2;	}
	else if ( str.equals("F3") )
	{	key = KeyEvent.VK_F3;	}
	else if ( str.equals("F4") )
	{	key = KeyEvent.VK_F4;	}
	else if ( str.equals("F5") )
	{	key = KeyEvent.VK_F5;	}
	else if ( str.equals("F6") )
	{	key = KeyEvent.VK_F6;	}
	else if ( str.equals("F7") )
	{	key = KeyEvent.VK_F7;	}
	else if ( str.equals("F8") )
	{	key = KeyEvent.VK_F8;	}
	else if ( str.equals("F9") )
	{	key = KeyEvent.VK_F9;	}
	else if ( str.equals("F10") )
	{	key = KeyEvent.VK_F10;	}
	else if ( str.equals("F11") )
	{	key = KeyEvent.VK_F11;	}
	else if ( str.equals("F12") )
	{	key = KeyEvent.VK_F12;	}
}
	
	return key;

}	/* getKeyCode method */
	
   /** is this key a valid part of a keybinding? */
   public static boolean
   isValidKey(KeyEvent ke)
   {
   	int kc;
   	// Ctrl, Alt, Shift and Tab alone can't form a binding. Action keys are always accepted.
   	boolean isModifier = ( (kc = ke.getKeyCode()) == KeyEvent.VK_CONTROL ||
   				kc == KeyEvent.VK_ALT ||
   				kc == KeyEvent.VK_SHIFT || 
   				kc == KeyEvent.VK_TAB );
   	
   	return ke.isActionKey() || ! isModifier;

   }	/* isValidKey method */
	
    protected void
    arrangeButtons()
    {
    	// Only OK is shown. Cancel stays in the layout but is hidden.
    	buttons.setLayout(new GridLayout(2,1,5,5));
    	buttons.add(ok);
    	buttons.add(cancel);
    	cancel.setVisible(false);
        
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if ( e.getSource() == addBinding )
        {
	    new AddBinding(parent, this);
	}
	else if ( e.getSource() == delete )
	{
            // Removing the same index from userSc and userList keeps the two aligned row for row.
            int idx = userList.getSelectedIndex();
	    if ( idx >= 0 )
	    {
	        userSc.removeElementAt(idx);
	        userList.remove(idx);
	    }
	    
	    // Once no user rows remain there is nothing to select, so Remove is disabled.
	    if ( userSc.size() == 0 )
	        delete.setEnabled(false);
        }
	else
	    super.actionPerformed(e);
    }
    	/** add a key binding, putting in right sort order and update the UI 
    		used by AddBinding Dialog
    		@param cmd the user command
    		@param keystr the key string for the command, which is assumed
    			not in-use elsewhere
    	*/
    public void
    addKeyBinding(String cmd, String keystr)
    {		String[] arr = new String[2];
    		// The caller must have checked isShortcutAvailable(keystr) first, because duplicates
    		// are not rejected here. The row is re-sorted by the current column.
    		arr[0] = cmd;	arr[1] = keystr;
    	userSc.addElement(arr);
    	sort(userSc, userScSortIndex);
    	displayUserBindings();
    }
    
	/** Get a list of system key bindings */
    private void getKeyBindings()
    {
    	// The map is keyed by key string with the command as value. The row stores the command
    	// first to match the display order.
    	sc.removeAllElements();
        
        	// Get the system's keymap table
        Hashtable keymaps = ReaderPrefs.getSystemKeymaps();
        
        	// Dump it into 'sc' table
    	Enumeration keys = keymaps.keys();
        while ( keys.hasMoreElements() )
        {			String key = (String)keys.nextElement();
		String val = (String)keymaps.get(key);
	        String[] arr = new String[2];
       		arr[0] = val;	arr[1] = key;	
            	
		sc.addElement(arr);
    	}
        
        // Hashtable order is arbitrary, so the rows are always sorted after loading. An empty
        // table skips the sort.
        if ( sc.size() != 0 )
	    sort(sc, scSortIndex);

    }   /* getKeyBindings method */
    
    private void getUserKeyBindings()
    {
    	userSc.removeAllElements();
        
        	// Get the user's keymap table
        Hashtable keymaps = ReaderPrefs.getUserKeymaps();
        
        	// Dump it into 'userSc' table
    	Enumeration keys = keymaps.keys();
        while ( keys.hasMoreElements() )
        {			String key = (String)keys.nextElement();
		String val = (String)keymaps.get(key);
	        String[] arr = new String[2];
       		arr[0] = val;	arr[1] = key;	
            	
		userSc.addElement(arr);
    	}
        // Remove starts disabled when there are no user bindings.
        if ( userSc.size() == 0 )
            delete.setEnabled(false);
	else
        {
    	    sort(userSc, userScSortIndex);
            delete.setEnabled(true);
	}

    }   /* getUserKeyBindings method */
    
    private static void
    sort(Vector skt, int col)
    {
	// QuickSort works on String[][], so the vector is copied out, sorted, and refilled. If the
	// copy or sort throws, the error is only logged and the vector keeps its old order.
	try
	{
        	String[][]  v;
		
            	// Copy into a typed String[][] so QuickSort can sort it by column
        	v = new String[skt.size()][2];
        	skt.copyInto(v);
        
        	QuickSort.sort(v, 0, v.length-1, col);
        	
        	skt.removeAllElements();
        	
		for ( int i = 0; i < v.length; i++ )
		    skt.addElement(v[i]);

	}
	catch ( Exception e )
	{	Log.log(e.toString());	}	

    }	/* sort method */
    
    private void
    computeTabs()
    {
		for ( int i = 0; i < sc.size(); i++ )
        {
	    String[] arr = (String[])sc.elementAt(i);
	    // The 5 extra columns are the minimum gap between the command and key string.
	    tab[0] = Math.max(tab[0], arr[0].length() + 5);
	    maxLine = Math.max(maxLine, tab[0] + arr[1].length());
        }
    }
    
    private void
    computeUserTabs()
    {
		for ( int i = 0; i < userSc.size(); i++ )
        {
	    String[] arr = (String[])userSc.elementAt(i);
	    userTab[0] = Math.max(userTab[0], arr[0].length() + 5);
	    userMaxLine = Math.max(userMaxLine, userTab[0] + arr[1].length());
        }
    }

    private void displayBindings()
    {
    	list.removeAll();
        computeTabs();
        
        for ( int i = 0; i < sc.size(); i++ )
        {
	    String[] arr = (String[])sc.elementAt(i);
            String linestr = align(arr, tab, maxLine);
            list.add(linestr);
	}
    }
        
    private void displayUserBindings()
    {
    	userList.removeAll();
        computeUserTabs();
        
        for ( int i = 0; i < userSc.size(); i++ )
        {
	    String[] arr = (String[])userSc.elementAt(i);
            String linestr = align(arr, userTab, userMaxLine);
            userList.add(linestr);
	}
        // The heading follows the user column, which a new row may have widened.
        setUserHeading();
    }
        
    private String
    align(String[] arr, int[] tab, int maxLine)
    {
        // Pads to maxLine spaces, puts the command at 0, then the key at tab[0], and trims. For
        // example, with tab[0] 9 and maxLine 15, {"Open","Ctrl+O"} gives "Open     Ctrl+O".
        StringBuffer s = MemUtil.allocStringBuffer(maxLine);
        	// pad string with spaces
    	for ( int i = 0; i < maxLine; i++ )
        {	s.append(' ');	}
        	// align
    	s.insert(0, arr[0]);
    	s.insert(tab[0], arr[1]);

    	return s.toString().trim();
    }
    
    private void
    setHeading()
    {
        String cmd = Util.getDialogString("KeyBinding:Command");
	String binding = Util.getDialogString("KeyBinding:Binding");
        String[] arr = new String[2];
	arr[0] = cmd;
	arr[1] = binding;
        String linestr = align(arr, tab, maxLine);
        // Trailing spaces are appended after align() trims.
        linestr = linestr + "     ";

        heading.setText(linestr);
    }
    
    private void
    setUserHeading()
    {
        String cmd = Util.getDialogString("KeyBinding:Command");
	String binding = Util.getDialogString("KeyBinding:Binding");
        String[] arr = new String[2];
	arr[0] = cmd;
	arr[1] = binding;
        String linestr = align(arr, userTab, userMaxLine);
        linestr = linestr + "     ";

        userHeading.setText(linestr);
    }
    
    
    private void
    initTabs()
    {
        tab = new int[1];
	// The column starts wide enough for the "Command" heading plus the 5-space gap.
	tab[0] = Util.getDialogString("KeyBinding:Command").length() + 5;
	
    }
    
    private void
    initUserTabs()
    {
	userTab = new int[1];
	userTab[0] = Util.getDialogString("KeyBinding:Command").length() + 5;
	// Wide enough for the heading's key column even while there are no user rows.
	userMaxLine = userTab[0];
    }
    
    public void
    ok()
    {
	// The stored map is cleared first so removed bindings don't survive. refresh() then applies
	// the new set.
	ReaderPrefs.clearUserKeymaps();
	
	for ( int i = 0; i < userSc.size(); i++ )
	{
	    String[] arr = (String[])userSc.elementAt(i);
	    ReaderPrefs.addUserKeymap(arr[0], arr[1]);
	}

    	CommandRegistry.refresh();

        super.ok();
    }
    
    public void
    cancel()
    {
        // Only the system list is reloaded here. User edits are discarded because ok() is the only
        // place userSc is written back.
        getKeyBindings();
        displayBindings();
        super.cancel();
    }
    
    public boolean
    isShortcutAvailable(String bind)
    {
        // Exact string match against both lists, so "Ctrl+O" and "Ctrl+o" are different shortcuts.
        for ( int i = 0; i < sc.size(); i++ )
	{
            String[] arr = (String[])sc.elementAt(i);
	    if ( arr[1].equals(bind) )
		return false;
	}
	
        for ( int i = 0; i < userSc.size(); i++ )
	{
            String[] arr = (String[])userSc.elementAt(i);
	    if ( arr[1].equals(bind) )
		return false;
	}
        
	return true;
    }
}
