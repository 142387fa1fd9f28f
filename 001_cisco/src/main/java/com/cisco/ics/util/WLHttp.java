/*
 * Writes HTML fragments to a servlet output stream, one static call per element, with attributes
 * and text spliced in as given. A page is built by calling them in order: preamble,
 * framesetPreamble, or preambleWithTimeout followed by body; then table, trow, tcol or thdr,
 * endTRow and endTable and the other elements; then postamble or framesetPostamble. Most writers
 * flush after their element, but newline, italics and the three head writers leave flushing to a
 * later call. Only href also has a variant that returns the markup as a String instead of writing
 * it.
 */
package com.cisco.ics.util;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * <P><U>Warlock HTTP Library.</U>
 * <P>This is a convenience library for formatting HTML output content 
 * easily. It handles many HTML formatting tasks and provides a
 * pure Java abstract API to get user-interface output. The
 * metaphor is rough but works well.</P>
 * <P>Text and attributes are written as given, without any escaping.
 * </P>
 */

public class WLHttp {
    
    ////////////////////////////////////////////////////////////////////////////
    // HTML TAG Generators
    ////////////////////////////////////////////////////////////////////////////
    
    
    ///////////////////
    // MISCLANES
    ///////////////////
    
    public static void newline(ServletOutputStream out) 
	throws IOException {
	// Writes the CRLF itself through print and does not flush.
	out.print("<br>\r\n");
    }
    
    public static void italics(ServletOutputStream out, String txt)
	throws IOException {
	out.println("<I><FONT COLOR=red SIZE=-1>" + txt + "</FONT></I>");
    }
    
    public static void preamble(ServletOutputStream out, String title)
	throws IOException {
	// Also opens BODY, so body() must not follow this call, unlike after framesetPreamble or
	// preambleWithTimeout.
	out.println("<HEAD><TITLE> " + title + "</TITLE></HEAD><BODY>");
    }
	
    public static void framesetPreamble(ServletOutputStream out, String title)
	throws IOException {
	out.println("<HEAD><TITLE> " + title + "</TITLE></HEAD>");
    }
	
    public static void preambleWithTimeout(ServletOutputStream out, String title, String timeout, String url)
	throws IOException {
	out.println("<HEAD><TITLE> " + title + "</TITLE>");
	// Timeout "5" and url "next.html" give content = "5,next.html".
	out.println("<META http-equiv=\"refresh\" content = \"" + timeout + "," + url + "\"></HEAD>");
    }	
	
    
    public static void body(ServletOutputStream out)
	throws IOException {
	out.println("<BODY>");
	out.flush();
    }
    
    public static void body(ServletOutputStream out, String attrib)
	throws IOException {
	out.println("<BODY "+ attrib + ">");
	out.flush();
    }
    
    public static void postamble(ServletOutputStream out)
	throws IOException {
	out.println("</BODY></HTML>");
	out.flush();
    }
    
    public static void framesetPostamble(ServletOutputStream out) 
	throws IOException {
	out.println("</HTML>");
	out.flush();	
    }
	
	public static void table(ServletOutputStream out, String attrib)
	throws IOException {
	// Only table checks attrib for null; the other attribute writers concatenate it, so null
	// prints as the text "null" inside the tag.
	if (attrib == null) out.println("<TABLE>");
	else out.println("<TABLE " + attrib + ">");
	out.flush();
    }
    
    public static void endTable(ServletOutputStream out)
	throws IOException {
	out.println("</TABLE>");
	out.flush();
    }
    
    public static void caption(ServletOutputStream out,String attrib,String data)
	throws IOException {
	out.println("<CAPTION " + attrib + ">" + data + "</CAPTION>");
	out.flush();
    }
    
    public static void caption(ServletOutputStream out,String data)
	throws IOException {
	out.println("<CAPTION>" + data + "</CAPTION>");
	out.flush();
    }
    
    public static void trow(ServletOutputStream out,String attrib)
	throws IOException {
	out.println("<tr "+ attrib +">");
	out.flush();
    }
    
    public static void trow(ServletOutputStream out)
	throws IOException {
	out.println("<tr>");
	out.flush();
    }
    
    public static void endTRow(ServletOutputStream out)
	throws IOException {
	out.println("</tr>");
	out.flush();
    }	
    
    public static void tcol(ServletOutputStream out,String attrib,String data)
	throws IOException {
	out.println("<td " + attrib +">" + data +"</td>");
	out.flush();
    }
    
    public static void tcol(ServletOutputStream out, String data) 
	throws IOException {
	out.println("<td>" + data + "</td>");
	out.flush();
    }
    
    public static void thdr(ServletOutputStream out,String attrib,String data)
	throws IOException {
	out.println("<th " + attrib +">" + data +"</th>");
	out.flush();
    }
    
    public static void thdr(ServletOutputStream out, String data) 
	throws IOException {
	out.println("<th>" + data + "</th>");
	out.flush();
    }		
    
    public static void href(ServletOutputStream out, String attrib, 
			    String data) throws IOException {
	// Builds the markup with the String overload, then writes and flushes it.
	out.println(href(attrib,data));
	out.flush();
    }			
    
    public static String href(String attrib, String data) {
	// href("HREF=\"a.html\"", "Next") returns <A HREF="a.html">Next</A>.
	return "<A " + attrib +">" + data + "</A>";
    }
    
    public static void hr(ServletOutputStream out)
	throws IOException {
	out.println("<hr>");
	out.flush();
    }
    
    public static void hr(ServletOutputStream out, String attrib)
	throws IOException {
	out.println("<hr "+ attrib +">");
	out.flush();
    }		
}
