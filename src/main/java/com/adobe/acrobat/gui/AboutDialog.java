/*
 * Shows a fixed-size modal about box whose controls are positioned by hand in doLayout and whose
 * text, icon and credit pages are drawn directly in paint. A clickable label steps through four
 * credit pages plus a blank state, repainting each time. A System Info button, clicked or
 * activated with Enter or Space, opens the nested SystemInfo dialog, which hides this one and
 * lists selected runtime, user, OS and proxy settings. Events from other sources fall through to
 * the base dialog.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.QuickSort;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.BaseDialog;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;

import netscape.security.PrivilegeManager;

public class AboutDialog extends BaseDialog
{
    Panel p = new Panel();
    /**
     * Three fonts with their metrics: f0 for body text and label sizing, f1 for the embossed
     * heading, f2 bold for the title line.
     */
    Font f0 = new Font("SanSerif", Font.PLAIN, 12);
    FontMetrics fm0 = Toolkit.getDefaultToolkit().getFontMetrics(f0);
    Font f1 = new Font("SanSerif", Font.PLAIN, 17);
    FontMetrics fm1 = Toolkit.getDefaultToolkit().getFontMetrics(f1);
    Font f2 = new Font("SanSerif", Font.BOLD, 21);
    FontMetrics fm2 = Toolkit.getDefaultToolkit().getFontMetrics(f2);
    /**
     * x origin for most drawn text and the credits label; the icon is drawn 30 pixels left of it.
     */
    int LM = 80;
    Label c = new Label("Credits...", Label.LEFT);
    /**
     * Credit page indexes compared against credits; the starting value -1 draws no page.
     */
    final int ENG = 0;
    final int QA = 1;
    final int MARKET = 2;
    final int MANAGE = 3;
    int credits = -1;
    boolean international = false;
    private Frame frame;
    Image image;
    private Button system;
    private SystemInfo systemInfo;

    public AboutDialog(Frame frame)
    {
	super(frame, "About Examplesoft\u00ae Acrobat\u00ae Viewer", true);
	this.frame = frame;
        // With no layout manager, every control is placed by doLayout.
        setLayout(null);
	international = Util.hasInternationalFonts();
	add(ok);
	add(c);
	c.setForeground(Color.blue);
	c.addMouseListener(this);
	c.addKeyListener(this);
	addKeyListener(this);
	image = Util.getMyImage("icons/default/icon32.gif");
	Util.waitForImage(this, image);

	system = new Button("System Info");
	system.addActionListener(this);
	system.addKeyListener(this);
	
	add(system);

	// The info dialog is built here, so its property and memory snapshot is taken when the about
	// box is created, not each time it opens.
	systemInfo = new SystemInfo(this);

	setResizable(false);
	setSize(517, 467);
    }

    protected void ok()
    {
	// OK takes the same path as cancel.
	cancel();
    }
    
    public void actionPerformed(ActionEvent ev)
    {
	if(ev.getSource() == system)
	{
	    systemInfo.setVisible(true);
	}
	else
	    super.actionPerformed(ev);
    }
    
    /**
     * Enter or Space released on the System Info button opens the info dialog just as a click
     * does; key releases from other sources go to the base handler.
     */
    public void keyReleased(KeyEvent ev)
    {
	int keyCode = ev.getKeyCode();
	if(ev.getSource() == system)
	{
	    if(keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE)
	    {
		systemInfo.setVisible(true);
		ev.consume();
	    }
	}
	else
	    super.keyReleased(ev);
    }
	
    
    //////////////////////////////////////
    // Callback methods for MouseListener
    //////////////////////////////////////

    public void mouseClicked(MouseEvent ev)
    {
	if(ev.getSource() == c)
	{
	    // credits cycles -1, 0, 1, 2, 3, 4, then back to 0: at 4 no page matches, the label reads
	    // Credits... again, and the next click restarts at the first page.
	    if(credits > MANAGE)
		credits = ENG;
	    else
		credits++;
	    boolean inMain = credits >= ENG && credits <= MANAGE;
	    c.setText(inMain ? "Next..." : "Credits...");
	    repaint();
	}
	else
	    super.mouseClicked(ev);
    }

    public void mouseEntered(MouseEvent ev)
    {
	Component comp = ev.getComponent();
	// A hand cursor over the label marks it as clickable.
	if(comp == c)
	    c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	else
	    super.mouseEntered(ev);
    }
    
    public void mouseExited(MouseEvent ev)
    {
	Component comp = ev.getComponent();
	if(comp == c)
	    c.setCursor(Cursor.getDefaultCursor());
	else
	    super.mouseExited(ev);
    }

    ////////////////////////////////////
    // Callback methods for Container
    ////////////////////////////////////

    public void doLayout()
    {
	// Fixed coordinates fit the 517 by 467 size set in the constructor; the label is its text
	// width plus 20 and the font height plus 10.
	ok.setBounds(395, 385, 90, 30);
	system.setBounds(395, 415, 90, 30);
	c.setBounds(LM, 295,
			       fm0.stringWidth("Credits...") + 20,
			       fm0.getHeight() + 10);
    }

    ////////////////////////////////////
    // Callback methods for Component
    ////////////////////////////////////

    public void paint(Graphics gr)
    {
	gr.setColor(Color.blue);
	gr.setFont(f1);
	draw3DString(gr, "Examplesoft Corporation", LM + 20, 120);
	gr.setColor(Color.black);
	gr.setFont(f2);
	gr.drawString("Examplesoft\u00ae Acrobat\u00ae Viewer", LM, 130 + fm2.getHeight());

	gr.setFont(f0);
	int sh = fm0.getHeight();
	// Commas in the version string are shown as dots.
	gr.drawString("Version: " + "1,0,0,1999-12-1".replace(',','.'), LM, 230);
	gr.drawString("Date:Thu Dec 02 09:20:29 PST 1999", LM, sh + 230);
	gr.setColor(getBackground());
	gr.drawImage(image, LM - 30, 90, 32, 32, null);
	gr.setColor(Color.black);
	// Each credit page draws a heading at y 310, then one name per line sh pixels apart, indented
	// 10 further and in a darker shade of the background.
	if(credits == ENG)
	{
	    gr.drawString("Authors:", LM + 80, 310);
	    gr.setColor(getBackground().darker().darker());
	    gr.drawString("Avery Stone",  LM + 90, sh + 310);
	    gr.drawString("Blake Rowan",  LM + 90, 2*sh + 310);
	    gr.drawString("Casey Field", LM + 90, 3*sh + 310);
	    gr.drawString("Dana Brook", LM + 90, 4*sh + 310);
	    gr.drawString("Eli Marsh", LM + 90, 5*sh + 310);
	}
	else if(credits == QA)
	{
	    gr.drawString("Quality Assurance:", LM + 80, 310);
	    gr.setColor(getBackground().darker().darker());
	    gr.drawString("Frances Lake", LM + 90, sh + 310);
	    gr.drawString("Hollis Harper", LM + 90, 2*sh + 310);
	    gr.drawString("Ivy Reed", LM + 90, 3*sh + 310);
	    gr.drawString("Jordan Cole", LM + 90, 4*sh + 310);
	    gr.drawString("Kendall Vale", LM + 90, 5*sh + 310);
	    gr.drawString("Logan Pike", LM + 90, 6*sh + 310);
	    gr.drawString("Morgan Hart", LM + 90, 7*sh + 310);
	    gr.drawString("Noel Ash", LM + 90, 8*sh + 310);
	}
	else if(credits == MARKET)
	{
	    gr.drawString("Marketing:", LM + 80, 310);
	    gr.setColor(getBackground().darker().darker());
	    gr.drawString("Oakley Birch",  LM + 90, sh + 310);
	    gr.drawString("Parker West", LM + 90, 2*sh + 310);
	    gr.drawString("Quinn Hale", LM + 90, 3*sh + 310);
	}
	else if(credits == MANAGE)
	{
	    gr.drawString("Management:", LM + 80, 310);
	    gr.setColor(getBackground().darker().darker());
	    gr.drawString("Riley Ford", LM + 90, sh + 310);
	    gr.drawString("Sawyer Moss",  LM + 90, 2*sh + 310);
	    gr.drawString("Taylor Brush",  LM + 90, 3*sh + 310);
	}
    }

    // Draw a string with an embossed look.
    private void draw3DString(Graphics gr, String text, int xOrigin, int yOrigin)
    {
        // The darker copy, drawn one pixel up and left over the lighter one, leaves the lighter
        // colour showing as a highlight edge at the lower right.
        gr.setColor(getBackground().brighter());
        gr.drawString(text, xOrigin, yOrigin);
        gr.setColor(getBackground().darker());
        gr.drawString(text, xOrigin - 1, yOrigin - 1);
    }
    
    /**
     * Modal dialog showing a read-only text area of key=value lines; only the OK button of the
     * inherited okCancelPanel stays visible.
     */
    public static class SystemInfo extends BasicDialog
    {

	private final AboutDialog owner;
	private Properties props;
	private TextArea list;
	
	public SystemInfo(AboutDialog owner) {
	    super(owner.frame, "System Information", true);
	    this.owner = owner;
	    setLayout(new BorderLayout(5,5));
	    props = new Properties();

	    list = new TextArea(25, 55);
	    Container message = new Panel(new BorderLayout());
	    message.add(list, BorderLayout.CENTER);
	    add(message, BorderLayout.NORTH);

	    add(okCancelPanel, BorderLayout.SOUTH);
	    cancel.setVisible(false);
	    // populate must run before addToList, which only reads the props it fills.
	    populate();
	    addToList();
	    
	    pack();

	}
	
	private void populate(){
	    Session s = Session.getTheSession();
	    // Add System Info
	    if(s.isIE()){
		PolicyEngine.assertPermission(PermissionID.SYSTEM);
	    }else if(s.isNetscape()){
		PrivilegeManager.enablePrivilege("UniversalPropertyRead");  
	    }
	    Properties p = System.getProperties();
	    Runtime r = Runtime.getRuntime();
	    // Each property falls back to Not Known when unset, and both memory figures are sampled
	    // only once, here.
	    props.put("java.version", p.getProperty("java.version", "Not Known"));
	    props.put("java.vendor", p.getProperty("java.vendor", "Not Known"));
	    props.put("java.vendor.url",p.getProperty("java.vendor.url", "Not Known"));
	    props.put("java.class.version", p.getProperty("java.class.version", "Not Known"));
	    props.put("java.class.path", p.getProperty("java.class.path", "Not Known"));
	    props.put("java.home", p.getProperty("java.home", "Not Known"));
	    props.put("java.compiler", p.getProperty("java.compiler", "Not Known"));
	    props.put("java.freeMemory", String.valueOf(r.freeMemory()) + " bytes");
	    props.put("java.totalMemory", String.valueOf(r.totalMemory()) + " bytes");
	    props.put("user.home - location of acrobat.properties", p.getProperty("user.home", "Not Known"));
	    props.put("user.dir", p.getProperty("user.dir", "Not Known"));
	    props.put("user.language", p.getProperty("user.language", "Not Known"));
	    props.put("user.region", p.getProperty("user.region", "Not Known"));
	    props.put("user.timezone", p.getProperty("user.timezone", "Not Known"));

	    // Proxy entries come from ReaderPrefs static fields, not from the system properties.
	    props.put("ftpProxyHost", ReaderPrefs.fFtpProxyHost_system);
	    props.put("ftpProxyPort", ReaderPrefs.fFtpProxyPort_system);
	    props.put("ftpProxySet", (ReaderPrefs.fFtpProxySet_system ? "true" : "false"));
	    props.put("http.nonProxyHosts", ReaderPrefs.fHttpNonProxyHosts_system);
	    props.put("http.proxyHost", ReaderPrefs.fHttpProxyHost_system);
	    props.put("http.proxyPort", ReaderPrefs.fHttpProxyPort_system);
	    props.put("os.name", p.getProperty("os.name", "Not Known"));
	    props.put("os.arch", p.getProperty("os.arch", "Not Known"));
	    props.put("os.version", p.getProperty("os.version", "Not Known"));
	}
	
	private void addToList(){
	    int len = props.size();
	    int index = 0;
	    // Each entry becomes one key=value string, so sorting the strings orders the lines mainly
	    // by key.
	    String sortArray [] = new String[len];
	    Enumeration e = props.keys();
	    while(e.hasMoreElements()) {
		String s = (String)e.nextElement();
		String v = props.getProperty(s);
		sortArray[index]=s+"="+v;
		index++;
	    }
	    try{
		// Any exception from the sort is ignored, and the lines are appended in whatever order the
		// array then holds.
		QuickSort.sort(sortArray,0,len-1);
	    }catch(Exception e1){}
	    for(int i=0; i<len; i++)
		list.append(sortArray[i]+"\n");
	    
	    list.setEditable(false);
	}
		
	public void setVisible(boolean flag){
	    // Opening this dialog first hides the about box; closing it does not show the about box
	    // again.
	    if(flag)
		owner.setVisible(!flag);
	    super.setVisible(flag);
	}

    }

}
