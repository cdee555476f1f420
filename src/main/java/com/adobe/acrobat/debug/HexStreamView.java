package com.adobe.acrobat.debug;

import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.MemUtil;

import java.awt.Font;

//
// class HexStreamView
//

// Shows a stream as a hex dump: row offset, 16 hex bytes, then their printable characters
class HexStreamView extends StreamInspectorView {

  /**
   * Holds 9728 bytes = 128 lines of 76, so one handleBytes call fits at most 128 × 16 = 2048 input
   * bytes.
   */
  private byte[] hexbuf;
  /**
   * Offset of the next row. It carries across calls and is reset only in beginStream.
   */
  private int row;

  public HexStreamView(VStreamFactory factory) throws Exception {
    super(factory, 48, 1);
    setFont(new Font("Courier", Font.PLAIN, 12));
  }

  protected void beginStream() {
    row = 0;
    hexbuf = MemUtil.allocByte(9728);
  }

  protected String handleBytes(byte[] bytes, int len) {
    // Blank fill, so cells a short last row leaves unused print as spaces.
    MemUtil.arraySet(hexbuf, new Byte((byte) ' '));
    int lineStart = 0;
    int lineLen = 0;
    for (int offset = 0; offset < len; offset += 16) {
      // each output line is 76 bytes wide
      lineStart = offset / 16 * 76;
      lineLen = Math.min(16, len - offset);
      // 8 hex digits of the running row offset
      for (int j = 0; j < 8; j++) {
        hexbuf[lineStart + j] = toHex(row >> (28 - j * 4));
      }
      row += 16;
      // Layout: 0–7 offset, 8 ':', 10–57 three columns per byte, 58 '|', 59–74 characters, then
      // '\n'.
      hexbuf[lineStart + 8] = ':';
      hexbuf[lineStart + 58] = '|';
      for (int j = 0; j < lineLen; j++) {
        byte b = bytes[offset + j];
        hexbuf[lineStart + 10 + j * 3] = toHex(b >> 4);
        hexbuf[lineStart + 11 + j * 3] = toHex(b);
        // non-printable bytes show as '.'
        if (b < 32 || b > 126) {
          b = '.';
        }
        hexbuf[lineStart + 59 + j] = b;
      }
      // A short row ends right after its characters: with 5 bytes, the newline lands at 64.
      hexbuf[lineStart + 59 + lineLen] = '\n';
    }
    lineStart += 60;
    return new String(hexbuf, 0, lineStart + lineLen);
  }

  // low nibble as a lowercase hex digit
  private byte toHex(int nibble) {
    int digit = nibble & 0xf;
    if (digit < 10) {
      digit += '0';
    } else {
      digit += 'a';
      digit -= 10;
    }
    return (byte) digit;
  }
}
