package com.adobe.acrobat.pdf;

/** 
 * A stack or control PostScript calculator operator.
 */
class PSspecial_op extends PSCalculatorOperator {
//
// Class Variables
//
    /** Static values for the special operator type, as PSCalculatorOperator registers them. */
    public static final int   if_op = 1;
    public static final int   ifelse = 2;
    public static final int   copy = 3;
    public static final int   dup = 4;
    public static final int   exch = 5;
    public static final int   index = 6;
    public static final int   pop = 7;
    public static final int   roll = 8;

//
// Instance Variables
//
    /** The type of the operator for our class */
    private int myType;

//
// Methods
//
    /** Constructor */
    public PSspecial_op (int type) {
        myType = type;
    }

    /** Execute the operator
     * @exception Exception on any PostScript calculator error
     */ 
    public void execute (PSCalculatorStack stack) throws Exception {
        switch (myType) {
        case PSspecial_op.if_op:        // bool proc if -
            {
                stack.checkAccess (-1);
                PSCalculatorOperator proc = stack.getSubroutineValue (0);
                boolean b = stack.getBooleanValue (-1);
                stack.pop (2);
                if (b)
                    PSCalculatorExecuter.doSub (proc, stack);
            }
            break;

        case PSspecial_op.ifelse:       // bool proc1 proc2 ifelse -
            {
                stack.checkAccess (-2);
                PSCalculatorOperator proc2 = stack.getSubroutineValue (0);
                PSCalculatorOperator proc1 = stack.getSubroutineValue (-1);
                boolean b = stack.getBooleanValue (-2);
                stack.pop (3);
                PSCalculatorExecuter.doSub (b ? proc1 : proc2, stack);
            }
            break;

        case PSspecial_op.copy:         // any1 .. anyn n copy any1 .. anyn any1 .. anyn
            {
                stack.checkAccess (0);
                int n = stack.getIntValue (0);
                if (n < 0)
                    throw new Exception ("rangecheck");
                stack.pop ();
                // The n entries must all be there: 0 copy is allowed on an empty stack.
                stack.checkAccess (1 - n);
                // After each push the entry to copy is n below the new top.
                for (int i = 0; i < n; i++) {
                    stack.push ();
                    stack.copy (-n, 0);
                }
            }
            break;

        case PSspecial_op.dup:          // any dup any any
            stack.checkAccess (0);
            stack.push ();
            stack.copy (-1, 0);
            break;

        case PSspecial_op.exch:         // any1 any2 exch any2 any1
            // The slot above the top holds the first operand while the second moves down.
            stack.checkAccess (-1);
            stack.checkAccess (1);
            stack.copy (-1, 1);
            stack.copy (0, -1);
            stack.copy (1, 0);
            break;

        case PSspecial_op.index:        // anyn .. any0 n index anyn .. any0 anyn
            {
                stack.checkAccess (0);
                int n = stack.getIntValue (0);
                if (n < 0)
                    throw new Exception ("rangecheck");
                // The wanted entry is n + 1 below the top, where n itself sits; it replaces n.
                stack.checkAccess (-(n + 1));
                stack.copy (-(n + 1), 0);
            }
            break;

        case PSspecial_op.pop:          // any pop -
            stack.pop ();
            break;

        case PSspecial_op.roll:         // anyn-1 .. any0 n j roll any(j-1)mod n .. any0 anyn-1 .. anyj mod n
            {
                stack.checkAccess (-1);
                int j = stack.getIntValue (0);
                int n = stack.getIntValue (-1);
                if (n < 0)
                    throw new Exception ("rangecheck");
                stack.pop (2);
                stack.checkAccess (1 - n);
                if (n == 0)
                    break;
                // A positive j moves entries toward the top: 1 2 3 3 1 roll gives 3 1 2. Each step
                // rolls by one, with the slot above the top holding the entry that wraps round.
                j %= n;
                if (j < 0)
                    j += n;
                stack.checkAccess (1);
                for (int step = 0; step < j; step++) {
                    stack.copy (0, 1);
                    for (int k = 0; k > 1 - n; k--)
                        stack.copy (k - 1, k);
                    stack.copy (1, 1 - n);
                }
            }
            break;
        }
    }
    
}
