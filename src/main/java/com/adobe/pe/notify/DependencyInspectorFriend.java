package com.adobe.pe.notify;

public interface DependencyInspectorFriend {
    // The parameter passed in to getInfo takes one of the following:
    public static final int kShortName = 1;
    public static final int kLongDescription = 2;
    public static final int kValue = 3;
    /**
     * VStrobe forwards this to its observer when the observer implements this interface.
     */
    public String getInfo(int kind);
}
