/*
 * Draws text wrapped to the component's width. setText normalizes whitespace and clears the cached
 * sizes; computeLineBreaks splits the text into lines for a width and caches them until the width
 * changes, and both the size queries and paint rely on it. findLineEnd adds whole words while they
 * fit and splits a word by characters when even one does not.
 */
package com.adobe.pe.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class MultilineLabel extends Component
{
   public static final int LEFT = -1;
   public static final int CENTER = 0;
   public static final int RIGHT = 1;

   private String       text;
   private int 		    alignment;
   private int lbWidth = -1;
   /**
    * One Integer per line, the index of that line's last character; lbWidth is the width they were
    * computed for, and -1 forces a recompute.
    */
   private Vector lineBreaks = new Vector();
   private Dimension minSize, prefSize;

   private static final int kInset = 2;

   public MultilineLabel()
   {
      this("", LEFT);
   }

   public MultilineLabel(String str)
   {
      this(str, LEFT);
   }

   public MultilineLabel(String str, int alignment)
   {
      setFont(new Font("SansSerif", Font.PLAIN, 11));
      this.alignment = alignment;
      setText(str);
   }
   
   public int getAlignment()
   {
   	  return alignment;
   }
   
   public String getText()
   {
   	  return text;
   }

   public void setAlignment( int a)
   {
      if ( alignment != a)
      {
         alignment = a;
         invalidate();
      }
   }

// consolidate whitespace, keeping a line break where a whitespace run starts with one, and trim trailing whitespace

   public void setText(String newText)
   {
      StringBuffer buf = new StringBuffer(newText);
      boolean lastWhite = false;
      for (int i = 0; i < buf.length(); i++)
      {
         char c = buf.charAt(i);
         if (Character.isWhitespace(c))
         {
   	        // A CR or LF becomes a newline only if no newline has been produced since the last
   	        // non-whitespace character; every other whitespace character becomes a space. Length
   	        // is unchanged, so "a\r\nb" becomes "a\n b".
   	        if (!lastWhite && (c == '\r' || c == '\n'))
	        {
	       	   lastWhite = true;
	       	   c = '\n';
	        }
	        else
	       	   c = ' ';
	        buf.setCharAt(i, c);
         }
         else
	        lastWhite = false;
      }
      int n = buf.length();
      while (n > 0 && Character.isWhitespace(newText.charAt(n - 1)))
         n--;
      buf.setLength(n);
      text = buf.toString();
      // prefSize and minSize are cleared, and lbWidth is reset.
      prefSize = null;
      minSize = null;
      lbWidth = -1;

      invalidate();
   }
   
   private boolean hasRealLines()
   {
   	  return text.indexOf('\n') >= 0;
   }

   public void paint(Graphics g)
   {
      int start = 0;
      
      computeLineBreaks(getSize().width);
 
      g.setFont(getFont());
      FontMetrics fm = g.getFontMetrics();

      int y = fm.getAscent() + kInset;
      int width = getSize().width;
      
      int i = 0;
      while (i < lineBreaks.size())
      {
      	 int end = ((Integer) lineBreaks.elementAt(i)).intValue();
      	 String line;
      	 // A break on whitespace drops that character from the drawn line; a break inside a word
      	 // keeps it.
      	 if (Character.isWhitespace(text.charAt(end)))
         	line = text.substring(start, end);
     	 else
     	 	line = text.substring(start, end + 1);
     	int checkInset = 0;
     	int checkWidth = 0;

      	if (alignment != LEFT)
        	checkWidth = fm.stringWidth(line);
         
     	 // Right alignment leaves kInset at the right edge; centering an 80-pixel line in a
     	 // 200-pixel label starts it at (200 - 80) / 2 = 60.
     	 if (alignment == LEFT)
            checkInset = kInset;
     	 else if (alignment ==  RIGHT)
            checkInset = width - kInset - checkWidth;
	     else
            checkInset = (width - checkWidth) / 2;
         
         g.drawString(line, checkInset, y);
         y += fm.getHeight();
         start = end + 1;
         i++;
      }
   }
   
   public void setBounds(int x, int y, int width, int height)
   {
     // With no preferred size yet, this only computes line breaks through getPreferredSize and
     // invalidates, without applying the requested bounds.
     if (prefSize == null)
     {
		getPreferredSize();	// computeLineBreaks
		this.invalidate();
  	 }
  	 else if (prefSize.width < width)
  	 {
		// When wider than the preferred width, the text is rewrapped at the new width and the
		// height comes from the new line count rather than from the caller.
		Dimension d = computeLineBreaks(width);
		this.invalidate();
		super.setBounds(x, y, d.width, d.height);
	 }
	 else
    	super.setBounds(x, y, width, height);
   }


   public Dimension getPreferredSize()
   {
      if (prefSize == null)
      {
         Container parent = getParent();
         // Preferred width follows the parent's width, so the label must already be in a
         // container; a zero width falls back to the minimum size, which wraps at 200 pixels.
         int w = parent.getSize().width;
         if (w == 0)
	        return getMinimumSize();

         prefSize = computeLineBreaks(w);

      }
      return prefSize;
   }

   public Dimension getMinimumSize()
   {
      if (minSize == null)
         minSize = computeLineBreaks(200);
         
     return minSize;
   }

   private Dimension computeLineBreaks(int w)
   {
      FontMetrics fm = getFontMetrics(getFont());
      int end;

      if (w <= 0)
      {
         lineBreaks.setSize(0);
         return new Dimension(0, 0);
      }

      if (w != lbWidth)
      {
         lineBreaks.setSize(0);
         
         int i = 0;
         while (i < text.length())
         {
            end = findLineEnd(fm, w, i);
            lineBreaks.addElement(new Integer(end));
            i = end + 1;
         }
         lbWidth = w;
      }
      // Height is 4 pixels plus one font height per line, so 3 lines at 14 pixels give 46.
      return new Dimension(w, 4 + lineBreaks.size() * fm.getHeight());
   }

   private int findLineEnd(FontMetrics fm, int width, int start)
   {
      int end = text.indexOf('\n', start);
      if (end < 0)
	     end = text.length();
      else
	     end++;
      int lastEnd;
      int next;
      int i = start;

      // Extends the line a word at a time while the text up to the next word's end stays narrower
      // than width.
      while (i < end)
      {
         next = findNextWhiteSpace(i, end);
         if (fm.stringWidth(text.substring(start, next)) >= width)
	        break;
         i = next;
      }
         
      // The first word alone is too wide, so characters are added one by one; with 10-pixel
      // characters and width 25, the loop stops at i = start + 3 and the line keeps two
      // characters, and max keeps at least one.
      if (i == start)
      // Too long, must break in the middle
      {
         for (i++;
	          i <= end && fm.stringWidth(text.substring(start, i)) <= width;
	          i++) ;
         lastEnd = i - 2;
         end = Math.max(start, lastEnd);
      }
      else
      // We're off the end
      if (i >= end)
         end--;
      else
         end = i;
      return end;
   }

   private int findNextNonWhitespace(int i, int end)
   {
      while (i < end)
      {
         if (!Character.isWhitespace(text.charAt(i)))
	        break;
         i++;
      }
      return i >= end ? text.length() : i;
   }

   private int findNextWhiteSpace(int i, int end)
   {
      i = findNextNonWhitespace(i, end);
         
      while (i < end)
      {
         if (Character.isWhitespace(text.charAt(i)))
	        break;
         i++;
      }
      return i;
   }

   /**
    * Demo that shows a sample label filling a 100 by 100 frame; closing the window exits the VM.
    */
   public static void main (String args[])
	{
      final Frame frame = new Frame("Test Label");

      frame.addWindowListener (new WindowAdapter()
         {
            public void windowClosing (WindowEvent event)
            {
               frame.dispose();
               System.exit(0);
            }});

      frame.setLayout(new BorderLayout());
      
      MultilineLabel ml = new MultilineLabel("This is a sample test of the " +
      	"multiline label " +
      	"that should resize when its container is resized.");
      
      frame.add(ml, BorderLayout.CENTER);
      frame.setSize(100, 100);
      
      frame.show();
	}
}
