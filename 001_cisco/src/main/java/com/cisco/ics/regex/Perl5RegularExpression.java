package com.cisco.ics.regex;

import java.util.regex.Pattern;

/**
 * A compiled regular expression, made by Perl5ExpressionCompiler.
 */
public class Perl5RegularExpression {
    final Pattern pattern;

    Perl5RegularExpression(Pattern pattern) {
        this.pattern = pattern;
    }
}
