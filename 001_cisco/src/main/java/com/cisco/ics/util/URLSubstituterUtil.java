package com.cisco.ics.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * Utility routines to implement a simple version of SSI (Server Side Includes)
 * from a URL instead.
 *
 * The format is:
 * <SUBST DATA="key" />
 * which prints the Hashtable value for the lowercased key "key" in place of
 * this SUBST, or nothing if the key is not present.
 */
public class URLSubstituterUtil{
    public static void subst(ServletOutputStream out, Hashtable data,
            String url) throws MalformedURLException, IOException{
        // Overloads taking a Hashtable use its values as given; those taking a request HTML-encode
        // each parameter value first. All of them allow relative URLs and send no post data.
        subst(out, data, url, true, null, null, 0);
    }

    public static void subst(ServletOutputStream out, 
            HttpServletRequest req, String url) 
            throws MalformedURLException, IOException{
        subst(out, toHtmlHashtable(req), url, true, null, null, 0);
    }

    public static void subst(ServletOutputStream out, Hashtable data,
            String url, String proxyHost, int proxyPort) 
            throws MalformedURLException, IOException{
        subst(out, data, url, true, null, proxyHost, proxyPort);
    }

    public static void subst(ServletOutputStream out, 
            HttpServletRequest req, String url, String proxyHost,
            int proxyPort)  throws MalformedURLException, IOException{
        subst(out, toHtmlHashtable(req), url, true, null, proxyHost, proxyPort);
    }

    /**
     * Builds the request parameter table with values encoded as HTML text.
     */
    private static Hashtable toHtmlHashtable(HttpServletRequest req) {
        Hashtable params = toHashtable(req);
        Hashtable encoded = new Hashtable();
        Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            // Names are lowercased, as lookups lowercase the key.
            encoded.put(((String)k).toLowerCase(), htmlEncode((String)params.get(k)));
        }
        return encoded;
    }

    private static String htmlEncode(String s) {
        // Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Does SSI substitutions on the URL.
     */
    public static void subst(ServletOutputStream out, Hashtable data,
            String url, boolean allowRel, Hashtable postDataTable, 
            String proxyHost, int proxyPort) 
            throws MalformedURLException, IOException{

        Vector lines = HttpReaderUtil.getGetContent(url, allowRel, 
                postDataTable, proxyHost, proxyPort);
        // Null or empty content is reported as MalformedURLException even when the URL itself is
        // well formed.
        if(lines == null || lines.isEmpty()) {
            throw new MalformedURLException(
                    "There is no content in the URL:" + url);
        }
        subst(out, lines, data);
    }
  

    /**
     * Does SSI substitutions on the Vector of lines.
     */
    public static void subst(ServletOutputStream out, Vector lines, 
            Hashtable data) throws IOException{
        int ix = 0;
        String subName = "<subst data=";

        String line = "";

        // Use an enumeration to browse down lines.
        Enumeration lines_enum = lines.elements();
        while(lines_enum.hasMoreElements()) {
            line = (String)lines_enum.nextElement();
            
            // Find the first occurrence of a <subst data= on this line.
            ix = line.toLowerCase().indexOf(subName);
            
            // Loop through the line until we remove all the SSIs.
            while(ix != -1) {
                line = lineSubst(line, ix, data);
                // The search restarts at the line start, so a substituted value that contains
                // <subst data= is expanded as well.
                ix = line.toLowerCase().indexOf(subName);
            }

            out.println(line);
        }
    }    


    /**
     * For this line, we find the data that follows the subst code and
     * plug it into the line.
     */
    private static String lineSubst(String line, int ix, Hashtable data) {
        // delix is the first index after the 12-character marker.
        int delix = ix + subName.length();
        int endix = 0;
        int keyEnd = 0;
        String key = null;

        // A marker at the very end of the line is a tag with no key, so only the text before it
        // remains.
        if(line == null || line.length() <= delix) {
            return line == null ? line : line.substring(0, ix);
        }

        // The key is either quoted or runs up to the closing "/>" or ">"; a key left open runs
        // to the end of the line.
        char c = line.charAt(delix);
        // For x<SUBST DATA="name" />y: ix is 1, delix 13, keyEnd 18, endix 21 (the '>'), key is
        // "name", and the result is "x" + value + "y".
        if(c == '\"') {
            keyEnd = line.indexOf(c, delix+1);
            if(keyEnd == -1) { keyEnd = line.length(); }
            endix = line.indexOf("/>", keyEnd)+1;
            if(endix == 0) { endix = line.indexOf(">", keyEnd); }
            key = line.substring(delix+1, keyEnd);
        }
        else {
            // An unquoted key ends at the '/' of "/>", or else at '>', so a space before "/>"
            // becomes part of the key and its lookup finds nothing.
            endix = line.indexOf("/>", delix)+1;
            if(endix != 0) { keyEnd = endix - 1; }
            else {
                endix = line.indexOf(">", delix);
                keyEnd = (endix == -1) ? line.length() : endix;
            }
            key = line.substring(delix, keyEnd);
        }
        
        // We now have the end of the key and the end of the tag.
        if(keyEnd > 0) {
            // Look up the value in our hashtable.
            String val = "";
            if(key == null) {
                val = "";
            }
            else {
                // Keys are lowercased before lookup; a missing key substitutes the empty string.
                val = (String)data.get(key.toLowerCase());
                if(val == null) { val = ""; }
            }

            // Plug in the value to the line.
            String before = line.substring(0, ix);
            String result = before + val;
            // endix is the tag's closing '>', so the rest of the line starts at endix+1; with no
            // '>' (endix -1) the tag runs to the end of the line.
            if(endix != -1 && endix+1 < line.length()) {
                String after = line.substring(endix+1);
                result = result + after;
            }
            line = result;
        }

        return line;
    }


  // Used for substring look-ups.
  private static final String subName = "<subst data=";


    /**
     * This allows you to pass info from Servlets to this substituter.
     */
    public static Hashtable toHashtable(HttpServletRequest req) {
        Hashtable data = new Hashtable();
        // A null request yields an empty table.
        if(req != null) {
            Enumeration paramNames = req.getParameterNames();
            
            while (paramNames.hasMoreElements()) {
                String attr = (String) paramNames.nextElement();
                
                // getParameter keeps only the first value of a multi-valued parameter.
                data.put(attr, req.getParameter(attr));
            }
            
            return data;
        }
        else {
            return data;
        }
    }
}
