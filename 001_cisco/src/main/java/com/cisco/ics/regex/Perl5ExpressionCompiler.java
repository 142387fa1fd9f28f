/*
 * Maps the option bits to java.util.regex flags, compiles the expression and wraps the Pattern in
 * a Perl5RegularExpression; a syntax error comes back as MalformedExpressionException with the
 * library's message.
 */
package com.cisco.ics.regex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Compiles Perl5 regular expressions. Option bits: 1 ignores case,
 * 16 lets '.' match a line end.
 */
public class Perl5ExpressionCompiler {
    public Perl5RegularExpression compile(String expression) throws MalformedExpressionException {
        return compile(expression, 0);
    }

    public Perl5RegularExpression compile(String expression, int options) throws MalformedExpressionException {
        // Other bits are ignored: options 17 sets both flags, and 2 sets none.
        int flags = 0;
        if ((options & 1) != 0) flags |= Pattern.CASE_INSENSITIVE;
        if ((options & 16) != 0) flags |= Pattern.DOTALL;
        try {
            return new Perl5RegularExpression(Pattern.compile(expression, flags));
        } catch (PatternSyntaxException e) {
            throw new MalformedExpressionException(e.getMessage());
        }
    }
}
