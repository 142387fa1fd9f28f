package com.cisco.ics.util.licensetools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 *    This class parses FlexLM license files.  The features found in the license files are recorded, skipping duplicates,
 * and can then be written one at a time to a single temp license file.  The method canWriteNextFeature()
 * will write the next feature to the temp license file or return false if there are no more features, after the
 * temp license files have been deleted.
 */
public class FlexLMLicenseParser
{	
	//Directory the flexLMLicense files are located in.  
	private String _licenseFileDirectoryName;  
	
	//flexLMLicense file extension.
	private String _flexLMLicenseFileExtension;
	
	//The temp license file that contains only the FLEXlm feature line written by canWriteNextFeature()
	private String _tempLicenseFileName;  
	
	/**
	 * Each element is the full text of one FEATURE or INCREMENT entry, including its continuation
	 * lines, with every line ending in a newline.
	 */
	private Vector _recordedLicenseFeatures;
	private Vector _duplicateLicenseFeatures;
	
	/*
	 * The index to _recordedLicenseFeatures that corresponds to the currently requested FLEXlm license Feature.
	 */
	private int _currentRecordedFeatureCount;
	
	private String _featureLine = "";
	
	private static final String FEATURE = "FEATURE";
	private static final String INCREMENT = "INCREMENT";
	
	/**
	 * All license files are read here, so the features are fixed when construction finishes.
	 */
	public FlexLMLicenseParser(String licenseFileDirectoryName, String flexLMLicenseFileExtension, String tempLicenseFileName)
	throws IOException
	{
		/**
		 * Make sure we have valid arguments.
		 */
		if (licenseFileDirectoryName == null || flexLMLicenseFileExtension == null || tempLicenseFileName == null)
			throw new IOException("Missing parameters for constructing FlexLMLicenseParser.");
	
		/**
		 * Make sure the temp file is different from the FLEXlm license files
		 */
		if (tempLicenseFileName.endsWith(flexLMLicenseFileExtension))
		{
			// A temp file with the license extension would be read back in as a license file on
			// the next parse.
			throw new IOException("The temp file must have a different extension than the flexLM license files.");
		}
		else
		{
			_licenseFileDirectoryName = licenseFileDirectoryName;
			_tempLicenseFileName = tempLicenseFileName;
			_flexLMLicenseFileExtension = flexLMLicenseFileExtension;
		}
		
		parseFlexLMLicenseFile();	
	}
	
	/**
	 * Writes the next FLEXlm license feature to the temporary license file or deletes the temporary license files. 
	 * 
	 * @return true if next FLEXlm license feature has been written to  the temporary license file.  false if there are not more 
	 * FLEXlm license features to write and the temporary license files have been deleted.  
	 * @throws IOException if the FlexLMLicenseParser cannot write the FLEXlm license feature to the temporary license file.
	 */
	public boolean canWriteNextFeature()
	throws IOException
	{
		// Each call overwrites the temp file with a single feature. The call after the last
		// feature deletes the temp files and returns false.
		if (_currentRecordedFeatureCount < _recordedLicenseFeatures.size())
		{
			try
			{
				PrintWriter out_file = new PrintWriter ( new FileOutputStream ( new File (_licenseFileDirectoryName, _tempLicenseFileName)));
				out_file.write((String)_recordedLicenseFeatures.elementAt(_currentRecordedFeatureCount));
				out_file.close();
			}
			catch(IOException e)
			{
				// The index still advances on failure, so the next call moves past the feature
				// that failed.
				_currentRecordedFeatureCount = _currentRecordedFeatureCount + 1;
				throw e;
			}
			
			_currentRecordedFeatureCount = _currentRecordedFeatureCount + 1;
			return true;
		}
		else
		{
			/**
			 * No more features to write, so the temporary license files are deleted.
			 */
			deleteOldLicenses();
			return false;
		}
	}
	
