/*
 * Declares one method that returns a short description string.
 */
package com.adobe.acrobat.page;

public interface ContentInspectorFriend {

    String getShortDescription();
}
