/*
 * Turns a PDF function object into a Function. The static function method handles a dictionary by
 * fetching the VFunction attached to its reference as extension data, and handles a name by
 * building a predefined Function. computeFunction reads the entries the dictionary may carry and
 * opens the stream for the sampled and PostScript types. It then picks a Function constructor by
 * FunctionType. Stitching functions recurse through function for each sub-function.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.Assert;
import com.adobe.util.MemUtil;

import java.io.InputStream;

public class VFunction extends VValuePurgeable {
    
    static final String VFunction_K = "VFunction";

    /**
     * Returns null for any other object type and for names that Function.isPredefined rejects.
     */
    public static Function function(PDFObj fObj, Requester req)throws Exception{
        // 6 is the dictionary object type
        if(fObj.type(req)==PDFObjStore.Dict){
            initProvider();
            PDFReference funcRef = fObj.pdfReferenceValue(req);
            // The provider builds a VFunction around funcRef, and function(req) goes through
            // objectValue, which ends in computeFunction.
            return ((VFunction)funcRef.getExtensionData(VFunction_K)).function(req);
        }
        // 5 is the name object type
        else if(fObj.type(req)==PDFObjStore.Name)
        {
            String name = fObj.nameValue(req);
            if(Function.isPredefined(name))
                return new Function(name);
        }
        return null;
        
    }
    private static final String
        C0_K = "C0",
        C1_K = "C1",
        N_K = "N",
        Order_K = "Order",
        Bounds_K = "Bounds",
        Encode_K = "Encode",
        Functions_K = "Functions",
        Domain_K = "Domain",
        Range_K = "Range",
        FunctionType_K = "FunctionType",
        Decode_K = "Decode",
        BitsPerSample_K = "BitsPerSample",
        Size_K = "Size";

    private static ExtensionDataProvider provider;
    private static synchronized void initProvider(){
        if(provider==null){
            provider = new ExtensionDataProvider(){
                public Object provide(String key, Extensible ext){
                    if(!key.equals(VFunction_K))
                        throw new ProviderNotFoundException(key);
                    Assert.notFalse(ext instanceof PDFReference);
                    PDFReference funcRef = (PDFReference)ext;
                    return new VFunction(funcRef);
                }
            };
            Extension.registerProvider(VFunction_K, provider);
        }
    }

    protected PDFReference funcRef;
    public VFunction(PDFReference funcRef){
        this.funcRef = funcRef;
    }

    public Function function(Requester req)throws Exception{
        return (Function)objectValue(req);
    }
    final protected Object computeObject(Requester req)throws Exception{
        return computeFunction(req);
    }

    protected Function computeFunction(Requester req)throws Exception{
        PDFDict fDict = funcRef.dictValue(req);

        float[] domain = getFloatVector(fDict.get(Domain_K), req);
 
        int functionType = fDict.get(FunctionType_K).integerValue(req);

        // The entries a type needs are fetched unconditionally for that type; all others are read
        // only when their key is present. Absent optional vectors therefore stay null, and scalars
        // keep their defaults.
        float[] range = null;
        if(functionType==0 ||
           functionType==4 ||
           fDict.hasKey(Range_K)){
            range = getFloatVector(fDict.get(Range_K), req);
        }

        float[] encode = null;
        if(functionType==3 ||
           fDict.hasKey(Encode_K)){
            encode = getFloatVector(fDict.get(Encode_K), req);
        }

        int bitsPerSample = 0;
        if(functionType == 0 ||
           fDict.hasKey(BitsPerSample_K)){
            bitsPerSample = fDict.get(BitsPerSample_K).integerValue(req);
        }

        float[] size = null;
        if(functionType == 0 ||
           fDict.hasKey(Size_K)){
            size = getFloatVector(fDict.get(Size_K), req);
        }

        // When absent, Order defaults to 1, N to 1.0 and bitsPerSample to 0.
        int order = 1;
        if(fDict.hasKey(Order_K)){
            order = fDict.get(Order_K).integerValue(req);
        }

        float[] decode = null;
        if(fDict.hasKey(Decode_K)){
            decode = getFloatVector(fDict.get(Decode_K), req);
        }

        // The stream factory is fetched for every type, but only types 0 and 4 open a stream from
        // it below.
        StreamFactory fStreamFactory = funcRef.getFilteredVStreamFactory().streamFactoryValue(req);

        float n = 1.0f;
        if(functionType== 2 || fDict.hasKey(N_K)){
            n = fDict.get(N_K).floatValue(req);
        }

        float[] c0 = null;
        if(fDict.hasKey(C0_K)){
            c0 = getFloatVector(fDict.get(C0_K), req);
        }

        float[] c1 = null;
        if(fDict.hasKey(C1_K)){
            c1 = getFloatVector(fDict.get(C1_K), req);
        }

        float[] bounds = null;
        if(functionType==3 || fDict.hasKey(Bounds_K)){
            bounds = getFloatVector(fDict.get(Bounds_K),req);
        }

        Function functions[] = null;
        if(functionType==3 || fDict.hasKey(Functions_K)){
            PDFArray functionsArray = fDict.get(Functions_K).arrayValue(req);
            int s = functionsArray.size();
            functions = new Function[s];
            // Each sub-function goes through the static function method, so it may be a dictionary
            // (recursing into its own VFunction) or a predefined name. An unsupported entry leaves
            // a null slot.
            for(int i=0; i<s; i++){
                functions[i] = function(functionsArray.get(i),req);
            }
        }

        // The stream is opened only for the types that read it and is null when there is no stream
        // factory.
        InputStream funcInputStream = (fStreamFactory!=null && (functionType==0 || functionType==4))
            ? fStreamFactory.getInputStream() : null;

        // Type 0 gets encode, size, range, decode, bitsPerSample, order and the open stream; type
        // 2 gets C0, C1 and N; type 3 gets bounds, encode and the sub-functions; type 4 gets only
        // domain, range and the stream. Any other type yields null.
        if(functionType==0){
            return new Function(domain, encode, size, range, decode, bitsPerSample, order, funcInputStream);
        }else if(functionType ==2 ){
            return new Function(domain, range, c0, c1, n);
        }else if(functionType==3){
            return new Function(domain, range, bounds, encode, functions);
        }else if(functionType==4){
            return new Function(domain, range, funcInputStream);
        }
        // unsupported function type
        return null;
    }
    /**
     * Reads a numeric array into a float array of the same length, or wraps a single number as a
     * one-element array. For example, [0 1] gives {0.0f, 1.0f} and 5 gives {5.0f}. A null object
     * gives null, which is how absent entries come through.
     */
    private float[] getFloatVector(PDFObj vecObj, Requester req)throws Exception{
        if(vecObj==null)
            return null;
        // 7 is the array object type
        if(vecObj.type(req)==PDFObjStore.Array){
            PDFArray vecArray = vecObj.arrayValue(req);
            int s = vecArray.size();
            float[] dArray = MemUtil.allocFloat(s);
            for(int i=0; i<s; i++)
                dArray[i] = vecArray.get(i).floatValue(req);
            return dArray;
        }
        else{
            // this is illegal data, but we won't complain
            float[] dArray = {vecObj.floatValue(req)};
            return dArray;
        }
    }
}
