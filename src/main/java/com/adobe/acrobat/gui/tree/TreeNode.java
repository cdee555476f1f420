/*
 * A tree view row drawn as a lightweight AWT component. From left to right it draws connector
 * lines and an open/close box indented by depth, then an icon and a text label. A click on the box
 * expands or collapses the node through the owning Tree's expandNode, insertChildren and
 * removeChildren, and a click elsewhere asks the Tree to select the node. When the row is wider
 * than the scroll pane viewport, hovering over the label shows a Tip window with the full text.
 * paint records the rectangles that the mouse handlers test, and it reads text sizes set by
 * getPreferredSize, which caches its result until invalidate.
 */
package com.adobe.acrobat.gui.tree;

import com.adobe.acrobat.util.Session;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public
class TreeNode extends Component implements MouseListener, MouseMotionListener
{
  /**
   * Width of one indentation step, in pixels. A node's annotation takes one step per level plus
   * one for its own control, so a level-2 node gets (2+1)*18 = 54 pixels.
   */
  public static final int OPEN_CLOSE_CONTROL_WIDTH = 18;

  /**
   * Window that shows the full label of a node whose text is cut off by the viewport. Clicks on it
   * are passed on to the owning node, and the pointer leaving it hides it.
   */
  public static class Tip extends Window implements MouseListener
  {
    private final TreeNode owner;
    private String tip;
    private Dimension dim;
    private int y; // y location to draw string.
    private Font font;

    public Tip(TreeNode node , String tip,Frame parent)
    {
      super(parent);
      owner = node;
      setText(tip);
      setBackground(SystemColor.info);
      addMouseListener(this);
    }

    /**
     * Before showing, asks the host security layer picked by the Session for the right to open a
     * top-level window. Any Exception is swallowed, so the window is still shown with whatever
     * rights already exist.
     */
    public void setVisible(boolean b)
    {
      if (b == true)
      {
        try
        {
          Session session = Session.getTheSession();
          if (session.isIE())
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.SYSTEM);
          else if ( session.isNetscape() )
            netscape.security.PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
        }
        catch (Exception e)
        {
        }
      }

      super.setVisible(b);
    }

    public void mousePressed(MouseEvent me)
    {
    }

    public void mouseReleased(MouseEvent me)
    {
    }

    public void mouseExited (MouseEvent me)
    {
      setCursor (Cursor.getDefaultCursor());
      setVisible(false);
    }

    public void mouseEntered (MouseEvent me)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Moves the event point from tip coordinates to node coordinates so the owner's hit tests see
     * the same spot. For example, with the tip at screen (300,200) and the node at (250,200), a
     * click at (10,5) becomes (60,5).
     */
    public void mouseClicked(MouseEvent me)
    {
      Point t = getLocationOnScreen();
      Point o = owner.getLocationOnScreen();
      me.translatePoint(t.x - o.x, t.y - o.y);
      owner.mouseClicked(me);
    }

    /**
     * Width is the string width plus the owner's left and right insets; height is one line plus
     * the top and bottom insets. The bounds add 2 more pixels of height that dim does not include.
     * A plain 12-point font is used when the tree has none.
     */
    public void setText(String text)
    {
      tip = text;
      font = owner.tree.getFont();
      if (font == null)
        font = new Font("SanSerif",Font.PLAIN,12);
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
      y = fm.getHeight();
      dim = new Dimension(
        fm.stringWidth(tip) + owner.textInsets.left + owner.textInsets.right,
        y + owner.textInsets.top + owner.textInsets.bottom
      );
      setBounds(0,0,dim.width,dim.height+2);
      this.repaint();
    }

    public Dimension getMinimumSize()
    {
      return dim;
    }

    public Dimension getPreferredSize()
    {
      return dim;
    }

    public void update(Graphics g)
    {
      paint(g);
    }

    public void paint(Graphics g)
    {
      g.setFont(font);
      g.setColor(SystemColor.infoText);
      g.drawString(tip,owner.textInsets.left,y);
      g.drawRect(0,0,getSize().width-1,getSize().height-1);
    }

