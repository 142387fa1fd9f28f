package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.error.WLErrorMessage;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Logs information to the Windows System Event Log. Information and warning
 * messages are only logged when enabled through the LogInfo and LogWarning
 * properties; all other messages are always logged. It retains a static
 * reference to a WindowsEventWrapper object.
 *
 * Configuration properties:
 * <dl>
 *   <dt>messageLibDirectory <dd>The directory containing the resource DLL
 *       with the compiled event message texts. Defaults to ".".<p>
 *   <dt>messageLibName <dd>The exact name of the message file, pre-compiled
 *	     into resource DLL to be used to generate messages to the windows 
 *	     event log. Defaults to "WindowsEventMessages.dll".<p>
 *   <dt>wrapperLibName <dd>Name of the name of the Wrapper DLL, which has 
 *       already been in system path.
 *	     If there is no wrapperLibName ending in ".dll" present then
 *	     "WindowsEventWrapper" will be assumed. The wrapper DLL is used to
 *	     send the messages to the event log.<p>
 * </dl>
 *
 */
public class WindowsErrorAdapter extends LogOutputAdapter {
	
    /**
     * Static and shared by all instances. The wrapper library is loaded only by the first
     * Properties-based setProperties call.
     */
    protected static WindowsEventWrapper winWrapper;
    protected final String MSG_DLL_DIR = ".";  //resources (message dll) dir
	protected final String MSG_DLL_NAME = "WindowsEventMessages.dll";
    protected final String WRAPPER_DLL_NAME = "WindowsEventWrapper";
    // change this to your appropriate name
	// NOTES: to see the customized log from the Control Panel -->
	//        Administrative Tools -->Event Viewer -->Application Log
    protected final String APP_NAME= "CISCommon";			

    protected final String NT_INFORMATION	= "NTEventLog_Information";
    protected final String NT_WARNING		= "NTEventLog_Warning";
    protected final String NT_ERROR			= "NTEventLog_Error";
	protected final String NT_FAILURE_AUDIT = "NTEventLog_Failure_Audit";
	protected final String NT_SUCCESS_AUDIT = "NTEventLog_Success_Audit";

		//defaults for all things
    protected String _messageDLLDirectory = MSG_DLL_DIR;
    protected String _messageDLLName = MSG_DLL_NAME;			
    protected String _wrapperDLLName = WRAPPER_DLL_NAME;							
    protected String _appName = APP_NAME;
    protected String _severityINFO = NT_INFORMATION;
    protected String _severityNOTICE	= NT_INFORMATION;
    protected String _severityWARNING = NT_WARNING;
    protected String _severityERROR = NT_ERROR;
    protected String _severityCRITICAL = NT_ERROR;
    protected String _severityFATAL = NT_FAILURE_AUDIT;
    protected boolean  _bLogInfo = false;
	protected boolean  _bLogWarning = false;
    	
	// dummy, logTypeMapping returns 0 for the error type
    int EVENTLOG_ERROR_TYPE;			
	final int EVENTLOG_WARNING_TYPE = 1;
	final int EVENTLOG_INFORMATION_TYPE = 2;
	final int EVENTLOG_SUCCESS_AUDIT_TYPE = 3;
	final int EVENTLOG_FAILURE_AUDIT_TYPE = 4;

	/**
	 * Matching is exact and case-sensitive. Any unrecognised string maps to 0, the error type.
	 * Codes 0 to 2 match WindowsEventWrapper.EventType, while 3 and 4 are this class's own audit
	 * codes.
	 */
	public int logTypeMapping(String log_type) 
    {
    	if( log_type.equals(NT_ERROR) ) 
			return 0;
		else if( log_type.equals(NT_WARNING) )
			return EVENTLOG_WARNING_TYPE;
		else if( log_type.equals(NT_INFORMATION) )
			return EVENTLOG_INFORMATION_TYPE;
		else if( log_type.equals(NT_FAILURE_AUDIT) )
			return EVENTLOG_FAILURE_AUDIT_TYPE;
		else if( log_type.equals(NT_SUCCESS_AUDIT) )
			return EVENTLOG_SUCCESS_AUDIT_TYPE;
		//default
		return 0;
	}


