package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LZW encoder and decoder.
 * @see LZWInputStream
 */
class LZWEngine
{
    
    private boolean reading;
    private LZWInputStream rdr;
    private OutputStream wtr;
    private int earlyChange;
    
    private int clearCode;
    private int stopCode;
    private int nextCode;
    private int codeSize;
    private int sendCode;
    private int sendLength;
    private long totalOut;
    
    private int residualBits;
    private int codeWord;
    private int lastCode;
    private int wordSize;
    private int codeMask;
    private int codeMaskChange;
    private static final int LZWMAXCODELEN=12;
    private static final int LZWMINCODELEN=9;
    private static final int LZWMAXCODE=(1 << LZWMAXCODELEN);
    
    /** lzwEntry contains, for each code, the previous code, the string length and a terminal character.
     The table is packed as follows:
     Previous code is a 12 bit integer stored starting at bit 20
     String length is stored in bits 8-19
     Terminal character is stored as an 8 bit byte in bits 0-7 */
    private int[] lzwEntry;
    
    /** Hash table mapping {prevCode, newChar} -> code. */
    private short[] hashTab;
    
    /**
     * hashTab holds 8192 shorts so the doubling copies in LZWInit clear it, while probes stay
     * below 8191.
     */
    private static final int HASHTABSIZE = 8191;
    
    /*
     * LZW encoder and decoder.
     */
    private LZWEngine(boolean reading){
        this.reading=reading;
        earlyChange = 1;
        residualBits=0;
        codeWord=0;
        lzwEntry=new int[LZWMAXCODE+1];
        hashTab=new short[HASHTABSIZE+1];
        // 8 bit literals
        LZWInit(8);
    }
    
    public LZWEngine(InputStream rdr){
        this(true);
        // Decoding reads through read1, read2 and read3, so only an LZWInputStream passes this
        // cast.
        this.rdr=(LZWInputStream)rdr;
    }
    
    public LZWEngine(OutputStream wtr){
        this(false);
        this.wtr=wtr;
    }
    
    /** Set the early change parameter.
     * Assumed to be called before any calls to get or put. */
    protected void setEarlyChange(int earlyChange){
        this.earlyChange = earlyChange;
        codeMaskChange=codeMask+1-earlyChange;
    }
    private void LZWInit(int lzwCodeSize)
    {
        codeSize = lzwCodeSize;
        
        // Codes start one bit wider than the literals and grow as the table fills
        wordSize=codeSize+1;
        codeMask=(1 << wordSize) - 1;
        // With earlyChange 1 the width grows one code early: at 9 bits the switch comes at 511
        // instead of 512.
        codeMaskChange=codeMask+1-earlyChange;
        // The literals take the first codes, followed by the clear and stop codes
        clearCode=1 << lzwCodeSize;
        stopCode=clearCode+1;
        nextCode=clearCode+2;
        lastCode=-1;
        sendCode=-1;
        
        // Set up the single character entries (no previous code, length 1)
        // and clear the hash table
        for(int i=0;i<nextCode;i++)
            lzwEntry[i]=i+(-1 << 20)+256;
        // This zeroes 32 slots, then doubles the cleared span up to all 8192. A slot holding 0 is
        // empty, since added codes start at nextCode.
        for(int i=0;i<32;i++)
            hashTab[i]=0;
        System.arraycopy(hashTab,0,hashTab,32,32);
        System.arraycopy(hashTab,0,hashTab,64,64);
        System.arraycopy(hashTab,0,hashTab,128,128);
        System.arraycopy(hashTab,0,hashTab,256,256);
        System.arraycopy(hashTab,0,hashTab,512,512);
        System.arraycopy(hashTab,0,hashTab,1024,1024);
        System.arraycopy(hashTab,0,hashTab,2048,2048);
        System.arraycopy(hashTab,0,hashTab,4096,4096);
    }
    private int LZWSearchTable(int lzwChar)
    {
        int hashLast;
        
        // Consider all the entries in the table, and see if we have seen one of
        // the form (lastCode, lzwChar) before.
        for(hashLast=(lzwChar << 5);;)
        {
            // The probe step lastCode+1 is never 0, and the sum is kept below 8191.
            hashLast+=(lastCode+1);
            while(hashLast>=HASHTABSIZE)
                hashLast-=HASHTABSIZE;
            int index=hashTab[hashLast];
            if(index==0)
                break;
            int tableEntry=lzwEntry[index];
            if((tableEntry&0xFF)==lzwChar&&tableEntry>>>20==lastCode)
                return index;
        }
        
        // if we didn't find the desired entry, reserve the hash slot for it
        hashTab[hashLast]=(short)nextCode;  // Enter the code that describes the new pattern we found
        return -1;        // -1 means not found, otherwise the code found
    }
    
