package com.cisco.ics.regex;

import java.util.regex.Matcher;

/**
 * Matches Perl5RegularExpressions and keeps the last match for getMatch().
 * Not thread safe: use one matcher per thread (see Perl5MatcherPool).
 */
public class Perl5ExpressionMatcher {
    private MatchResult lastMatch;

    /**
     * @return true if the expression matches somewhere in the input
     */
    public boolean contains(String input, Perl5RegularExpression expression) {
        return found(expression.pattern.matcher(input), true);
    }

    /**
     * Searches from the input's current offset; on a match the offset moves
     * to the end of the match (one further for an empty match), so repeated
     * calls find each match in turn.
     */
    public boolean contains(MatcherInput input, Perl5RegularExpression expression) {
        if (input.offset > input.input.length()) {
            lastMatch = null;
            return false;
        }
        Matcher m = expression.pattern.matcher(input.input);
        if (!m.find(input.offset)) {
            lastMatch = null;
            return false;
        }
        lastMatch = new MatchResult(m.toMatchResult());
        input.offset = m.end() == m.start() ? m.end() + 1 : m.end();
        return true;
    }

    /**
     * @return true if the expression matches the whole input
     */
    public boolean matches(String input, Perl5RegularExpression expression) {
        return found(expression.pattern.matcher(input), false);
    }

    /**
     * @return the last match, or null if the last call found none
     */
    public MatchResult getMatch() {
        return lastMatch;
    }

    private boolean found(Matcher m, boolean find) {
        boolean found = find ? m.find() : m.matches();
        lastMatch = found ? new MatchResult(m.toMatchResult()) : null;
        return found;
    }
}
