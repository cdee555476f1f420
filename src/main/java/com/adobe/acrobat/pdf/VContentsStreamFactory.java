package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VStreamFactory;

/**
 * Computes a StreamFactory for the contents of a page.  If the contents are a single stream, then
 * the StreamFactory for that stream is returned.  If the page has no contents, then an
 * EmptyInputStreamFactory is returned.  If the contents are an array, then the streams are concatenated into a single, conjoined
 * stream, and the ConjoinedStreamFactory for that stream is returned.
 * 
 * This class is intended to be accessed through the getVContentsStreamFactory static method to
 * ensure that the same virtual type is used for a PDFReference.
 */
public class VContentsStreamFactory extends VStreamFactory {
    static final String VContentsStreamFactory_K = "VContentsStreamFactory";
    private static final String Contents_K = "Contents";

    /**
     * initProvider must run first so the extension key has a provider registered before the
     * reference is asked for its data.
     */
    public static VStreamFactory getVContentsStreamFactory(PDFReference pageRef)throws Exception{
        initProvider();
        return (VStreamFactory)pageRef.getExtensionData(VContentsStreamFactory_K);
    }

    /**
     * Each call makes a new wrapper; the page reference is resolved only when the value is
     * computed.
     */
    public static VStreamFactory getVContentsStreamFactory(VPDFReference vpageRef){
        return new VContentsStreamFactoryForVRef(vpageRef);
    }
    
    /**
     * Synchronized so that concurrent first calls create and register only one provider.
     */
    private static synchronized void initProvider(){
        if(provider==null){
            provider = new VContentsStreamFactoryProvider();
            Extension.registerProvider(VContentsStreamFactory_K, provider);
        }
    }
    private static VContentsStreamFactoryProvider provider;

    VContentsStreamFactory(PDFReference pageRef){
        this.pageRef = pageRef;
    }
    private PDFReference pageRef;
    protected StreamFactory computeStreamFactory(Requester req)throws Exception{
        PDFDict pageDict = pageRef.resolve(req).dictValue(req);
        if(pageDict.hasKey(Contents_K)){
            PDFObj contentObj = pageDict.get(Contents_K);
            // 7 is the array object type
            if(contentObj.type(req)==PDFObjStore.Array){
                PDFArray contentsArray = contentObj.arrayValue(req);
                int s = contentsArray.size();
                // Slots are filled in array order, so the conjoined stream reads the content
                // streams in the order the page lists them. An empty array gives a factory with
                // zero parts.
                ConjoinedStreamFactory conStreamFactory = new ConjoinedStreamFactory(s);
                for(int i=0; i<s; i++){
                    // Each array element must be a reference to a stream, and the filtered factory
                    // of that stream is used.
                    conStreamFactory.setFactory(i,
                        contentsArray.get(i).pdfReferenceValue(req).
                            getFilteredVStreamFactory().streamFactoryValue(req));
                }
                return conStreamFactory;
            }else{
                // Anything that is not an array is treated as a single reference to one stream.
                return contentObj.pdfReferenceValue(req).getFilteredVStreamFactory().
                    streamFactoryValue(req);
            }
        }else{
            // A page without a Contents entry reads as an empty stream rather than null.
            return new EmptyInputStreamFactory();
        }
    }
}