    private void LZWAddTable(int lzwChar)
    {
        // Here we add a new entry to the lookup table: the previous
        // pattern followed by the current character.
        lzwEntry[nextCode]=(lastCode<<20)+(lzwEntry[lastCode] & 0x000FFF00)+256+lzwChar;
        // The decoder adds each entry one code later than the encoder. It counts the new code
        // before the width check and the encoder after, so both widen at the same code in the
        // stream.
        if(reading)
            nextCode++;
        
        
        // check to see if we need more bits in order to take advantage of the new code allocated.
        if(nextCode==codeMaskChange)
        {
            // Width stops at 12 bits; the encoder clears before codes outgrow it.
            if((++wordSize) >LZWMAXCODELEN)
                wordSize=LZWMAXCODELEN;
            codeMask=(1 << wordSize) - 1;
            codeMaskChange=codeMask+1-earlyChange;
        }
        if(!reading)
            nextCode++;
    }
    
    // Decoder
    protected int get(byte[] bDest,int dest,int maxCount){
        int count=0;
        
        int i,adr,ch,at;
        
        while(maxCount>0){
            if(sendCode<0){
                // A 24-bit read happens only when at most 8 bits remain, so the live bits fit in
                // codeWord. Bits pushed out are already used.
                while(residualBits<wordSize){
                    if(residualBits<=8){
                        int w=rdr.read3();
                        if (w>=0) {
                            codeWord=(codeWord<<24)+w;
                            residualBits+=24;
                            continue;
                        }
                    }
                    // Near the end of the buffered input, this falls back to 2 bytes, then 1. Only
                    // read1 refills.
                    int b=rdr.read2();
                    if (b>=0) {
                        codeWord=(codeWord<<16)+b;
                        residualBits+=16;
                        continue;
                    }
                    b=rdr.read1();
                    if (b>=0) {
                        codeWord=(codeWord<<8)+b;
                        residualBits+=8;
                        continue;
                    }
                    // With the input gone, a fake stop code ends decoding; read1 has already
                    // recorded the error.
                    codeWord=stopCode;
                    residualBits=wordSize;
                }
                
                // Pick up the next code from the buffer.
                int code=((codeWord>>(residualBits-=wordSize)) & codeMask);
                if(code==stopCode){
                    sendCode=stopCode;
                    // sendCode stays stopCode, so every later call returns 0, which fill takes as
                    // end of data.
                    return count;
                }
                if(code==clearCode){
                    // The reset sets lastCode to -1, so the code after a clear adds no entry.
                    LZWInit(codeSize);
                }else{
                    
                    // The new table entry is lastCode followed by the first character of
                    // this code's string. A code that is not in the table yet stands for
                    // lastCode's string followed by its own first character.
                    int first=code;
                    // A code equal to nextCode is the one the encoder added just before sending
                    // it. Anything higher cannot be decoded.
                    if(code>=nextCode)
                    {
                        if(code>nextCode){
                            // report an error condition
                            sendCode=stopCode;
                            return count;
                        }
                        first=lastCode;
                    }
                    // No entry is added once the table is full or right after a clear.
                    if(nextCode>=LZWMAXCODE || lastCode<0)
                        ;
                    else {
                        
                        // add code
                        adr=first;
                        // This walks back to the root to find the first character of first's
                        // string.
                        int i1=lzwEntry[adr];
                        while(true){
                            int i2=i1>>>20;
                            if(i2==LZWMAXCODE-1)
                                break;
                            adr=i2;
                            i1=lzwEntry[adr];
                        }
                        LZWAddTable(i1 & 0xFF);
                    }
                    
                    // output code
                    i=(lzwEntry[code]>>8)&0xFFF;
                    // A string longer than the room left is delivered over several calls through
                    // sendCode and sendLength.
                    if(i>maxCount){
                        // the string does not fit, so it is sent in pieces
                        lastCode=code;
                        sendCode=code;
                        sendLength=i;
                    }else{
                        lastCode=code;
                        maxCount-=i;
                        count+=i;
                        // all this string will fit, remove temporary code and process the string.
                        sendCode=-1;
                        
                        // The table gives the string from its end, so we fill in
                        //   backwards.
                        dest+=i;
                        at=dest;
                        ch=lzwEntry[code];
                        while(true){
                            adr=i-1;
                            if(i<=1)
                                break;
                            i=adr;
                            bDest[--at]=(byte)ch;
                            ch=lzwEntry[ch>>>20];
                        }
                        bDest[--at]=(byte)ch;
                    }
                }
            }else if(sendCode==stopCode)
                break;
            if(sendCode>=0 && maxCount>0)
                {
                int sl;
                i=sendLength;
                if(i>maxCount)
                    i=maxCount;
                sendLength-=i;
                maxCount-=i;
                count+=i;
                ch=lzwEntry[sendCode];
                // skip the characters at the end that are sent later
                for(sl=sendLength;sl>0;sl--)
                    ch=lzwEntry[ch>>>20];
                dest+=i;
                at=dest;
                do{
                    adr=i-1;
                    if(i<=1)
                        break;
                    i=adr;
                    bDest[--at]=(byte)ch;
                    ch=lzwEntry[ch>>>20];
                }while(true);
                bDest[--at]=(byte)ch;
                if(sendLength==0)
                    sendCode=-1;
            }
        }
        return count;
    }
    private void LZWPutEOF() throws IOException {
        // send the last code before the Stop Code
        if(lastCode!=-1)
        {
            codeWord=(codeWord<<wordSize)+lastCode;
            residualBits+=wordSize;
            while(residualBits>=8)
            {
                residualBits-=8;
                wtr.write((byte)(codeWord>>residualBits));
                totalOut++;
            }
            // keep the code width in step with the decoder
            LZWAddTable(0);
        }
        
        // Send the Stop Code
        codeWord=(codeWord<<wordSize)+stopCode;
        residualBits+=wordSize;
        while(residualBits>=8)
        {
            residualBits-=8;
            wtr.write((byte)(codeWord>>residualBits));
            totalOut++;
        }
        
        // Send any residual bits we have left
        if(residualBits!=0)
        {
            // The last partial byte is padded with zero bits on the right.
            wtr.write((byte)(codeWord<<(8-residualBits)));
            totalOut++;
        }
    }
    
