/*
 * Fills a caller-supplied table that maps each content-stream operator name to the handler object
 * for it. Several operators share one handler class and are told apart by the number passed to its
 * constructor. The byte codes given to Funct_painting match the path types that ContentPainting
 * describes: 0 ends a path, 3 fills, 5 does an even-odd fill, and 6 to 9 fill and stroke.
 * Hashtable.put replaces an existing entry with the same key, so these handlers override any the
 * table already held for these names.
 */
package com.adobe.acrobat.pdf;

import java.util.Hashtable;

/**
* Populates the table of content stream operators.
*/
public class ContentExecuter
{

static public void populateOperators(Hashtable ops)
{
    {
	// B and B* fill and stroke, and the lowercase b and b* first close the path; they take codes 6
	// to 9, which ContentPainting names as fill-and-stroke variants.
	ops.put("B", new Funct_painting((byte) 6));
	ops.put("b", new Funct_painting((byte) 7));
	ops.put("B*", new Funct_painting((byte) 8));
	ops.put("b*", new Funct_painting((byte) 9));
	ops.put("c", new Funct_c());
	ops.put("cs", new Funct_SetColor(7));
	ops.put("CS", new Funct_SetColor(8));
	ops.put("d", new Funct_d());
	ops.put("Do", new Funct_Do());
	ops.put("f", new Funct_painting((byte) 3));
	ops.put("f*", new Funct_painting((byte) 5));
	// F is the PDF standard's equivalent of f, so it gets the same fill code 3.
	ops.put("F", new Funct_painting((byte) 3));
	ops.put("gs", new Funct_gs());
	ops.put("h", new Funct_simple(1));
	ops.put("i", new Funct_attrib(5));
	ops.put("J", new Funct_attrib(1));
	ops.put("j", new Funct_attrib(2));
	ops.put("k", new Funct_SetColor(3));
	ops.put("K", new Funct_SetColor(4));
	ops.put("g", new Funct_SetColor(5));
	ops.put("G", new Funct_SetColor(6));
	ops.put("l", new Funct_lineto());
	ops.put("m", new Funct_moveto());
	ops.put("M", new Funct_attrib(4));
	ops.put("q", new Funct_simple(2));
	ops.put("Q", new Funct_simple(3));
	ops.put("re", new Funct_re());
	ops.put("RG", new Funct_SetColor(2));
	ops.put("rg", new Funct_SetColor(1));	
	ops.put("ri", new Funct_SetColor(13));
	ops.put("s", new Funct_painting((byte) 1));
	ops.put("S", new Funct_painting((byte) 2));
	ops.put("sc", new Funct_SetColor(9));
	ops.put("SC", new Funct_SetColor(10));
	ops.put("scn", new Funct_SetColor(11));
	ops.put("SCN", new Funct_SetColor(12));
	ops.put("sh", new Funct_shading());
	ops.put("v", new Funct_v());
	ops.put("w", new Funct_attrib(3));
	ops.put("W", new Funct_simple(4));
	ops.put("W*", new Funct_simple(5));
    }

    {
	ops.put("y", new Funct_y());
	ops.put("cm", new Funct_cm());
	
	// compatibility operators
	ops.put("BX", new Funct_BXEX((byte) 1));
	ops.put("EX", new Funct_BXEX((byte) 2));
	
	// ends a path without painting it
	ops.put("n", new Funct_painting((byte) 0));
    }

    // other operators
    {
	// Marked-content operators: MP and BMC carry only a tag, DP and BDC a tag plus properties, and
	// EMC carries no operands.
	ops.put("MP", new Funct_noOpTag());
	ops.put("DP", new Funct_noOpTagProps());
	ops.put("BMC", new Funct_noOpTag());
	ops.put("EMC", new Funct_noOp());
	ops.put("BDC", new Funct_noOpTagProps());
	// EI is the operator that ends an inline image.
	ops.put("EI", new Funct_EI());
    }
}

}
