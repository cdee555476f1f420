package com.adobe.acrobat.pdf;

/** 
 * A unary PostScript calculator operator.
 */
class PSunary_op extends PSCalculatorOperator {
//
// Class Variables
//
    /** Static values for the unary operator type, as PSCalculatorOperator registers them. */
    public static final int   not = 0;
    public static final int   abs = 1;
    public static final int   ceiling = 2;
    public static final int   cos = 3;
    public static final int   cvi = 4;
    public static final int   cvr = 5;
    public static final int   floor = 6;
    public static final int   ln = 7;
    public static final int   log = 8;
    public static final int   neg = 9;
    public static final int   round = 11;
    public static final int   sin = 12;
    public static final int   sqrt = 13;
    public static final int   truncate = 14;

//
// Instance Variables
//
    /** The type of the operator for our class */
    private int myType;

//
// Methods
//
    /** Constructor */
    public PSunary_op (int type) {
        myType = type;
    }

    /** Execute the operator
     * @exception Exception on any PostScript calculator error
     */ 
    public void execute (PSCalculatorStack stack) throws Exception {
        // The operand is the top entry and the result replaces it, so the stack keeps its size.
        stack.checkAccess (0);          // If there is an operand to work on
        
        switch (myType) {
        case PSunary_op.not:            // int1 not int2 (bool1 not bool2)
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (!stack.getBooleanValue (0));
            else
                stack.setIntValue (~stack.getIntValue (0));
            break;

        case PSunary_op.abs:            // num1 abs num2
            // Integers stay integers unless the result does not fit: -2147483648 abs is a real.
            if (stack.getType (0) == PSCalculatorStack.PSinteger)
                stack.setIntOrNumberValue (Math.abs (stack.getNumberValue (0)));
            else
                stack.setNumberValue (Math.abs (stack.getNumberValue (0)));
            break;

        case PSunary_op.ceiling:        // num1 ceiling num2
            // An integer is returned unchanged; a real gives a real: 3.2 ceiling is 4.0.
            if (stack.getType (0) != PSCalculatorStack.PSinteger)
                stack.setNumberValue (Math.ceil (stack.getNumberValue (0)));
            break;

        case PSunary_op.cos:            // angle cos real
            // The angle is in degrees: 90 cos gives 0 (to rounding).
            stack.setNumberValue (Math.cos (stack.getNumberValue (0) * DegToRad));
            break;

        case PSunary_op.cvi:            // num cvi int
            // Truncates toward zero; a value outside the integer range throws rangecheck.
            stack.setIntValue (stack.getNumberValue (0));
            break;

        case PSunary_op.cvr:            // num cvr real
            stack.setNumberValue (stack.getNumberValue (0));
            break;

        case PSunary_op.floor:          // num1 floor num2
            if (stack.getType (0) != PSCalculatorStack.PSinteger)
                stack.setNumberValue (Math.floor (stack.getNumberValue (0)));
            break;

        case PSunary_op.ln:             // num ln real
            {
                double d = stack.getNumberValue (0);
                // Only positive numbers have a logarithm.
                if (d <= 0)
                    throw new Exception ("rangecheck");
                stack.setNumberValue (Math.log (d));
            }
            break;

        case PSunary_op.log:            // num log real
            {
                double d = stack.getNumberValue (0);
                if (d <= 0)
                    throw new Exception ("rangecheck");
                stack.setNumberValue (Math.log (d) / Log10);
            }
            break;

        case PSunary_op.neg:            // num1 neg num2
            // As with abs, -2147483648 neg becomes a real.
            if (stack.getType (0) == PSCalculatorStack.PSinteger)
                stack.setIntOrNumberValue (-stack.getNumberValue (0));
            else
                stack.setNumberValue (-stack.getNumberValue (0));
            break;

        case PSunary_op.round:          // num1 round num2
            // Halves round up: 2.5 round is 3.0 and -2.5 round is -2.0.
            if (stack.getType (0) != PSCalculatorStack.PSinteger)
                stack.setNumberValue (Math.floor (stack.getNumberValue (0) + 0.5));
            break;

        case PSunary_op.sin:            // angle sin real
            stack.setNumberValue (Math.sin (stack.getNumberValue (0) * DegToRad));
            break;

        case PSunary_op.sqrt:           // num sqrt real
            {
                double d = stack.getNumberValue (0);
                if (d < 0)
                    throw new Exception ("rangecheck");
                stack.setNumberValue (Math.sqrt (d));
            }
            break;

        case PSunary_op.truncate:       // num1 truncate num2
            // Drops the fraction toward zero: -3.7 truncate is -3.0.
            if (stack.getType (0) != PSCalculatorStack.PSinteger)
                {
                double d = stack.getNumberValue (0);
                stack.setNumberValue ((d < 0) ? Math.ceil (d) : Math.floor (d));
                }
            break;
        }
    }
    
}