    /**
     * Sets the configuration properties for this adapter and loads the
     * wrapper library if this has not been done yet.
     *
     * @param props The properties to configure this adapter with
     * @exception Exception if the properties cannot be applied
     */
    public synchronized void setProperties(java.util.Properties props) throws Exception 
    {
		
		super.setProperties(props);

		_messageDLLDirectory = props.getProperty( "messageLibDirectory", 
		    MSG_DLL_DIR ) ;
		
		_messageDLLName 	= props.getProperty( "messageLibName", 
		    MSG_DLL_NAME ) ;
		
		// The event source name comes from the appSource property.
		_appName = props.getProperty("appSource", APP_NAME);
		
		// define the mapping relations for below
		_severityINFO	= props.getProperty("SeverityINFO", NT_INFORMATION);
		// Each value should be one of the NT_ strings. Any other value is logged as the error
		// type, and the mapped type also decides whether LogInfo or LogWarning gates the message.
		_severityNOTICE	= props.getProperty("SeverityNOTICE", NT_INFORMATION);
		_severityWARNING= props.getProperty("SeverityWARNING", NT_WARNING);
		_severityERROR 	= props.getProperty("SeverityERROR", NT_ERROR);
		_severityCRITICAL = props.getProperty("SeverityCRITICAL", NT_ERROR);
		_severityFATAL 	= props.getProperty("SeverityFATAL", NT_FAILURE_AUDIT);
	
		// Only t, y, true or yes, in any case, enable the flag. A missing or any other value
		// disables it.
		String strtem = props.getProperty("LogInfo");
		if( strtem == null || strtem.equals("") || !(
			strtem.equalsIgnoreCase("t") ||
			strtem.equalsIgnoreCase("y") || 
			strtem.equalsIgnoreCase("true") || 
			strtem.equalsIgnoreCase("yes") ))  {
			_bLogInfo = false;
		} else {
			_bLogInfo = true;
		}
	
		strtem = props.getProperty("LogWarning");
		if( strtem == null || strtem.equals("") || !(
			strtem.equalsIgnoreCase("t") || 
			strtem.equalsIgnoreCase("y") || 
			strtem.equalsIgnoreCase("true") || 
			strtem.equalsIgnoreCase("yes") ) ) {
			_bLogWarning = false;
		} else {
			_bLogWarning = true;
		}
		
		strtem = props.getProperty("wrapperLibName");
		// System.loadLibrary takes the name without its extension, so ".dll" is stripped. Names
		// without ".dll" fall back to the default.
		if ( strtem == null || !strtem.endsWith(".dll")) {
		    _wrapperDLLName = WRAPPER_DLL_NAME;
		} else {
		    _wrapperDLLName = strtem.substring(0, strtem.length() - 4);
		}			

		// A failed load is only printed. winWrapper is still created, so later native calls throw
		// UnsatisfiedLinkError, which logImplementation turns into LogOutputFailureException.
		if ( winWrapper == null ) {
		    try {
		        System.loadLibrary(_wrapperDLLName);
		    } catch (Error e) {
			    System.err.println("Loading "+_wrapperDLLName+".dll failed, check PATH");
			    e.printStackTrace();
			}
            winWrapper = new WindowsEventWrapper();  
		}
	} 

