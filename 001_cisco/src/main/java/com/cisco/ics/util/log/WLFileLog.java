/*
 * Writes log lines to a file of one of two types, "err" or "log", and keeps the file at a bounded
 * size by rotating it. The setup methods choose a directory and name, taking them from
 * WLConfigManager when it is available, and open the file in append mode. In server mode the
 * stream is wrapped in an autoflushing PrintWriter, and each newly opened file starts with a dump
 * of the system properties. write() counts lines; once the count reaches maxLinesInFile,
 * testFileCapacity closes the file, shifts the numbered backups and reopens it, all under
 * accessMutex. Until a setup method succeeds, write() does nothing.
 */
package com.cisco.ics.util.log;

import com.cisco.ics.util.configuration.WLConfigManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

/* instances of this class implements the logic for writing log
   to file.
   Although providing an API for writing log, this calss does not
   seal the internal fileds from certian other implementations.
*/
public class WLFileLog {

  /**
   * Set only by the constructors, and only when LogMgr reports server mode. A non-null value
   * selects configured values over the built-in defaults; the values themselves are read through
   * static WLConfigManager calls.
   */
  protected WLConfigManager confMgr;

  protected boolean serverLog = false;

  /**
   * The no-arg constructor keeps 10000 and 5, because it never calls setLogFileParameters; the
   * "log" paths reset these to 3000 and 5 or to the configured values.
   */
  protected int maxLinesInFile = 10000;
  protected int maxNumOfFiles = 5;

  public void setMaxLinesInFile(int n)
  {
    // Values of 1 or less are ignored and the previous limit stays, so the rotation threshold is
    // at least 2.
    if (n > 1)
    {
      maxLinesInFile = n;
    }
  }

  public void setMaxNumOfFiles(int n)
  {
    if (n > 1)
    {
     maxNumOfFiles = n;
    }
  }

  public int getMaxLinesInFile()
  {
    return maxLinesInFile;
  }

  public int getMaxNumOfFiles()
  {
    return maxNumOfFiles;
  }

  public void setServerLog(boolean b)
  {
    serverLog = b;
  }

  /**
   * Number of backup slots in use, raised by one per rotation up to maxNumOfFiles; it sets where
   * the rename loop in testFileCapacity starts.
   */
  protected int NumberSavedFiles;
  protected String logDir;
  protected String logFileName;
  /**
   * Lines written since the last rotation; only testFileCapacity resets it, so reopening through
   * setupLogFile does not.
   */
  protected int numLinesInFile;
  private OutputStream fostream;
  private PrintWriter pWriter;

  private boolean useLogDirProperty = true;
  /**
   * Guards write and testFileCapacity; Java monitors are reentrant, so the nested lock taken from
   * write does not block.
   */
  protected Object accessMutex = new Object();

  private String logType = "log";


  // -------------------------------
  // public API
  // -------------------------------

  public WLFileLog()
  {
    if (LogMgr.getSingleton().isServerLog())
    {
      serverLog = true;
      try
      {
        confMgr = WLConfigManager.getSingleton();
      }
      catch (Throwable t)
      {
        confMgr = null;
        // ThreadDeath is rethrown so a thread stop still propagates; any other failure just leaves
        // confMgr null and the defaults in use.
        if (t instanceof ThreadDeath)
        {
          throw (ThreadDeath)t;
        }
      }
    }
  }

  // ----------------
  // constructor
  // ----------------
  public WLFileLog(String _logtype)
  {
    // setLogType already runs setLogFileParameters, but before confMgr is assigned, so that call
    // sets the defaults; the call at the end repeats it with confMgr set so the configured values
    // apply.
    setLogType(_logtype);
    if (LogMgr.getSingleton().isServerLog())
    {
      serverLog = true;
      try
      {
        confMgr = WLConfigManager.getSingleton();
      }
      catch (Throwable t)
      {
        confMgr = null;
        if (t instanceof ThreadDeath)
        {
          throw (ThreadDeath)t;
        }
      }
    }
    if (logType.equals("log"))
    {
      setLogFileParameters();
    }
  }

  // ----------------
  // set Log Type
  // ----------------
  public void setLogType(String _logtype)
  {
    // Any value other than "err", compared ignoring case, becomes "log"; a null argument throws
    // NullPointerException.
    if (_logtype.equalsIgnoreCase("err"))
    {
      logType = "err";
    }
    else
    {
      logType = "log";
    }
    if (logType.equals("log"))
    {
      setLogFileParameters();
    }
  }

