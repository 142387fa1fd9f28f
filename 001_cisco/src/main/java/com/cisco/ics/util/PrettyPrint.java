package com.cisco.ics.util;

/**
 * This class provides methods to assist in users of pretty printing
 * text (such as columns of information).
 */
public class PrettyPrint
{

	/**
	 * Make a new string with the 'width' of given 'text'.  The original
	 * 'text' will be left justified to the left side of the String and pad 
	 * extra, right side blanks to achieve the width 'width' given.
	 * <br>
	 * After, you can put the returned string in a StringBuffer to process
	 * further.  For instance, you could add a next column of padded information.
	 * <br>
	 * @param		text				original text to have padded to the right
	 * @param		width				number of spaces wide
	 * @return		a new string with the original text and extra space added to the 
	 *				right of the string
	 */
	public static String padLeft(String text, int width)
	{
		StringBuffer strBuffer = new StringBuffer(width);
		
		strBuffer.append(text);
		for (int i = text.length(); i < width; i++)
			strBuffer.append(" ");
	
		return strBuffer.toString();
	}
	
	/**
	 * Left pad the given int to the desired width.
	 * <br>
	 * @param		num					number to have padded to the right
	 * @param		width				number of spaces wide
	 * @return		a new string with the padded number
	 */
	public static String padLeft(int num, int width)
	{
		return padLeft(Integer.toString(num), width);
	}
	
	/**
	 * Left pad the given long to the desired width.
	 * <br>
	 * @param		num					number to have padded to the right
	 * @param		width				number of spaces wide
	 * @return		a new string with the padded number
	 */
	public static String padLeft(long num, int width)
	{
		return padLeft(Long.toString(num), width);
	}
	
	/**
	 * Make a new string that is right justified in a string of
	 * the given width.  The original text will be aligned
	 * to the right most edge of the new string and spaces will be 
	 * added to the left side.
	 * <br>
	 * After, you can put the returned string in a StringBuffer to process
	 * further.  For instance, you could add a next column of padded information. 
	 * <br>
	 * @param		text				original text to be re-aligned
	 * @param		width				width of new string
	 * @return		a new string of the given width with the original text
	 *				aligned to the right edge
	 */
	public static String padRight(String text, int width)
	{
		StringBuffer strBuffer = new StringBuffer(width);
		for (int i = text.length(); i < width; i++)
			strBuffer.append(" ");
		strBuffer.append(text);
	
		return strBuffer.toString();
	}

	/**
	 * Right pad the given int to the desired width.  
	 * <br>
	 * @param		num					number to have padded to the left
	 * @param		width				number of spaces wide
	 * @return		a new string with the padded number
	 */
	public static String padRight(int num, int width)
	{
		return padRight(Integer.toString(num), width);
	}
	
	/**
	 * Right pad the given long to the desired width.
	 * <br>
	 * @param		num					number to have padded to the left
	 * @param		width				number of spaces wide
	 * @return		a new string with the padded number
	 */
	public static String padRight(long num, int width)
	{
		return padRight(Long.toString(num), width);
	}
}
