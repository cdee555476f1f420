package com.adobe.pe.notify;

public
abstract class VChange {

    // the vValue responsible for throwing this change.
    private VValue changer;

    /** 
     * Constructs an instance
     *
     * @param owner    the vValue responsible for throwing this change.
     */
    public VChange(VValue owner) {
        changer = owner;
    }

    VValue getChanger() {
        return changer;
    }

    abstract public void apply();

    /**
     * A no-op change is dropped by Transaction.registerChange before it is applied.
     */
    public boolean isNoOp()
        { return false; }

    /** Change merging:  a change may be merged with the latest preceding
     *  change of the same changer.
     *
     * @return the merged change, or null if the changes can't be merged.
     */
    public VChange mergeChange(VChange other) {
        // Called on the newer change with the older one as argument. A non-null result replaces
        // the older change in the transaction's list.
        return null; // default implementation fails.
    }

    /* The inverse of the apply method. */
    abstract public void repeal();
}