  public void setLogFileParameters()
  {
    if (confMgr != null)
    {
      // Configured values of 1 or less fall through the setters' guard, so the current limits
      // stay.
      setMaxLinesInFile(WLConfigManager.getIntProperty("wlServer.wlLog.LOG_NUM_LINES",3000));
      setMaxNumOfFiles(WLConfigManager.getIntProperty("wlServer.wlLog.LOG_FILE_CLEANUP",5));

    }
    else
    {
      setMaxLinesInFile(3000);
      setMaxNumOfFiles(5);
    }
  }

  public OutputStream getOutputStream()
  {
     return this.fostream;
  }

  public String getLogFileName()
  {
    return this.logFileName;
  }

  public String getLogFileDir()
  {
    return this.logDir;
  }

  public void close()
  {
    try
    {
      // If closing fostream throws, the method prints the message and skips the null assignments,
      // so both fields keep their old values.
      if (fostream != null)
      {
       this.fostream.close();
      }
      if (pWriter != null)
      {
       this.pWriter.close();
      }
      this.fostream=null;
      this.pWriter=null;
    } catch (IOException ex) {
       System.err.println("close error: " + ex.getMessage());
    }
  }


  // -------------------------
  // -------- setupErrorFile -------
  // ---------------------------------
  public boolean setupErrorFile()
  {
    // Returns true whenever the type is "err", even if opening failed; in that case fostream stays
    // null and write() silently drops lines.
    if (!this.logType.equals("err"))
    {
      return false;
    }

    if (this.confMgr != null)
    {
      this.logDir = WLConfigManager.getLogFileDir();
      if (WLConfigManager.getBoolProperty("wlServer.wlLog.ERROR_FILE_UNIQUE",true))
      {
        // Each call with ERROR_FILE_UNIQUE set builds a fresh name from LogMgr's date string, so a
        // rotation can move the error log to a new file.
        this.logFileName = new String("wlserver." + WLFileLog.getCurrentDateString() + ".err");
      }
      else
      {
        this.logFileName = new String("wlserver.err");
      }
    }
    else
    {
      this.logDir = null;
      this.logFileName = new String("wlserver.err");
    }
    close();
    try{
      File errFile = null;
      if (this.logDir == null)
      {
        errFile = new File(this.logFileName);
      }
      else
      {
        errFile = new File(this.logDir, this.logFileName);
      }
     // Append mode keeps earlier content when the same name is reused.
     fostream = new FileOutputStream(errFile.getAbsolutePath(), true);
     pWriter = new PrintWriter(new BufferedOutputStream(this.fostream), true);
    }catch(IOException ex)
    {
      System.err.println("open file error: " + ex.getMessage());
    }
    if (pWriter != null)
    {
      pWriter.println("WebLine error log is opened on: " + new Date().toString());
      System.getProperties().list(pWriter);
      pWriter.println("-- listing properties done --");
    }
    return true;
  }

  // ------------------
  // setupFile -- using default logDirProperty
  //--------------------
  public boolean setupLogFile(String logFile)
  {
    return this.setupLogFile(null, logFile, true);
  }

