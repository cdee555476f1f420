/*
 * Shows a note's text in a small borderless window with a title strip on top, a read-only text
 * area in the middle and a resize grip at the bottom. Dragging the title moves the window,
 * clicking the box at its left edge hides it, and dragging the right end of the grip sets the
 * window size, which is clamped to at least 100 by 100. Each resize re-lays the children, and the
 * text area rewraps the stored note to the new window width. Focus events from every part funnel
 * into one flag on the window, which decides whether the title draws its close box.
 */
package com.adobe.acrobat.gui;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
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
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;

/*
 * This is the frame that pops up when someone selects the note.
 * You can move it, resize it and close it.
 */
public class NotesFrame extends Window implements FocusListener {

    private Title       title;
    private NotesText   content;
    private Resizer     resizer;
    private static final int MIN_WIDTH   = 100;
    private static final int MIN_HEIGHT  = 100;
    private static final int GAP         = 2; // pixel gap between subcomponents

    /**
     * GAP on every side keeps the children clear of the one-pixel black border that paint draws at
     * the window edge.
     */
    private Insets insets = new Insets(GAP,GAP,GAP,GAP);

    /**
     * Only focusGained and focusLost change this, including calls forwarded by the three children;
     * Title reads it directly to choose its focused or unfocused drawing.
     */
    private boolean hasFocus = false;


