package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Adapter for outputting log messages to a file
 */
public class FileAdapter
    extends   LogOutputAdapter
{
    /**
     * Number of delete attempts deleteFile makes, one straight after another with no pause, before
     * it reports failure and gives up.
     */
    public static final int DELETE_RETRIES = 5;

    public static final int RENAME_RETRIES = 5;

    // File name (not full path name)
    protected String _fileName;

    // Directory location of file
    protected String _dirName;

    // Should previous output files be renamed at init (if true) or deleted (if false)
    protected boolean _renameAtInit = true;

    // Maximum number of entries to make to the output file
    protected int _lineLimit = 1000;

    // Maximum number of files to maintain
    protected int _fileLimit = 5;

    // Current count of number of entries made to current output file
    protected int _lineCount;

    // Current number of files.
    protected int _fileCount;

    // Formats the file numbers appended to rotated file names.
    private DecimalFormat fileNumberStringMaker = new DecimalFormat();

    // Formats dates appended to file names.
    public static SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    static {
        // Date stamps in rotated file names use the local time zone.
        _sdf.setTimeZone(TimeZone.getDefault());
    }

    /**
     * A null writer means the file is closed; resetFilesByCapacity reopens it before the next
     * write.
     */
    protected FileWriter _fileWriter;

    /**
     * set output file name
     */
    public synchronized void setFileName(String fileName)  {
        // A null or empty name is ignored and the previous name stays in effect.
        if ((fileName != null) && (!fileName.equals("")))
            _fileName = fileName;
    }

    /**
     *  set output file directory
     */
    public synchronized void setDirName(String dirName) {
        // The text "null", in any letter case, counts as no directory, so files are resolved
        // against the working directory.
        if ((dirName != null) && (!dirName.equalsIgnoreCase("null"))) {
            _dirName = dirName;
        } else 
            _dirName = null;
    }

    /**
     *  set maximum number of entries to output file
     *  this limitation is per file
     */
    public synchronized void setMaxNumberOfEntries(int maxEntries) {
        // Every negative value is stored as -1, which resetFilesByCapacity treats as no limit.
        // Zero disables logging altogether.
        if (maxEntries >= 0)
            _lineLimit = maxEntries;
        else _lineLimit = -1;
    }

    /**
     *  set maximum number of files to maintain
     */
    public synchronized void setMaxNumberOfFiles(int maxFiles) {
        // A negative value means effectively unbounded (99999). Padding of file numbers is sized
        // only in updateFileProperties, not here.
        if (maxFiles >= 0)
            _fileLimit = maxFiles;
        else _fileLimit = 99999;
    }

    /**
     *  retreive output file directory
     */
    public String getDirName() {
        return _dirName;
    }

    /**
     *  retreive output file name
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     *  @param message to output to the log
     *
     *  override method implements logging to output file
     *
     *  @exception LogOutputFailureException if adapter unable to
     *  determine how (or where) to log the message
     */
    protected synchronized void logImplementation(WLLogMessage message)
        throws LogOutputFailureException
    {
        //this would mean that a limit of 0 lines or 0 files has been set
        if (_lineLimit == 0 || _fileLimit == 0)
            return;

        try {
            // Opens the writer if it is closed and rotates files once the entry limit is reached.
            // Any failure is reported as LogOutputFailureException.
            resetFilesByCapacity();
        } catch(Exception e) {
            throw new LogOutputFailureException();
        }

        try {
            //the writer could not be reopened, so there is nothing to log to
            if (_fileWriter == null)
                {
                    return;
                }
            _fileWriter.write(message.toString());
            _fileWriter.flush();
            // Counts messages written, not text lines inside a message.
            _lineCount++;
            
            // With one file of one entry, the file is closed after each write. The next call
            // recreates it, so it only ever holds the latest message.
            if (_lineLimit == 1 && _fileLimit == 1)
            	close();

        } catch (IOException e) {
            e.printStackTrace();
            throw new LogOutputFailureException();
        }
    }

    /**
     *  override method implements logging to output file
     *
     *  @exception LogOutputFailureException if adapter unable to
     *  determine how (or where) to log the message
     */
    protected void logChainedImplementation(WLLogMessage message)
        throws LogOutputFailureException
    {
    }

    /**
     *  retreive and process properties
     */
    public void setProperties(Properties p)
        throws Exception
    {
        super.setProperties(p);
        // Properties must be read first, because renaming or deleting old logs uses _fileName and
        // _dirName.
        updateFileProperties(p);
        if(_renameAtInit) {
            renamePreviousLogs();
        } else {
            deletePreviousLogs();
        }
    }

    /**
     * Unknown keys are ignored. Numbers that fail to parse leave the previous limit unchanged.
     */
    public void updateFileProperties(Properties p) {
        String key;
        Enumeration e;

        String wlRoot = System.getProperty("WLROOT");

        for (e = p.keys(); e.hasMoreElements();) {
            key = (String)e.nextElement();

            if (key.equalsIgnoreCase("fileName"))
                _fileName = p.getProperty(key);
            else if (key.equalsIgnoreCase("dirName")) {
                // Backslashes become forward slashes, so Windows-style paths also work as Java
                // paths.
                _dirName = p.getProperty(key).replace('\\', '/');
            }
            else if (key.equalsIgnoreCase("maxNumberOfEntries")) {
                try {
                    _lineLimit =
			Integer.parseInt(p.getProperty(key));
                    if (_lineLimit < 0) 
			_lineLimit = -1;
                } catch (Exception ex) {
                }
            }
            else if (key.equalsIgnoreCase("maxNumberOfFiles")) {
                try {
                    _fileLimit =
			Integer.parseInt(p.getProperty(key));
                    if (_fileLimit < 0)
			_fileLimit = 99999;
                } catch (Exception ex) {
                }
            }
            else if (key.equalsIgnoreCase("renameFileAtInit")) {
                // Only y, yes, t or true, in any letter case, turn renaming on. Anything else,
                // including an empty value, selects deletion.
                String temp = p.getProperty(key);
                if (temp == null) {
                    _renameAtInit = false;
                } else if (temp.equals("")) {
                    _renameAtInit = false;
                } else if (
			   temp.equalsIgnoreCase("y")
			   || temp.equalsIgnoreCase("yes")
			   || temp.equalsIgnoreCase("t")
			   || temp.equalsIgnoreCase("true")
			   ) {
                    _renameAtInit = true;
                } else {
                    _renameAtInit = false;
                }
            }
        }
        // pad file numbers to the width of the largest file number
        fileNumberStringMaker.setMinimumIntegerDigits(Integer.toString(_fileLimit).length());

    }

    /**
     * A null or empty directory gives a path relative to the working directory.
     */
    protected File createFileObj(String aDirName, String aFileName) throws Exception {
        if ((aDirName == null) || (aDirName.equals("")))
            return new File(aFileName);
         else {
             return new File(aDirName, aFileName);
         }
    }

    /**
     *  set properties and reset writer
     *  used for dynamic configuration
     */
    public synchronized void resetWriter(Properties props) 
        throws Exception
    {
        updateFileProperties(props);
        resetWriter();
    }

    /**
     *  reset writer using current file properties
     */
    public synchronized void resetWriter() throws Exception {
        // The old writer is closed before the same file is deleted and reopened.
        close();


        if ((_fileName == null) || (_fileName.equals(""))) {
            throw new Exception("FileAdapter: null file name");
        }
        try {
            File onlyFile = createFileObj(_dirName, _fileName);
            // The live file is replaced with an empty one. If the delete fails, the FileWriter
            // below, which opens without append, truncates the file anyway.
            if (onlyFile.exists()) {
                // If deleteFile failed again, well, we have to do nothing.
                if (deleteFile(onlyFile))
                    onlyFile = createFileObj(_dirName, _fileName);
            }

            _fileWriter = new FileWriter(onlyFile);
            _lineCount = 0;
            // This always resets the count to 1. resetFilesByCapacity restores the real count
            // afterwards.
            _fileCount = 1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("file creation failed");
        }
    }

    //check if we have met the limit for the number of lines to a file
    protected synchronized void resetFilesByCapacity() throws Exception {
        if (_fileWriter == null) {
            try {
                resetWriter();
            } catch (Exception ex) {
                System.out.print("error: " + ex.getMessage());
                throw ex;
            }
        }
        //if the line limit is off, then don't reset filesByCapacity
        if (_lineLimit <= -1)
            return;
        //if the capacity has not been reached, then don't reset filesByCapacity
        if (_lineCount < _lineLimit)
            return;

        File oldFile, newFile;
        int   i;

        // Must close before renaming the live file out from under the writer.
        close();
        // file count to restore after resetWriter, which sets it back to 1
        int previousFileCount = 1;

        try {
            // With one file there is nothing to shift; the live file is simply emptied.
            if (_fileLimit == 1) {
                resetWriter();
                return;
            }

            oldFile = newFile = null;

            //increase the number of files only if it has not reached its limit
            if (_fileCount < _fileLimit)
                _fileCount++;
            else
                _fileCount = _fileLimit;
            previousFileCount = _fileCount;

            //go through all of the files and increment them
            for (i = _fileCount; i >= 1; i--) {
                oldFile = createFileObj(_dirName, createNewFileName(_fileName, i-1));
                if (oldFile.exists()) {
                    if (i == _fileLimit) {
                        deleteFile(oldFile);
                    }
                    else {
                        newFile =
                            createFileObj(_dirName, createNewFileName(_fileName, i));
                        renameFile(oldFile, newFile);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Rotation errors are only printed. The writer is still reopened below, so logging
            // continues.
            System.out.print("error: " + ex.getMessage());
        }

        // fileCount must be restored after resetWriter.
        resetWriter();
        _fileCount = previousFileCount;

    }

    //close the file writer
    public void close() {
        try {
            if (_fileWriter != null)
                _fileWriter.close();
            _fileWriter = null;
        } catch (IOException ex) {
            System.err.println("close error: " + ex.getMessage());
        }
    }

    //create a new file name for old log files
    //create the newfile name depending on the number of the older file
    protected String createNewFileName(String fileName, int fileNum) {
        // Number 0 is the live file's own name. Number -1 adds a date stamp instead.
        if (fileNum == 0)
            return fileName;

        String newFileName;
        int lastIndex;

        lastIndex = fileName.lastIndexOf('.');
        if (fileNum == -1) //create new file name for debugging and trace files
        {
            if (lastIndex == -1)
                newFileName = fileName + "_" + getDateString(new Date());
            else
                newFileName =
                    fileName.substring(0, lastIndex)
                    + "_"
                    + getDateString(new Date())
                    + fileName.substring(lastIndex);
        }
        else {
	    // Padded to the digit count of _fileLimit. Example: a limit of 10 turns app.log with
	    // number 3 into app_03.log; a limit of 5 gives app_3.log.
	    String numberString = fileNumberStringMaker.format(fileNum);
            if (lastIndex == -1)
                newFileName = fileName + "_" + numberString;
            else
                newFileName =
                    fileName.substring(0, lastIndex)
                    + "_"
                    + numberString
                    + fileName.substring(lastIndex);
        }
        return newFileName;
    }

    public static String getDateString(Date date) {
        // Gives 14 digits, yyyyMMddHHmmss, in local time.
        synchronized (_sdf) {
            return _sdf.format(date);
        }
    }

    public void printAllProperties() {
        if (_dirName == null)
            System.out.println("dirName=null");
        else
            System.out.println("dirName=" + _dirName);

        if (_fileName == null)
            System.out.println("fileName=null");
        else
            System.out.println("fileName=" + _fileName);

        if (_renameAtInit)
            System.out.println("renameAtInit=true");
        else
            System.out.println("renameAtInit=false");

        if (_useCommonPreFilter)
            System.out.println("useCommonPreFilter=true");
        else
            System.out.println("useCommonPreFilter=false");

        System.out.println("maxNumberOfEntries=" + _lineLimit);
        System.out.println("maxNumberOfFiles=" + _fileLimit);
    }

    private boolean deleteFile(File f) {
        boolean deleted = false;
        int count = 0;

        while (!deleted && count < DELETE_RETRIES) {
            count++;
            deleted = f.delete();
        }

        if (!deleted) {
            System.err.println("FileAdapter, ERROR: Cannot delete file in "
                               +count+"  tries: "+f.getName());
        }

        return deleted;
    }

    private boolean renameFile(File f1, File f2) {
        boolean renamed = false;
        int count = 0;
        
        while (!renamed && count < RENAME_RETRIES) {
            count++;
            renamed = f1.renameTo(f2);
        }

        if (!renamed) {
            System.err.println("FileAdapter, ERROR: Cannot rename file in "
                               +count+"  tries: "+f1.getName());
        }

        return renamed;
    }

    // logfile renaming. Previous debugging and trace
    // log files are renamed.
    private void renamePreviousLogs() {
        // Old logs are looked for only when a directory is configured.
        if (_dirName == null) return;
        if (_dirName.equals("")) return;

        // Debugging and Trace.
        String formattedDate = getDateString(new Date());
        String head = null;
        String tail = null;
        File oldFile, newFile;
        oldFile = newFile = null;

        int indexForDot = _fileName.lastIndexOf('.');
        boolean useExtension = (indexForDot == -1) ? false : true;

        if (useExtension) {
            head = _fileName.substring(0, indexForDot);
            tail = _fileName.substring(indexForDot);
        }

        try {
            oldFile = createFileObj(_dirName, _fileName);
            if (oldFile.exists()) {
                // The extra underscore after the stamp, as in app_<stamp>_.log, makes uniqueTest
                // reject the renamed file, so later runs never rename it again.
                if (useExtension)
                    newFile = createFileObj(_dirName,
                          head+"_"+formattedDate+"_"+tail);
                else
                    newFile = createFileObj(_dirName,
                          _fileName+"_"+formattedDate+"_");
                // If rename fails again, we do nothing and goes on.
                renameFile(oldFile, newFile);
            }
        } catch (Exception ex) {
            System.err.println("FileAdapter.renamePreviousFiles: "
                               +"renaming "+_fileName+" failed");
            ex.printStackTrace();
        }

        String[] fileArray = (new File(_dirName)).list();
        String uniquePart;
        // list() returns null when the directory is missing or unreadable.
        if (fileArray == null) return;

        try {
            for (int i = 0; i < fileArray.length; i++) {
                        String filePath = fileArray[i];
                        uniquePart = null;
                        if (useExtension)
                            uniquePart = uniquePart(filePath, head, tail);
                        else
                            uniquePart = uniquePart(filePath, _fileName);

                // Example: app_2.log becomes app_<stamp>_2.log. It now has two underscores, so it
                // is left alone from then on.
                if (uniquePart != null) {
                    oldFile = new File(_dirName, filePath);
                    if (!oldFile.isDirectory()) {
                        if (useExtension)
                            newFile = createFileObj(_dirName,
                                head +"_"+ formattedDate + uniquePart + tail);
                        else
                            newFile = createFileObj(_dirName,
                                _fileName +"_"+ formattedDate + uniquePart);

                        // If rename fails again, we do nothing and goes on.
                        renameFile(oldFile, newFile);
                    }
                }
            }
        }
        catch (Exception ex) {
            System.err.println("FileAdapter.renamePreviousFiles: "
                               +"renaming an older failed");
            ex.printStackTrace();
        }
    }

    // logfile deleting. Previous debugging and trace
    // log files are deleted.
    private void deletePreviousLogs() {
        if (_dirName == null) return;
        if (_dirName.equals("")) return;

        // Debugging and Trace.
        String head = null;
        String tail = null;
        File aFile;

        int indexForDot = _fileName.lastIndexOf('.');
        boolean useExtension = (indexForDot == -1) ? false : true;

        if (useExtension) {
            head = _fileName.substring(0, indexForDot);
            tail = _fileName.substring(indexForDot);
        }

        try {
            aFile = createFileObj(_dirName, _fileName);
            if (aFile.exists()) {
                deleteFile(aFile);
            }
        }
        catch (Exception ex) {
            System.err.println("FileAdapter.deletePreviousFiles: "
                               +"deleting "+_fileName+" failed");
            ex.printStackTrace();
        }

        String[] fileArray = (new File(_dirName)).list();
        String uniquePart;
        if (fileArray == null) return;

        try {
            for (int i = 0; i < fileArray.length; i++) {
                String filePath = fileArray[i];
                uniquePart = null;
                if (useExtension)
                    uniquePart = uniquePart(filePath, head, tail);
                else
                    uniquePart = uniquePart(filePath, _fileName);

                if (uniquePart != null) {
                    aFile = new File(_dirName, filePath);
                    if (!aFile.isDirectory()) {
                        // If delete fails again, we do nothing and goes on.
                        deleteFile(aFile);
                    }
                }
            }
        }
        catch (Exception ex) {
            System.err.println("FileAdapter.deletePreviousFiles: "
                               +" deleting an older failed");
            ex.printStackTrace();
        }
    }

    /**
     * Example: app_3.log with head app and tail .log gives _3.
     */
    private static String uniquePart(String filePath, String head,
                                     String tail) {
        if (filePath.startsWith(head) && filePath.endsWith(tail))
            return uniqueTest(filePath.substring(head.length(),
                                                 filePath.lastIndexOf(tail)));
        else
            return null;
    }

    /**
     * Without an extension, any name of the form head_suffix matches, where the suffix contains no
     * further underscore.
     */
    private static String uniquePart(String filePath, String head) {
        if (filePath.startsWith(head))
            return uniqueTest(filePath.substring(head.length()));
        else
            return null;
    }

    /**
     * A candidate qualifies only if it starts with an underscore and has no other underscore.
     */
    private static String uniqueTest(String uniquePart) {
        if (uniquePart == null || uniquePart.length() == 0)
            return null; // no unique part, isn't one of our files.
        if (uniquePart.charAt(0) != '_' ||
            uniquePart.indexOf('_', 1) != -1)
            /* our unique part starts with an underscore
               and contains no other underscore. */
            return null;

        return uniquePart;
    }
    
    public FileAdapter()
    {
    	super();
    	
        // No grouping, so a limit of 1000 formats as 1000, not 1,000.
        fileNumberStringMaker.setGroupingUsed(false);
        fileNumberStringMaker.setDecimalSeparatorAlwaysShown(false);
        fileNumberStringMaker.setMaximumFractionDigits(0);
    }
}
// end FileAdapter