  // --------------
  // setupLocalLogFile
  // writes to "c:" on x86 or Windows NT, otherwise to "/tmp"
  // --------------------------------------------
  public boolean setupLocalLogFile(String localLogfile)
  {
    String logFileDir =null;
    String arch = System.getProperty("os.arch");
    String os = System.getProperty("os.name");

    // An x86 architecture selects "c:" whatever the OS name; every other pairing except "Windows
    // NT" uses "/tmp".
    if ( arch.equalsIgnoreCase("x86") || os.equalsIgnoreCase("Windows NT")){
       logFileDir = "c:";
    }else {
       logFileDir = "/tmp";
    }
    return this.setupLogFile(logFileDir, localLogfile, false);
  }
  // -------------------------
  // Opens the log file. When useLogDirProperty is set, the directory comes
  // from the configuration; otherwise logDir is used as given.
  // logFileName must not contain directory info, such names are rejected.
  public boolean setupLogFile(String logDir, String logFile, boolean useLogDirProperty)
  {

    if (!this.logType.equals("log"))
    {
      return false;
    }


    this.useLogDirProperty = useLogDirProperty;

    String logFileName = null;
    String logFileDir = null;

    // With an empty or null name, server mode with configuration gives "wlserver.log" in logDir or
    // the configured directory; otherwise the name is "webline.txt" with no directory, which
    // resolves against the working directory.
    if (useLogDirProperty)
    {
      if (logFile == null || logFile.equals(""))
      {
        if (this.serverLog && this.confMgr != null)
        {
          if (logDir != null)
          {
            logFileDir = logDir;
          }
          else
          {
            logFileDir = WLConfigManager.getLogFileDir();
          }
          logFileName = "wlserver.log";
        }
        else // fallback
        {
          logFileName = "webline.txt";
          logFileDir = null;
        }
      }
      else // specific file name
      {
        logFileName = logFile;
        // reject file names that contain a directory part
        int index = logFileName.lastIndexOf(File.separatorChar);
        // Only File.separatorChar counts as a directory part; for example "a/b.log" on a '/'
        // system returns false before any file is touched.
        if (index != -1)
        {
          System.out.println("Error: Log file name contains diretory.");
          return false;
        }
        logFileDir = WLConfigManager.getLogFileDir();
      }
    }
    else // not use log dir property, dir is in logDir
    {
      // logFile must be non-null here, since lastIndexOf is called on it directly.
      int index = logFile.lastIndexOf(File.separatorChar);
      if (index != -1)
      {
        System.out.println("Error: Log file name contains diretory.");
        return false;
      }
      logFileDir = logDir;
      logFileName = logFile;
    }

    // filter same operation
    // If the new log file logFileName and logFileDir exsits
    // and it equals to the old one, do nothing
    if(this.fostream!=null)
    {
     // Reopening the target that is already open returns true without touching the stream, the
     // writer or the line count. After a rotation fostream is null, so this shortcut is skipped
     // and the file is opened again.
     if(this.logDir==null)
     {
      if(logFileDir==null && this.logFileName.equals(logFileName))
       return true;
     }
     else if(this.logDir.equals(logFileDir)&& this.logFileName.equals(logFileName))
      return true;
    }

    // try to construct the new log and print writer
    OutputStream tmpStream = null;
    PrintWriter tmpWriter = null;
    File logFileF=null;
    try{
      if (logFileDir != null)
      {
        logFileF = new File(logFileDir, logFileName);
      }
      else
      {
        logFileF = new File(logFileName);
      }
      // Server mode writes through the autoflushing PrintWriter. Otherwise a
      // LogMgrFileOutputStream is used with no writer, which makes write() take the raw byte path.
      if (this.serverLog)
      {
        tmpStream = new FileOutputStream(logFileF.getAbsolutePath(), true);
        tmpWriter = new PrintWriter(new BufferedOutputStream(tmpStream),true);
      }
      else
      {
        tmpStream = new LogMgrFileOutputStream(logFileF);
        tmpWriter = null;
       }
     }catch(Exception fDExp)
     {
       // On failure only the temporary streams are closed; the previous log and its fields stay as
       // they were and remain usable.
       if (logFileDir != null)
       {
         System.out.println("create file (" + logFileDir + "/" + logFileName+") failed: " + fDExp.getMessage());
       }
       else
       {
         System.out.println("create file (" + logFileName+") failed: " + fDExp.getMessage());
       }
       try
       {
         if(tmpStream!=null)
         {
          tmpStream.close();
         }
         if(tmpWriter!=null)
         {
          tmpWriter.close();
         }
       }catch(IOException e){}
       return false;
     }

    // close the old one on success
    close();

    // The fields switch to the new target only after close() has released the old one, so a failed
    // open never leaves them half-changed.
    this.logDir = logFileDir;
    this.logFileName = logFileName;
    this.fostream = tmpStream;
    this.pWriter = tmpWriter;

    if (pWriter != null)
    {
      pWriter.println("WebLine log file is opened on: " + new Date().toString());
      System.getProperties().list(pWriter);
      pWriter.println("-- listing properties done --");
    }
    return true;
  }

