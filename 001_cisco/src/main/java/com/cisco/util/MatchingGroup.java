package com.cisco.util;

import com.cisco.ics.regex.MalformedExpressionException;
import com.cisco.ics.regex.MatchResult;
import com.cisco.ics.regex.Perl5ExpressionCompiler;
import com.cisco.ics.regex.Perl5ExpressionMatcher;
import com.cisco.ics.regex.Perl5RegularExpression;

import java.util.Vector;

/**
 * A class to provide convenient access to regular expression matching operations.  A variable
 * number of expressions can be passed in to the class, however,
 * only one match is allowed to be done at any given time.  The class
 * keeps a result object internally, so when a contains or matches
 * is performed on the class, the contents of the match are stored.
 */


public class MatchingGroup {
    private String matchExpressions;

    public MatchingGroup(String[] patternArray) {
        if (patternArray != null) {
            // organize the expressions in a simple string
            matchExpressions = new String();
            for (int i = 0; i < patternArray.length; i++) {
                matchExpressions =
                        matchExpressions + patternArray[i]
                        + "|";
            }
            if (matchExpressions.length() > 0) {
                matchExpressions =
                    matchExpressions.substring
                    (
                    0,
                    matchExpressions.length() - 1
                    );
            }

            Perl5ExpressionCompiler compiler
                = new Perl5ExpressionCompiler();

            // A malformed pattern is only printed. matchExpression then stays null, so contains
            // and matches return false; a null patternArray has the same effect.
            try {
                matchExpression = compiler.compile(matchExpressions, 17);
            } catch (MalformedExpressionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Instance initializers run before the constructor body, so perl exists even though it is
     * declared after the constructor.
     */
    Perl5ExpressionMatcher perl = new Perl5ExpressionMatcher();
    Perl5RegularExpression matchExpression;
    MatchResult         lastResult;
    String              lastInput;

    /**
     * Reports whether or not the provided pattern is contained within
     * the provided input.
     *
     * @param      input    target string to search
     *
     * @return     true if the pattern was found in the input string <br>
     *             false otherwise.
     *
     */


    public boolean contains(String input) {
        // Clearing lastResult makes the next getter fetch the new result from the matcher.
        lastResult = null;
        lastInput = input;
        if (matchExpression == null) return false;
        // perl holds match state, so each match is done while holding its monitor.
        synchronized (perl) {
            return perl.contains(input, matchExpression);
        }
    }
    /**
     * Retrieves the text of the most recent match.
     *
     * @return     The string that matched the whole expression.
     *
     */

    public String getMatch()
    {
        if (lastResult == null)
        {
            // The result is fetched once and cached until the next contains or matches call.
            lastResult = perl.getMatch();
        }
        return (lastResult.group(0));
    }

    /**
     * Retrieves the text of the most recent match by pattern index
     * zero is the sub-string that matched the aggregate expression.
     * All other pattern elements match at index +1.
     *
     * @param     patIndex Expression index that matched
     *
     * @return     null if the pattern index was not a match
     *             String is the sub-pattern that matched
     */

    public String getMatch(int patIndex)
    {
        if (lastResult == null)
        {
            lastResult = perl.getMatch();
        }
        // Group 0 is the whole match, and group n is the nth parenthesized subexpression.
        return lastResult.group(patIndex);
    }

    /**
     * Retrieves the sub-pattern matches in a String array.
     *
     * @return String array containing the substring matches.
     *
     */
    public String[] getMatches()
    {
        if (lastResult == null)
        {
            lastResult = perl.getMatch();
        }
        Vector matchVector = new Vector();
        // Includes group 0, so the first element is the whole match.
        for (int i = 0; i < lastResult.getNumGroups(); i++)
        {
            matchVector.addElement(lastResult.group(i));
        }
        if (matchVector.size() > 0)
        {
            String[] returnVal = new String[matchVector.size()];
            for (int i = 0; i < returnVal.length; i++)
            {
                returnVal[i] = (String) matchVector.elementAt(i);
            }
            return returnVal;
        }
        else
        {
            // Returns null rather than an empty array when there are no groups.
            return null;
        }
    }

    /**
     * Retrieves the post-pattern portion of the input query for
     * the most recent <i>match</i> query.
     *
     * @return     The substring after the pattern match.
     *
     */

    public String getPostMatch()
    {
        if (lastResult == null)
        {
            lastResult = perl.getMatch();
        }
        return lastInput.substring(lastResult.endOffset(0));
    }

    /**
     * Retrieves the pre-pattern portion of the input query for
     * the most recent <i>match</i> query.
     *
     * @return     The substring proceeding the pattern match.
     *
     */
    public String getPreMatch()
    {
        if (lastResult == null)
        {
            lastResult = perl.getMatch();
        }
        return lastInput.substring(0, lastResult.beginOffset(0));
    }

    /**
     * Reports whether or not the provided pattern and the provided input
     * match in their entirety.
     *
     * @param      input    target string to match against.
     *
     * @return     true if the pattern matches the whole input string <br>
     *             false otherwise.
     *
     */

    public boolean matches(String input)
    {
        lastResult = null;
        lastInput = input;
        if (matchExpression == null) return false;
        synchronized (perl) {
            return perl.matches(input, matchExpression);
        }
    }


    /**
     * Returns the string version of this matching group.
     *
     * @return     the string version, name of this matching group.
     *
     */
    public String toString()
    {
        // Shows the combined alternation, or "null" when constructed with a null array.
        return new String("MatchingGroup:" + matchExpressions);
    }
}
