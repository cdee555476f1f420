package com.adobe.acrobat.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

/**
 * Type 4 (PostScript calculator) functions, built as VFunction builds them from a function
 * stream, and evaluated through Function.value.
 */
public class PSCalculatorFunctionTest {

    /** Domain and range [-100, 100] for each input and output. */
    private static float[] eval(String program, int outputs, float... inputs) throws Exception {
        float[] domain = new float[inputs.length * 2];
        float[] range = new float[outputs * 2];
        for (int i = 0; i < domain.length; i++)
            domain[i] = (i % 2 == 0) ? -100 : 100;
        for (int i = 0; i < range.length; i++)
            range[i] = (i % 2 == 0) ? -100 : 100;
        Function f = new Function(domain, range, new ByteArrayInputStream(program.getBytes("ISO-8859-1")));
        return f.value(inputs);
    }

    @Test
    public void type4FunctionsEvaluate() throws Exception {
        assertArrayEquals(new float[] { -9 }, eval("{ 2 exp neg }", 1, 3), 1e-5f);
        assertArrayEquals(new float[] { 5 }, eval("{ dup mul exch dup mul add sqrt }", 1, 3, 4), 1e-5f);
        // the smaller of two inputs, either way round
        String min = "{ 1 index 1 index lt { pop } { exch pop } ifelse }";
        assertArrayEquals(new float[] { 2 }, eval(min, 1, 2, 7), 0);
        assertArrayEquals(new float[] { 2 }, eval(min, 1, 7, 2), 0);
        assertArrayEquals(new float[] { 3, 1, 2 }, eval("{ 3 1 roll }", 3, 1, 2, 3), 0);
        assertArrayEquals(new float[] { 2, 3, 1 }, eval("{ 3 -1 roll }", 3, 1, 2, 3), 0);
        assertArrayEquals(new float[] { 4 }, eval("{ dup 0 lt { neg } if }", 1, -4), 0);
        assertArrayEquals(new float[] { 4 }, eval("{ dup 0 lt { neg } if }", 1, 4), 0);
        assertArrayEquals(new float[] { 1, 2, 1, 2 }, eval("{ 2 copy }", 4, 1, 2), 0);
    }

    @Test
    public void unaryOperatorsRoundAndConvertAsPostScriptDoes() throws Exception {
        assertArrayEquals(new float[] { 3, -2, -3, 3, 2, -2 },
            eval("{ pop 2.5 round -2.5 round -2.5 floor 2.1 ceiling -2.7 truncate neg -2.7 cvi }", 6, 0), 0);
        assertArrayEquals(new float[] { 1, 0, 2 },
            eval("{ pop 90 sin 90 cos 100 log }", 3, 0), 1e-6f);
        // not is bitwise on integers and logical on booleans
        assertArrayEquals(new float[] { -6, 1 },
            eval("{ pop 5 not false not { 1 } { 0 } ifelse }", 2, 0), 0);
    }

    @Test
    public void calculatorErrorsGiveTheLowEndOfTheRange() throws Exception {
        String[] bad = {
            "{ neg sqrt }",                 // rangecheck: root of -1
            "{ pop 0 ln }",                 // rangecheck
            "{ pop 1 2 -1 index }",         // rangecheck: negative index
            "{ pop 1 5 index }",            // stackunderflow: too few entries
            "{ pop 1 2 3 1 roll }",         // stackunderflow: roll of more entries than there are
            "{ 1 if }",                     // typecheck: no procedure
            "{ 1 { } { } ifelse }",         // typecheck: no boolean
            "{ pop true 2.5 roll }",        // typecheck: real count
        };
        for (String p : bad)
            assertEquals(p, -100, eval(p, 1, 1)[0], 0);
    }
}
