package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Computes when needed the table of Additional Actions (AA) for an object.
 *
 */
public class VAdditionalAction extends VValue {

    /**
     * Key under which the provider below is registered and looked up on a PDFReference.
     */
    static final String VAdditionalActionTable_K = "VAdditionalActionTable";
    private static final String AA_K = "AA";
    private static final String Parent_K = "Parent";

    private static ExtensionDataProvider provider;
    PDFReference dictRef;
    Hashtable actions;

    /**
     * Convenience method to grab the V-Value reference
     * holding the Action for triggered event "action", for
     * the ExtensionData object "ref".
     */
    public static PDFReference getAdditionalAction(String action, 
						   PDFReference ref, 
						   Requester requester) 
	throws Exception {

	initProvider();
	// The cast holds because the provider returns a VAdditionalAction for this key. An action name
	// not in the table gives null.
	return ((VAdditionalAction)ref.
		getExtensionData(VAdditionalActionTable_K)).getActionRef(action, requester);
    }						   

    /**
     * Synchronized so that only one provider is created and registered, even with concurrent first
     * calls.
     */
    private static synchronized void initProvider() {      
        if (provider == null) {
	    provider = new ExtensionDataProvider() {
		@Override
		public Object provide(String key, Extensible ext) {
		    // This provider is only ever asked for data on a PDFReference.
		    Assert.notFalse(ext instanceof PDFReference);
		    
		    PDFReference ref = (PDFReference)ext;
		
		    if (key.equals(VAdditionalActionTable_K)) {
		    
			return new VAdditionalAction(ref);
		    } 
		    // Any other key is refused so that lookups for that key fail clearly.
		    throw new ProviderNotFoundException(key);
		}
	    };
	    Extension.registerProvider(VAdditionalActionTable_K, provider);
        }
    }

    protected VAdditionalAction(PDFReference _dictRef) {
	dictRef = _dictRef;
    }

    protected PDFReference getActionRef(String act, Requester requester) 
	throws Exception {
	Hashtable htable = getActions(requester);

	return (PDFReference)htable.get(act);
    }

    protected Hashtable getActions(Requester requester) 
	throws Exception {
	handleRequest(requester);
	return actions;
    }

    @Override
    protected void compute(Requester requester) 
	throws Exception {
	
	// Only a dictionary can hold an additional action table; if it has
	// no AA_K entry, the table stays empty

	// A new table on each compute, so entries from an earlier compute do not survive.
	actions = new Hashtable(9);
	if (dictRef.type(requester) != PDFObjStore.Dict)
	    return;

	PDFDict actTbl = dictRef.dictValue(requester);

	if (actTbl.hasKey(AA_K)) {
	    PDFDict aaa = actTbl.get(AA_K).
		pdfReferenceValue(requester).dictValue(requester);
	    String action_name;  // key into hash
	    PDFObj action;       // value in hash
				      
	    // References are stored, not direct objects.

	    for (Enumeration e = aaa.keys() ; e.hasMoreElements() ;) {
		action_name = (String)(e.nextElement());
		action = aaa.get(action_name);
		// Every value is taken as a reference, so callers can look up the action object through
		// it.
		actions.put
		    (action_name, action.pdfReferenceValue(requester));
	    }
	}
    }
}
