package com.adobe.acrobat.filters;

// Builds the lookup tables used to decode a set of Huffman codes.
class HuffTree
    {
    // overall maximum number of bits for any code
    static final int BMAX = 15;
    // overall maximum number of symbols
    static final int N_MAX = 288;
    // bit flags for exop
    static final int EXOP_TYPE_MASK = 224;      // mask out all but type
    static final int EXOP_SUBTREE = 0;          // ->subtree
    static final int EXOP_UNIBYTE_LITERAL = 0;  // 0-255 -> output
    static final int EXOP_MULTIBYTE_LITERAL = 160;
    static final int EXOP_LEN_DIST = 64;        // ->need extra bits
    static final int EXOP_END_OF_BLOCK = 96;    // end of block
    static final int EXOP_ILLEGAL_CODE = 192;   // illegal code

    // Exop holds the entry type in the bits of EXOP_TYPE_MASK; the low bits mean:
    // EXOP_SUBTREE - number of bits in index for the next table from base
    // EXOP_UNIBYTE_LITERAL - meaningless
    // EXOP_LEN_DIST - number of extra bits to read
    // EXOP_END_OF_BLOCK - meaningless
    // EXOP_ILLEGAL_CODE - meaningless
    protected byte[] Exop;

    // Bits - number of bits of the code consumed by this entry
    protected byte[] Bits;

    // Base - value of the symbol, or start of the subtable, represented by this entry
    protected int[] Base;

    // largest number of bits looked up by one table
    protected int maxLook;

    // Given a list of code lengths and a maximum table size, make a set of
    // tables to decode that set of codes.
    public HuffTree( int []B,   // List of code length 0...BMAX
                     int   N,   // number of symbols
                     int   S,   // number of simple-valued symbols
                     short []D, // list of base values for non-simple codes
                     byte []E,  // list of extra bits for non-simple codes.
                     int   m    // maximum lookup bits
                    )
        {
        int[] c = new int[BMAX+1];  // bit length count
        int g = BMAX;               // longest code length
        int[] X = new int[BMAX];    // start of the table at each level
        int[] v = new int[N_MAX];   // symbols by length
        int[] x = new int[BMAX+1];  // offsets for each length, later the code that leads to each level

        // Every early return below leaves these null; a caller must check Base before decoding.
        Exop = null;
        Bits = null;
        Base = null;

        // Only the first N lengths of B are read, so B may be longer than N but not shorter.
        if (N<0 || N>N_MAX || N>B.length)
            return; // too many symbols

        // Generate counts table
        for (int i=0; i<=BMAX; i++)
            c[i] = 0;
        for (int i=0; i<N; i++)
            {
            int len = B[i];
            if (len<0 || len>BMAX)
                return; // code length out of range
            c[len]++;
            }

        // All codes have length zero
        if (c[0] == N)
            return; // Is an empty tree

        // Now get smallest and largest code length
        int k = 1;
        // k becomes the shortest used length and g the longest. Some length is nonzero here, so
        // both lie in 1..BMAX.
        while (k<=BMAX && c[k]<=0)
            k++;
        while (g>0 && c[g]<=0)
            g--;
        // maxLook is clamped into k..g. For example, m=9 with lengths 3..7 gives 7.
        maxLook = m;
        if (maxLook<k)
            maxLook=k;
        if (maxLook>g)
            maxLook=g;

        // Check for an over-subscribed or incomplete set of codes
        int y = 1 << (k-1);     // Leftover space
        // y counts the unused codes left at each length. With lengths {1,2,2}, y goes 1, 1, 0,
        // which is a complete set.
        for (int j=k; j<=g; j++)
            {
            int t = y<<1;
            if (t < c[j])
                return; // over-subscribed
            y = t-c[j];
            }
        // An incomplete set is accepted while its gap fits in one root table. The leftover slots
        // become illegal-code entries.
        if ((1 << maxLook) < y)
            return; // incomplete set.
        // With the gap counted as longest codes, the filling loop reaches every slot, while n
        // below still counts only real symbols.
        c[g]+=y;        // count the leftover space as codes of the longest length

        // Compute the total number of entries needed by all tables.
        int s=0;        // total space required to this point
        int pending=0;  // codes of the current level not yet placed
        int tables=1;   // tables at the current level
        // This runs the same table splitting as the filling loop, to size the three arrays before
        // anything is written.
        for (int i=k; i<=g; i++)
            {
            // This gives the bits of length i inside its level. With maxLook 9, length 12 falls 3
            // bits into the second level.
            int bits = (i-1)%maxLook+1;     // bits of this length that fall in its level
            pending = pending*2+c[i];
            int nextTables;
            if (bits == maxLook)
                {
                nextTables = (tables << maxLook)-pending;
                pending = 0;
                }
            else if (maxLook>=i && i!=g)
                {
                nextTables = tables;
                tables = 0;
                }
            else
                {
                int filled = pending >> bits;
                pending -= filled << bits;
                nextTables = tables-filled;
                tables = filled;
                }
            s += tables << bits;
            tables = nextTables;
            }

        Exop = new byte[s];
        Bits = new byte[s];
        Base = new int[s];

        // Make a table of symbols sorted by length
        x[0]=0;
        x[1]=0;
        for(int i=1;i<g;i++)
            x[i+1]=x[i]+c[i];

        // v lists symbols by length and, within one length, by symbol number; codes are assigned
        // in this order.
        for(int i=0;i<N;i++)
            if(B[i]!=0)
                v[x[B[i]]++]=i;
        int n=x[g];

        // Generate the Huffman codes and for each, make the table entries
        int w=-maxLook;     // bits decoded before the current level
        X[0]=0;
        int h=-1;           // current table level
        int nextBase=0;     // where the next table starts
        int code=0;         // current code, bit-reversed
        int p=0;            // index into v
        int tableBase=0;    // start of the current table
        int z=0;            // number of entries in the current table

        // go through the bit lengths (k already is bits in shortest code)
        while (k<=g)
            {
            int a=c[k];     // codes of length k left
            while (true)
                {
                int left=a-1;
                if (a<=0)
                    {
                    k++;
                    break;
                    }
                while (true)
                    {
                    int ml=maxLook;
                    if (k<=w+ml)
                        {
                        // the code fits in the current table: fill in its entries
                        int itsBits=k-w;                // number of bits for this decode
                        byte exop;
                        int next;
                        int itsBase;                    // meaning of code
                        // Slots past the real symbols are the gap padding counted into c[g].
                        if (p>=n)
                            {
                            exop=(byte)EXOP_ILLEGAL_CODE;
                            next=p;
                            itsBase=0;
                            }
                        else if (v[p]<S)
                            {
                            // Simple symbols from 256 up are taken as end of block.
                            exop=(byte)(v[p] < 256 ? EXOP_UNIBYTE_LITERAL : EXOP_END_OF_BLOCK);
                            next=p+1;
                            itsBase=v[p];
                            }
                        else if (v[p]-S>=D.length || v[p]-S>=E.length)
                            {
                            exop=(byte)EXOP_ILLEGAL_CODE;
                            next=p+1;
                            itsBase=0;
                            }
                        else
                            {
                            next=p+1;
                            int t=v[p]-S;
                            // E[t] must stay below 32, or it spills into the EXOP_TYPE_MASK bits.
                            exop=(byte)(E[t]+EXOP_LEN_DIST);
                            itsBase=D[t];
                            }

                        // once for each entry that ends in this code
                        int step=1 << itsBits;
                        // A code shorter than the table index repeats every 2^itsBits entries. For
                        // example, a 7-bit code in a 9-bit table fills 4 slots.
                        for (int j=code>>w; j<z; j+=step)
                            {
                            Exop[tableBase+j]=exop;
                            Bits[tableBase+j]=(byte)itsBits;
                            Base[tableBase+j]=itsBase;
                            }

                        // backwards increment one bit.
                        int j=1 << (k-1);
                        while ((code&j)!=0)
                            {
                            code^=j;
                            j>>=1;
                            }
                        code^=j;

                        // back up over finished tables
                        while ((((1 << w)-1)&code) != x[h])
                            {
                            h--;
                            w-=maxLook;
                            }
                        p=next;
                        a=left;
                        break;
                        }

                    // the code is longer than this level reaches: one more level
                    tableBase=nextBase;
                    h++;
                    w+=ml;
                    int rem=g-w;
                    if (ml>=rem)
                        ml=rem;
                    int j=k-w;              // bits indexed by the new table
                    int f=1 << j;
                    int count=left+1;
                    if (f>count)
                        {
                        // widen the table while the codes of the following lengths leave room
                        f-=count;
                        // Each further length doubles the free slots and uses up its own codes.
                        // The table widens only while some slots stay free.
                        if (j<ml)
                            {
                            int xp=k;
                            while (++j<ml)
                                {
                                int t=f<<1;
                                xp++;
                                if (t<=c[xp])
                                    break;
                                f=t-c[xp];
                                }
                            }
                        }
                    z=1 << j;
                    nextBase=tableBase+z;
                    X[h]=tableBase;
                    if (h>0)
                        {
                        // link the new table from the table above
                        x[h]=code;
                        int idx=code >> (w-maxLook);
                        // j is at least 1 here, so a link never has exop 0 like a one-byte
                        // literal, although both have type 0.
                        Exop[X[h-1]+idx]=(byte)j;       // bits indexed by the new table
                        Bits[X[h-1]+idx]=(byte)maxLook; // bits consumed by the table above
                        Base[X[h-1]+idx]=tableBase;
                        }
                    }
                }
            }
        }
    }
