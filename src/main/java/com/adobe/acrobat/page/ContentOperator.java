/*
 * Base for operators that the parser finds by name and runs through setUp.
 */
package com.adobe.acrobat.page;

import com.adobe.pe.notify.Requester;

public abstract class ContentOperator {

    public abstract void setUp(Requester reqeuster, ContentParser parser) throws Exception;
}
