/*
 * Maps int, long or Object keys to int, long, float or Object values using open addressing over
 * parallel arrays, whose length is always a prime taken from primes. A key's hash is both its
 * first slot and its probe step, so each probe sequence can reach every slot. put, contains,
 * remove and the get methods search that sequence for at most maxCollision + 1 slots, which is the
 * longest walk any insert has needed. Each lookup leaves its result in the shared fields wasFound
 * and foundAtIndex, and the calling method reads them next. When count reaches four fifths of the
 * length, grow moves every filled entry into a table of the next prime size.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.util.Assert;
import com.adobe.util.MemUtil;

public class FastHash {

    /**
     * Both EMPTY and DELETED let an insert reuse the slot, and lookups probe past both, so only
     * FILLED counts as occupied.
     */
    static final byte EMPTY = 0; // state value in never used entry.
    static final byte FILLED = 1; // state value for used entry.

    static final byte DELETED = 2; // state value for removed entry.

    static final boolean debug = false;

    /**
     * Hash of the key in each filled slot, which is also its probe step; lookups compare this
     * value before comparing the key itself.
     */
    int[] keyHash;

    // The key value arrays. The type depends on key-type.
    Object keys;

    // The stored values. The type depends on value-type.
    Object values;

    // The fill-state of each entry.
    byte[] state;

    // Number of objects.
    int count;

    // Table sizes, in increasing order, each about twice the one before from 97151 on. The next
    // after the last would overflow 4 * size in initNewHash.
    static int[] primes = { 11, 23, 47, 89, 181, 359, 701, 1409, 2803, 5659, 7919, 12491, 18617, 25933, 38069,
            47381, 65647, 97151, 194309, 388621, 777247, 1554521, 3109069, 6218143, 12436321, 24872647,
            49745299, 99490607, 198981247, 397962497 };

    /**
     * Chooses the element type of keys; each public accessor asserts the key type it expects.
     */
    int keyType;

    int valueType;

    /**
     * Slot count, equal to state.length once initNewHash has run.
     */
    int size;

    // When the number of objects reaches
    // this limit, the table is grown.
    int resizeThreshold;

    /**
     * Index of the next unused prime; both the constructor and grow advance it.
     */
    int primeIndex = 0;

    // Largest number of collisions in this table,
    // whatever is more than this number is
    // assumed not present, hence, returns
    // false.
    int maxCollision;

    // The index of the entry, found after
    // successful search in this table.
    int foundAtIndex;

    /**
     * Result of the most recent lookup, also available through wasFound().
     */
    boolean wasFound;

    final static int INT_TYPE = 0;

    final static int LONG_TYPE = 1;

    final static int FLOAT_TYPE = 2;

    final static int OBJECT_TYPE = 3;

    /**
     * Every array gets length n, and its element type is chosen by keyType or valueType.
     */
    void allocateStorage(int n) {
        state = MemUtil.allocByte(n);
        keyHash = MemUtil.allocInt(n);
        switch (keyType) {
        case INT_TYPE:
            keys = MemUtil.allocInt(n);
            break;
        case LONG_TYPE:
            keys = MemUtil.allocLong(n);
            break;
        case OBJECT_TYPE:
            keys = MemUtil.allocObject(n);
            break;
        }

        switch (valueType) {
        case INT_TYPE:
            values = MemUtil.allocInt(n);
            break;
        case LONG_TYPE:
            values = MemUtil.allocLong(n);
            break;
        case FLOAT_TYPE:
            values = MemUtil.allocFloat(n);
            break;
        case OBJECT_TYPE:
            values = MemUtil.allocObject(n);
            break;
        }
    }

    /**
     * With 11 slots, key 1 gives 5119 % 10 + 1 = 10, so the probes run 10, 9, 8, and so on modulo
     * 11.
     */
    int intHash(int key) {
        // The multiplier 5119 is a prime. The result lies in
        // [1, state.length - 1], so it is never zero and can
        // serve as the probe step.
        return (((key * 5119) & 0x7fffffff) % (state.length - 1) + 1);
    }

    /**
     * Folds the high 32 bits into the low ones before hashing.
     */
    int longHash(long key) {
        return intHash((int) (key ^ (key >> 32)));
    }

    /**
     * Callers exclude null keys before this call.
     */
    int objectHash(Object key) {
        // hashCode can be negative
        return intHash(key.hashCode());
    }

    /**
     * Must run after initNewHash, because the hashes depend on the new state.length. getFreeEntry
     * rebuilds count and maxCollision, and DELETED slots are not carried over. A length-one
     * System.arraycopy moves a slot between arrays of any element type.
     */
    void copyEntries(byte oldState[], Object oldKeys, Object oldValues) {
        int oldCount = oldState.length;
        int hashv = 0;

        while (--oldCount >= 0) {
            if (oldState[oldCount] == FILLED) {
                switch (keyType) {
                case INT_TYPE:
                    hashv = intHash(((int[]) oldKeys)[oldCount]);
                    break;
                case LONG_TYPE:
                    hashv = longHash(((long[]) oldKeys)[oldCount]);
                    break;
                case OBJECT_TYPE:
                    hashv = objectHash(((Object[]) oldKeys)[oldCount]);
                    break;
                }

                int newCount = getFreeEntry(hashv);
                System.arraycopy(oldKeys, oldCount, keys, newCount, 1);
                System.arraycopy(oldValues, oldCount, values, newCount, 1);
            }
        }
    }

    private int getIntIndex(int key) {
        int hashv = intHash(key);
        int probe = hashv;
        int i = 0;
        int keyv[] = (int[]) keys;

        // Probes maxCollision + 1 slots and does not stop at an EMPTY slot.
        do {
            if ((state[probe] == FILLED) && (keyHash[probe] == hashv)
                    && (keyv[probe] == key)) {
                wasFound = true;
                return (foundAtIndex = probe);
            }

            probe += hashv;
            probe %= state.length;
        } while (++i <= maxCollision);

        // Slot 0 is returned on a miss, but 0 is also a valid slot, so callers must test wasFound.
        wasFound = false;
        return 0;
    }

    private int getLongIndex(long key) {
        int hashv = longHash(key);
        int probe = hashv;
        int i = 0;
        long keyv[] = (long[]) keys;

        do {
            if ((state[probe] == FILLED) && (keyHash[probe] == hashv)
                    && (keyv[probe] == key)) {
                wasFound = true;
                return (foundAtIndex = probe);
            }

            probe += hashv;
            probe %= state.length;
        } while (++i <= maxCollision);

        wasFound = false;
        return 0;
    }

    private int getObjectIndex(Object key) {
        // Null is never stored, so a null key reports not found without being hashed.
        int hashv = (key != null) ? objectHash(key) : 0;
        int probe = hashv;
        int i = 0;
        Object keyv[] = (Object[]) keys;

        if (key != null) {
            do {
                if ((state[probe] == FILLED) && (keyHash[probe] == hashv)
                        && keyv[probe].equals(key)) {
                    wasFound = true;
                    return (foundAtIndex = probe);
                }

                probe += hashv;
                probe %= state.length;
            } while (++i <= maxCollision);
        }

        wasFound = false;
        return 0;
    }

    /**
     * Walks from slot probe, using probe as the step, until a slot that is not FILLED. The walk
     * ends because the threshold check keeps count below the length, so a free slot always exists.
     */
    private int getFreeEntry(int probe) {
        int i = 0;
        int hashv = probe;

        while (state[probe] == FILLED) {
            probe += hashv;
            probe %= state.length;
            ++i;
        }

        // Keeping maxCollision at the longest walk so far keeps every stored key within the range
        // that lookups search.
        if (i > maxCollision) {
            maxCollision = i;
        }

        state[probe] = FILLED;
        keyHash[probe] = hashv;
        ++count;
        return probe;
    }

    /**
     * Grows before hashing because the hash depends on the table length.
     */
    private int getFreeIndex(int key) {
        if (count >= resizeThreshold)
            grow();
        return getFreeEntry(intHash(key));
    }

    private int getFreeIndex(long key) {
        if (count >= resizeThreshold)
            grow();
        return getFreeEntry(longHash(key));
    }

    private int getFreeIndex(Object key) {
        if (count >= resizeThreshold)
            grow();
        return getFreeEntry(objectHash(key));
    }

    public synchronized boolean contains(int key) {
        Assert.notFalse(keyType == INT_TYPE);
        getIntIndex(key);
        return wasFound;
    }

    public synchronized boolean contains(long key) {
        Assert.notFalse(keyType == LONG_TYPE);
        getLongIndex(key);
        return wasFound;
    }

    public synchronized boolean contains(Object key) {
        Assert.notFalse(keyType == OBJECT_TYPE);
        getObjectIndex(key);
        return wasFound;
    }

    /**
     * The slot becomes DELETED and count drops, so inserts can reuse the slot and the resize test
     * sees one entry fewer.
     */
    public synchronized void remove(int key) {
        Assert.notFalse(keyType == INT_TYPE);
        getIntIndex(key);
        if (wasFound) {
            --count;
            state[foundAtIndex] = DELETED;
        }
    }

    public synchronized void remove(long key) {
        Assert.notFalse(keyType == LONG_TYPE);
        getLongIndex(key);
        if (wasFound) {
            --count;
            state[foundAtIndex] = DELETED;
        }
    }

    public synchronized void remove(Object key) {
        Assert.notFalse(keyType == OBJECT_TYPE);
        getObjectIndex(key);
        if (wasFound) {
            --count;
            state[foundAtIndex] = DELETED;
        }
    }

    /**
     * A missing key returns 0, which looks the same as a stored 0.
     */
    public synchronized int getInt(int key) {
        Assert.notFalse(keyType == INT_TYPE && valueType == INT_TYPE);
        getIntIndex(key);
        if (wasFound)
            return ((int[]) values)[foundAtIndex];
        return 0;
    }

    public synchronized long getLong(int key) {
        Assert.notFalse(keyType == INT_TYPE && valueType == LONG_TYPE);
        getIntIndex(key);
        if (wasFound)
            return ((long[]) values)[foundAtIndex];
        return 0;
    }

    public synchronized float getFloat(int key) {
        Assert.notFalse(keyType == INT_TYPE && valueType == FLOAT_TYPE);
        getIntIndex(key);
        if (wasFound)
            return ((float[]) values)[foundAtIndex];
        return 0;
    }

    public synchronized Object getObject(int key) {
        Assert.notFalse(keyType == INT_TYPE && valueType == OBJECT_TYPE);
        getIntIndex(key);
        if (wasFound)
            return ((Object[]) values)[foundAtIndex];
        return null;
    }

    public synchronized int getInt(long key) {
        Assert.notFalse(keyType == LONG_TYPE && valueType == INT_TYPE);
        getLongIndex(key);
        if (wasFound)
            return ((int[]) values)[foundAtIndex];
        return 0;
    }

    public synchronized Object getObject(long key) {
        Assert.notFalse(keyType == LONG_TYPE && valueType == OBJECT_TYPE);
        getLongIndex(key);
        if (wasFound)
            return ((Object[]) values)[foundAtIndex];
        return null;
    }

    public synchronized int getInt(Object key) {
        Assert.notFalse(keyType == OBJECT_TYPE && valueType == INT_TYPE);
        getObjectIndex(key);
        if (wasFound)
            return ((int[]) values)[foundAtIndex];
        return 0;
    }

    public synchronized Object getObject(Object key) {
        Assert.notFalse(keyType == OBJECT_TYPE && valueType == OBJECT_TYPE);
        getObjectIndex(key);
        if (wasFound)
            return ((Object[]) values)[foundAtIndex];
        return null;
    }

    /**
     * An existing key is overwritten in place; otherwise a free slot is claimed, after a grow if
     * needed.
     */
    public synchronized void put(int key, int value) {
        Assert.notFalse(keyType == INT_TYPE && valueType == INT_TYPE);
        int i = getIntIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((int[]) keys)[i] = key;
        ((int[]) values)[i] = value;
    }

    public synchronized void put(int key, long value) {
        Assert.notFalse(keyType == INT_TYPE && valueType == LONG_TYPE);
        int i = getIntIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((int[]) keys)[i] = key;
        ((long[]) values)[i] = value;
    }

    public synchronized void put(int key, float value) {
        Assert.notFalse(keyType == INT_TYPE && valueType == FLOAT_TYPE);
        int i = getIntIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((int[]) keys)[i] = key;
        ((float[]) values)[i] = value;
    }

    public synchronized void put(int key, Object value) {
        Assert.notFalse(keyType == INT_TYPE && valueType == OBJECT_TYPE);
        int i = getIntIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((int[]) keys)[i] = key;
        ((Object[]) values)[i] = value;
    }

    public synchronized void put(long key, int value) {
        Assert.notFalse(keyType == LONG_TYPE && valueType == INT_TYPE);
        int i = getLongIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((long[]) keys)[i] = key;
        ((int[]) values)[i] = value;
    }

    public synchronized void put(long key, Object value) {
        Assert.notFalse(keyType == LONG_TYPE && valueType == OBJECT_TYPE);
        int i = getLongIndex(key);
        if (!wasFound)
            i = getFreeIndex(key);
        ((long[]) keys)[i] = key;
        ((Object[]) values)[i] = value;
    }

    /**
     * A null key is ignored and nothing is stored.
     */
    public synchronized void put(Object key, int value) {
        Assert.notFalse(keyType == OBJECT_TYPE && valueType == INT_TYPE);
        if (key != null) {
            int i = getObjectIndex(key);
            if (!wasFound)
                i = getFreeIndex(key);
            ((Object[]) keys)[i] = key;
            ((int[]) values)[i] = value;
        }
    }

    public synchronized void put(Object key, Object value) {
        Assert.notFalse(keyType == OBJECT_TYPE && valueType == OBJECT_TYPE);
        if (key != null) {
            int i = getObjectIndex(key);
            if (!wasFound)
                i = getFreeIndex(key);
            ((Object[]) keys)[i] = key;
            ((Object[]) values)[i] = value;
        }
    }

    protected FastHash(int n, int keyTyp, int valTyp) {
        keyType = keyTyp;
        valueType = valTyp;
        // Rounds 1.25 * n up. For n = 20 this gives 103 / 4 = 25, so the loop passes 11 and 23 and
        // picks 47, leaving primeIndex on 89 for the first grow, with a threshold of 4 * 47 / 5 =
        // 37.
        int willNeed = (n * 5 + 3) / 4;
        int probe = primes[primeIndex++];
        while (probe < willNeed)
            probe = primes[primeIndex++];
        initNewHash(probe);
    }

    /**
     * Each factory fixes the key and value types, and only the accessors whose assertions match
     * those types may then be used.
     */
    public static FastHash newIntIntHash(int size) {
        return new FastHash(size, INT_TYPE, INT_TYPE);
    }

    public static FastHash newIntLongHash(int size) {
        return new FastHash(size, INT_TYPE, LONG_TYPE);
    }

    public static FastHash newIntFloatHash(int size) {
        return new FastHash(size, INT_TYPE, FLOAT_TYPE);
    }

    public static FastHash newIntObjectHash(int size) {
        return new FastHash(size, INT_TYPE, OBJECT_TYPE);
    }

    public static FastHash newLongIntHash(int size) {
        return new FastHash(size, LONG_TYPE, INT_TYPE);
    }

    public static FastHash newLongObjectHash(int size) {
        return new FastHash(size, LONG_TYPE, OBJECT_TYPE);
    }

    public static FastHash newObjectIntHash(int size) {
        return new FastHash(size, OBJECT_TYPE, INT_TYPE);
    }

    public static FastHash newObjectObjectHash(int size) {
        return new FastHash(size, OBJECT_TYPE, OBJECT_TYPE);
    }

    /**
     * Resets count and maxCollision because the new arrays start empty.
     */
    private void initNewHash(int index) {
        count = 0;
        maxCollision = 0;
        // Will grow, when four fifths of the table get full.
        resizeThreshold = (4 * index) / 5;
        allocateStorage(index);
        size = index;
    }

    /**
     * The old arrays are kept only for copyEntries; initNewHash must run first so that re-hashing
     * uses the new length.
     */
    private void grow() {
        byte oldState[] = state;
        Object oldKeys = keys;
        Object oldValues = values;
        int newSize = primes[primeIndex++];
        initNewHash(newSize);
        copyEntries(oldState, oldKeys, oldValues);
    }

    /**
     * Reading this right after a get tells a stored zero or null apart from a missing key.
     */
    public boolean wasFound() {
        return wasFound;
    }

    public int size() {
        return count;
    }

    /**
     * Returns the slot of the x-th FILLED entry in array order, or -1 when x is out of range. This
     * order follows slot positions, not insertion order, and changes after grow. Each call scans
     * from slot 0, so visiting every ordinal this way costs quadratic time.
     */
    private int getIndexByOrdinal(int x) {
        if (x < count) {
            int j = 0;
            int k = 0;
            while (j < state.length) {
                if (state[j] == FILLED) {
                    if (k == x) return j;
                    ++k;
                }
                ++j;
            }
        }
        return -1;
    }

    /**
     * An ordinal out of range yields 0.
     */
    public synchronized int getIntByIndex(int x) {
        Assert.notFalse(valueType == INT_TYPE);
        int index = getIndexByOrdinal(x);
        if (index >= 0) {
            return ((int[]) values)[index];
        }
        return 0;
    }

    public synchronized float getFloatByIndex(int x) {
        Assert.notFalse(valueType == FLOAT_TYPE);
        int index = getIndexByOrdinal(x);
        if (index >= 0) {
            return ((float[]) values)[index];
        }
        return 0;
    }

    public synchronized int getIntKeyByIndex(int x) {
        Assert.notFalse(keyType == INT_TYPE);
        int index = getIndexByOrdinal(x);
        if (index >= 0) {
            return ((int[]) keys)[index];
        }
        return 0;
    }

    /**
     * An ordinal out of range yields null.
     */
    public synchronized Object getObjectKeyByIndex(int x) {
        Assert.notFalse(keyType == OBJECT_TYPE);
        int index = getIndexByOrdinal(x);
        if (index >= 0) {
            return ((Object[]) keys)[index];
        }
        return null;
    }
}
