/*
 * Groups the arrays and counts for one decoding table, with two factories that pass the DC or the
 * AC size constant to the constructor.
 */
package com.adobe.acrobat.filters;

class DCTdec_code_struct
{

static final int MAX_CODE_LEN = 16;

static final int SEQ_AC_HT_SIZE = 162;

static final int AC_DEC_TBL_NBITS = 7;

static final int DC_CODE_TBL_SIZE = 12;

static final int PROG_AC_HT_SIZE = 16 + 160;

static final int AC_CODE_TBL_SIZE = 176;

/**
 * 1 << 7 = 128.
 */
static final int AC_DEC_TBL_SIZE = 1<<AC_DEC_TBL_NBITS;

    {
    // This instance initializer runs before any constructor body and gives maxcode and valptr 16
    // slots each, the value of MAX_CODE_LEN.
    this.maxcode = new int [16];
    this.valptr = new int [16];
    }

byte huffbits[];

int maxcode[];

byte huffval[];

int valptr[];

int nent;

int biggest;

static DCTdec_code_struct newDCdecode()
    {
    return new DCTdec_code_struct(DC_CODE_TBL_SIZE);
    }

static DCTdec_code_struct newACdecode()
    {
    return new DCTdec_code_struct(AC_CODE_TBL_SIZE);
    }

/**
 * The body is empty, so code_tbl_size has no effect on the new object.
 */
DCTdec_code_struct(int code_tbl_size)
    {
    }

}
