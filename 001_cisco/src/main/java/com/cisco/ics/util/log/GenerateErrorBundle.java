/*
 * Command-line tool that renumbers the error message bundles in one directory and writes a
 * matching Java interface. For each *_en_US.properties file, verifyRelatedBundles gives every
 * message name an ERROR_n id line directly before it, taking new numbers from nextUnusedErrorID.
 * It rewrites that file and passes its ordered key and value vectors to verifyResourceBundle for
 * every bundle sharing the base name. generateBundleInterface then reloads the rewritten en_US
 * file and writes <base>.java with one short constant per id. The interface's package is derived
 * from the directory path.
 */
package com.cisco.ics.util.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class GenerateErrorBundle
{
	public static void main(String[] args)
	{
		String resourceDirectory;
		String outputDirectory;
		String packageName;

		if (args.length != 1)
		{
			System.out.println("Usage: GenerateErrorBundle <resource bundle directory>");
			System.exit(0);
		}	
		
		System.out.println("Scanning " + args[0]);
		
		resourceDirectory = args[0];
		outputDirectory = args[0];
		StringBuffer name = new StringBuffer();
		
		String to_find = File.separator + "com" + File.separator;
		// With no "/com/" segment, indexOf gives -1 and start becomes 0, so the whole path is
		// converted.
		int start = args[0].indexOf(to_find)+1;
		// Separators turn into dots except at the end or before another separator, so
		// "src/com/cisco/ics/util/log/" gives "com.cisco.ics.util.log".
		for (int i = start; i<args[0].length(); i++)
		{
			if (args[0].charAt(i) == File.separatorChar)
			{
				if (i+1 < args[0].length() && args[0].charAt(i+1) != File.separatorChar)
				{
					name.append(".");
				}
			}
			else
			{	
				name.append(args[0].charAt(i));
			}
		}
		packageName = name.toString();
		System.out.println("Using package: " + packageName);
		
		File rdir = new File(resourceDirectory);
		File odir;
		if (!rdir.isDirectory())
		{
			System.out.println("Invalid resource bundle directory: " + resourceDirectory + " Aborting.");
			System.exit(0);
		}

		// Output goes to the input directory, so the generated .java file sits beside the bundles.
		odir = new File(outputDirectory);
		
		if (!odir.isDirectory())
		{
			System.out.println("Invalid interface output directory: " + odir + " Aborting.");
			System.exit(0);
		}
		
		// Scan directory for bundles
		String[] names = rdir.list();
		File file;
		for (int i=0; i<names.length; i++)
		{
			file = new File(rdir, names[i]);
			// Only en_US bundles drive numbering; the other locales are rewritten from their
			// result inside verifyRelatedBundles.
			if (file.getName().endsWith("_en_US.properties"))
			{
				System.out.println("Found: " + file.getPath());
				verifyRelatedBundles(file, rdir);
				generateBundleInterface(file, odir, packageName);
			}
		}
		System.exit(0);
	}
	
	/**
	 * Returns one above the largest numeric suffix, e.g. ERROR_0 and ERROR_3 give 4, and 0 when no
	 * ERROR_ key exists. An unparsable suffix counts as 0, and a suffix of 32767 wraps to -32768
	 * in the short cast.
	 */
	protected static short findNextUnusedErrorID(Properties p)
	{
		short max_value = 0;
		short id;
		for (Enumeration e = p.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if (key.startsWith("ERROR_"))
			{
				id = 0;
				try
				{
					id = Short.parseShort(key.substring("ERROR_".length()));
				}
				catch (NumberFormatException ex)
				{
					System.out.println("Warning: Invalid error ID found: " + ex.toString());
				}
				if (id >= max_value)
				{
					max_value = (short)(id + 1);
				}
			}
		}
		return max_value;
	}
	
	protected static void verifyRelatedBundles(File bundle, File rdir)
	{
		// load the key,(en_US) value pairs into hashtable
		Properties prop_list = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(bundle);
			try
			{
				prop_list.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("Could not load properties from: " + bundle);
			e.printStackTrace();
			return;
		}
		// find value for: "nextUnusedErrorID"
		String test = (String)prop_list.get("nextUnusedErrorID");
		if (test == null)
		{
			System.out.println("Next unused error ID not found: creating.");
			test = Short.toString(findNextUnusedErrorID(prop_list));
		}
		// A stored value that is not a valid short makes parseShort throw NumberFormatException,
		// which nothing here catches.
		short current_highest_ID = Short.parseShort(test);
		short new_highest_ID = current_highest_ID;

		
		String line = null;
		Vector keyVector = new Vector();
		Vector valVector = new Vector();
		BufferedReader file_reader = null;

		// Get data from *_en_US.properties file
		try
		{
			// The file is read again as text because Properties keeps no line order; the two
			// vectors hold each key and its value at the same index.
			file_reader = new BufferedReader(new FileReader(bundle));
			line = file_reader.readLine();
			while (line != null) 
			{
				String key = null;
				String value = null;
				StringTokenizer st = new StringTokenizer(line);
				try 
				{
					key = st.nextToken("=").trim();
				} 
				catch (NoSuchElementException nsee)
				{
					// An empty line has no token, so nextToken throws and the line is skipped.
					line = file_reader.readLine();
					continue;
				}
				// nextUnusedErrorID is dropped here and written again as the last line; comment lines are dropped.
				if (key.equals("nextUnusedErrorID") || key.startsWith("#") || key.startsWith("!"))
				{
					line = file_reader.readLine();
					continue;
				}
				keyVector.addElement(key);
				// A line without '=' has indexOf -1, so its value becomes the whole trimmed line.
				value = line.substring((line.indexOf("=")+1)).trim();
				valVector.addElement(value);
				line = file_reader.readLine();
			}
			file_reader.close();
		}
		catch (IOException e)
		{
			System.out.println("Could not open file " + file_reader + " aborting.");
			if (file_reader != null)
			{
				try
				{
					file_reader.close();
				}
				catch (IOException ce)
				{
				}
			}
			return;
		}

		// Maps each message name to its id key, e.g. FOO to ERROR_2 for the line ERROR_2=FOO.
		Hashtable nameToIdHash = new Hashtable();

		// Build Hash names to numbers
		for (Enumeration e = prop_list.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			System.out.println(key);
			if (key.startsWith("ERROR_"))
			{
				// get assigned error description.  Push into key vector with -->ERROR_XX=...
				nameToIdHash.put((String)prop_list.get(key), key);
				System.out.println("nameToIdHash:" + (String)prop_list.get(key));
			}
		}
		
		String error_name;	
		String previous_key;  // current key, then the key preceding it
		
		// Rearranges both vectors so that each id sits directly before its name. For keys
		// [ERROR_2, FOO] with ERROR_2=FOO: at i=0 the id is removed and i steps back. FOO then has
		// no predecessor, so ERROR_2 is inserted before it with value FOO.
		for (int i = 0; i< keyVector.size(); i++)
		{
			previous_key = (String)keyVector.elementAt(i);
			if (!previous_key.startsWith("ERROR_"))
			{
				// This code adds an error number for the entry, if the previous
				// line was not the same error number
				previous_key = null;
				try
				{
					// At i=0, elementAt(-1) throws ArrayIndexOutOfBoundsException, leaving
					// previous_key null so an id gets inserted.
					previous_key = (String)keyVector.elementAt(i-1);
				}	
				catch (ArrayIndexOutOfBoundsException ex)
				{
				}
				
				if ((previous_key == null) || (!previous_key.equals((String)nameToIdHash.get((String)keyVector.elementAt(i)))))
				{
					error_name = (String)nameToIdHash.get((String)keyVector.elementAt(i));
					// A name without an id gets the next number, e.g. BAR with counter 7 becomes
					// ERROR_7=BAR and the counter moves to 8.
					if (error_name == null)
					{
						error_name = new StringBuffer("ERROR_").append(new_highest_ID).toString();
						// Storing the new id lets the next pass, which meets BAR again at i+1,
						// find the matching id just before it and insert nothing more.
						nameToIdHash.put((String)keyVector.elementAt(i), error_name);
						new_highest_ID ++;
					}
					keyVector.insertElementAt(error_name,i);
					System.out.println("adding:" + error_name);
					// After the insert, slot i holds the id and slot i+1 holds the name, so the
					// name becomes the id's value.
					valVector.insertElementAt(((String)keyVector.elementAt(i+1)),i);
					System.out.println("adding:" + ((String)keyVector.elementAt(i+1)));
				}
			} 	
			else
			{
				//test to see if the error description exists.  If it doesn't create a stub. the key index is where to start.
				if (prop_list.get((String)prop_list.get((String)keyVector.elementAt(i))) == null)
				{
					System.out.println("Error description for " + prop_list.get((String)keyVector.elementAt(i)) + " not found.  Creating stub.");
					// An id whose name has no line of its own gets an empty NAME= entry right
					// after it; the next pass sees the id before it and leaves it.
					keyVector.insertElementAt((String)prop_list.get((String)keyVector.elementAt(i)),i+1);
					valVector.insertElementAt("",i+1);
				}
				else
				{
					// remove extra description
					keyVector.removeElementAt(i);
					valVector.removeElementAt(i);
					// Stepping back keeps the entry that shifted into slot i from being skipped.
					// Its name's later visit reinserts the id directly before that name.
					i--;	
				}
			}
		}
		// Write out the results
		try
		{
			// Overwrites the en_US bundle without comments or blank lines; nextUnusedErrorID is
			// written last.
			FileWriter fw = new FileWriter(bundle);
			for (int i=0; i < keyVector.size(); i++)
			{
				fw.write((String)keyVector.elementAt(i) + "=" + (String)valVector.elementAt(i) + "\n");
			}
			System.out.println("final next unused error id: " + new_highest_ID);
			fw.write("nextUnusedErrorID" + "=" + Short.toString(new_highest_ID) + "\n");
			fw.flush();
			fw.close();
		}
		catch (IOException e)
		{
			System.out.println("Could not write to file: " + bundle + " aborting.");
			return;
		}

		String[] names = rdir.list();
		String afterPrefix = ("_");
		String tmp = new String(bundle.getName());
		tmp = tmp.substring(0, tmp.indexOf("_en_US.properties"));
		
		for (int i=0; i<names.length; i++)
		{
			File file = new File(rdir, names[i]);
			System.out.println("Scanning file: " + file);
			// Matches <base>_*.properties, e.g. Errors_fr_FR.properties for
			// Errors_en_US.properties; the en_US bundle itself also matches.
			if (file.getName().startsWith(tmp+afterPrefix))
			{
				if (file.getName().endsWith(".properties"))
				{
					verifyResourceBundle(file, keyVector, valVector);
				}
			}
		}
	}

	/**
	 * Rewrites one locale bundle in the en_US order: each id line, then its name with that file's
	 * text for the name, or empty text. If the file could not be read, every text is empty.
	 */
	protected static void verifyResourceBundle(File bundle, Vector error_vector, Vector description_vector)
	{	
		Properties prop_list = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(bundle);
			try
			{
				prop_list.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("Warning: could not read " + bundle);
		}
		
		try
		{
			FileWriter fw = new FileWriter(bundle);
			//write out the resource bundle, 
			for (int i=0; i<error_vector.size(); i++)
			{
				// Both vectors are index-aligned, so for an id at slot i the name is
				// description_vector at i. Entries that are not ids are written only through their
				// id.
				String error_id = (String)error_vector.elementAt(i);
				// If the entry that is being treated is a ID/Description pair
				if (error_id != null)
				{
					if (error_id.startsWith("ERROR_"))
					{
						fw.write(error_id + '=' + description_vector.elementAt(i) + "\n");
						fw.write((String)description_vector.elementAt(i) + "=");
						String translated_description = (String)prop_list.get(description_vector.elementAt(i));
						if (translated_description != null)
							fw.write(translated_description);
						fw.write("\n");
					}
				}
			}
			fw.flush();
			fw.close();
		}
		catch (IOException e)
		{
			System.out.println("Count not write to file: " + bundle);
			return;
		}
	}
	
	protected static void generateBundleInterface(File bundle, File outputDirectory, String packageName)
	{
		// load the key,(en_US) value pairs into hashtable
		Properties prop_list = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(bundle);
			try
			{
				prop_list.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("Could not load properties from: " + bundle);
			return;
		}
		
		String tmp = new String(bundle.getName());
		// The base name, e.g. "Errors" from "Errors_en_US.properties", names both the output file
		// and the interface.
		tmp = tmp.substring(0, tmp.indexOf("_en_US.properties"));
		File file = new File(outputDirectory, tmp + ".java");
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(file);
		}
		catch (IOException e)
		{
			System.out.println("Could not open: " + file.getAbsolutePath() + ".  Aborting.");
			return;
		}
		try
		{
			fw.write("// Generated by GenerateErrorBundle on: " + new Date() + "\n\n");
			fw.write("package " + packageName + ";\n\n");
			fw.write("public interface " + tmp + " \n");
			fw.write("{\n");
			fw.write("\tpublic static final String _resourceName = \"" + tmp + "\""+";\n\n");
			// Properties enumerates in hash order, so the constants come out in no fixed order;
			// ERROR_n=NAME becomes "public static final short NAME = n;".
			Enumeration en_members = prop_list.propertyNames();
			while (en_members.hasMoreElements())
			{
				String error_name = (String)en_members.nextElement();
				if (error_name.startsWith("ERROR_"))
				{	
					fw.write("\tpublic static final short " + prop_list.getProperty(error_name) + " = " + error_name.substring("ERROR_".length()) + ";\n");
				}
			}
			fw.write("}\n");
			fw.flush();
			fw.close();
		}
		catch (IOException e)
		{
			System.out.println("General IO error: " + file.getAbsolutePath() + ".  Aborting.");
			return;
		}
	}
}
