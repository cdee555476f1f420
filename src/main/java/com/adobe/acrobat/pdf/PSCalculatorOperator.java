package com.adobe.acrobat.pdf;

import java.util.Hashtable;

/**
 * An abstract operator for a PostScript calculator program.
 */
abstract class PSCalculatorOperator implements Cloneable {
//
// Class Variables
//
        static final double DegToRad = Math.PI / 180;
        /**
         * Converts radians to degrees; atan reports its result in degrees.
         */
        static final double RadToDeg = 180 / Math.PI;
        /**
         * Natural log of 10, about 2.302585.
         */
        static final double Log10 = Math.log (10);

        /** Table of PostScript Calculator Operator names */
        static Hashtable opTable = new Hashtable();

//
// Load Constants
//
    /** Fill the table of PostScript Calculator Operator names */
    static {
        // Constants
        opTable.put ("true", new PSload_op (true));
        // Every entry is a shared template. The parser clones it before setting next, so a
        // template's next stays null and one name may occur many times in a program.
        opTable.put ("false", new PSload_op (false));
        
        // Arithmetic, logical and bitwise operators
        opTable.put ("abs", new PSunary_op (1));
        // The number passed in selects the operation only within its own operator class.
        opTable.put ("add", new PSbinary_op (PSbinary_op.add));
        opTable.put ("and", new PSbinary_op (PSbinary_op.and));
        opTable.put ("atan", new PSbinary_op (PSbinary_op.atan));
        opTable.put ("bitshift", new PSbinary_op (PSbinary_op.bitshift));
        opTable.put ("ceiling", new PSunary_op (2));
        opTable.put ("cos", new PSunary_op (3));
        opTable.put ("cvi", new PSunary_op (4));
        opTable.put ("cvr", new PSunary_op (5));
        opTable.put ("div", new PSbinary_op (PSbinary_op.div));
        opTable.put ("exp", new PSbinary_op (PSbinary_op.exp));
        opTable.put ("floor", new PSunary_op (6));
        opTable.put ("idiv", new PSbinary_op (PSbinary_op.idiv));
        opTable.put ("ln", new PSunary_op (7));
        opTable.put ("log", new PSunary_op (8));
        opTable.put ("mod", new PSbinary_op (PSbinary_op.mod));
        opTable.put ("mul", new PSbinary_op (PSbinary_op.mul));
        opTable.put ("neg", new PSunary_op (9));
        opTable.put ("not", new PSunary_op (0));
        opTable.put ("or", new PSbinary_op (PSbinary_op.or));
        opTable.put ("round", new PSunary_op (11));
        opTable.put ("sin", new PSunary_op (12));
        opTable.put ("sqrt", new PSunary_op (13));
        opTable.put ("sub", new PSbinary_op (PSbinary_op.sub));
        opTable.put ("truncate", new PSunary_op (14));
        opTable.put ("xor", new PSbinary_op (PSbinary_op.xor));

        // Relational operators
        opTable.put ("eq", new PSbinary_op (PSbinary_op.eq));
        opTable.put ("ge", new PSbinary_op (PSbinary_op.ge));
        opTable.put ("gt", new PSbinary_op (PSbinary_op.gt));
        opTable.put ("le", new PSbinary_op (PSbinary_op.le));
        opTable.put ("lt", new PSbinary_op (PSbinary_op.lt));
        opTable.put ("ne", new PSbinary_op (PSbinary_op.ne));

        // Special Operators
        opTable.put ("if", new PSspecial_op (1));
        opTable.put ("ifelse", new PSspecial_op (2));
        opTable.put ("copy", new PSspecial_op (3));
        opTable.put ("dup", new PSspecial_op (4));
        opTable.put ("exch", new PSspecial_op (5));
        opTable.put ("index", new PSspecial_op (6));
        opTable.put ("pop", new PSspecial_op (7));
        opTable.put ("roll", new PSspecial_op (8));
    }

//
// Instance Variables
//
    /** The next operator to execute */
    public PSCalculatorOperator next;

//
// Methods
//
    /** Return a copy of this object */
    public Object clone() {
        // Shallow copy: the clone shares the field values, including any subroutine list, but gets
        // its own next link. Cloneable is implemented, so the catch cannot run.
        try {
            return super.clone();
        } catch (CloneNotSupportedException ignore) {
            throw new InternalError();
        }
    }
    
    /** Execute the operator
     * @exception Exception on any PostScript calculator error
     */ 
    public abstract void execute (PSCalculatorStack stack) throws Exception;
 
    /** Load a boolean constant onto a stack */
    public static PSCalculatorOperator loadBoolean (boolean value) {
        // Each load call makes a new operator, never a table entry, so its next link is free to
        // set.
        return new PSload_op (value);
    }

    /** Load an integer constant onto a stack */
    public static PSCalculatorOperator loadInteger (int value) {
        return new PSload_op (value);
    }

    /** Load a number constant onto a stack */
    public static PSCalculatorOperator loadNumber (double value) {
        return new PSload_op (value);
    } 

    /** Load a subroutine onto a stack */
    public static PSCalculatorOperator loadSubroutine (PSCalculatorOperator operatorList) {
        // operatorList is null for an empty procedure.
        return new PSload_op (operatorList);
    }
}
