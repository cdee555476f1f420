package com.adobe.acrobat.sidecar;

/**
 * A node of a singly linked list that ListSort.Sort can put in order.
 */
public interface ListSortable {

    ListSortable getLink();

    void setLink(ListSortable link);

    /**
     * True when a must come before b.
     */
    boolean Compare(ListSortable a, ListSortable b);
}