    /**
     * Sets the configuration properties for this adapter.
     *
     * @param propertyHash The properties to configure this adapter with
     * @exception Exception when a property value is not a String
     */
    public synchronized void setProperties(java.util.Hashtable propertyHash) throws Exception 
    {
	// This overload sets only the DLL directory and name. It never creates winWrapper, so logging
	// fails unless the Properties overload has already run.
	super.setProperties(propertyHash);
	try {
	    String temp;
	    if ((temp = (String) (propertyHash.get("messageLibDirectory"))) != null) {
		_messageDLLDirectory = temp;
	    }
	    } catch (ClassCastException ce) {
	    	throw new Exception(
				"The propertyHash contained an invalid value for " +
		      	"resourceBundleDirectory");
        }
	// only override the default messageLibName when one is given
	try {
	    String temp;
	    if ((temp = (String) (propertyHash.get("messageLibName"))) != null) {
		_messageDLLName = temp;
	    }
	} catch (ClassCastException ce) {
	    throw new Exception(
		"The propertyHash contained an invalid value for " +
		"messageLibbName");
	}
    }
        
    /**
     * Chained messages are ignored.
     */
    protected void logChainedImplementation(WLLogMessage message)
                    throws LogOutputFailureException {
        return;
	       
	}
	
    protected void logImplementation( WLLogMessage Message )
					    throws LogOutputFailureException {
	    long handle;

		// Fails until a Properties-based setProperties has created the wrapper.
		if( winWrapper == null ) {
		    throw new LogOutputFailureException();
		}
		
		WLErrorMessage wlm = null;
		try {
		    // Only WLErrorMessages can be logged. Anything else fails.
		    wlm = (WLErrorMessage)Message;
		} catch (ClassCastException e ) {
		    // only WLErrorMessages can be logged
		    throw new LogOutputFailureException();
		}
		
		String severityStrField;
		int logType = 0; // 0 == EVENTLOG_ERROR_TYPE
	
		// Levels 0 to 5 run from fatal to info. Any other level is treated as error.
		switch( wlm.getSeverity().getLevel()) {
		    case WLErrorMessage.Severity.FATAL : // fatal 
				severityStrField = _severityFATAL;
				break;	
		    case WLErrorMessage.Severity.CRITICAL : // critical 
				severityStrField = _severityCRITICAL;
				break;    
		    case WLErrorMessage.Severity.ERROR : // error
				severityStrField = _severityERROR;
				break;
		    case WLErrorMessage.Severity.WARNING : // warning
				severityStrField = _severityWARNING;
				break;
		    case WLErrorMessage.Severity.NOTICE : // notice
				severityStrField = _severityNOTICE;
				break;
		    case WLErrorMessage.Severity.INFO : // info
				severityStrField = _severityINFO; 
				break;
		    default : // defalut msg
				severityStrField = _severityERROR; 
		}
		
		// convert the severity string to numerical value
		logType = logTypeMapping (severityStrField );
				
		try {
			// The log source is initialised for every message, even one the info or warning flags
			// then drop. Only UnsatisfiedLinkError is caught; other exceptions from the native
			// calls pass to the caller.
			handle = 	winWrapper.InitializeApplicationLog( 
				_appName, 
				_messageDLLDirectory + 
				"\\" + _messageDLLName);
	
			// Information and warning events are written only when their flag is set. Error and
			// audit events are always written.
			switch (logType )
			{
			case EVENTLOG_INFORMATION_TYPE:
				if ( _bLogInfo == false ) 
					return;
				else {
					winWrapper.LogApplicationEvent( 
					  handle,
					  wlm.toString(),
					  wlm.getId(),
					  logType);
				}
				break;
			case EVENTLOG_WARNING_TYPE:
				if ( _bLogWarning == false ) 
					return; 
				else {
					winWrapper.LogApplicationEvent( 
					  handle,
					  wlm.toString(),
					  wlm.getId(),
					  logType);
				}
				break;
			default:
				winWrapper.LogApplicationEvent( 
				  handle,
				  wlm.toString(),
				  wlm.getId(),
				  logType);
			}
			
	    } catch ( UnsatisfiedLinkError e) {   			       
			  e.printStackTrace(System.out);
			  throw new LogOutputFailureException();
		    }

		return;
	
    }
}
