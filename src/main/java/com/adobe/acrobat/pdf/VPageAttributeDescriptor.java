/*
 * Bundles the attribute key, default mode and default value into the lookup key for the
 * per-reference attribute tables. equals and hashCode cover all three fields, so equal requests
 * share one VPageAttribute.
 */
package com.adobe.acrobat.pdf;

class
VPageAttributeDescriptor
{
    String key;
    int defaultMode;
    Object defaultValue;

    VPageAttributeDescriptor(String key,
                             int mode,
                             Object value)
    {
        this.key = key;
        defaultMode = mode;
        defaultValue = value;
    }

    public boolean
    equals(Object o)
    {
        if (!(o instanceof VPageAttributeDescriptor)) return false;
        VPageAttributeDescriptor vKey = (VPageAttributeDescriptor)o;
        return (vKey.key == key &&
                vKey.defaultMode == defaultMode &&
                ((defaultValue == null) ? (vKey.defaultValue == null) :
                 defaultValue.equals(vKey.defaultValue)));
    }

    public int
    hashCode()
    {
        // Combines the three parts with XOR. A null default contributes 0, in line with equals,
        // which treats two null defaults as equal.
        return
            (key.hashCode()) ^
            defaultMode ^
            ((defaultValue == null) ? 0 : defaultValue.hashCode());
    }
}
