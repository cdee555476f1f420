/*
 * Declares how an ornament's placement is read for a requester: as a whole rectangle or as a
 * position and size, with an anchor code, whether sizing is in user space, and whether it belongs
 * to the contents.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.notify.Requester;

public interface OrnamentSizingStrategy {

    /**
     * Anchor codes number a 3 by 3 grid row by row from the top left, so code k is row k/3 and
     * column k%3; kRight, 5, is row 1, column 2.
     */
    int kTopLeft = 0;
    int kTop = 1;
    int kTopRight = 2;
    int kLeft = 3;
    int kCenter = 4;
    int kRight = 5;
    int kBottomLeft = 6;
    int kBottom = 7;
    int kBottomRight = 8;

    boolean sizeInUserSpace(Requester trans) throws Exception;

    FloatRect getOrnamentRect(Requester trans) throws Exception;

    FloatPoint getOrnamentPosition(Requester trans) throws Exception;

    FloatPoint getOrnamentSize(Requester trans) throws Exception;

    int getAnchor(Requester trans) throws Exception;

    boolean partOfContents(Requester trans) throws Exception;

}
