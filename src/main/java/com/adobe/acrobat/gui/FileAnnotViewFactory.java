/*
 * Creates FileAnnotView objects for annotations registered under the FileAttachment key. register
 * installs the single instance, since the constructor is private.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

public class FileAnnotViewFactory extends AnnotViewFactory
{
    private static final String File_K = "FileAttachment";

    public static void register()
    {
        AnnotViewFactory.registerFactory(File_K, new FileAnnotViewFactory());
    }

    private FileAnnotViewFactory()
    {
    }

    public AnnotView createAnnotView(VisiblePage visPage, String pageID, PDFReference annot, Requester moduleInstance)
            throws Exception
    {
        // Arguments pass straight through; pageID fills the view's type parameter.
        return new FileAnnotView(visPage, pageID, annot, moduleInstance);
    }
}
