package com.cisco.ics.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads a property file.  This is done as a convenience method
 * in order to read the property file just once for each property 
 * instead of retrieving a property, tokenizing it, then getting
 * another properting, and so on.  This class reads all Properties
 * from the file in and building the appropriate structures in memory.
 */
public class PropertyFile extends Properties
{

	/**
	 * Constructor for property file.  Will read a file specified by
	 * <tt>propertyFileName</tt> into the Properties class object.  This
	 * object can then be treated as a normal Properties class object.
	 * <br>
	 * @param		propertyFileName			full path name of the property file.
	 */
	public PropertyFile(String propertyFileName)
	{
		// Intialize Properties from the property file specified into memory.
		// Later, members of this class can be used to query properties as normal.
		try
		{
			FileInputStream propStrm = new FileInputStream(propertyFileName);
			try
			{
				load(propStrm);
			}
			finally
			{
				propStrm.close();
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Property file not found:  " + propertyFileName);
		}
		catch (IOException e)
		{
			System.err.println("Property file error:  " + e.toString());
		}
	}
	
	/**
	 * Some properties may be in the format of:
	 *<ul>
	 *<tt>aaa:bbb:ccc</tt>
	 *</ul>
	 * Individual tokens in that list are accessible using the 
	 * given delimiter.  For instance, the user can call tokenizeProperty()
	 * with the delimiter ":" to retrieve the individual values of the property list.
	 * <br>
	 * @param		propertyName			property whose name and value is in the format of:<br>
	 *										<ul>
	 *										<tt>propertyName: propertyValue</tt>
	 *										</ul>
	 * @param		delimiters				delimiters which separate tokens in a token list								
	 * @return		an array of the individual property tokens, or null if the property is not set
	 */
	public String[] tokenizeProperty(String propertyName, String delimiters)
	{
		if (getProperty(propertyName) == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(getProperty(propertyName), delimiters);
		String[] stringVals = new String[st.countTokens()];

		// Iterate each token and store it in the result array
		int i = 0;
		while (st.hasMoreTokens())
		{
			stringVals[i++] = st.nextToken();
		}
		
		return stringVals;
	}
}
