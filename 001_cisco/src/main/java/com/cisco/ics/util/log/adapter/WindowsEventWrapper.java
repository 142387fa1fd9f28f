package com.cisco.ics.util.log.adapter;

/**
*	Class to provide an instance to access native language DLL's. This class 
*	defines the native methods implemented in the C language wrapper DLL,
*	which has to be loaded before they are called.
*/
public class WindowsEventWrapper {
	/**
	* 	A class file that contains all events type. 
	*/
	public static class EventType 
	{
		/**
		 * These values match what WindowsErrorAdapter.logTypeMapping returns for NT_ERROR,
		 * NT_WARNING and NT_INFORMATION. The adapter passes 3 and 4 for the audit types, which
		 * have no constant here.
		 */
		public static final int ERROR = 0;
		public static final int WARNING = 1;
		public static final int INFORMATION = 2;
	}

	/**
	*  The C implementation of this function registers a Windows NT application 
	*	   event source, where
	*  <dl>
	*  <dt><code><b> sourceName</b></code><p>
	* <dd> Pointer to a string that specifies the source name to use. 
	*        This string is used to find the appropriate registry entry for 
	*        the source and obtain the name of a Resource DLL that contains 
	*        message resources.	 
	*       This name should contain just the name of the file, without 
	*       the extension (.dll, .exe, and so on).  <p>
	*  <dt><code><b>messageDllName</b></code><p>
	* 	< dd> String pointing to a message resources DLL.  	<p>
	*  </dl> 
	*
	* @throws RuntimeException - when memory allocation errors occur in the jni layer
	* @throws IllegalArgumentException - when either argument is null
	* @throws OutOfMemoryError - access to system resources have been exhausted
	*/
	public native long InitializeApplicationLog(String sourceName, 
												String messageDllName)
											throws RuntimeException, 
												IllegalArgumentException, 
												OutOfMemoryError;
	
	/**
	*	The C language prototype for this function is:
	* BOOL ReportEvent( 
	*				HANDLE hEventLog, 
	*				WORD wType, 
	*				WORD wCategory, 
	*				DWORD dwEventID, 
	*				PSID lpUserSid,
	*				WORD wNumStrings, 
	*				DWORD dwDataSize, 
	*				LPCTSTR *lpStrings, 
	*				LPVOID lpRawData ); 
	* The C implementation of this function logs an event to the Windows NT event 
	* log. Spaces must exist between % signs in the messages, as in 
	*
	* . "% % %1% % %2 %%"
	*<dl>
	* <dt><code><b> handle </code></b>
	* <dd>Handle to an event log returned by a previous
	*        call to <b><i>InitializeApplicationLog</i></b>  <p>
	*
	* <dt><code><b> eventString </code></b>
	* <dd>String pointing to the message string that 
	*        will be inserted as %1% in the event log message 	<p>
	*
	* <dt><code><b> dwEventId </code></b>
	* <dd> Event identifier that identifies the message 
	*        to be associated with the resource DLL 	<p> 
	*
	* <dt><code><b> wEventType </code></b>
	* <dd> Types of event to log. You might want to look at 
	*        the <i><b>EventType</b> </i>  class for wEventType supports.
	*        wType must have one of these five values: <p>
   	*        <br>
	*            <code><b><dd>EVENTLOG_ERROR_TYPE</code> </b>
	*			     Error event <p> 
   	*            <code><b><dd>EVENTLOG_WARNING_TYPE</code></b>
	*			     Warning event <p> 
   	*            <code><b><dd>EVENTLOG_INFORMATION_TYPE </code></b> 
	*			     Information event <p> 
   	*            <code><b><dd>EVENTLOG_AUDIT_SUCCESS</code></b> 
	*		     Success Audit event  <p> 
   	*            <code><b><dd>EVENTLOG_AUDIT_FAILURE</code> </b>
	*			     Failure Audit event  
	*
	*</dl> 
	*
	* If server applications need to log more than one success or failure audit 
	* event per entry, they should do that that is to calling ReportEvent with 
	* the wEventType parameter set to EVENTLOG_AUDIT_SUCCESS or EVENTLOG_AUDIT_FAILURE. 
	*
	* @throws RuntimeException - when memory allocation errors occur in the jni layer
	* @throws IllegalArgumentException - when either argument is null
	* @throws OutOfMemoryError - access to system resources have been exhausted
	*/
	public native void LogApplicationEvent(long handle, 
										   String eventString,
										   int eventId, 
										   int eventType) 
										throws RuntimeException, 
												IllegalArgumentException, 
												OutOfMemoryError;
}
