/*
 * Content operator that pops four numbers in reverse order, since the last operand is on top, and
 * appends a curve by passing x2,y2 and x3,y3 to curveToV.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

class Funct_v extends ContentOperator {
  @Override
  public void setUp(Requester requester, ContentParser parser) throws PageException, UnexpectedTypeException {
    double y3 = parser.popDouble();
    double x3 = parser.popDouble();
    double y2 = parser.popDouble();
    double x2 = parser.popDouble();
    parser.curveToV(x2, y2, x3, y3);
  }
}
