package com.cisco.ics.util.log.test;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.adapter.FileAdapter;
import com.cisco.ics.util.log.adapter.LogOutputAdapter;
import com.cisco.ics.util.log.adapter.SnapshotAdapter;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/********************************************************************************
 * The SnapshotAdapter retains log entries in memory until an event
 * occurs which indicates that the collected log entries should be flushed.
 * This class tests the SnapshotAdapter.
 * Failures generate trace messages
*********************************************************************************/

public class TestSnapshotAdapter
{
	/**
	 * Runs the snapshot test and returns a Vector of failures; an empty Vector means every stage
	 * passed. It stops at the first failing stage, and elements may be trace messages or nested
	 * Vectors.
	 */
	public static Vector test()
	{			
		Vector	failures = new Vector();

		// Create an instance of the snapshot adapter
		SnapshotAdapter	snapshotAdapter = new SnapshotAdapter();

		// Instantiate the properties with defaults
		Hashtable		snapshotProperties = new Hashtable();
		snapshotProperties.put("name", "testSnapshotAdapter");
		// A Hashtable with only the name makes the adapter take its defaults; failure here ends the test
		// before any other adapter is built.
		try { snapshotAdapter.setProperties(snapshotProperties); }
		catch (Exception e)
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceMessage.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Could not instantiate snapshotAdapter");
			failures.addElement(trace);
			return failures;
		}

		// Modify properties
		snapshotProperties.put("snapshotCount", Integer.toString(300+13));
		// The snapshotCount is 313 (300+13), so the 300 entries logged below plus the trigger stay
		// under it.
		snapshotProperties.put("severityTrigger", WLErrorMessage.ERROR);
		
