package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.file.MemByteArraySource;
import com.adobe.acrobat.file.VByteArraySource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds small classic-xref PDF files for tests and opens them as an object store.
 */
public class TestPDFs {

    /** The bytes of a file whose object n is bodies[n - 1]; object 1 is the catalog. */
    public static byte[] build(String... bodies) {
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            offsets[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(bodies[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(bodies.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            s.append(String.format("%010d 00000 n \n", offset));
        s.append("trailer\n<< /Size ").append(bodies.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A stream object body; the data bytes are carried one char each. */
    public static String stream(String dictEntries, byte[] data) {
        return "<< " + dictEntries + " /Length " + data.length + " >>\nstream\n"
            + new String(data, StandardCharsets.ISO_8859_1) + "\nendstream";
    }

    public static PDFObjStore open(byte[] pdf) {
        return new PDFObjStore(new VByteArraySource(new MemByteArraySource(pdf)).getVByteArray());
    }

    public static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
