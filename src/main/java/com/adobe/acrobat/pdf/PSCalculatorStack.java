package com.adobe.acrobat.pdf;

import com.adobe.util.MemUtil;

/**
 * A PostScript calculator stack.  Operands are kept in parallel arrays
 * holding at most 100 entries.
 */
public class PSCalculatorStack {
//
// Class Variables
//
    /** A static definition for boolean operand type */ 
    public static final int   PSboolean = 1;

    /** A static definition for integer operand type */ 
    public static final int   PSinteger = 2;

    /** A static definition for number operand type */ 
    public static final int   PSnumber = 3;

    /** A static definition for subroutine operand type */ 
    public static final int   PSsubroutine = 4;

    /** A static definition for maximum stack size */ 
    public static final int   stackMax = 100;

//
// Instance Variables
//
    /** The operand values on the stack */
    int    [] operandType;
    /**
     * Entry i is described by operandType[i]; the other arrays keep stale values at i and are read
     * only for the matching type.
     */
    int    [] intValue;
    double [] numberValue;
    boolean[] booleanValue;
    PSCalculatorOperator [] subroutineValue;
    
    /** Index of the top entry, -1 when the stack is empty */ 
    int top;

//
// Methods
//

    /** Constructor */
    public PSCalculatorStack () {
        operandType = MemUtil.allocInt (stackMax);
        intValue = MemUtil.allocInt (stackMax);
        numberValue = MemUtil.allocDouble (stackMax);
        booleanValue = new boolean [stackMax];
        subroutineValue = new PSCalculatorOperator [stackMax];
        top = -1;
    }

    /** Reset the stack so it is ready to reuse. Do this when we reuse an stack */
    public void reset() {
        // Clearing the subroutine slots drops references to operator lists from earlier runs; the
        // other arrays stay as they are because their types are rewritten on use.
        top = -1;
        for (int i = 0; i < stackMax; i++)
            subroutineValue[i] = null;
    }
    
    /** The number of entries on the stack */
    public int stackSize() {
        return top + 1;
    }
    
    /** Check for valid access to the stack, relative to top of stack.
	A stack 'underflow' error is generated below the bottom of the stack,
	a stack overflow error at or beyond the maximum stack size */
    public void checkAccess (int offset) throws Exception {
        // offset is relative to top: 0 is the top entry and 1 the slot above it. This fails when
        // top+offset is below 0 or at least 100.
        int n = top + offset;
        if (n < 0)
            throw new Exception ("stackunderflow");
        if (n >= stackMax)
            throw new Exception ("stackoverflow");
    }
    
    /** Add an operand to the stack, incremnting thhe top */
    public void push() throws Exception {
        // top is raised before the check, so the new top slot is the one to fill.
        if (++top >= stackMax)
            throw new Exception ("stackoverflow");
    }
    
    /** Pop an operand off the stack, decrementing the top */
    public void pop() throws Exception {
        if (top-- < 0)
            throw new Exception ("stackunderflow");
    }
    
    /** Pop operands off the stack, decrementing the top */
    public void pop (int cnt) throws Exception {
        // Lets top reach -1, the empty stack; with top 2, pop(3) leaves -1 and pop(4) throws.
        if ((top -= cnt) < -1)
            throw new Exception ("stackunderflow");
    }
    
    /** Gets the type of the operand relative to the top of stack */
    public int getType (int offset) {
        // Has no bounds or type check; callers check access first.
        return operandType[top + offset];
    }
    
    /** Set the boolean operand value */
    public void setBooleanValue (boolean b) {
        operandType[top] = PSboolean;
        booleanValue[top] = b;
    }

    /** Gets the boolean value of the operand relative to the top of stack */
    public boolean getBooleanValue (int offset) throws Exception {
        int n = top + offset;
        if (operandType[n] != PSboolean)
            throw new Exception ("typecheck");
        return booleanValue[n];
    }
    
    /** Set the integer operand value */
    public void setIntValue (int value) {
        operandType[top] = PSinteger;
        intValue[top] = value;
    }

    /** Set the integer operand value */
    public void setIntValue (double value) throws Exception {
        // This range check also rejects NaN
        if (!(value >= Integer.MIN_VALUE) || !(value <= Integer.MAX_VALUE))
            throw new Exception ("rangecheck");
        operandType[top] = PSinteger;
        // The cast truncates toward zero: 3.7 gives 3 and -3.7 gives -3.
        intValue[top] = (int) value;
    }

    /** Gets the int value of the operand relative to the top of stack */
    public int getIntValue (int offset) throws Exception {
        int n = top + offset;
        if (operandType[n] != PSinteger)
            throw new Exception ("typecheck");
        return intValue[n];
    }
    
    /** Set the number operand value */
    public void setNumberValue (double value) throws Exception {
        // The value is stored before the NaN check, so on undefinedresult the slot already holds
        // NaN.
        operandType[top] = PSnumber;
        numberValue[top] = value;
        // This verifies that the value is not NaN
        if (!(value == value))
            throw new Exception ("undefinedresult");
    }

    /** Gets the number value of the operand relative to the top of stack */
    public double getNumberValue (int offset) throws Exception {
        int n = top + offset;
        // Integers are promoted, so numeric operators accept either type.
        int t = operandType[n];
        if (t == PSnumber)
            return numberValue[n];
        if (t != PSinteger)
            throw new Exception ("typecheck");
        return (double) intValue[n];
    }

    /** Set an operand value to integer or number as appropiate */
    public void setIntOrNumberValue (double value) throws Exception {
        // In-range values become integers, so 2 3 add gives the integer 5 while 2147483647 1 add
        // gives the real 2147483648.0. A fractional value in range would be truncated by the cast,
        // so pass only whole values.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            operandType[top] = PSinteger;
            intValue[top] = (int) value;
        } else {
            operandType[top] = PSnumber;
            numberValue[top] = value;
            // This verifies that the value is not NaN
            if (!(value == value))
                throw new Exception ("undefinedresult");
        }
    }

    /** Set operand value to subroutine (from compile) */
    public void setSubroutineValue (PSCalculatorOperator subroutine) {
        operandType[top] = PSsubroutine;
        subroutineValue[top] = subroutine;
    }

    /** Gets the subroutine value of the operand relative to the top of stack
     * @param offset  The operand offset relative to the top of stack
     * @return The subroutine held by this operand
     */
    public PSCalculatorOperator getSubroutineValue (int offset) throws Exception {
        int n = top + offset;
        if (operandType[n] != PSsubroutine)
            throw new Exception ("typecheck");
        return subroutineValue[n];
    }
    
    /** Copy an operand value from one location to another on the stack */
    public void copy (int from, int to) {
        // Copies every array whatever the type, so the target takes exactly the source's type and
        // value.
        int f = top + from;
        int t = top + to;
        operandType[t] = operandType[f];
        booleanValue[t] = booleanValue[f];
        intValue[t] = intValue[f];
        numberValue[t] = numberValue[f];
        subroutineValue[t] = subroutineValue[f];
    }
    
}
