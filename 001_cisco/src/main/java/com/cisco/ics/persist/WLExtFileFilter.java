package com.cisco.ics.persist;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Helper class to filter files based on extensions
 */

public class WLExtFileFilter implements FilenameFilter {

    private String _extension;
    /**
     * 
     * @param extension - extension of files to include
     */
    public WLExtFileFilter(String extension) {
	_extension = extension;
    }
    
    /** 
     * performs the actual filtering on file names
     * @return true if file should be included
     */
    public boolean accept(File d, String name)
    {
	// Only the file name is lowercased, so the extension should be given in lowercase, e.g. ".xml"
	// matches "A.XML".
	return (name.toLowerCase().endsWith(_extension));
    }
}
