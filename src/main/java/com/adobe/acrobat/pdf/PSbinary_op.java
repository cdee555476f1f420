package com.adobe.acrobat.pdf;

/** 
 * A binary PostScript calculator operator.
 */
class PSbinary_op extends PSCalculatorOperator {
//
// Class Variables
//
    /** Static values for the binary operator type. */
    public static final int   add = 1;
    public static final int   and = 2;
    public static final int   atan = 3;
    public static final int   bitshift = 4;
    public static final int   div = 5;
    public static final int   eq = 6;
    public static final int   exp = 7;
    public static final int   ge = 8;
    public static final int   gt = 9;
    public static final int   idiv = 10;
    public static final int   le = 11;
    public static final int   lt = 12;
    public static final int   mod = 13;
    public static final int   mul = 14;
    public static final int   ne = 15;
    public static final int   or = 16;
    public static final int   sub = 17;
    public static final int   xor = 18;

//
// Instance Variables
//
    /** The type of thhe operator for our clazz */
    private int myType;

//
// Methods
//
    /** Constructor */
    public PSbinary_op (int type) {
        myType = type;
    }

    /** Execute the operator
     * @exception Exception on any PostScript calculator error
     */ 
    public void execute (com.adobe.acrobat.pdf.PSCalculatorStack stack) throws Exception {
        // After this pop, offset 0 is the first operand and offset 1 the second; the result
        // overwrites offset 0, so the net effect is a pop of one.
        stack.pop();                    // Move top of stack to where first operand is
        // Offset 0 fails when there are fewer than two operands.
        stack.checkAccess (0);          // If there are enough values on the stack to do the operation
        stack.checkAccess (1);
        
        switch (myType) {
        case PSbinary_op.add:           // num1 num2 add sum
            // Integer sums are computed in double, which holds them exactly, so an overflow
            // becomes a real: 2147483647 1 add gives 2147483648.0.
            if (stack.getType (0) == PSCalculatorStack.PSinteger && stack.getType (1) == PSCalculatorStack.PSinteger)
                stack.setIntOrNumberValue (stack.getNumberValue (0) + stack.getNumberValue (1));
            else
                stack.setNumberValue (stack.getNumberValue (0) + stack.getNumberValue (1));
            break;
                
        case PSbinary_op.and:           // int1 int2 and int3 or (bool1 bool2 and bool3)
            // The first operand's type picks boolean or integer handling; a mixed pair throws
            // typecheck.
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (stack.getBooleanValue (0) & stack.getBooleanValue (1));
            else
                stack.setIntValue (stack.getIntValue (0) & stack.getIntValue (1));
            break;
                
        case PSbinary_op.atan:          // num den atan angle
            {
                double d;       
                d = Math.atan2 (stack.getNumberValue (0), stack.getNumberValue (1));
                // atan2 gives -180..180 degrees and negatives are raised by 360, so the result
                // lies in 0..360; -1 0 atan gives 270.
                stack.setNumberValue (((d < 0) ? d + 2 * Math.PI : d) * RadToDeg);
            }
            break;
                
        case PSbinary_op.bitshift:      // int1 int2 bitshift int3 
            {
                int i1 = stack.getIntValue (0);
                int i2 = stack.getIntValue (1);
                // A non-negative count shifts left and a negative one shifts right: 1 3 bitshift
                // gives 8 and 8 -2 bitshift gives 2.
                stack.setIntValue ((i2 >= 0) ? i1 << i2 : i1 >>> -i2);
            }
            break;
                
        case PSbinary_op.div:           // num1 num2 div quotient
            // The result is always a real. 1 0 div gives infinity, which passes the NaN check,
            // while 0 0 div throws undefinedresult.
            stack.setNumberValue (stack.getNumberValue (0) / stack.getNumberValue (1));
            break;
       
        case PSbinary_op.eq:            // any1 any2 eq bool
            // Booleans compare as booleans and anything else compares as numbers, so 1 1.0 eq is
            // true.
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (stack.getBooleanValue (0) == stack.getBooleanValue (1));
            else
                stack.setBooleanValue (stack.getNumberValue (0) == stack.getNumberValue (1));
            break;

        case PSbinary_op.exp:           // base exponent exp real
            // A NaN result, such as from -8 0.5 exp, throws undefinedresult.
            stack.setNumberValue (Math.pow (stack.getNumberValue (0), stack.getNumberValue (1)));
            break;
                      
        case PSbinary_op.ge:            // num1 num2 ge bool
            stack.setBooleanValue (stack.getNumberValue (0) >= stack.getNumberValue (1));
            break;
                
        case PSbinary_op.gt:            // num1 num2 gt bool
            stack.setBooleanValue (stack.getNumberValue (0) > stack.getNumberValue (1));
            break;
                
        case PSbinary_op.idiv:          // int1 int2 idiv quotient
            // Integer division truncates toward zero; a zero divisor throws Java's
            // ArithmeticException.
            stack.setIntValue (stack.getIntValue (0) / stack.getIntValue (1));
            break;
       
        case PSbinary_op.le:            // num1 num2 le bool
            stack.setBooleanValue (stack.getNumberValue (0) <= stack.getNumberValue (1));
            break;
                
        case PSbinary_op.lt:            // num1 num2 lt bool
            stack.setBooleanValue (stack.getNumberValue (0) < stack.getNumberValue (1));
            break;
                
        case PSbinary_op.mod:           // int1 int2 mod remainder
            {
                int i1 = stack.getIntValue (0);
                // Only the divisor's magnitude counts: -7 2 mod and -7 -2 mod both give -1.
                int i2 = Math.abs (stack.getIntValue (1));
                if (i2 == 0)
                    throw new Exception ("undefinedresult");
                stack.setIntValue ((i1 - (i2 * (i1 / i2))));        // remainder takes the sign of int1
            }
            break;
              
        case PSbinary_op.mul:           // num1 num2 mul product
            // Follows the same overflow rule as add: 65536 65536 mul gives the real 4294967296.0.
            if (stack.getType (0) == PSCalculatorStack.PSinteger && stack.getType (1) == PSCalculatorStack.PSinteger)
                stack.setIntOrNumberValue (stack.getNumberValue (0) * stack.getNumberValue (1));
            else
                stack.setNumberValue (stack.getNumberValue (0) * stack.getNumberValue (1));
            break;
                
        case PSbinary_op.ne:            // any1 any2 ne bool
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (stack.getBooleanValue (0) != stack.getBooleanValue (1));
            else
                stack.setBooleanValue (stack.getNumberValue (0) != stack.getNumberValue (1));
            break;
                
        case PSbinary_op.or:            // int1 int2 or int3 (bool1 bool2 or bool3)
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (stack.getBooleanValue (0) | stack.getBooleanValue (1));
            else
                stack.setIntValue (stack.getIntValue (0) | stack.getIntValue (1));
            break;
                
        case PSbinary_op.sub:           // num1 num2 sub difference
            if (stack.getType (0) == PSCalculatorStack.PSinteger && stack.getType (1) == PSCalculatorStack.PSinteger)
                stack.setIntOrNumberValue (stack.getNumberValue (0) - stack.getNumberValue (1));
            else
                stack.setNumberValue (stack.getNumberValue (0) - stack.getNumberValue (1));
            break;
                
        case PSbinary_op.xor:           // int1 int2 xor int3 (bool1 bool2 xor bool3)
            if (stack.getType (0) == PSCalculatorStack.PSboolean)
                stack.setBooleanValue (stack.getBooleanValue (0) ^ stack.getBooleanValue (1));
            else
                stack.setIntValue (stack.getIntValue (0) ^ stack.getIntValue (1));
            break;
        }
    }
    
}
