package com.cisco.ics.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * LogMgrFileOutputStream is an OutputStream subclass for
 * writing data to a file on the local filesystem.
 * Substitutes for FileOutputStream for Browsers that do not 
 * implement native file I/O methods in their bundled support classes.
 * Precedes each file I/O request with a privilege request when
 * running in a Netscape VM.
 */
public class LogMgrFileOutputStream
    extends
    OutputStream
{
    private FileOutputStream os;
    /**
     * Non-null only when the privileged open succeeded. Every later operation uses it to decide
     * whether to re-request the privilege.
     */
    private Object  privMgr;
    private int platform = OS_UNKNOWN;

    private static final int OS_UNKNOWN  = 0;
    private static final int OS_NETSCAPE = 1;
    private static final int OS_MSIE     = 2;
    private static final int OS_SUN      = 3;

/*** BUILDERS ***/

    /**
     * Attempt to create the OutputStream wrapped around the
     * specified file.
     */
	public LogMgrFileOutputStream (File file)
        throws
        IOException
    {
        super ();
        try
        {
			String vendor  = System.getProperty("java.vendor");
			String version = System.getProperty("java.version");
            // For the matched vendor, file writes need the "UniversalFileWrite" privilege. It is
            // requested before the open and again before each write, flush and close.
            if ( vendor != null
            &&   vendor.toLowerCase().indexOf("netscape") != -1 ) {
                platform = OS_NETSCAPE;
                LogMgr.log (5, null, "LMFOS",
                            "version = " +version+ ", vendor = " +vendor);
                // The class is loaded by name, so a missing class ends up in the catch below
                // rather than failing at link time.
                Class cls = Class.forName("netscape.security.PrivilegeManager");
                privMgr = cls.newInstance();
                netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os = new FileOutputStream (file);
			} else {
                os = new FileOutputStream (file);
			}

        } catch (Exception e) {
           // Any failure, including a denied privilege or a failed first open, falls back to a
           // plain open. An IOException from that second open propagates.
           privMgr = null;
           os = new FileOutputStream (file);
        }
        return;
    }

/*** I/O SUPPORT METHODS ***/

	public synchronized void close ()
		throws
        IOException
	{
        // The privilege is requested again right before the call; otherwise the call goes straight
        // to the file stream.
        if ( privMgr != null ) {
            switch (platform) {
            case OS_NETSCAPE: {
	            netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os.close ();
                return;
            }
            case OS_MSIE:
            case OS_SUN:
            case OS_UNKNOWN:
            default:
                os.close ();
                return;
            }
        } else {
            os.close ();
        }
 		return;
   }

	public synchronized void flush ()
			throws
            IOException
	{
        if ( privMgr != null ) {
            switch (platform) {
            case OS_NETSCAPE: {
	            netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os.flush ();
                return;
            }
            case OS_MSIE:
            case OS_SUN:
            case OS_UNKNOWN:
            default:
                os.flush ();
                return;
            }
        } else {
            os.flush ();
        }
 		return;
	}

    /**
     * Write a byte array buffer to the output stream after
     * acquiring the local file write privilege.
     */
	public synchronized void write (byte b[], int off, int len)
		throws
        IOException
	{
        // Each call goes straight to the underlying stream; nothing is buffered here.
        if ( privMgr != null ) {
            switch (platform) {
            case OS_NETSCAPE: {
	            netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os.write (b, off, len);
                return;
            }
            case OS_MSIE:
            case OS_SUN:
            case OS_UNKNOWN:
            default:
                os.write (b, off, len);
                return;
            }
        } else {
            os.write (b, off, len);
        }
 		return;
	}

    /**
     * Write a byte array to the output stream after
     * acquiring the local file write privilege.
     */
	public synchronized void write (byte b[])
		throws
        IOException
	{
        if ( privMgr != null ) {
            switch (platform) {
            case OS_NETSCAPE: {
	            netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os.write (b);
                return;
            }
            case OS_MSIE:
            case OS_SUN:
            case OS_UNKNOWN:
            default:
                os.write (b);
                return;
            }
        } else {
            os.write (b);
        }
 		return;
	}

    /**
     * Write a byte to the output stream after
     * acquiring the local file write privilege.
     */
	public void write (int b)
		throws
        IOException
	{
        if ( privMgr != null ) {
            switch (platform) {
            case OS_NETSCAPE: {
	            netscape.security.PrivilegeManager pm = (netscape.security.PrivilegeManager) privMgr;
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
                os.write (b);
                return;
            }
            case OS_MSIE:
            case OS_SUN:
            case OS_UNKNOWN:
            default:
                os.write (b);
                return;
            }
        } else {
            os.write (b);
        }
 		return;
	}

}
