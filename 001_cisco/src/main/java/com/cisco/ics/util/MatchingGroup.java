/*
 * Matches strings against a group of regular expressions that are joined into one alternation and
 * compiled once. A caller first calls matches; after it returns true, the getters read the match
 * from the shared matcher and cache it in lastResult until the next matches call. The match
 * getters use lastResult without a null check and rely on that order.
 */
package com.cisco.ics.util;

import com.cisco.ics.regex.MalformedExpressionException;
import com.cisco.ics.regex.MatchResult;
import com.cisco.ics.regex.Perl5ExpressionCompiler;
import com.cisco.ics.regex.Perl5ExpressionMatcher;
import com.cisco.ics.regex.Perl5RegularExpression;

import java.util.Vector;

public class MatchingGroup {
  /**
   * matchExpressions is the joined pattern text, kept for toString.
   */
  private String matchExpressions = null;
  Perl5ExpressionMatcher perl = null;
  Perl5RegularExpression matchExpression = null;
  MatchResult lastResult = null;
  private String lastInput = null;

   /**
    * A null regEx array leaves matchExpression null, so matches then always returns false.
    */
   public MatchingGroup (String [] regEx, String msg) {
     perl = new Perl5ExpressionMatcher();
     if (regEx != null) {
       // join all expressions into one alternation
       matchExpressions = new String();
       for (int i = 0; i < regEx.length; i++) {
         matchExpressions += regEx[i] + "|";
       }
       // Removes the trailing "|" added after the last expression; e.g. {"a", "b+"} becomes
       // "a|b+".
       matchExpressions =
         matchExpressions.substring(0,
           matchExpressions.length()-1);

       Perl5ExpressionCompiler matchCompiler =
         new Perl5ExpressionCompiler();
       try {
         matchExpression =
           matchCompiler.compile(
             matchExpressions,
             17);
       }
       catch (MalformedExpressionException mee) {
          // On a compile error the expression stays null, and matches then returns false.
          mee.printStackTrace();
       }
     }
   }

   /**
    * Clears the cached result and records the input, so the getters always refer to this call's
    * string.
    */
   public boolean matches(String test) {
       lastResult = null;
       lastInput = test;
       if (matchExpression == null) return false;
       synchronized (perl) {
         return perl.matches(test, matchExpression);
       }
   }

   public String getMatch() {
       if(lastResult == null) {
          lastResult = perl.getMatch();
       }
       return lastResult.group(0);
   }

   /**
    * Returns the input up to the start of the whole match (group 0); getPostMatch returns the part
    * after its end.
    */
   public String getPreMatch() {
       if(lastResult == null) {
          lastResult = perl.getMatch();
       }
       return lastInput.substring(0, 
                  lastResult.beginOffset(0));
   }

   public String getPostMatch() {
       if(lastResult == null) {
          lastResult = perl.getMatch();
       }
       return lastInput.substring(
                  lastResult.endOffset(0));
   }

   /**
    * Copies each group of the last match into an array, group 0 first, and returns null when the
    * result reports no groups.
    */
   public String[] getMatches() {

       if(lastResult == null) {
          lastResult = perl.getMatch();
       }

       Vector vEntries = new Vector();
       String[] returnTokens;
       for (int i=0; i< lastResult.getNumGroups(); i++)
       {
          vEntries.addElement(lastResult.group(i));
       }
       if (vEntries.size() > 0)
       {
          returnTokens = new String[vEntries.size()];

          for (int i=0; i<returnTokens.length; i++)
          {
	        returnTokens[i]=(String)vEntries.elementAt(i);
          }
       }
       else
       {
            returnTokens=null;
       }
       return returnTokens; 
   }

   public String toString() {
     return new String("MatchingGroup:" + matchExpressions);
   }
}