	/**
	 * 
	 * @return A Vector of Strings representing the duplicate License lines or null if nothing was found.
	 */
	public Vector getDuplicateFeatureLines()
	{
		// Returns null rather than an empty Vector.
		if (_duplicateLicenseFeatures.size() > 0)
			return _duplicateLicenseFeatures;
		else
			return null;
	}

	
	/**
	 * Parses the flexLM license files and stores references to the new FLEXlm license features and tokens.
	 * 
	 *
	 */
	private void parseFlexLMLicenseFile()
	throws IOException
	{
		// Temp files left by an earlier run are removed before the directory is scanned.
		deleteOldLicenses();
		_recordedLicenseFeatures = new Vector();
		_duplicateLicenseFeatures = new Vector();
		
		
		Vector _oldLicenseFiles = getLicenseFiles();
		
		for (int count = 0; count < _oldLicenseFiles.size(); count++)
		{
			BufferedReader licenseReader = new BufferedReader(new InputStreamReader( new FileInputStream(((File)_oldLicenseFiles.elementAt(count)))));
			String inputLine = null;
		
			while (( inputLine = licenseReader.readLine()) != null)
			{
				// A FEATURE or INCREMENT line closes the entry collected so far. Text before the
				// first such line has no name and is dropped by recordFeatureLine.
				if ( isNewFeature(inputLine))
				{
					recordFeatureLine();
					_featureLine = _featureLine + inputLine + "\n";
				}
				else
				{
					_featureLine = _featureLine + inputLine + "\n";
				}
			}
			
			/**
			 * Handles the last feature in the file.
			 */
			recordFeatureLine();
			licenseReader.close();
		}
	}
	
