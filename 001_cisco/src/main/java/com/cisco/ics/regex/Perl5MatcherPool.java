package com.cisco.ics.regex;

import java.util.Stack;

/**
 * Shares Perl5ExpressionMatchers: a matcher requested is used by one thread
 * only until it is released.
 */
public class Perl5MatcherPool {
    private static final Stack free = new Stack();

    public static synchronized Perl5ExpressionMatcher requestMatcher() {
        return free.isEmpty() ? new Perl5ExpressionMatcher() : (Perl5ExpressionMatcher)free.pop();
    }

    public static synchronized void releaseMatcher(Perl5ExpressionMatcher matcher) {
        free.push(matcher);
    }
}