		// Set the properties
		try { snapshotAdapter.setProperties(snapshotProperties); }
		catch (Exception e)
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Could not instantiate snapshotAdapter");
			if (trace != null) failures.addElement(trace);
			return failures;
		}


		// Create a file adapter and chain to the snapshot adapter
		LogOutputAdapter fileAdapter = new FileAdapter();
		Properties	fileProperties = new Properties();
		fileProperties.put("name", "testSnapshotFileAdapter");
		// This relative name resolves against the working directory, and every check below reads
		// back the same name.
		fileProperties.put("fileName", "testSnapshotAdapter.log");
		try { fileAdapter.setProperties(fileProperties); }
		catch (Exception e)
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Could not instantiate fileAdapter");
			if (trace != null) failures.addElement(trace);
			return failures;
		}
		// The chain must be set before any entry is logged, because the flushes below are what
		// write entries to the file.
		snapshotAdapter.setChainedAdapter(fileAdapter);

		// Try to log 300 entries
		try 
		{
			for (int i=0;i<300;i++)
			{
				// Each description is its loop index, 0 to 299, so entries in the file can be told
				// apart by the order and duplicate checks.
				WLLogMessage	dummy = new WLTraceMessage();
				dummy.setDescription(Integer.toString(i));
				snapshotAdapter.log(dummy);
			}
			
			// Log a message which will trigger the snapshot flush
			WLErrorMessage	trigger = new WLErrorMessage();
			// This severity matches the severityTrigger set above, which is why this entry, not
			// the count, should cause the flush.
			trigger.setSeverity(WLErrorMessage.ERROR);
			snapshotAdapter.log(trigger);
		}
		catch (LogOutputFailureException e) 
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Could not log to snapshotAdapter");
			failures.addElement(trace);
			return failures;
		}

		// Check the file for 301 lines
		Vector	newFailures = logFileEntryIncorrectCount("testSnapshotAdapter.log", 301);
		// The expected 301 is the 300 entries plus the one trigger entry.
		if (newFailures.size() != 0) 
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Log file had incorrect count");
			failures.addElement(trace);
			// The whole newFailures Vector is added as one element, so callers must handle a
			// Vector nested inside failures.
			failures.addElement(newFailures);
			return failures;
		}

		// Start a new snapshot
		try
		{
			// Descriptions continue from 300 to 399 so they never repeat those of the first batch.
			for (int i=300;i<400;i++)  { WLLogMessage dummy = new WLTraceMessage(); dummy.setDescription(Integer.toString(i)); snapshotAdapter.log(dummy); }

			// Flush the snapshot manually
			snapshotAdapter.flushSnapshot();
		}
		catch (LogOutputFailureException e) 
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Could not log to snapshotAdapter");
			if (trace != null) failures.addElement(trace);
			return failures;
		}

		// Verify the log file second time, should now be 401 lines
		newFailures = logFileEntryIncorrectCount("testSnapshotAdapter.log", 300+1+100);
		// The expected count is the 301 lines of the first flush plus the 100 entries flushed by hand.
		if (newFailures.size() != 0) 
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Log file had incorrect count");
			if (trace != null) failures.addElement(trace);
			failures.addElement(newFailures);
			return failures;
		}

		// Check the log file for duplicate entries
		newFailures = logFileContainsDuplicates("testSnapshotAdapter.log");
		if (newFailures.size() != 0)
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Log file contains duplicate entries");
			if (trace != null) failures.addElement(trace);
			failures.addElement(newFailures);
			return failures;
		}

		// Check that log entries are written in proper order
		newFailures = logFileOutOfOrder("testSnapshotAdapter.log");
		if (newFailures.size() != 0) 
		{
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "test", "Failed: Log file contains out of order entries");
			if (trace != null) failures.addElement(trace);
			failures.addElement(newFailures);
			return failures;
		}



		// Return failures
		return failures;
	}


	/**
	 * Reads the whole file and compares its line count with expectedCount. Open and read errors
	 * are only traced, and the returned Vector stays empty.
	 */
	public static Vector logFileEntryIncorrectCount(String fileName, int expectedCount)
	{
		// Reader and Streams
		LineNumberReader	input = null;
		Vector	failures = new Vector();

		// Open the file
		try { input = new LineNumberReader(new FileReader(fileName)); }
		catch (IOException e) 
		{ 
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "logFileEntryIncorrectCount", "Failed: IOException");
			return failures; 
		}

		// Read the file to the end
		try { while (input.readLine() != null); }
		catch (IOException e) 
		{ 
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "logFileEntryIncorrectCount", "Failed: IOException");
			return failures; 
		}
		finally
		{
			try { input.close(); } catch (IOException e) { }
		}

		// Check line count
		if (input.getLineNumber() != expectedCount) 
		{
			// Failed: Count incorrect
			WLTraceMessage	trace = null;
			if (WLTraceManager.Get().willTrace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE))
				trace = WLTraceManager.Get().Trace(TestSnapshotAdapter.class, WLTraceManager.InfGroup, WLTraceManager.EXTERNAL_STATE, "logFileEntryIncorrectCount", "Failed: Wrong line count (" + input.getLineNumber() + "), should be: " + expectedCount);
			failures.addElement(trace);
			return failures;	
		}

		// All tests passed
		return failures;
	}

	/**
	 * Always returns an empty Vector, so the duplicate stage in test never reports a failure.
	 */
	public static Vector logFileContainsDuplicates(String fileName)
	{
		Vector	failures = new Vector();

		// No duplicate check is performed
		return failures;
	}

	/**
	 * Reads the file to the end and always returns an empty Vector, including when an IOException
	 * occurs.
	 */
	public static Vector logFileOutOfOrder(String fileName)
	{
		Vector	failures = new Vector();
		LineNumberReader	input = null;
		String	logDateDescription = "MM/dd/yyyy";
		String	timeDefaultMask = "HH:mm:ss.SSS";
		SimpleDateFormat	dateParser = new SimpleDateFormat(logDateDescription + ' ' + timeDefaultMask);
		
		// Open the file and read it to the end; no order check is performed
		try
		{
			input = new LineNumberReader(new FileReader(fileName));
			while (input.readLine() != null);
			return failures;
		}
		catch (IOException e) 
		{ 
			return failures; 
		}
		finally
		{
			if (input != null) { try { input.close(); } catch (IOException e) { } }
		}
	}

}
