package com.cisco.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Manages reading a property file into a <code>Hashtable</code>.
 */
public class PropertyFile extends Properties
	{
	/**
	 * Entries are read in the Properties.load format, so every key and value is a String.
	 */
	protected String filename;
	
	/**
	 *	Loads the properties from a file into the property file.
	 * @param filename is the filename (in form, slash, directories, 
	 * slash, actual file name)
	 * @throws FileNotFoundException
	 * @throws IOException is propagated from the method for loading the
	 * properties from the specified file.
	 */
	public PropertyFile(String filename)
			throws FileNotFoundException, IOException
		{
		FileInputStream fis = null;
		
		this.filename = filename;
		
		try
			{
			fis = new FileInputStream(filename);
			// Properties.load(InputStream) decodes the file as ISO 8859-1.
			load(fis);
			}
		catch (FileNotFoundException fnf)
			{
			System.err.println("Property file not found:  " + filename);
			throw fnf;
			}
		catch (IOException io)
			{
			System.err.println("Property file error:  " + io.toString());
			throw io;
			}
		finally
			{
			if (fis != null)
				{
				fis.close();
				}
			}
		}
	
	/**
	 * Get the name of the file form which the property file was loaded.
	 * @return String, the filename
	 */
	public String getFilename()
		{
		return(filename);
		}
	
    /**
     * Finds the specified property and tokenizes the contents of
     * the <code>String</code> object into an <code>Array</code>.
     * The <code>Array</code> contains the results of a <code>String</code>
     * tokenizer (<code>StringTokenizer</code>) class that is
     * built from the specified property.  
     * @param property is the property whose value must be extracted
     * and tokenized.
     * @param separators are the allowed separators in the values of the 
     * specified property.
     * @return  String[] containing the values of the property, or null if
     * the property is not set.
     */
    public String[] tokenizeProperty(String property, String separators)
        {
		StringTokenizer		st;
        String[]			result;
		int					i;
		
		// null only when the property is absent. An empty value gives an empty array.
		if (getProperty(property) == null)
			{
			return(null);
			}
		else
			{
			// Each character of separators is a delimiter, and runs of them produce no empty
			// tokens: "a,,b" with "," gives {"a","b"}.
			st = new StringTokenizer(getProperty(property), separators);
			result = new String[st.countTokens()];
			for (i=0;st.hasMoreTokens();i++)
				{
				result[i] = st.nextToken();
				}
			}
		
        return(result);
        }
	
	/**
	 * Tokenizes the contents of the specified <code>String</code> object into 
	 * an <code>Array</code> of <code>String</code> objects.  The 
	 * <code>Array</code> contains the results of a <code>StringTokenizer</code> 
	 * instance by passing the specified <code>String</code> and 
	 * <code>separator</code>.
	 * @param string is the string to tokenize.
	 * @param separators are the characters which tokenize the String object.
	 * @return  String[] containing the tokenized <code>String</code> objects.
	 */
    public static String[] tokenizeString(String string, String separators)
        {
		StringTokenizer		st;
        String[]			result;
		int					i;
		
		st = new StringTokenizer(string, separators);
		// countTokens sizes the array before any token is consumed, so the loop fills it exactly.
		result = new String[st.countTokens()];
		for (i=0;st.hasMoreTokens();i++)
			{
			result[i] = st.nextToken();
			}
		
        return(result);
        }
	}
