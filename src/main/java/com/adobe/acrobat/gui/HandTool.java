/*
 * A single shared hand tool, registered under the "Hand" key, decides who handles a mouse drag on
 * a page view. If an ornament on the page claims the event, that ornament handles it. Otherwise a
 * ScrollingMouseTransactionClient for the view handles it. The tool keeps no selection of its own
 * and forwards select-all to the text selection tool.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class HandTool extends Tool {
    private static final String Hand_K = "Hand";
    /**
     * Created when the class loads; the private constructor makes this the only instance that
     * register and getHandTool hand out.
     */
    private static Tool gHandTool = new HandTool();

    public static void register() {
        registerTool(Hand_K, getHandTool());
    }

    public static Tool getHandTool() {
        return gHandTool;
    }

    private HandTool() {
        super(Util.getMenuVString(Hand_K), "hand.gif");
    }

    public MouseTransactionClient wantsMouseTransactionControl(
            Transaction transaction, PageView pageView, MouseEvent mouseEvent)
            throws Exception {
        MouseTransactionClient mouseTransactionClient;
        mouseTransactionClient = pageView.getOrnamentMouseTransactionClient(
                transaction, mouseEvent);
        // A null result means no ornament wants the event, so the drag scrolls the view instead.
        if (mouseTransactionClient != null) {
            return mouseTransactionClient;
        }
        return new ScrollingMouseTransactionClient(pageView);
    }

    public Cursor getCursor(PageView pageView, Requester requester)
            throws Exception {
        Cursor cursor = super.getCursor(pageView, requester);
        // The move cursor is used only when the superclass supplies no cursor.
        if (cursor == null) {
            cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }
        return cursor;
    }

    public boolean canSelectAll(PageView pageView, Requester requester)
            throws Exception {
        // Both the menu check and the action go to the same text selection tool, so they stay
        // consistent.
        return TextSelectionTool.getTextSelectionTool().canSelectAll(pageView,
                requester);
    }

    public void selectAll(PageView pageView, Transaction transaction)
            throws Exception {
        TextSelectionTool.getTextSelectionTool().selectAll(pageView,
                transaction);
    }
}
