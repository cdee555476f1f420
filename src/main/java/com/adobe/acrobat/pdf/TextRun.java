package com.adobe.acrobat.pdf;

/** Holds an index and length into a run object, used by the text operators.
*/
class TextRun {

    /**
     * index and length select a span within runObject.
     */
    public int index;
    public int length;
    public Object runObject;

    public TextRun(Object ro) {
        runObject = ro;
    }
}