    /*
     * Construct it.
     */
    public NotesFrame(Frame owner) {
        super(owner);
        setLayout(new BorderLayout());

        title = new Title(this);
        content = new NotesText(this);
        resizer = new Resizer(this);

        // Put it all together
        add(title, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        add(resizer, BorderLayout.SOUTH);

        addFocusListener(this);
    }

    public void setVisible(boolean state) {
        // toFront runs before the superclass call, so the window is raised above others as it is
        // shown.
        if(state) toFront();
        super.setVisible(state);
    }


    /*
     * Draw a black border around the window.
     */
    public void paint(Graphics g) {
        g.setColor(Color.black);
        Dimension d = this.getSize();
        g.drawRect(0, 0, d.width-1, d.height-1);
    }

    public Insets getInsets() {
        return insets;
    }

    public void focusGained(FocusEvent e) {
        hasFocus = true;
        title.repaint();
    }

    public void focusLost(FocusEvent e) {
        hasFocus = false;
        title.repaint();
    }

    /*
     * Keeps the frame at least MIN_WIDTH by MIN_HEIGHT.
     */
    public void setBounds(int x, int y, int w, int h) {
        // Width and height are clamped separately, so setBounds(10, 10, 50, 300) gives 100 by 300.
        // The invalidate and validate pair makes the BorderLayout re-place the children at once,
        // and that also rewraps the text through NotesText.setBounds.
        super.setBounds(x,y,(w<MIN_WIDTH)?MIN_WIDTH:w,(h<MIN_HEIGHT)?MIN_HEIGHT:h);
        invalidate();
        validate();
    }

    public void setContent(String anAnnotation) {
        // The text is only stored here; it reaches the screen when a later layout next gives the
        // text area its bounds.
        content.setText(anAnnotation);
    }

    public void setTitle(String aTitle) {
        title.setTitle(aTitle);
    }

    /*
     * Sets the title color.
     */
    public void setTitleColor(Color c) {
        title.setTitleColor(c);
    }

    /**
     * Top strip that shows the title string, moves the frame when dragged and hides it when
     * clicked on the 20-pixel box at its left edge.
     */
    public static class Title extends Canvas implements MouseMotionListener, FocusListener {

        private String title;
        final NotesFrame frame;
        private Point lastPoint;
        private Font font;
        private Color titleColor;
        /**
         * Hit area of the close box, recomputed on every paint; it stays empty until the first
         * paint, so clicks before then never hide the frame.
         */
        Rectangle controlBounds;

        public Title(final NotesFrame frame) {
            super();
            this.frame = frame;
            lastPoint = new Point(0,0);
            font = new Font("SanSerif", Font.PLAIN, 12);
            titleColor = Color.yellow;
            controlBounds = new Rectangle();

            addMouseMotionListener(this);
            addFocusListener(this);

            // A click first marks the frame focused and repaints the title, then hides the frame
            // if the point lies in controlBounds. That area is set by the last paint whether or
            // not the box was drawn.
            addMouseListener( new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    frame.focusGained(null);
                    if(controlBounds.contains(e.getPoint())) {
                        frame.setVisible(false);
                    }
                    e.consume();
                }
                public void mouseEntered(MouseEvent e) {
                    Title.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            frame.focusGained(e);
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            frame.focusLost(e);
        }

        /*
         * Move the frame along with the mouse.
         */
        public void mouseDragged(MouseEvent e) {
            // lastPoint is only set by mouseMoved, so it holds the grab point. The frame follows
            // the pointer, which keeps the pointer near that grab point in the strip's
            // coordinates. Each drag event therefore moves the frame by the pointer's newest step;
            // pressed at (50,10) and dragged to (60,14), the frame moves 10 right and 4 down.
            Point framePos = frame.getLocation();
            Point compPoint = e.getPoint();
            int dx = compPoint.x - lastPoint.x;
            int dy = compPoint.y - lastPoint.y;
            int x = framePos.x + dx;
            int y = framePos.y + dy;
            frame.setLocation(x,y);
            e.consume();
        }

        public void mouseMoved(MouseEvent e) {
            lastPoint = e.getPoint();
        }

        /*
         * Sets the title.
         */
        public void setTitle(String aTitle) {
            title = aTitle;
        }

        /*
         * Sets the title color.
         */
        public void setTitleColor(Color c) {
            titleColor = c;
            // The background is set as well, so the unfocused branch of paint clears to this
            // color.
            setBackground(c);
        }

        /*
         * Paint without clearing the background first.
         */
        public void update(Graphics g) {
            // Clearing is left to paint, whose unfocused branch clears the whole strip to the
            // background.
            paint(g);
        }

        public Dimension getPreferredSize() {
            // Only the height of 20 counts here, since BorderLayout.NORTH stretches the strip to
            // the frame's width.
            return new Dimension(20,20);
        }

        private boolean titleHasFocus() {
            return frame.hasFocus;
        }

        public void paint(Graphics g) {
            int w = getSize().width;
            int h = getSize().height;
            controlBounds.setBounds(0, 0, 20, h-2);
            // Text is white when the title color's blue part exceeds 128 and black otherwise; the
            // default yellow has blue 0, so its text is black.
            Color crap = (titleColor.getBlue() > 128) ? Color.white : Color.black;
            // The focused state draws a 20-pixel menu-colored box with a black bar across it as
            // the close control, then the title at x 40. The title must be set to non-null before
            // painting, because it goes straight to drawString.
            if(titleHasFocus() == true) {
                g.setColor(Color.black);
                g.drawRect(0,0,21,h-1);
                g.setColor(SystemColor.menu);
                g.fillRect(1,1,20,h-2);
                g.setColor(Color.black);
                g.fillRect(6,9,10,3);
                g.setColor(crap);
                g.setFont(font);
                g.drawString(title,40,15);
            }
            else {
                g.clearRect(0,0,w,h);
                g.setColor(crap);
                g.setFont(font);
                g.drawString(title,40,15);
            }
        }
    }

    /*
     * The resize control at the bottom of the frame.
     */
    public static class Resizer extends Canvas implements MouseMotionListener, MouseListener, FocusListener {

        /**
         * Grip geometry: the strip is 12 high, and each grip stroke spans 4 pixels with 3-pixel
         * spacing.
         */
        private final int maxheight;
        private final int sq;       // the size of one side of the little control square.
        private final int gap;      // gap in pixels between control square elements.
        private Dimension minsize;
        /**
         * This stays 0 until the first paint, so before then a drag anywhere in the strip resizes.
         */
        private int hotzone;        // keeps track of the x value where our horiz size control is.
        private final NotesFrame frame;

        public Resizer(NotesFrame frame) {
            super();
            this.frame = frame;
            maxheight = 12;
            sq = 4;
            gap = 3;
            minsize = new Dimension(NotesFrame.MIN_WIDTH,maxheight);

            setBackground(SystemColor.control);

            addMouseMotionListener(this);
            addMouseListener(this);
            addFocusListener(this);
        }

        public Dimension getMinimumSize() {
            return minsize;
        }

        public Dimension getPreferredSize() {
            // Width follows the parent's current width; under BorderLayout.SOUTH only the 12-pixel
            // height is used.
            Dimension frameSize = getParent().getSize();
            if(frameSize == null) return minsize;
            return new Dimension(frameSize.width, maxheight);
        }

        public void paint(Graphics g) {
            // draw control thingy.
            Dimension frameSize = getSize();
            int fw = frameSize.width;
            int fh = frameSize.height;
            int rightmargin = fw-sq;    // right edge (least x) of the control square.
            // With a 200 by 12 strip, rightmargin is 196, hotzone 193, x 190 and y 5. That gives
            // three diagonal strokes that end 3 pixels inside the right edge, each a darker line
            // paired with a brighter one shifted a pixel for an etched look.
            hotzone = rightmargin-gap;
            int x = hotzone-gap;           // for second line of control square.
            int y = fh-sq-gap;
            Color col = getBackground();

            g.setColor(col.darker());
            g.drawLine(hotzone,fh-gap,fw-gap,fh-gap-sq);
            g.setColor(col.brighter());
            g.drawLine(hotzone+1,fh-gap,fw-gap,fh-gap-sq+1);
            g.setColor(col.darker());
            g.drawLine(x,fh-gap,fw-gap,y-gap);
            g.setColor(col.brighter());
            g.drawLine(x+1,fh-gap,fw-gap,y-gap+1);
            g.setColor(col.darker());
            g.drawLine(rightmargin,fh-gap,fw-gap,fh-sq);
            g.setColor(col.brighter());
            g.drawLine(rightmargin+1,fh-gap,fw-gap,fh-sq+1);
        }

        public void mouseDragged(MouseEvent e) {
            // The pointer is in the strip's own coordinates, so adding the strip's offset inside
            // the frame turns it into a frame-relative width and height, and the bottom-right
            // corner follows the pointer. For example, a strip at (2,186) with the pointer at
            // (195,8) asks for 197 by 194. NotesFrame.setBounds then enforces the 100 by 100
            // minimum.
            if(e.getX() >= hotzone) {
                Point bnd = frame.getLocation();
                Point thispoint = getLocation();
                Point p = e.getPoint();
                frame.setBounds(bnd.x,bnd.y,p.x+thispoint.x,p.y+thispoint.y);
            }
        }

        public void mouseEntered(MouseEvent e) {
            // The cursor is chosen only on entry, since mouseMoved is empty; mouseExited restores
            // the default.
            if(e.getX() >= hotzone) {
                setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }
        }

        public void mouseExited(MouseEvent e) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        public void mouseClicked(MouseEvent e) {
        }
        public void mouseMoved(MouseEvent e) {
        }
        public void mousePressed(MouseEvent e) {
        }
        public void mouseReleased(MouseEvent e) {
        }

        public void focusGained(FocusEvent e) {
            frame.focusGained(e);
        }

        public void focusLost(FocusEvent e) {
            frame.focusLost(e);
        }
    }

    /*
     * The read-only text area of the notes frame.
     */
    public static class NotesText extends TextArea implements FocusListener {

        /**
         * Last string handed to the TextArea; wrapText compares against it to skip identical
         * updates.
         */
        private String oldText;
        private String delimiter;
        private Font font;
        private FontMetrics fm;
        private final NotesFrame frame;
        /**
         * Line break written between wrapped lines in the displayed text.
         */
        private String NEWLINE;
        private String text;


        /*
         * Construct the TextArea.
         */
     public NotesText(NotesFrame frame) {
            super();
            this.frame = frame;
            // StringTokenizer returns these delimiters as tokens, so spaces and punctuation keep
            // their place and a line can break before any of them.
            delimiter = " ,.;:-()[]{}+=|/~!@#$%^&*_'<>`\"\n\r";
            NEWLINE = "\r\n";
            oldText = "";
            font = new Font("SanSerif", Font.PLAIN, 12);
            fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
            setFont(font);
            addFocusListener(this);
            setBackground(Color.white);
            setEditable(false);
        }

        /*
         * When we resize wrap the text.
         */
    public void setBounds(int x, int y, int w, int h) {
            // wrapText measures against the frame's width, not this component's. NotesFrame sets
            // its own size before validate reaches here, so wrapping before the superclass call
            // already sees the new width.
            wrapText();
            super.setBounds(x,y,w,h);
        }

        private boolean isDelimiter(String aToken) {
            if(aToken.length()==1 && delimiter.indexOf(aToken) != -1) {
                return true;
            }
            return false;
        }

        private boolean isReturn(String aToken) {
            return (aToken.equals("\r"));
        }

        private boolean isLF(String aToken) {
            return (aToken.equals("\n")); // lf
        }

        /*
         * Save the text so we can mung it.
         */
       public void setText(String t) {
            // Only the raw text is kept; wrapText, run from setBounds, builds what is shown. It
            // must be non-null by then because StringTokenizer is given it.
            text = t;
        }

        /*
         * Wrap the text to the width of the frame.
         */
        private void wrapText() {
            StringTokenizer st = new StringTokenizer(text, delimiter, true);
            String line = "";
            String newText = "";
            boolean afterToken = false;

            while(st.hasMoreTokens()) {
                String aToken = st.nextToken();

                // Only CR always breaks a line. An LF breaks only at the start of the text or
                // right after another LF, so CRLF gives one break, "a\n\nb" gives "a", a break and
                // "b", and "a\nb" joins into "ab".
                if(isLF(aToken)) { // a lf after any other token conveys no information.
                    if(afterToken == false) {
                        newText += line + NEWLINE;
                        line = "";
                    }
                    afterToken = false;
                    continue;
                }
                if(isReturn(aToken)) {
                    newText += line + NEWLINE;
                    line = "";
                }
                else {
                    // Lines wrap 15 pixels short of the frame width, so a 200-wide frame wraps at
                    // 185.
                    int size = frame.getSize().width-15;
                    int newsize = fm.stringWidth(line+aToken);
                    fm.stringWidth(aToken);

                    // start a new line when the token does not fit
                    if(newsize > size) {
                        newText += line + NEWLINE;
                        line = aToken;
                    }
                    else {
                        line += aToken;
                    }
                }
                afterToken = true;
            }
            // add the last line and hand the result to the TextArea.
            if(line.length() > 0) {
                newText += line;
            }
            // Skipping an unchanged result keeps repeated layouts at one width from resetting the
            // TextArea's contents.
            if(newText.equals(oldText) == false) {
                oldText = newText;
                super.setText(newText);
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            frame.focusGained(e);
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            frame.focusLost(e);
        }

    }

}
