package com.adobe.acrobat.pdf;

import static org.junit.Assert.assertEquals;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.TestPDFs;
import com.adobe.pe.notify.Requester;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ContentsStreamTest {

    @Test
    public void pageWithContentsArrayYieldsOneStream() throws Exception {
        PDFObjStore store = TestPDFs.open(TestPDFs.build(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] /Contents [4 0 R 5 0 R 6 0 R] >>",
            TestPDFs.stream("", "q 1 0 0 1 5 5 cm\n".getBytes(StandardCharsets.ISO_8859_1)),
            TestPDFs.stream("", "0 0 0 1 rg ".getBytes(StandardCharsets.ISO_8859_1)),
            TestPDFs.stream("", "Q\n".getBytes(StandardCharsets.ISO_8859_1))));
        Requester r = new Requester();
        try {
            byte[] content = TestPDFs.readAll(VContentsStreamFactory
                .getVContentsStreamFactory(store.getPDFIndirectObj(3, (short) 0))
                .streamFactoryValue(r).getInputStream());
            // the parts in array order
            assertEquals("q 1 0 0 1 5 5 cm\n0 0 0 1 rg Q\n", new String(content, StandardCharsets.ISO_8859_1));
        } finally {
            r.releaseRequestees();
        }
    }
}
