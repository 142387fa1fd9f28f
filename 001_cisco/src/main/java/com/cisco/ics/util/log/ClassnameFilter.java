package com.cisco.ics.util.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 *	Utility filename filter which allows directories and files ending in ".class", ignoring case
 */
public class ClassnameFilter implements FilenameFilter
{
	protected static final String CLASS_EXT = ".class";
	protected static final int CLASS_EXT_LEN = CLASS_EXT.length();
	
	public boolean accept(File dir, String name)
	{
		// Directories always pass, whatever their name.
		if (new File(dir, name).isDirectory())
		{
			return true;
		}
		int name_len = name.length();
		// Names shorter than ".class" are rejected before the suffix check. The check ignores
		// case, so "A.CLASS" passes.
		if (name_len < CLASS_EXT_LEN)
		{
			return false;
		}
		return (name.substring(name_len - CLASS_EXT_LEN, name_len).equalsIgnoreCase(CLASS_EXT));
	}
}
