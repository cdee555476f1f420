package com.adobe.pe.awt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;

import org.junit.Test;

/** The multiline label demo: the text wraps to the window and re-wraps when it widens. */
public class MultilineLabelTest {

    @Test
    public void textRewrapsWhenTheWindowWidens() throws Exception {
	MultilineLabel.main(new String[0]);
	Frame frame = null;
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && f.getTitle().equals("Test Label"))
		frame = f;
	assertNotNull(frame);
	try {
	    MultilineLabel label = (MultilineLabel) frame.getComponent(0);
	    Frame f = frame;
	    // the label measures itself on its first layout and takes its size on a later one
	    for (int i = 0; i < 100 && label.getHeight() == 0; i++) {
		EventQueue.invokeAndWait(f::validate);
		Thread.sleep(50);
	    }
	    int lineHeight = label.getFontMetrics(label.getFont()).getHeight();
	    int narrow = label.getHeight();
	    assertTrue("not wrapped: " + narrow, narrow >= 4 + 5 * lineHeight);
	    EventQueue.invokeAndWait(() -> {
		f.setSize(600, 100);
		f.validate();
	    });
	    int wide = label.getHeight();
	    assertTrue(narrow + " -> " + wide, wide <= 4 + 2 * lineHeight);
	} finally {
	    frame.dispose();
	}
    }
}
