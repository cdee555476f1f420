/*
 * Content operator that pops four numbers, last first, and appends a curve through curveTo whose
 * second control point equals its end point x3,y3.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

class Funct_y extends ContentOperator {
  @Override
  public void setUp(Requester requester, ContentParser parser) throws PageException, UnexpectedTypeException {
    double y3 = parser.popDouble();
    double x3 = parser.popDouble();
    double y1 = parser.popDouble();
    double x1 = parser.popDouble();
    parser.curveTo(x1, y1, x3, y3, x3, y3);
  }
}
