package com.cisco.ics.util;

import java.util.Enumeration;
import java.util.Vector;

public class HtmlUtils {
    public static void main( String [] args ) {
    }

    /**
	 * Determines if a string is nulls and then converts it to empty string.
	 *   @param s		The str
	 *   @return String  	The resultant string
	 */
    public static String nullToEmptyStr(String s) {
        if( s == null )
            s = "";
		return s;
    }
    
    /**
     * Keeps only String elements of length > 0, in order; null and non-String elements are
     * dropped, and no whitespace is trimmed.
     */
    public static String[] vectorToTrimStr(Vector v) {
		// Keeps only the non-empty string entries...
		Vector v2 = new Vector();
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof String) {
                String s = (String) obj;
                if (s != null && s.length() > 0) {
                    v2.addElement((Object)s);
				}
            }
        }

        String strs[] = new String[v2.size()];
        for (int i = 0; i < v2.size(); i++) {
            strs[i] = (String) v2.elementAt(i);
        }
        return strs;
    }

    /**
	 * Converts a vector of string objects to an array of 
	 * string objects of the size of the vector.
	 *   @param v		The vector
	 *   @return String  	The resultant string array
	 */
    public static String[] vectorToAllStr(Vector v) {
		// Simply move to a string array from a vector, keeping empty strings.
		Vector v2 = new Vector();
        // null fails instanceof, so null and non-String elements are dropped while empty strings
        // are kept.
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof String) {
                String s = (String) obj;
				v2.addElement((Object)s);
            }
        }

        String strs[] = new String[v2.size()];
        for (int i = 0; i < v2.size(); i++) {
            strs[i] = (String) v2.elementAt(i);
        }
        return strs;
    }

    public static String genMetaRefresh( String content ) {

        // Null or empty content yields an empty string instead of a tag; content is inserted
        // exactly as given.
        if (content != null && content.length() > 0) {
            StringBuffer sb = new StringBuffer("");

            // <META HTTP-EQUIV="refresh" CONTENT="x">
            sb.append(
                    "<META HTTP-EQUIV=\"refresh\" CONTENT=\"" + content + "\">");

            return sb.toString();
        } else {
            return new String("");
        }
    }

    public static String genMetaRefresh(int timeout, String urlContent) {
        String metaStr = new String("");

        // A timeout of 0 or less, or a missing URL, yields an empty string; (5, "a.html") gives
        // CONTENT="5; url=a.html".
        if (urlContent != null && urlContent.length() > 0 && timeout > 0) {
            StringBuffer sb = new StringBuffer();

            // <META HTTP-EQUIV="refresh" CONTENT="timeout; url=urlContent">
            sb.append("<META HTTP-EQUIV=\"refresh\" CONTENT=\"");
            sb.append( timeout );
            sb.append("; url=");
            sb.append(urlContent);
            sb.append("\">");
            metaStr = sb.toString();
        }

        return metaStr;
    }

    public static String genMetaRedirect( String urlContent ) {
        String metaStr = new String("");

        if (urlContent != null && urlContent.length() > 0 ) {
            StringBuffer sb = new StringBuffer();

            // <META HTTP-EQUIV="refresh" CONTENT="0; url=urlContent">
            sb.append("<META HTTP-EQUIV=\"refresh\" CONTENT=\"");
            // A delay of 0 makes the refresh an immediate redirect.
            sb.append( "0" );
            sb.append("; url=");
            sb.append(urlContent);
            sb.append("\">");
            metaStr = sb.toString();
        }

        return metaStr;
    }

   /**
     * Replaces all occurences of a blank in text lines to an "&nbsp;" 
     * This is used primarily in building HTML pages to force "text" to appear 
     * in terms of its <u>length</u> instead of visual formatting/text-parsing semantics.
     * @param strs[]  An array of String text lines.
     * @return 						A new set of text lines which have the original 
     *								text lines containing transformed blank spaces.
     */
    public static String[] nbspText(String strs[]) {
        // An empty array is returned as the same instance; otherwise a new array is built and the
        // input is left unchanged.
        if (strs.length < 1)
            return strs;
        String s[] = new String[strs.length];
        for (int i = 0; i < s.length; i++)
        	s[i] = HtmlUtils.nbspText(strs[i]);
        return s;
    }

    /**
     * Replaces all occurences of a blank in a text line to an "&nbsp;" 
     * This is used primarily in building HTML pages to force "text" to appear 
     * in terms of its <u>length</u> instead of visual formatting/text-parsing semantics.
     * @param w  A single text line.
     * @return 						The text line with transformed blank spaces.
     */
    public static String nbspText(String w) {
        // Null or empty lines are returned unchanged; "a b" becomes "a&nbsp;b". Only the plain
        // space is replaced, not tabs.
        if (w == null || w.length() < 1)
            return w;
        StringBuffer textsSB = new StringBuffer();
        for (int i = 0; i < w.length(); i++) {
            if (w.charAt(i) == ' ') {
                textsSB.append("&nbsp;");
            } else {
                textsSB.append(w.charAt(i));
            }
        }
        return textsSB.toString();
    }
    
    /**
    * Converts a vector of string objects to an array of 
    * string objects <b>and</b> applies mixed case to them
    * They are assumed to have slots.
    *   @param v		The vector
    *   @return String  	The resultant string array
    */
   public static String[] textsMixC(Vector v) {
       // Null and empty entries are dropped, "hELLO" becomes "Hello" and "x" becomes "X"; a
       // non-String element throws ClassCastException.
       if (v.size() < 1)
           return new String[0];
       Enumeration elements = v.elements();
       Vector strs = new Vector();
       String w = new String();
       StringBuffer textSB = new StringBuffer();
       while (elements.hasMoreElements()) {
           w = ((String) elements.nextElement());
           if (w != null)
               if (w.length() < 1)
                   continue;
               else if (w.length() > 1) {
                   textSB = new StringBuffer();
                   textSB.append(w.substring(0, 1).toUpperCase());
                   textSB.append(w.substring(1).toLowerCase());
                   w = textSB.toString();
                   strs.addElement(w);
               } else
                   strs.addElement(w.toUpperCase());
       }
       // The list is already filtered, so this only converts it to an array.
       return vectorToTrimStr(strs);
   }
   
   /**
   * Converts a vector of string objects to an array of 
   * string objects <b>and</b> applies uppercase to them
   * They are assumed to have slots.
   *   @param v		The vector
   *   @return String  	The resultant string array
   */
  public static String[] textsUprC(Vector v) {
      // Same filtering as textsMixC, with "aBc" becoming "ABC".
      if (v.size() < 1)
          return new String[0];
      Enumeration elements = v.elements();
      Vector strs = new Vector();
      String w = new String();
      while (elements.hasMoreElements()) {
          w = ((String) elements.nextElement());
          if (w != null)
              if (w.length() < 1)
                  continue;
              else {
                  strs.addElement(w.toUpperCase());
              }
      }
      return vectorToTrimStr(strs);
  }

  /**
  * Converts a vector of string objects to an array of 
  * string objects and <b>and</b> applies lowercase 
  * semantics to them.
  * They are assumed to have slots.
  *   @param v		The vector
  *   @return String  	The resultant string array
  */
 public static String[] textsLowC(Vector v) {
     // Same filtering as textsMixC, with "aBc" becoming "abc".
     if (v.size() < 1)
         return new String[0];
     Enumeration elements = v.elements();
     Vector strs = new Vector();
     String w = new String();
     while (elements.hasMoreElements()) {
         w = ((String) elements.nextElement());
         if (w != null)
             if (w.length() < 1)
                 continue;
             else {
                 strs.addElement(w.toLowerCase());
             }
     }
     return vectorToTrimStr(strs);
 }
    
}
