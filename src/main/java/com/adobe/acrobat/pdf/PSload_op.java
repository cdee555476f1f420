package com.adobe.acrobat.pdf;

/** 
 * A constant (load) PostScript calculator operator.
 */
class PSload_op extends PSCalculatorOperator {
//
// Instance Variables
//
    /** The type of thhe operator for our clazz */
    private int myType;
    
    /** The operator operand (value if constant) */
    private double numberValue;
    /**
     * Only the field that matches myType is meaningful; the rest keep their defaults.
     */
    private int    intValue;
    private PSCalculatorOperator subroutineValue;
    private boolean booleanValue;

//
// Methods
//
    /** Construct operator for a typed constant */
    public PSload_op (boolean value) {
        myType = PSCalculatorStack.PSboolean;
        booleanValue = value;
    }

    /** Construct operator for a typed constant */
    public PSload_op (int value) {
        myType = PSCalculatorStack.PSinteger;
        intValue = value;
    }

    /** Construct operator for a typed constant */
    public PSload_op (double value) {
        myType = PSCalculatorStack.PSnumber;
        numberValue = value;
    }

    /** Construct operator for a typed constant */
    public PSload_op (PSCalculatorOperator value) {
        // value is null for an empty procedure, and clones share the same list.
        myType = PSCalculatorStack.PSsubroutine;
        subroutineValue = value;
    }

    /** Gets a load operators subroutine value */
    public PSCalculatorOperator getSubroutineValue() throws Exception {
        // Only subroutine loads hold a list; any other type throws typecheck.
        if (myType != PSCalculatorStack.PSsubroutine)
            throw new Exception ("typecheck");
        return subroutineValue;
    }

    /** Execute the operator */
    public void execute (PSCalculatorStack stack) throws Exception {
        // push raises top first, so the set calls below fill the new top slot.
        stack.push();                   // Prepare new operand
        stack.checkAccess (0);          // If there is enough stack for the result
        switch (myType) {
        case PSCalculatorStack.PSboolean:
            stack.setBooleanValue (booleanValue);
            break;

        case PSCalculatorStack.PSinteger:
            stack.setIntValue (intValue);
            break;
    
        case PSCalculatorStack.PSnumber:
            // A NaN constant throws undefinedresult when it is loaded.
            stack.setNumberValue (numberValue);
            break;
        
        case PSCalculatorStack.PSsubroutine:
            stack.setSubroutineValue (subroutineValue);
            break;
        }
    }

}
