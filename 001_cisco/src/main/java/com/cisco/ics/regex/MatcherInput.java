package com.cisco.ics.regex;

/**
 * A string searched match after match: Perl5ExpressionMatcher.contains
 * moves the current offset past each match it finds.
 */
public class MatcherInput {
    final String input;
    // where the next search starts
    int offset = 0;

    public MatcherInput(String input) {
        this.input = input;
    }
}