    // Encoder
    protected void put(int c) throws IOException {
        int lzwChar;
        // An EOF implies stop encoding, so write out any bytes left over from earlier
        // encoding.
        if(c == -1)
            LZWPutEOF();
        
        // Compress it:
        // 1) If first literal, makes uses as current code so far for `lastCode'
        // 2) If seen before literal start, make new code literal start equal to lastCode+literal
        // 3) If no literal match, enter into table for first time
        // 4) In any event, always output lastCode
        else if(lastCode==-1)
            lastCode=c;
        else {
            if((lzwChar=LZWSearchTable(c))==-1){
                
                // If we did not find the pair {lastCode, lzwChar} in table,
                // we will output a code for lastCode and start afresh with lzwChar.
                // We do this by adding lastCode to the keys going into the output stream.
                codeWord=(codeWord<<wordSize)+lastCode;
                residualBits+=wordSize;
                
                // output bytes when we have a whole byte full of key information
                while(residualBits>=8)
                {
                    residualBits-=8;
                    wtr.write((byte)(codeWord>>residualBits));
                    totalOut++;
                }
                
                // reinitialize the tables if the table is too full
                if(nextCode>=LZWMAXCODE-3){
                    
                    // There is no room left in the dictionary,
                    // so start all over again.
                    codeWord=(codeWord<<wordSize)+clearCode;
                    residualBits+=wordSize;
                    while(residualBits>=8)
                    {
                        residualBits-=8;
                        wtr.write((byte)(codeWord>>residualBits));
                        totalOut++;
                    }
                    
                    // re-initialize the LZW code table
                    LZWInit(codeSize);
                }else
                    LZWAddTable(c);
                // The unmatched character starts the next string.
                lastCode=c;
            }else
                lastCode=lzwChar;
        }
    }
    
    protected long getTotalOut(){
        return totalOut;
    }
}