	/**
	 * Sees if this String begins with FEATURE or INCREMENT. 
	 * 
	 * @param line  String to determine if it begins with the FEATURE or INCREMENT tag.
	 * @return  if line begins with FEATURE or INCREMENT, true is returned, else false.
	 */
	private boolean isNewFeature(String line)
	{
		/**
		 * See if this line contains a FEATURE or Increments
		 */
		if ( line.startsWith(FEATURE))
		{
			return true;
		}
		else if (line.startsWith(INCREMENT))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if the current feature already exists in the vector of currently recorded Flex features.  
	 * It does this by comparing the features contain in the vector with the feature being added.  If each features
	 * Name, Encryption and <a>NOTICE</a> are the same, it is a duplicate feature.
	 * @return true if the current feature is a duplicate or lacks a name, encryption or notice attribute, or false otherwise.
	 */
	private boolean checkForDuplicateFeature()
	{
		String currentFeature = _featureLine;
		String currentFeatureName = getFeatureName(currentFeature);
		String currentFeatureEncryption = getFeatureEncryption(currentFeature);
		String currentFeatureNoticeAttribute = getFeatureNoticeAttribute(currentFeature);
		
		String recordedFeature = null;
		String recordedFeatureName = null;
		String recordedFeatureEncryption = null;
		String recordedFeatureNoticeAttribute  = null;
		
		// An entry without a name or a NOTICE= value counts as a duplicate, so it is never
		// recorded. It goes into the duplicate list only when it has a name.
		if (currentFeatureName == null || currentFeatureEncryption == null || currentFeatureNoticeAttribute == null)
			return true;
		
		for(int count = 0; count < _recordedLicenseFeatures.size(); count++)
		{
			recordedFeature = (String) _recordedLicenseFeatures.elementAt(count);
			recordedFeatureName = getFeatureName(recordedFeature);
			recordedFeatureEncryption = getFeatureEncryption(recordedFeature);
			recordedFeatureNoticeAttribute =  getFeatureNoticeAttribute(recordedFeature);
			
			// Entries match on name, the 12 characters after SIGN=, and the notice. The entry seen
			// first, by file and then line order, is kept.
			if ( recordedFeatureName.equals(currentFeatureName) && recordedFeatureEncryption.equals(currentFeatureEncryption) && recordedFeatureNoticeAttribute.equals(currentFeatureNoticeAttribute) )
				return true;
		}
		return false;
	}
	
	/**
	 * The FEATURE Name is the string between "FEATURE" and the first "\". Said string is then broken into Tokens
	 * separated by spaces.  The first Token is the name of the FEATURE.
	 * @return the String that corresponds to the Name of the FEATURE.
	 */
	private String getFeatureName(String line)
	{
		String tmp = null;
		
		if ( line.startsWith(FEATURE))
		{
			// Offset 8 skips "FEATURE " and offset 10 skips "INCREMENT ". The name ends at the
			// first space, e.g. "FEATURE foo vendor 1.0 \" gives "foo".
			tmp = line.substring(8, line.indexOf("\\"));
			return tmp.substring(0, tmp.indexOf(" "));
		}
		else if (line.startsWith(INCREMENT))
		{
			tmp = line.substring(10, line.indexOf("\\"));
			return tmp.substring(0, tmp.indexOf(" "));
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * This is the String after SIGN=.
	 * @param line is the FEATURE line as a String.
	 * @returns the String of the Feature's encryption.
	 */
	private String getFeatureEncryption(String line)
	{
		if (isNewFeature(line))
		{
			int signLoc = line.indexOf("SIGN=");
			// Always 12 characters, e.g. with "SIGN=" at index 40 this takes indexes 45 to 56.
			return line.substring(signLoc + 5, signLoc + 17);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * This is the String until the next space after NOTICE=, if NOTICE= is found.
	 * @param line is the FEATURE line as a String.
	 * @returns the String of the Feature's notice attribute or null if it's not found.
	 */
	private String getFeatureNoticeAttribute(String line)
	{
		try
		{
			if (isNewFeature(line))
			{
				// The notice ends at the next space, so a notice containing spaces keeps only its
				// first word. A notice with no space after it gives null.
				int noticeLoc = line.indexOf("NOTICE=");
				if (noticeLoc == -1)
					return null;
				else
					return line.substring(noticeLoc + 7, line.indexOf(" ", noticeLoc+1));
			}
			else
			{
				return null;
			}
		}
		catch(StringIndexOutOfBoundsException e)
		{
			return null;
		}
	}
	
	/**
	 * Records the current feature being read from one of the FLEXlm license files.
	 *
	 */
	private void recordFeatureLine()
	throws IOException
	{

		if (checkForDuplicateFeature())
		{
			//Record the duplicate feature if it has a name
			if ( getFeatureName(_featureLine) != null)
	            _duplicateLicenseFeatures.addElement(_featureLine);
			
			_featureLine = "";
		}
		else
		{
			_recordedLicenseFeatures.addElement(_featureLine);
		
			_featureLine = "";
		}
	}
	
	/**
	 * Reads a list of all the flexLM license files in the FlexLMLicense files in the 
	 * LicenseFileDirectory and returns them in a Vector;
	 */
	private Vector getLicenseFiles()
	{
		Vector existingLicenses = new Vector();
		File licenseDirectory = new File(_licenseFileDirectoryName);
		String[] allFiles = licenseDirectory.list();
		
		for(int x = 0; x < allFiles.length; x++)
		{
			if (allFiles[x].endsWith(_flexLMLicenseFileExtension))
			{
				File tmp = new File(_licenseFileDirectoryName, allFiles[x]);
				existingLicenses.addElement(tmp);
			}
		}
					
		return existingLicenses;
	}
	
	/**
	 * Deletes all temp files used by the License Parser.
	 */
	private void deleteOldLicenses()
	{
		File licenseDirectory = new File(_licenseFileDirectoryName);
		String[] allFiles = licenseDirectory.list();
		
		for(int x = 0; x < allFiles.length; x++)
		{
			// Matches any name that ends with the temp name, so prefixed variants are deleted too.
			if ( allFiles[x] != null && allFiles[x].endsWith(_tempLicenseFileName))
			{
				File tmp = new File(_licenseFileDirectoryName, allFiles[x]);
				tmp.delete();
			}
		}
	}
	
	public String toString()
	{
		return _recordedLicenseFeatures.toString();
	}
}
