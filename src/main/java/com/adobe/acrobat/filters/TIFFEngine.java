/*
 * Applies either the TIFF horizontal-difference predictor (2) or the PNG per-row predictors (10 to
 * 15) to a byte stream, one byte per TIFFPredict call. It encodes on the output side, where bytes
 * go through put, or decodes on the input side, fed by a TIFFInputStream. Parameters are read from
 * FilterParams when the engine is built, but they are only checked and turned into sizes on the
 * first TIFFPredict call, which then keeps per-component and per-row state across calls.
 * Unsupported predictor or size combinations fall back to predictor 1, which passes bytes through
 * unchanged.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TIFFEngine {

    private boolean encode;
    private boolean init;
    private long totalOut;
    private TIFFInputStream rdr;
    private OutputStream wtr;

    private int predictor;
    private int bytesPerRow;
    private int componentsPerRow;
    private int samplesPerRow;
    private int componentsPerSample;
    private int bitsPerComponent;
    private int bytesPerSample;
    private int[] predictedComponent;
    private int curComponent;
    private int curSample;
    private byte[][] row;
    private int rowPredictor;
    private int nRows;

    private boolean eofRead;

    /**
     * Defaults describe one 8-bit component per row with no prediction; they stay in force for any
     * FilterParams key that is absent.
     */
    private TIFFEngine(boolean enc) {
	encode = enc;
	init = false;
	predictor = 1;
	samplesPerRow = 1;
	componentsPerSample = 1;
	bitsPerComponent = 8;
    }

    public TIFFEngine(InputStream i, FilterParams parms) {
	this(false);
	// The decoder needs the concrete stream so PNG decoding can pull the byte after each row tag
	// through read1; any other InputStream type fails here with a ClassCastException.
	rdr = (TIFFInputStream) i;
	engineInit(parms);
    }

    public TIFFEngine(InputStream i) {
	this(i, null);
    }

    public TIFFEngine(OutputStream o, FilterParams parms) {
	this(true);
	wtr = o;
	engineInit(parms);
    }

    public TIFFEngine(OutputStream o) {
	this(o, null);
    }

    /**
     * Each value must be an Integer, and no value is checked until TIFFPredictInit runs.
     */
    private void engineInit(FilterParams parms) {
	if (parms != null) {
 	    if (parms.containsKey("Predictor"))
		predictor = ((Integer) parms.get("Predictor")).intValue();
	    if (parms.containsKey("Cols"))
	    	samplesPerRow = ((Integer) parms.get("Cols")).intValue();
	    if (parms.containsKey("Components"))
		componentsPerSample = ((Integer) parms.get("Components")).intValue();
	    if (parms.containsKey("BitsPerComponent"))
		bitsPerComponent = ((Integer) parms.get("BitsPerComponent")).intValue();
	}
    }
    
    private void TIFFPredictInit() {

	// correct illegal values
	long bitsPerSample = (long) componentsPerSample * bitsPerComponent;
	// The long products keep the check itself from overflowing; passing it means the bit count per
	// row plus 7, used for bytesPerRow below, fits in an int.
	if (samplesPerRow < 1 || componentsPerSample < 1 || bitsPerComponent < 1
	    || bitsPerSample > Integer.MAX_VALUE
	    || bitsPerSample * samplesPerRow > Integer.MAX_VALUE - 7) {
	    predictor = 1;
	}

	// compute frequently-used parameters
	nRows = 0;
	// Predictor 2 is kept only for 1, 2, 4 or 8 bits per component, and PNG predictors only for 8
	// bits, where two row buffers (current and previous) are kept; everything else becomes 1.
	switch (predictor) {
	case 2:
	    switch (bitsPerComponent) {
	    case 1:
	    case 2:
	    case 4:
	    case 8:
		break;
	    default:
		predictor = 1;
		break;
	    }
	    break;
	case 10:
	case 11:
	case 12:
	case 13:
	case 14:
	case 15:
	    if (bitsPerComponent == 8)
		nRows = 2;
	    else
		predictor = 1;
	    break;
	default:
	    predictor = 1;
	    break;
	}
	// Both sizes round bits up to whole bytes: 5 columns of 3 eight-bit components give
	// bytesPerSample 3 and bytesPerRow 15, while 10 one-bit columns give bytesPerRow 2.
	bytesPerSample = (componentsPerSample * bitsPerComponent + 7) / 8;
	bytesPerRow = (samplesPerRow * componentsPerSample * bitsPerComponent + 7) / 8;
	componentsPerRow = samplesPerRow * componentsPerSample;

	// initialize the row predictor
	rowPredictor = -1;

	// initialize the component predictors
	predictedComponent = new int[predictor == 2 ? componentsPerSample : 0];
	for (int i = 0; i < predictedComponent.length; i++)
	    predictedComponent[i] = 0;

	// initialize the rows
	row = new byte[nRows][];
	for (int i = 0; i < nRows; i++) {
	    // The first bytesPerSample bytes of each buffer are never written, so index curComponent
	    // reads the left (or upper-left) neighbour and yields 0 for the first sample of a row.
	    row[i] = new byte[bytesPerRow + bytesPerSample];
	    for (int j = 0; j < bytesPerRow + bytesPerSample; j++)
		row[i][j] = 0;
	}

	// initialize the positions
	curSample = 0;
	curComponent = 0;

	// initialize the other fields
	eofRead = false;

	// note that initialization has now been done
	init = true;
    }

    // do TIFF predictor
    // NOTE: for PNG predictors (10 through 15), each kept row starts with
    // 'bytesPerSample' zero bytes so the left neighbour of the first sample reads as 0
    // NOTE: this code is subtle; be VERY careful when modifying it
    public int TIFFPredict(int c) throws IOException {

	// do initialization
	if (!init)
	    TIFFPredictInit();

	// return EOF if EOF was read previously
	if (c < 0)
	    eofRead = true;
	// EOF is sticky: once a negative byte is seen, every later call returns -1 even when given
	// real bytes.
	if (eofRead)
	    return -1;

	// do predictor
	int ret, p = 0;
	switch (predictor) {
	case 1:
	    ret = c & 0xff;
	    break;
	case 2:
	    switch (bitsPerComponent) {
	    case 8:
		// Encoding emits the difference from the same component of the previous sample and
		// remembers the raw value; decoding adds the stored value back. With one component, inputs
		// 10 then 13 encode to 10 and 3, and 10, 3 decode to 10, 13.
		if (encode) {
		    ret = (c & 0xff);
		    ret = (ret - predictedComponent[curComponent]) & 0xff;
		    predictedComponent[curComponent] = (c & 0xff);
		} else {
		    ret = predictedComponent[curComponent] = (c + predictedComponent[curComponent]) & 0xff;
		}
		if (++curComponent == componentsPerSample) {
		    curComponent = 0;
		    if (++curSample == samplesPerRow) {
			curSample = 0;
			// Predictions restart from 0 on every row.
			for (int i = 0; i < componentsPerSample; i++)
			    predictedComponent[i] = 0;
		    }
		}
		break;
	    default:
		// Sub-byte components are taken from the high bits down: with 4 bits, mask is 0xF, the
		// first field is read through m 0xF0 with shift 4, the second through m 0x0F with shift 0.
		int mask = (1 << bitsPerComponent) - 1;
		int shift = 8 - bitsPerComponent;
		int m = mask << shift;
		ret = 0;
		while (m != 0) {
		    if (encode) {
			p = ((c & m) >>> shift) - predictedComponent[curComponent];
			ret += ((p & mask) << shift);
			predictedComponent[curComponent] = (c & m) >>> shift;
		    } else {
			p = ((c & m) >>> shift) + predictedComponent[curComponent];
			ret += ((p & mask) << shift);
			predictedComponent[curComponent] = p & mask;
		    }
		    if (++curComponent == componentsPerSample) {
			curComponent = 0;
			if (++curSample == samplesPerRow) {
			    curSample = 0;
			    for (int i = 0; i < componentsPerSample; i++)
				predictedComponent[i] = 0;
			    // A row that ends inside a byte returns at once, so the remaining low bits of that
			    // byte come out as 0.
			    return ret;
			}
		    }
		    m >>>= bitsPerComponent;
		    shift -= bitsPerComponent;
		}
		break;
	    }
	    break;
	case 10:
	case 11:
	case 12:
	case 13:
	case 14:
	case 15:
	    // At the start of each PNG row the encoder writes a tag byte straight to the output ahead
	    // of the data byte: predictor minus 10 for 10 to 14, and 1 for 15. The decoder instead
	    // treats the incoming byte as the tag, ends the stream on a tag above 4, and fetches the
	    // row's first data byte with read1.
	    if (rowPredictor == -1) {
		if (encode) {	
		    ret = (predictor < 15) ? (predictor - 10) : 1;
		    rowPredictor = ret;
		    wtr.write(rowPredictor);
		    totalOut++;
		} else {
		    if (c > 4) {
			eofRead = true;
			return -1;
		    }
		    rowPredictor = c;
		    c = rdr.read1();
		    if (c < 0) {
			eofRead = true;
			return -1;
		    }
		}
	    }
	    switch (rowPredictor) {
	    case 1:
		// row[0] is the current row and row[1] the previous one; row[0][curComponent] is the byte
		// bytesPerSample to the left, and row[1][curComponent + bytesPerSample] the byte above.
		p = row[0][curComponent] & 0xff;
		break;
	    case 2:
		p = row[1][curComponent + bytesPerSample] & 0xff;
		break;
	    case 3:
		p = ((row[0][curComponent] & 0xff) + (row[1][curComponent + bytesPerSample] & 0xff)) >> 1;
		break;
	    case 4:
		int a = row[0][curComponent] & 0xff;
		int b = row[1][curComponent + bytesPerSample] & 0xff;
		int c1 = row[1][curComponent] & 0xff;
		int p1 = a + b - c1;
		int pa = Math.abs(p1 - a);
		int pb = Math.abs(p1 - b);
		int pc = Math.abs(p1 - c1);
		// With a 10, b 20 and c1 15: p1 is 15, pa 5, pb 5 and pc 0, so c1 wins; ties favour a,
		// then b.
		if (pa <= pb && pa <= pc)
		    p = a;
		else if (pb <= pc)
		    p = b;
		else
		    p = c1;
		break;
	    default:
		// Tag 0 means no prediction.
		p = 0;
		break;
	    }
	    // The history always holds the raw, decoded byte, so both directions predict from the same
	    // values.
	    if (encode) {
		ret = (c - p) & 0xff;
		row[0][curComponent + bytesPerSample] = (byte) c;
	    } else {
		ret = (c + p) & 0xff;
		row[0][curComponent + bytesPerSample] = (byte) ret;
	    }
	    // componentsPerRow equals bytesPerRow here because PNG needs 8 bits. At the end of a row
	    // the buffers swap, the finished row becomes the previous one, and the next byte is
	    // treated as a tag again.
	    if (++curComponent == componentsPerRow) {
		byte[] r = row[nRows - 1];
		for (int i = nRows - 1; i > 0; i--)
		    row[i] = row[i - 1];
		row[0] = r;
		curComponent = 0;
		rowPredictor = -1;
	    }
	    break;
	default:
	    ret = c & 0xff;
	    break;
	}
	return ret;
    }

    // put a byte 
    protected void put(int b) throws IOException {
	// totalOut also counts the PNG tag bytes that TIFFPredict writes itself.
	wtr.write(TIFFPredict(b));
	totalOut++;
    }

    // get number of bytes written
    public long getTotalOut() {
	return totalOut;
    }
}
