package com.adobe.acrobat.pdfobjstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adobe.pe.notify.Requester;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * Opening files whose cross-reference data is damaged.
 */
public class XRefRebuildTest {

    private static byte[] replace(byte[] pdf, String from, String to) {
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        return s.replace(from, to).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static PDFObj resolve(PDFObjStore store, int num) throws Exception {
        Requester r = new Requester();
        try {
            return store.getPDFIndirectObj(num, (short) 0).resolve(r);
        } finally {
            r.releaseRequestees();
        }
    }

    @Test
    public void damagedXRefIsRebuilt() throws Exception {
        byte[] pdf = TestPDFs.build("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [] /Count 0 >>", "(third)");
        // "xref" no longer stands at the offset startxref gives
        PDFObjStore store = TestPDFs.open(replace(pdf, "xref\n0 4", "junk\n0 4"));
        Requester r = new Requester();
        try {
            assertEquals("Catalog", store.getRootDict().pdfReferenceValue(r)
                .dictValue(r).get("Type").nameValue(r));
        } finally {
            r.releaseRequestees();
        }
        assertEquals("third", resolve(store, 3).stringValue(null));
    }

    @Test
    public void unrepairableFileAndBadObjects() throws Exception {
        // nothing that looks like an object: the rebuild gives up with the "damaged" message
        try {
            resolve(TestPDFs.open("%PDF-1.4\nno objects here\n".getBytes(StandardCharsets.ISO_8859_1)), 1);
            fail("resolved an object of a file without objects");
        } catch (Exception e) {
            assertEquals(
                "This file appears to be damaged and cannot be repaired.  This may not actually be a PDF file.",
                e.getLocalizedMessage());
        }

        byte[] pdf = TestPDFs.build("<< /Type /Catalog >>", "[ 1 2 >>", "(third)");
        // an xref entry that points at another object resolves to null
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        String entry3 = String.format("%010d 00000 n", s.indexOf("3 0 obj"));
        String entry2 = String.format("%010d 00000 n", s.indexOf("2 0 obj"));
        PDFObjStore store = TestPDFs.open(replace(pdf, entry3, entry2));
        assertEquals(0, resolve(store, 3).type(null));
        // a token that cannot close the array
        try {
            resolve(store, 2);
            fail("parsed an array closed by >>");
        } catch (UnexpectedTokenException e) {
            assertEquals("Unexpected token >>.", e.getLocalizedMessage());
        }
    }
}
