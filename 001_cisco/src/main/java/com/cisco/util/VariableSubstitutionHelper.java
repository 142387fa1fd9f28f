package com.cisco.util;

import com.cisco.ics.regex.MatchResult;
import com.cisco.ics.regex.MatcherInput;
import com.cisco.ics.regex.Perl5ExpressionCompiler;
import com.cisco.ics.regex.Perl5ExpressionMatcher;
import com.cisco.ics.regex.Perl5MatcherPool;
import com.cisco.ics.regex.Perl5RegularExpression;

import java.util.Enumeration;
import java.util.Hashtable;

public class VariableSubstitutionHelper 
{

	/**
	 * These characters have special meaning in a regex pattern. A delimiter found here is escaped
	 * before it is used in one.
	 */
	private static final char reservedArray[] = { '$', 	// end of line or variable inside a string
												  '\\', // escape char
												  '*',  // zero or more matches
												  '.',  // matches any character
												  '(',  // grouping
											      ')',  // grouping
												  '[',  // character class
												  ']',  // character class
												  '|',  // grouping of options (vertical bar)
											      '^',  // beginning of line or not
												  '+',  // one or more matches
												  '?',	// matches 0 or 1 occurrence
												  '{',  // start of match range
												  '}'   // end of match range
												};
	
	private static Hashtable reservedChars = new Hashtable();
	
	private static Perl5ExpressionCompiler compiler = new Perl5ExpressionCompiler();

	static
	{
		//initialize the reserved characters
		for(int i = 0; i < reservedArray.length; i++)
			reservedChars.put(new Character(reservedArray[i]).toString(), new Character(reservedArray[i]).toString());
	}
	/**
	 * find if a char is a RE reserved char or not. Return true if it is.
	 */
	private static boolean isReserved(char c)
	{
	if(reservedChars.get(new Character(c).toString()) == null)
	  return false;
	  
	return true;
	}
	/**
	 * Returns sb with every delimiter-wrapped sub replaced by variable. For example, "a $X$ b"
	 * with variable "1" gives "a 1 b". On any exception the trace is printed and sb is returned
	 * unchanged.
	 */
	private static StringBuffer replaceAllOccurrences(String sb, String sub, String variable, char charVar)
	{
		StringBuffer result = new StringBuffer();
		Perl5ExpressionMatcher matcher = null;
		
		try
		{
			int lastEndPos = 0;
			matcher = Perl5MatcherPool.requestMatcher();
			// The pattern is delimiter, key, delimiter. With '$' and key NAME it becomes \$NAME\$,
			// which matches the text "$NAME$". Only the delimiter is escaped, so regex characters
			// inside a key still act as regex.
			Perl5RegularExpression pre = null;
			
			//handle a variable like "$" that happens to be a RE reserved char...
			if(isReserved(charVar))
				pre = compiler.compile(new StringBuffer("\\").append(charVar)
												 .append(sub)
												 .append("\\").append(charVar)
												 .toString(), 
						   						 17);
			else
				pre = compiler.compile(new StringBuffer().append(charVar)
																				  .append(sub)
																				  .append(charVar).toString(), 
															   						17);
		
			//get the pattern matcher input
			MatcherInput input = new MatcherInput(sb);	
			
			while (matcher.contains(input, pre)) 
			{
				MatchResult mr = matcher.getMatch();
				/*
				 * Get the match result.  We have to do this so that we can 
				 * successfully access "beginOffset" and "endOffset".
				 */
				//it's very important that the code collects the string before the current start offset before replacing it
				result.append(sb.substring(lastEndPos, mr.beginOffset(0)));
				// The next copy starts after this match, so text between matches is kept exactly
				// once.
				lastEndPos = mr.endOffset(0);
				result.append(variable);
			}	
		// append any leftover content
		if(lastEndPos < sb.length())
			result.append(sb.substring(lastEndPos));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = new StringBuffer(sb);
		}
		finally
		{
			// The matcher goes back to the pool even on failure. A null here means the request
			// itself failed.
			if(matcher != null)
				Perl5MatcherPool.releaseMatcher(matcher);
		}
		

		
		return result;
	} // end of replaceAllOccurrences
	
	/**
	 *  This method will go to the variable table and start doing variable replacement
	 *  with all variables found.
	 *  
	 *  Strategy is to substitute all occurrences of the first variable in the buffer and cache
	 *  the result. Continue by substituting the next variable in the cached result, unless there
	 *  are no other elements in the enumeration provided.
	 */
	public static StringBuffer substituteVariables(StringBuffer sb,VariableTable vTable)
	{
		
		// A null table returns the caller's own buffer, not a copy.
		if(vTable == null)
			return sb;
		
		// With an empty table the loop never runs and sb itself is returned.
		StringBuffer cache = sb;
		String workspace = sb.toString();
		
		Enumeration e = vTable.getVariables();	
		
		char vChar = vTable.getDelimiter();
		
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			
			// Each pass works on the output of the previous pass. A value that contains another
			// key's delimited name can be replaced again by a later key. The order follows the
			// Hashtable key order, which is not fixed.
			cache = replaceAllOccurrences(workspace,key,vTable.getVariable(key),vChar);
			// The last result is returned as it is, with no further toString.
			if(!e.hasMoreElements())
				break;
			
			//get workspace
			workspace = cache.toString();			
		}
		
		return cache;
	}
}
