package com.adobe.acrobat.pdf;

/**
 * A BaseException raised while a page's content is parsed or run; its integer code selects its
 * message from errs. The content parser records it with the content and goes on with the next
 * operator.
 */
public class PageException extends BaseException
{
    /**
     * The codes the content code raises, each with its message: 15 an operator that is unknown or
     * not allowed at the current level (BT inside a text object, ET or Tm outside one), 16 a
     * restore with no save, 44 a path operator outside page and path level, 45 cm inside a path.
     * The %s takes the operator, when the thrower names one.
     */
    static final Object errs[][] = {
        { new Integer(0), "No error." },
        { new Integer(15), "Illegal operation '%s' inside a text or path object, or unknown operator." },
        { new Integer(16), "More graphics state restores than saves." },
        { new Integer(44), "Path operator '%s' is not allowed here." },
        { new Integer(45), "A transformation matrix is set at a place where it is not allowed." }
    };

    /**
     * The message of a code that has no entry in errs.
     */
    static final String otherErr = "An error occurred while processing the page.";

    public PageException(int code)
    {
        this(code, null);
    }

    /**
     * info replaces the first %s of the message; without info the %s stays in the text.
     */
    public PageException(int code, String info)
    {
        super(Page, ErrSysModel, code, FormatString(message(code), info));
    }

    private static String message(int code)
    {
        for (int i = 0; i < errs.length; i++)
            if (((Integer) errs[i][0]).intValue() == code)
                return (String) errs[i][1];
        return otherErr;
    }

}
