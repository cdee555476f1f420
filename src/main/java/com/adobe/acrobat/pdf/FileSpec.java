/*
 * Resolves a PDF file specification, either a plain string or a dictionary, to a display string or
 * to a ByteArraySource. getByteArraySource tries candidate file names in a fixed order. For each
 * name it first checks the document's EmbeddedFiles name tree through getEmbeddedFile. Only when
 * that gives null does it fall back to a file relative to the document's own byte source, or to a
 * registered source space. Every PDFObj access goes through the caller's Requester.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.ByteArraySourceSpace;
import com.adobe.acrobat.file.StreamByteArraySource;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

// Referenced classes of package com.adobe.acrobat.pdf:
//            NameTree, VNameTree

public class FileSpec
{

    public FileSpec()
    {
    }

    /**
     * Returns the string itself for a string spec and the F entry for a dictionary that has one.
     * Anything else, including a dictionary without F, gives "?".
     */
    public static String getFileString(PDFObj fileSpec, Requester rq)
        throws Exception
    {
        if(fileSpec.type(rq) == PDFObjStore.String)
            return fileSpec.stringValue(rq);
        if(fileSpec.type(rq) == PDFObjStore.Dict)
        {
            PDFDict fileSpecDict = fileSpec.dictValue(rq);
            if(fileSpecDict.hasKey("F"))
                return fileSpecDict.get("F").stringValue(rq);
        }
        return "?";
    }

    public static ByteArraySource getByteArraySource(PDFObj fileSpec, PDFObjStore docStore, Requester rq)
        throws Exception
    {
        // This is the document's own byte source. When it is null, names are resolved absolutely
        // in the default source space instead of relative to the document.
        ByteArraySource thisCatalogBAS = docStore.getVByteArray().byteArrayValue(rq).getByteArraySource();
        ByteArraySource source = null;
        if(fileSpec.type(rq) == PDFObjStore.String)
        {
            String fName = fileSpec.stringValue(rq);
            source = getEmbeddedFile(fName, docStore, rq);
            if(source == null)
                if(thisCatalogBAS != null)
                    source = thisCatalogBAS.getByteArraySourceRelative(fName);
                else
                    source = ByteArraySourceSpace.getDefaultSourceSpace().getByteArraySourceAbsolute(fName);
        } else
        if(fileSpec.type(rq) == PDFObjStore.Dict)
        {
            // Dictionary specs are tried in order: the key named after the document's file space,
            // then the key named after the default file space, then F with an optional FS source
            // space. Each later step runs only while source is still null.
            PDFDict fileSpecDict = fileSpec.dictValue(rq);
            if(thisCatalogBAS != null)
            {
                ByteArraySourceSpace baSS = thisCatalogBAS.getSourceSpace();
                if(baSS != null)
                {
                    String thisSpace = baSS.getFileSpace();
                    // A dictionary only matches here if it has an entry keyed by exactly the
                    // file-space name that the document's source space reports.
                    if(thisSpace != null && fileSpecDict.hasKey(thisSpace))
                    {
                        String fName = fileSpecDict.get(thisSpace).stringValue(rq);
                        source = getEmbeddedFile(fName, docStore, rq);
                        if(source == null)
                            source = thisCatalogBAS.getByteArraySourceRelative(fName);
                    }
                }
            }
            if(source == null)
            {
                ByteArraySourceSpace defaultSS = ByteArraySourceSpace.getDefaultSourceSpace();
                if(defaultSS != null)
                {
                    String defaultSpace = defaultSS.getFileSpace();
                    if(defaultSpace != null && fileSpecDict.hasKey(defaultSpace))
                    {
                        String fName = fileSpecDict.get(defaultSpace).stringValue(rq);
                        source = getEmbeddedFile(fName, docStore, rq);
                        if(source == null)
                            source = defaultSS.getByteArraySourceRelative(fName, thisCatalogBAS, rq);
                    }
                }
            }
            if(source == null && fileSpecDict.hasKey("F"))
            {
                String fName = fileSpecDict.get("F").stringValue(rq);
                source = getEmbeddedFile(fName, docStore, rq);
                if(source == null)
                {
                    // FS names the source space to look the file up in. An unknown name gives a
                    // null space, and the code drops to the document-relative or absolute fallback
                    // below.
                    if(fileSpecDict.hasKey("FS"))
                    {
                        String sourceSpaceName = fileSpecDict.get("FS").nameValue(rq);
                        ByteArraySourceSpace sourceSpace = ByteArraySourceSpace.getByteArraySourceSpace(sourceSpaceName);
                        if(sourceSpace != null)
                            source = sourceSpace.getByteArraySourceRelative(fName, thisCatalogBAS, rq);
                    }
                    if(source == null)
                        if(thisCatalogBAS != null)
                            source = thisCatalogBAS.getByteArraySourceRelative(fName);
                        else
                            source = ByteArraySourceSpace.getDefaultSourceSpace().getByteArraySourceAbsolute(fName);
                }
            }
        }
        // Stays null when the spec is neither a string nor a dictionary, or when a dictionary spec
        // has no matching space key and no F.
        return source;
    }

    private static ByteArraySource getEmbeddedFile(String fileName, PDFObjStore docStore, Requester rq)
        throws Exception
    {
        // Returns null when the document has no EmbeddedFiles tree, which lets callers fall
        // through to external lookups. When the tree exists, the named entry is read as a
        // reference, and its filtered stream factory backs the returned source.
        VNameTree vNameTree = VNameTree.getVNameTreeNamed(docStore, "EmbeddedFiles");
        NameTree embeddedFileTree = vNameTree.nameTreeValue(rq);
        if(embeddedFileTree != null)
        {
            PDFObj fileSpecObj = embeddedFileTree.getVPDFObjNamed(fileName).pdfObjValue(rq);
            PDFReference ref = fileSpecObj.pdfReferenceValue(rq);
            StreamFactory factory = ref.getFilteredVStreamFactory().streamFactoryValue(rq);
            return new StreamByteArraySource(fileName, docStore, factory);
        } else
        {
            return null;
        }
    }

    private static final String FS_K = "FS";
    private static final String F_K = "F";
    private static final String EmbeddedFiles_K = "EmbeddedFiles";
}
