package com.adobe.acrobat.pdf;

import com.adobe.acrobat.tokenize.Tokenizer;

import java.io.InputStream;

/** An executer executes a compiled PostScript calculator program.
 */
public class PSCalculatorExecuter {
//
// Instance Variables
//
    /** The compiled-from program */
    private PSCalculatorOperator thisProgram;
    
//
// Methods
//
    /** Execute the calculator program 
     *  @exception Exception Any problem with the calculator code does an exception
     */
    public void compute (PSCalculatorStack stack)
					throws Exception {
        // A compiled program is one braced procedure, so executing it only pushes that subroutine.
        // The pop leaves the entry in the array, so offset 1 reads the subroutine just popped,
        // which then runs on the caller's operands.
        thisProgram.execute (stack);
        stack.pop (1);                                  // There should be 1 thing on the stack
        doSub (stack.getSubroutineValue (1), stack);    // This should be a subroutine, this does that
    }
 
    /** Execute a subroutine */
    public static void doSub (PSCalculatorOperator start, PSCalculatorStack stack)
					throws Exception {
        // Execute the linked list of operators
        while (start != null) {
            // Runs each operator in turn by following next; an empty procedure has a null list and
            // runs nothing.
            start.execute (stack);
            start = start.next;
        }
    }
    
    /** Compile program from the input stream 
     */
    public void compile (InputStream isPDFCode) {
        Tokenizer pdfTokenizer = null;
        try {
            pdfTokenizer = new Tokenizer (isPDFCode);
            thisProgram = parseOne (pdfTokenizer);
        } catch (Throwable e) {
            // Any tokenizer or parse failure leaves no program, and compute then throws
            // NullPointerException.
            thisProgram = null;
        }
        if (pdfTokenizer != null) {
            try {
                pdfTokenizer.close();
            } catch (Exception ignore) {}
        }
    }
    
    /** Parse one operator from the input stream */
    private PSCalculatorOperator parseOne (Tokenizer t)
					throws Exception {
        PSCalculatorOperator r = null;
        t.nextToken();
        switch (t.type()) {
        case Tokenizer.EOF:                       // end of input
            break;
        case Tokenizer.Literal:                         // name
            { // copy the shared operator, since its next link gets set
                String opr = t.literalValue();
                Object v = PSCalculatorOperator.opTable.get (opr);
                if (v != null)
                    r = (PSCalculatorOperator) ((PSCalculatorOperator) v).clone();
                else if (opr.equals ("{")) {
                    // Parses operators up to the matching "}" or the end of input and chains them
                    // through next; both of those return null and end the list. "{ }" gives a
                    // subroutine with a null list.
                    r = parseOne (t);
                    if (r != null) {
                        PSCalculatorOperator o = r;
                        PSCalculatorOperator n;
                        while ((n = parseOne (t)) != null) {
                            o.next = n;
                            o = n;
                        }
                    }
                    // A nested procedure becomes one load operator in the enclosing list, so it is
                    // pushed rather than run.
                    r = PSCalculatorOperator.loadSubroutine (r);
                } else if (opr.equals ("}"))
                    ;
                else
					throw new Exception ("badprogram");
                break;
           }
        case Tokenizer.Integer:                         // integer
            r = PSCalculatorOperator.loadInteger (t.integerValue());
            break;
        case Tokenizer.Real:                         // real
            r = PSCalculatorOperator.loadNumber (t.realValue());
            break;
        default:
            throw new Exception ("badprogram");
        }
        return r;
    }
}