  public String createNewFileName(String fileName, int num)
  {
    // The counter goes before the last dot: ("wlserver.log", 2) gives "wlserver_2.log" and
    // ("trace", 3) gives "trace_3".
    int index = fileName.lastIndexOf('.');
    String gFileName = null;
    if (index == -1)
      gFileName = fileName + "_" + num;
    else
      gFileName = fileName.substring(0, index) + "_" + num + fileName.substring(index);
    return gFileName;
  }

  public static String getCurrentDateString()
  {
     LogMgr mgr = LogMgr.getSingleton();
     return mgr.getDateString(new Date());
  }

  protected void write(String event)
  {
     synchronized(accessMutex)
     {
     // Nothing has been opened yet, or the last setup failed; the line is dropped and not counted.
     if (this.fostream == null)
     {
       return;
     }
     // check capacity and possibly save file,
     // with CYNCHRONIZER
     testFileCapacity();
     try{
       if (this.serverLog)
       {
          if (pWriter != null)
          {
           pWriter.println(event);
          }
       }
       else
       {
		 // The deprecated getBytes overload keeps only the low 8 bits of each char; each line then
		 // gets CR LF and is flushed at once.
		 byte[] eventBytes = new byte[event.length()];
         event.getBytes(0, event.length(), eventBytes, 0);
         this.fostream.write(eventBytes);
         byte cr = '\r';
         this.fostream.write(cr);
         byte lf = '\n';
         this.fostream.write(lf);
         this.fostream.flush();
       }
       // An IOException skips the increment and is swallowed, so a failed line is neither counted
       // nor reported.
       numLinesInFile ++;
    }catch(IOException exp){}
     }
  }

  protected void testFileCapacity()
  {
    synchronized(accessMutex)
    {
      // Check if the log file is full, if needed, delete it
      File oldFile=null;
      File newFile=null;
      if (numLinesInFile >= maxLinesInFile)
      {

        // close the log firt
        close();

        numLinesInFile=0;

        try
        {
          if (NumberSavedFiles < maxNumOfFiles)
            NumberSavedFiles++;
          // Shifts backups from the highest slot down. With maxNumOfFiles 5, the first rotation
          // renames the base file to _1; later ones move _3 to _4, _2 to _3, _1 to _2 and the base
          // to _1. At slot 4 the oldest file is deleted first, so at most four backups sit beside
          // the live file.
          for (int i = NumberSavedFiles - 1; i >= 0; i--)
          {

            if (i == maxNumOfFiles - 1)
            {
              if (this.logDir != null)
              {
                oldFile = new File(this.logDir, this.createNewFileName(this.logFileName, i));
              }
              else
              {
                oldFile = new File(this.createNewFileName(this.logFileName, i));
              }
              if (oldFile.exists())
              {
                oldFile.delete();
              }
            }
            else if (i == 0)
            {
              if (this.logDir != null)
              {
                oldFile = new File(this.logDir, this.logFileName);
                newFile = new File(this.logDir, this.createNewFileName(this.logFileName, 1));
              }
              else
              {
                oldFile = new File(this.logFileName);
                newFile = new File(this.createNewFileName(this.logFileName, 1));
              }
              if (oldFile.exists())
              {
                // renameTo's result is ignored; if it fails, the base file stays and reopening in
                // append mode continues it.
                oldFile.renameTo(newFile);
              }
            }
            else
            {
              if (this.logDir != null)
              {
                oldFile = new File(this.logDir, this.createNewFileName(this.logFileName, i));
                newFile = new File(this.logDir, this.createNewFileName(this.logFileName, i + 1));
              }
              else
              {
                oldFile = new File(this.createNewFileName(this.logFileName, i));
                newFile = new File(this.createNewFileName(this.logFileName, i + 1));
              }
              if (oldFile.exists())
                oldFile.renameTo(newFile);
            }
          }

        }
        catch(Exception ex)
        {
          System.out.print("error: " + ex.getMessage());
        }
        // reopen the error file
        if (this.logType.equals("err"))
        {
          // The error log is reopened after the renames, possibly under a new unique name. The
          // setupLogFile call below returns false for this type.
          setupErrorFile();
        }
        // For "log" this reopens the same name and directory as a new empty file, bypassing the
        // configured directory; for "err" it returns false at once, and setupErrorFile has already
        // reopened the file.
        this.setupLogFile(this.logDir, this.logFileName, false);
      }
    }
  }
}