    /**
     * Keeps the tip on screen. For example, with screen width 1024 and tip width 200, x = 900
     * shifts to 824. A negative x or y becomes 0, and a bottom overflow pins the tip to the
     * screen's bottom edge.
     */
    public void setLocation(int x, int y)
    {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension dim = tk.getScreenSize();
      if ((x + getSize().width) > dim.width)
        x -= (x + getSize().width - dim.width);
      else if (x < 0)
        x = 0;
      if (y < 0)
        y = 0;
      else if (y + getSize().height > dim.height)
        y = dim.height - getSize().height;
      super.setLocation(x, y);
    }
  }

  /**
   * Walks up the container chain to the nearest Frame, which the Tip needs as its owner. Returns
   * null when no ancestor is a Frame.
   */
  private Frame getFrame()
  {
    Component parent = getParent();
    while (parent != null && ! (parent instanceof Frame))
      parent = parent.getParent();
    return (Frame) parent;
  }

  /**
   * Does nothing while a tip is already showing, or when the pointer lands on the open/close box.
   */
  public void mouseEntered(MouseEvent me)
  {
    if (tip != null && tip.isVisible())
      return;

    if (onOpenCloseControl(me.getPoint()))
      return; // Label selection shouldn't override open/close gadgets

    highlightNode(me,true);
  }

  /**
   * Acts only when the point is inside the label area recorded by the last paint. It sets inFocus
   * so paint underlines the label. If the row is wider than the viewport, it shows the Tip at the
   * label's screen x and the row's top instead of repainting.
   */
  private void highlightNode(MouseEvent me,boolean repaintNode)
  {
    if (textBounds.contains(me.getPoint()) == false)
    {
      return;
    }

    this.inFocus = true;

    if (isTextPartlyHidden())
    {
      Frame frame = getFrame();
      if (frame == null)
        return;
      // The Tip is created once and reused; setText disposes it so the next one is built with the
      // new text.
      if (tip == null)
        tip = new Tip(this,text,frame);

      Point p = getLocationOnScreen();
      tip.setLocation(p.x + textBounds.x,p.y);
      tip.setVisible(true);
    }
    else if (repaintNode)
    {
      repaint(textBounds.x,textBounds.y,textBounds.width,textBounds.height);
    }
  }

  /**
   * Clears the underline flag first. If the exit point is still inside the label, the tip is left
   * up and no repaint is done.
   */
  public void mouseExited (MouseEvent me)
  {
    setCursor(Cursor.getDefaultCursor());
    this.inFocus = false;

    if (textBounds.contains(me.getPoint()))
      return;

    if (tip != null && tip.isVisible())
      tip.setVisible(false);

    repaint(textBounds.x,textBounds.y,textBounds.width,textBounds.height);
  }

  /**
   * Also reached from Tip with translated coordinates. The event is consumed and keyboard focus
   * goes to the Tree in both branches.
   */
  public void mouseClicked(MouseEvent me)
  {
    if (onOpenCloseControl(me.getPoint()))
      openClose();
    else
      tree.selectNode(this);
    me.consume();
    tree.requestFocus();
  }

  /**
   * These bounds are an empty rectangle until a non-leaf paint sets them, so an unpainted node
   * never matches.
   */
  private boolean onOpenCloseControl(Point pt)
  {
    return openCloseControlBounds.contains(pt);
  }

  private void openClose()
  {
    if (isCollapsed)
      expandNode();
    else
      collapseNode();
  }

  /**
   * If children are not yet known, the Tree is asked to fetch them and isCollapsed is not changed
   * here. A known leaf only repaints. A known collapsed node has its children inserted and becomes
   * expanded. A known expanded node is left as it is.
   */
  public void expandNode()
  {
    if (! isChildrenKnown())
    {
      tree.expandNode(this);
    }
    else if (isLeaf()) // Leaf nodes should not be open so just do an update.
    {
      repaint();
    }
    else if (isCollapsed)
    {
      tree.insertChildren(this);
      isCollapsed = false;
    }
  }

  public void collapseNode()
  {
    // Don't collapse a leaf node
    if (isLeaf())
      return;

    // Children are removed only while expanded, so repeated calls do nothing after the first.
    if (!isCollapsed)
    {
      tree.removeChildren(this);
      isCollapsed = true;
    }
  }

  public boolean isExpanded()
  {
    return !isCollapsed;
  }

  public void selectNode(boolean doMark)
  {
    isSelected = doMark;
    // The repaint area grows the label rectangle by one pixel on each side.
    repaint(textBounds.x-1,textBounds.y-1,textBounds.width+2,textBounds.height+2);
  }

  private boolean isTextPartlyHidden()
  {
    // Compares the row's current full width, indentation included, with the visible width of the
    // Tree's scroll pane.
    return tree.getScrollPane().getViewportSize().width < getSize().width;
  }

  public boolean isChildrenKnown()
  {
    return isChildrenKnown;
  }

  public void setText(String text)
  {
    this.text = text;
    if (tip != null)
    {
      tip.dispose();
      tip = null;
    }
    // invalidate drops the cached preferred size so the next layout measures the new text.
    invalidate();
    validate();
  }

  public void setIsLeaf()
  {
    // With children known and the list emptied, isLeaf becomes true.
    isChildrenKnown = true; // No need to ask for children if this node is a leaf
    children.removeAllElements();
  }

  public void setChildrenKnown()
  {
    isChildrenKnown = true;
  }

  /**
   * Building a child marks the parent's children as known and takes the parent's Tree. It does not
   * add itself to the parent's list; addChildNode does that. A root has no Tree until setTree is
   * called.
   */
  public TreeNode(TreeNode parent,Icon icon,String text)
  {
    this(icon,text);
    this.parent = parent;
    if (parent != null)
    {
      parent.setChildrenKnown();
      this.tree = parent.getTree();
    }
  }

  public void setFrameit(boolean b)
  {
    frameit = b;
  }

  Tree getTree()
  {
    return tree;
  }

  void setTree(Tree tree)
  {
    this.tree = tree;
  }

  protected TreeNode(Icon icon,String text)
  {
    this.icon = icon;
    this.text = text;
    inFocus = false;
    isSelected = false;
    frameit = false;
    isCollapsed = true;
    openCloseControlBounds = new Rectangle();
    textBounds = new Rectangle();
    textAndIconBounds = new Rectangle();
    isSingletonChild = false;
    isFirstChild = false;
    isLastChild = false;
    // No top inset, and 5 pixels on the left, bottom and right around the label text.
    textInsets   = new Insets(0,5,5,5);

    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public Icon getIcon()
  {
    return icon;
  }

  public String getText()
  {
    return text;
  }

  public int getIconTextGap()
  {
    // The 4-pixel gap is used only when the icon is not a null icon.
    return icon.isNull()?0:4;
  }

  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * Label box x follows the annotation, icon and gap. For example, at level 1 with a 16-pixel icon
   * and 50-pixel text: x = 36+16+4 = 56 and the box width is 50+10 = 60. textWidth and textHeight
   * come from getPreferredSize, so they must have been measured since the last invalidate.
   */
  public void paint(Graphics g)
  {
    drawTreeAnnotation(g);
    // The icon is drawn (0+5)/2 = 2 pixels below the top.
    icon.paintIcon(g, getAnnotationWidth(), (textInsets.top + textInsets.bottom)/2);

    int width    = textWidth + textInsets.left + textInsets.right;
    int height   = textHeight + textInsets.top + textInsets.bottom;

    int x = getAnnotationWidth() + icon.getIconWidth() + getIconTextGap();
    int y = Math.max(icon.getIconHeight(),height);

    if (isSelected)
    {
      g.setColor(getTextBackground());
      g.fillRect(x,0,width,y);
    }

    g.setColor(getTextColor());

    // The frame uses the text height, not the taller of icon and text.
    if (frameit)
      g.drawRect(x,0,width-1,height-1);
    // The mouse handlers hit-test against this rectangle.
    textBounds.setBounds(x,0,width,y);

    textAndIconBounds.setBounds (
      getAnnotationWidth(),
      0,
      icon.getIconWidth() + getIconTextGap() + 
          width - 1,
      y
    );
    
    textLeftMargin = x + textInsets.left;
    // The baseline sits one pixel above the bottom inset.
    g.drawString(
      text,
      textLeftMargin,
      y - textInsets.bottom - 1
    );

    // The hover underline runs one pixel under the baseline and spans the measured text width.
    if (inFocus)
      g.drawLine(
        x + textInsets.left,
        y - textInsets.bottom,
        x + textInsets.left + textWidth,
        y - textInsets.bottom
      );
  }

  public int getAnnotationWidth()
  {
    return (getLevel()+1)*OPEN_CLOSE_CONTROL_WIDTH;
  }

  private void drawTreeAnnotation(Graphics g)
  {
    // A root with no children draws no connectors or box.
    if (isRoot() && isLeaf())
      return;

    drawConnections(g);

    drawOpenCloseControl(g);
  }

  /**
   * For each ancestor from the parent up to depth 1, draws a vertical line through that ancestor's
   * connector column when it has siblings below it. The column is level*18 - 9, for example 27 for
   * a level-2 node, which matches the parent's own stub at x+4.
   */
  private void drawConnections(Graphics g)
  {
    g.setColor(getBackground().darker());
    int level = getLevel();
    TreeNode ip = getParentNode();
    while (level >= 2)
    {
      if (ip.isLastChild() == false)
      {
        int pos = level * OPEN_CLOSE_CONTROL_WIDTH - OPEN_CLOSE_CONTROL_WIDTH / 2;
        g.drawLine(
          pos,
          0,
          pos,
          getSize().height
        );
      }
      ip = ip.getParentNode();
      level--;
    }
  }

  /**
   * The 8x8 box sits at x = level*18+5, vertically centred; x+4 is the connector column. Leaves
   * get no box, only a stub from the top that continues to the bottom unless the leaf is the last
   * child, plus a horizontal line to the icon.
   */
  private void drawOpenCloseControl(Graphics g)
  {
    int x = getLevel() * OPEN_CLOSE_CONTROL_WIDTH + 5;
    int height = getSize().height;
    int y = height/2 - 4;

    g.setColor(getBackground().darker());

    if (isLeaf())
    {
      if (isLastChild())
      {
        {
          g.drawLine(
            x + 4,
            0,
            x + 4,
            y + 4 - 1
          );
        }
      }
      else
      {
        {
          g.drawLine(
            x + 4,
            0,
            x + 4,
            y + 4 - 1
          );
          g.drawLine(
            x + 4,
            y + 4,
            x + 4,
            height
          );
        }
      }

      g.drawLine(
        x + 4,
        y + 4,
        getAnnotationWidth(),
        y + 4
      );
      return;
    }

    // The clickable box bounds are updated only here, on a non-leaf paint.
    openCloseControlBounds.setBounds(x,y,8,8);

    // The box shows a minus when expanded and a plus when collapsed; a solid square means the
    // children are not yet known.
    if (isChildrenKnown())
    {
      g.drawRect(x,y,8,8);
      g.setColor(textNonSelectionColor);
      if (isExpanded())
        g.drawLine(x+2,y+4,x+6,y+4);
      else
      {
        g.drawLine(x+2,y+4,x+6,y+4);
        g.drawLine(x+4,y+2,x+4,y+6);
      }
    }
    else
      {
        g.fillRect(x,y,8,8);
      }

    g.setColor(textNonSelectionColor);

    // Root rows draw no vertical stubs above or below the box.
    if (!isRoot())
    {
      {
        g.setColor(getBackground().darker());

        if (isLastChild())
        {
          {
            g.drawLine(
              x + 4,
              0,
              x + 4,
              y -1
            );
          }
        }
        else
        {
          {
            g.drawLine(
              x + 4,
              0,
              x + 4,
              y - 1
            );
            g.drawLine(
              x + 4,
              y + 8 + 1,
              x + 4,
              height
            );
          }
        }
      }
    }

    // Horizontal line from just right of the box to the start of the icon.
    g.drawLine(
      x + 8 + 1,
      y + 4,
      getAnnotationWidth(),
      y + 4
    );
  }

  public void mousePressed(MouseEvent me)
  {
  }

  public void mouseReleased(MouseEvent me)
  {
  }

  public void mouseDragged (MouseEvent me)
  {
  }

  public void mouseMoved   (MouseEvent me)
  {
  }

  public void focusGained(FocusEvent e)
  {
    // Repaints so getTextBackground can switch between the focused and unfocused selection
    // colours.
    if (isSelected)
      repaint(textBounds.x-1,textBounds.y-1,textBounds.width+2,textBounds.height+2);
  }

  public void focusLost(FocusEvent e)
  {
    if (isSelected)
      repaint(textBounds.x-1,textBounds.y-1,textBounds.width+2,textBounds.height+2);
  }

  private boolean hasLostFocus()
  {
    return tree.hasFocus() == false;
  }

  /**
   * A selected label uses the highlight colour while the Tree has focus and the inactive colour
   * otherwise.
   */
  private Color getTextBackground()
  {
    if (isSelected && hasLostFocus())
      return backgroundNonSelectionColor;
    else if (isSelected)
      return backgroundSelectionColor;
    else
      return getBackground();
  }

  private Color getTextColor()
  {
    if (isSelected)
      return textSelectionColor;
    else
      return textNonSelectionColor;
  }

  /**
   * Counts ancestors by following parent links, so a root is 0. It runs on each paint and size
   * query, taking one step per level.
   */
  public int getLevel()
  {
    TreeNode ip = parent;
    int level = 0;
    while (ip != null)
    {
      ip = ip.getParentNode();
      level++;
    }

    return level;
  }

  public void invalidate()
  {
    prefSize = null;
    super.invalidate();
  }

  /**
   * Measures with the component's font and caches the result. It also sets textWidth and
   * textHeight for paint. For example, at level 1 with a 16-pixel icon, a gap of 4, text 50 and
   * insets 10, the width is 16+4+50+10+36 = 116.
   */
  public Dimension getPreferredSize()
  {
    if (prefSize == null)
    {
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
      textWidth    = fm.stringWidth(text);
      textHeight   = fm.getHeight();

      int width = icon.getIconWidth() + getIconTextGap() + textWidth + textInsets.left + textInsets.right;
      width += (getLevel()+1)*OPEN_CLOSE_CONTROL_WIDTH;
      int height = Math.max(
        icon.getIconHeight(),
        textHeight + textInsets.top + textInsets.bottom
      );
      prefSize = new Dimension(width, height);
    }
    return prefSize;
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public boolean isLeaf()
  {
    // An empty list with unknown children is not a leaf, so such a node still shows a box and can
    // be expanded.
    return children.size() == 0 && isChildrenKnown();
  }

  public Vector getChildren()
  {
    return children;
  }

  public boolean isRoot()
  {
    return parent == null;
  }

  public void addChildNode(TreeNode node)
  {
    this.children.addElement(node);
  }

  public void removeChildNode(TreeNode node)
  {
    this.children.removeElement(node);
  }

  public TreeNode getParentNode()
  {
    return parent;
  }

  public void setIsSingletonChild(boolean flag)
  {
    isSingletonChild = flag;
  }

  public void setIsFirstChild(boolean flag)
  {
    isFirstChild = flag;
  }

  public void setIsLastChild(boolean flag)
  {
    isLastChild = flag;
  }
  public boolean isLastChild()
  {
    // A singleton child is also treated as last, so no line continues below it.
    return isLastChild || isSingletonChild;
  }


  protected Color textSelectionColor              = SystemColor.textHighlightText;
  protected Color textNonSelectionColor           = SystemColor.textText;
  protected Color backgroundSelectionColor        = SystemColor.textHighlight;
  protected Color backgroundNonSelectionColor     = SystemColor.textInactiveText;

  /**
   * Set by setChildrenKnown, by setIsLeaf, or when a child is constructed.
   */
  private boolean isChildrenKnown = false;
  protected Vector children    = new Vector();

  protected Icon icon;
  protected String text;

  private boolean inFocus, isSelected;
  private boolean frameit;
  private boolean isCollapsed;
  private Insets textInsets;
  private Rectangle openCloseControlBounds, textBounds, textAndIconBounds;
  private boolean isSingletonChild, isFirstChild, isLastChild;
  private Dimension prefSize;
  private Tip tip;

  private TreeNode parent;
  private Tree tree;
  private int textHeight;
  private int textWidth;
  private int textLeftMargin;
}
