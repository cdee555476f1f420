/*
 * Streams a Wordy's text as characters from a position that read advances and seek sets directly.
 */
package com.adobe.acrobat.pdf;

import java.io.Reader;

// reads the text of a wordy, turning control and whitespace characters into spaces
class WordyReader extends Reader {
    WordyReader(Wordy w) {
        this.wordy = w;
    }

    public void close() {}

    /**
     * Clamps len to the room left in cbuf after off and to the characters left in the wordy, and
     * returns -1 once the position reaches the end. For example, with length 10, nextChar 8 and
     * len 5, it copies 2 characters and returns 2. With a null cbuf the position still advances,
     * so characters are skipped.
     */
    public int read(char[] cbuf, int off, int len) {
        int avail = wordy.getLength() - nextChar;
        if (avail <= 0)
            return -1;
        if (cbuf != null && len > (avail = cbuf.length - off))
            len = avail;
        if (len > (avail = wordy.getLength() - nextChar))
            len = avail;
        if (len > 0) {
            int next = nextChar + len;
            if(cbuf != null) {
                wordy.getTextBuffer().getChars(nextChar, next,
                                               cbuf, off);

                for (int i = off; i < off + len; i++) {
                    char ch = cbuf[i];
                    
                    // U+FEFF, the byte order mark, is turned into a space as well.
                    if (ch == '\ufeff' ||
                        Character.isISOControl(ch) ||
                        Character.isWhitespace(ch))
                        cbuf[i] = ' ';
                }
            }
            nextChar = next;
        }
        return len;

    }

    public void seek(int charPos) {
        nextChar = charPos;
    }

    int nextChar = 0;
    private Wordy wordy;
}
