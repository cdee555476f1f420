/*
 * Sorts a singly linked list of ListSortable nodes. It copies the nodes into an array, runs an
 * iterative quicksort that finishes short ranges with insertion sort, and relinks the nodes in
 * sorted order. cmp.Compare(a, b) returning true places a before b.
 */
package com.adobe.acrobat.sidecar;

public class ListSort {

    /**
     * Returns the new head. Lists of zero or one node come back unchanged.
     */
    public static ListSortable Sort(ListSortable list, ListSortable cmp) {
        int nel = 0;
        for (ListSortable lsp = list; lsp != null; lsp = lsp.getLink())
            nel++;
        if (nel <= 1)
            return list;
        ListSortable p[] = new ListSortable[nel];
        for (int i = 0; i < nel; i++) {
            p[i] = list;
            list = list.getLink();
        }

        int left = 0;
        int right = nel - 1;
        // Each pending range takes two slots, so 16 fit. Continuing with the smaller partition
        // keeps the number of pending ranges near log2 of the length.
        final int size = 32;
        int stack[] = new int[size];
        int sp = 0;
        for ( ; ; ) {
            // short ranges are finished by insertion sort
            if (right - left < 9) {
                for (int idx1 = left; ++idx1 <= right; ) {
                    ListSortable tmp = p[idx1];
                    int idx2 = idx1 - 1;
                    while (idx2 >= 0 && cmp.Compare(tmp, p[idx2]))
                        p[idx2 + 1] = p[idx2--];
                    p[idx2 + 1] = tmp;
                }
                if (sp == 0)
                    break;
                right = stack[--sp];
                left = stack[--sp];
                continue;
            }
            // The first element is the pivot and is lifted out. Elements are moved into the hole
            // alternately from each end, and when the indices meet, the pivot lands at its final
            // position idx2.
            ListSortable v = p[left];
            int idx1 = left;
            int idx2 = right;
            for (; ; ) {
                while (idx2 >= 0 && cmp.Compare(v, p[idx2]))
                    idx2--;
                if (idx2 <= idx1) {
                    p[idx1] = v;
                    idx2 = idx1;
                    break;
                }
                p[idx1] = p[idx2];
                while (++idx1 < nel && cmp.Compare(p[idx1], v))
                    ;
                if (idx2 <= idx1) {
                    p[idx2] = v;
                    break;
                }
                p[idx2] = p[idx1];
                idx2--;
            }
            // push the larger partition, continue with the smaller one
            if (right - idx2 >= idx2 - left) {
                stack[sp++] = idx2 + 1;
                stack[sp++] = right;
                right = idx2 - 1;
            } else {
                stack[sp++] = left;
                stack[sp++] = idx2 - 1;
                left = idx2 + 1;
            }
        }

        // Links follow array order, and the last node's link is cleared.
        for (int i = 0; i < nel - 1; i++)
            p[i].setLink(p[i + 1]);
        p[nel - 1].setLink(null);
        return p[0];
    }

}
