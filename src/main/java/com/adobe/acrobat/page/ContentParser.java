/*
 * Reads a PDF content stream one token at a time and builds Content items from it. Operands are
 * pushed on a stack. An operator name is looked up in a shared table, which ContentExecuter and
 * TextExecuter fill, and run through setUp; the operator pops its operands with the pop methods
 * and calls back into the path, text and graphics-state methods here. The level field tracks
 * whether the parser is at page level, inside a path or inside a text object, and the path and
 * text methods enforce which transitions are allowed. Finished items go to the ContentArray with
 * the byte range consumed since the previous item, and errors are recorded there instead of being
 * thrown out of churn.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ContentExecuter;
import com.adobe.acrobat.pdf.PageException;
import com.adobe.acrobat.pdf.TextExecuter;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFInteger;
import com.adobe.acrobat.pdfobjstore.PDFName;
import com.adobe.acrobat.pdfobjstore.PDFNumber;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReal;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.PDFString;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

public class ContentParser {
    protected ContentArray contentArray;
    private AffineTransform textMatrix;
    /**
     * Set by setTextMatrix as the lengths of the unit y and x vectors once mapped through the text
     * matrix.
     */
    private double textMatrixVScale;
    private double textMatrixHScale;
    private AffineTransform textBaseMatrix;
    private AffineTransform lineMatrix;

    Tokenizer tokenizer;
    /**
     * Byte offset where the next Content item's source begins; addContent moves it forward.
     */
    private int streamStart;

    public static final int kPageDescLevel = 0;
    public static final int kPathLevel = 1;
    public static final int kTextLevel = 2;
    public static final int kInlineImageLevel = 3;
    public static final int kXObjectLevel = 4;

    /**
     * Only the page, path and text levels are entered by the code shown here.
     */
    public int level = kPageDescLevel;
    private Stack stack = new Stack();
    private GState gState = GState.getInitialGState();
    private Stack gStateStack = new Stack();
    private Requester requester;

    private InputStream contentStream;
    private PDFReference resources;
    private BezierPath currentPath = null;
    private int clipStyle;

    private FloatPoint scratchPoint = new FloatPoint();

    /**
     * Static, so every parser shares one operator table, filled once when the class loads.
     */
    private static Hashtable operators = new Hashtable();

    static {
        ContentExecuter.populateOperators(operators);
        TextExecuter.populateOperators(operators);
    }

    private static final String OpenBracket_K = "[";
    private static final String OpenDoubleAngleBracket_K = "<<";
    private static final String BI_K = "BI";
    private static final String EI_K = "EI";

    private String currentOperator; // for error reporting

    ContentParser(ContentArray contentArray, Requester requester)
            throws Exception {
        this.contentArray = contentArray;
        this.requester = requester;
        contentStream = contentArray.contentStreamFactory.getInputStream();
        this.resources = contentArray.resources;

        tokenizer = new Tokenizer(contentStream);
        // The start is taken before the first token is read, so the first item's range covers any
        // leading bytes.
        streamStart = tokenizer.numBytesConsumed();

        // Reads one token ahead, because churn always acts on the tokenizer's current token.
        tokenizer.nextToken();
        gStateStack.empty();
    }

    /**
     * Handles one token per call. Operand tokens are pushed and the tokenizer advances. Operator
     * tokens are executed. The EOF token closes the stream and marks parsing done. Failures are
     * recorded on the content array, not thrown.
     */
    void churn() throws Exception {
        try {
            // Operand cases push and advance the tokenizer here, while executeLiteral advances it
            // itself.
            switch (tokenizer.type()) {
            case Tokenizer.Integer:
                pushAndAdvance(new PDFInteger(tokenizer.integerValue()));
                break;
            case Tokenizer.Real:
                pushAndAdvance(new PDFReal(tokenizer.realValue()));
                break;
            case Tokenizer.Name:
                PDFName pdfname = new PDFName(tokenizer.nameValue());
                pushAndAdvance(pdfname);
                break;
            case Tokenizer.String:
                pushAndAdvance(new PDFString(tokenizer.bytesValue()));
                break;
            case Tokenizer.Literal:
                executeLiteral(tokenizer.literalValue());
                break;
            case Tokenizer.EOF:
                closeStream();
                setDone();
                break;
            }
        } catch (Exception e) {
            // A failed token is recorded and the next churn call continues from wherever the
            // tokenizer stands.
            addException(e);
        }
    }

    /**
     * Adds an exception to the list of exceptions that have occurred "with" this content array.
     * @param e The exception to be added to the list.
     */
    public void addException(Exception e) {
        contentArray.addException(e);
    }

    private void setDone() {
        _done = true;
    }

    boolean getDone() {
        return _done;
    }

    private boolean _done;

    private void closeStream() {
        try {
            tokenizer.close();
        } catch (IOException e) {
        }
    }

    public double popDouble() throws UnexpectedTypeException {
        // In each pop method the operand is removed before its type is checked, so a wrong type
        // still uses up the stack entry; an empty stack makes Stack.pop throw EmptyStackException.
        PDFObj obj = (PDFObj) stack.pop();
        // Any PDFNumber is accepted here, so both integer and real operands work.
        if (obj instanceof PDFNumber) {
            return ((PDFNumber) obj).doubleValue();
        }
        throw new UnexpectedTypeException(PDFObjStore.Real);
    }

    public PDFArray popArray() throws UnexpectedTypeException {
        PDFObj obj = (PDFObj) stack.pop();
        if (obj instanceof PDFArray) {
            return (PDFArray) obj;
        }
        throw new UnexpectedTypeException(PDFObjStore.Array);
    }

    public PDFReference popRef() throws Exception {
        PDFObj obj = (PDFObj) stack.pop();
        return obj.pdfReferenceValue(requester);
    }

    public PDFString popPDFString() throws UnexpectedTypeException {
        PDFObj o = (PDFObj) stack.pop();
        if (o instanceof PDFString) {
            return (PDFString) o;
        }
        throw new UnexpectedTypeException(PDFObjStore.String);
    }

    public String popString() throws UnexpectedTypeException {
        PDFObj o = (PDFObj) stack.pop();
        if (o instanceof PDFString) {
            return ((PDFString) o).stringValue();
        }
        throw new UnexpectedTypeException(PDFObjStore.String);
    }

    public int popInt() throws UnexpectedTypeException {
        PDFObj o = (PDFObj) stack.pop();
        if (o instanceof PDFInteger) {
            return ((PDFInteger) o).integerValue();
        }
        throw new UnexpectedTypeException(PDFObjStore.Integer);
    }

    public String popName() throws UnexpectedTypeException {
        PDFObj obj = (PDFObj) stack.pop();
        if (obj instanceof PDFName) {
            return ((PDFName) obj).nameValue();
        }
        throw new UnexpectedTypeException(PDFObjStore.Name);
    }

    public PDFObj popAny() {
        return (PDFObj) stack.pop();
    }

    public PDFReference getResources() {
        return resources;
    }

    public InputStream getContentStream() {
        // The tokenizer itself is returned as the stream, so a reader continues from the parser's
        // current position.
        return tokenizer;
    }

    public void saveGState() {
        // The current state goes on the stack, and the working state becomes the one derived from
        // it by getGStateSave.
        gStateStack.push(gState);
        setGState(GState.getGStateSave(gState));
    }

    public GState restoreGState() throws PageException {
        if (gStateStack.isEmpty()) {
            // A restore with nothing saved is an unbalanced restore and is reported as page error
            // 16.
            throw new PageException(16);
        }
        GState oldState = (GState) gStateStack.pop();
        // The new state is computed from both the current state and the saved one, so it is not
        // simply the popped object.
        setGState(GState.getGStateRestore(gState, oldState));
        return oldState;
    }

    public GState getGState() {
        return gState;
    }

    public void setGState(GState newState) {
        gState = newState;
    }

    public void setGStateForText() throws PageException, AffineException {
        // getRenderMatrix throws outside a text object, so this call is only valid between BT and
        // ET.
        setGState(gState.setTransform(getRenderMatrix()));
    }

    public void addContent(Content c) throws Exception {
        contentArray.addContent(c);
        // The next item's range starts where this one ended, so getContentObjStart and
        // getContentObjEnd bracket exactly the bytes behind each item.
        streamStart = tokenizer.numBytesConsumed();
    }

    public Content getLastContent() {
        return contentArray.getLastContent();
    }

    public int getContentObjStart() {
        return streamStart;
    }

    public int getContentObjEnd() {
        return tokenizer.numBytesConsumed();
    }

    private void createPathIfNecessary() throws PageException {
        // The first path operator at page level starts a new path with room for 128 elements,
        // resets the clip style to 0 and enters path level; inside a text object it is page error
        // 44, naming the operator.
        if (level == kPageDescLevel) {
            Assert.notFalse(currentPath == null);
            currentPath = new BezierPath(128);
            clipStyle = 0;
            level = kPathLevel;
        } else if (level != kPathLevel) {
            throw new PageException(44,
                    currentOperator);
        } else {
            Assert.notFalse(currentPath != null);
        }
    }

    public void moveTo(double x, double y) throws PageException {
        createPathIfNecessary();
        currentPath.moveTo(x, y);
    }

    public void lineTo(double x, double y) throws PageException {
        createPathIfNecessary();
        currentPath.lineTo(x, y);
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3,
            double y3) throws PageException {
        createPathIfNecessary();
        currentPath.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void curveToV(double x2, double y2, double x3, double y3)
            throws PageException {
        createPathIfNecessary();
        currentPath.curveToV(x2, y2, x3, y3);
    }

    public void setClipStyle(int windingStyle) {
        clipStyle = windingStyle;
    }

    public int getClipStyle() {
        return clipStyle;
    }

    public void closePath() throws PageException {
        // With no open path, the close has no effect and does not start a path.
        if (currentPath != null) {
            createPathIfNecessary();
            currentPath.closePath();
        }
    }

    public BezierPath endPath() throws PageException {
        BezierPath result = null;
        // Outside a path this returns null and leaves the level as it is. Otherwise the compacted
        // path is returned and the parser goes back to page level, ready for the next path.
        if (level == kPathLevel) {
            Assert.notFalse(currentPath != null);
            result = currentPath.compact();
            currentPath = null;
            this.level = kPageDescLevel;
        }
        return result;
    }

    public void beginText() throws PageException {
        // Text objects cannot nest and cannot start inside a path, so BT is only accepted at page
        // level.
        if (level != kPageDescLevel) {
            throw new PageException(15, "BT");
        }
        level = kTextLevel; // text level
        textMatrix = AffineTransform.getIdentityMatrix();
        lineMatrix = AffineTransform.getIdentityMatrix();
        // The CTM at BT becomes the base that ET restores and that the render matrix is built on.
        textBaseMatrix = gState.getCTM();
    }

    public void setTextBaseMatrix(AffineTransform m) throws AffineException {
        Assert.notFalse(level == kTextLevel);
        textBaseMatrix = m;
        // The matrix is appended to the live transform as well as stored as the new base.
        setGState(gState.appendTransform(m));
    }

    public void endText() throws PageException, AffineException {
        if (level != kTextLevel) {
            throw new PageException(15, "ET");
        }
        this.level = kPageDescLevel;
        // Leaving text puts back the transform that was current before the text operators changed
        // it.
        setGState(gState.setTransform(textBaseMatrix));
        int renderMode = gState.getTextRenderMode();
        if ((renderMode & 4) != 0) { // if render mode includes text clipping
            // set mode 0, then the original mode again
            setGState(gState.setTextRenderMode(GState.kTextRenderFill));
            setGState(gState.setTextRenderMode(renderMode));
        }
    }

    public void setTextMatrix(AffineTransform m) throws PageException {
        if (level != kTextLevel) {
            throw new PageException(15, "Tm");
        }
        // The scales are the distances that the origin, (0,1) and (1,0) move apart under the
        // matrix. For a matrix that scales x by 2 and y by 3 and translates by (5,7), the origin
        // goes to (5,7), (0,1) to (5,10) and (1,0) to (7,7), giving a vertical scale of 3 and a
        // horizontal scale of 2.
        textMatrix = m;
        scratchPoint.x = 0;
        scratchPoint.y = 0;
        // scratchPoint is both source and destination, so the origin's image is saved in ox and oy
        // before the point is reused.
        textMatrix.transformPoint(scratchPoint, scratchPoint);
        double ox = scratchPoint.x;
        double oy = scratchPoint.y;
        scratchPoint.x = 0;
        scratchPoint.y = 1;
        textMatrix.transformPoint(scratchPoint, scratchPoint);
        textMatrixVScale = Math.sqrt((scratchPoint.x - ox) * (scratchPoint.x - ox)
                + (scratchPoint.y - oy) * (scratchPoint.y - oy));
        scratchPoint.x = 1;
        scratchPoint.y = 0;
        textMatrix.transformPoint(scratchPoint, scratchPoint);
        textMatrixHScale = Math.sqrt((scratchPoint.x - ox) * (scratchPoint.x - ox)
                + (scratchPoint.y - oy) * (scratchPoint.y - oy));
    }

    public AffineTransform getTextMatrix() throws PageException {
        if (level != kTextLevel) {
            throw new PageException(15);
        }
        return textMatrix;
    }

    public void setLineMatrix(AffineTransform m) throws PageException {
        if (level != kTextLevel) {
            throw new PageException(15);
        }
        lineMatrix = m;
    }

    public AffineTransform getLineMatrix() throws PageException {
        if (level != kTextLevel) {
            throw new PageException(15);
        }
        return lineMatrix;
    }

    public AffineTransform getRenderMatrix() throws PageException {
        if (level != kTextLevel) {
            throw new PageException(15);
        }
        // The render matrix scales by font size times horizontal scale across and by font size up,
        // shifts by the text rise, then appends the text matrix and the base matrix. For example,
        // size 12, horizontal scale 0.5 and rise 2 give (6, 0, 0, 12, 0, 2) before the appends.
        double fontSize = gState.getFontSize();
        double hScale = fontSize * gState.getHorizontalTextScale();
        double vScale = gState.getFontSize();
        double r = gState.getTextRise();
        return new AffineTransform(hScale, 0, 0, vScale, 0, r).appendTransform(
                textMatrix).appendTransform(textBaseMatrix);
    }

    void pushAndAdvance(PDFObj obj) throws Exception {
        stack.push(obj);
        tokenizer.nextToken();
    }

    private void executeLiteral(String op) throws Exception {

        // An opening bracket or double angle bracket makes PDFObj.read consume the rest of the
        // array or dictionary from the tokenizer, and the whole object is pushed as one operand.
        if (op.equals(OpenBracket_K)) {
            PDFObj obj = PDFObj.read(tokenizer, true);
            PDFArray array = obj.arrayValue(requester);
            stack.push(array);

        } else if (op.equals(OpenDoubleAngleBracket_K)) {

            PDFObj obj = PDFObj.read(tokenizer, true);
            PDFDict dict = obj.dictValue(requester);
            stack.push(dict);

        } else if (op.equals(BI_K)) { // Inline image

            // An inline image is read straight from the stream, pushed, and handed to the EI
            // operator at once, so no separate EI token is looked up.
            PDFObj obj = PDFObj.readInlineImage(resources.getObjStore(),
                    tokenizer);
            stack.push(obj);
            executeLiteral(EI_K);
            tokenizer.nextToken();

        } else { // neither BI operator, nor array, nor dict

            ContentOperator contentOperator = getContentOperator(op);
            try {
                // The name is set before anything can fail, so createPathIfNecessary can name the
                // operator in its error.
                currentOperator = op; // fodder for error reporting
                if (contentOperator == null) {
                    throw new PageException(15, op);
                }
                contentOperator.setUp(requester, this);
            } catch (InterruptedException ie) {
                // An InterruptedException is rethrown to churn instead of being recorded here with
                // other operator failures.
                throw ie; // don't want to swallow this guy
            } catch (Exception e) {
                addException(e);
            }
            // The tokenizer advances even after a failed operator, so one bad operator does not
            // stop the rest of the stream.
            tokenizer.nextToken();
        }
    }

    /**
     * Protected so a subclass can resolve operator names its own way instead of using the shared
     * table.
     */
    protected ContentOperator getContentOperator(String op) {
        return (ContentOperator) operators.get(op);
    }

}
