/*
 * Manual console driver that exercises WLProperties and WLConfigManager by setting, loading,
 * saving, creating and removing property values and printing what comes back. main runs only
 * test7; the other tests are not called from this class. test1 to test3 work on standalone
 * WLProperties objects: they set configured and default values for the same keys, then list the
 * names four ways, by Enumeration and by prefix Vector, for defaults and for configured values.
 * test4 to test7 first call WLConfigManager.getSingleton and then read or write through its static
 * methods. Every test wraps its body in one catch of Exception, so a failure ends that test but
 * not the program.
 */
package com.cisco.ics.util.configuration;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TestWLProperties
	{	
	// Property names and test values
	static String prop_WLversion = "wlServer.wcServer.VERSION";
	static String prop_buildNum = "wlServer.wcServer.BUILD_NUMBER";
	static String prop_LPTO = "wlServer.wcServer.LONG_POLL_TIMEOUT_THRESHOLD";
	static String prop_ROTO = "wlServer.wcServer.REMOTE_OBSERVER_TIMEOUT";
	static String prop_ACTO = "wlServer.wcServer.APP_CONTEXT_TIMEOUT_THRESHOLD";
	static String prop_LOGCLEAN = "wlServer.wlLog.LOG_FILE_CLEANUP";



	/**
	 * With three ROTO values, test1 can set default 600, then configured 500, then default 700 on
	 * one key, and its printout shows which of the three getProperty and getDefaultProperty each
	 * report.
	 */
	static String ver_value = "3.0";
	static String build_value = "100";
	static String LPTO_defValue = "20";
	static String ROTO_defValue = "600";
	static String APTO_defValue = "3600";
	static String ROTO_confValue = "500";
	/**
	 * LOGCLEAN has two configured values and no default; test1 sets 3 and then 7 on the same key,
	 * so the printed value shows how a repeated setProperty is treated.
	 */
	static String LOGCLEAN_confValue = "3";
	static String LOGCLEAN_confValue2 = "7";
	static String ROTO_defValue2 = "700";

public TestWLProperties()
	{
	super();
	}

/**
 * Only test7 runs; change this call to run another test.
 */
public static void main( String args[])
	{	
	System.out.println( "\ntestWLProperties was started.");	
	test7();
	System.out.println( "\ntestWLProperties was Done.\n");	
	}

public static void test1()
	{
	// Test1 //
	WLProperties wp1;
	try
		{
		System.out.println( "\n---- testWLProperties test1 ----\n");
		wp1 = new WLProperties();
		
		// ROTO gets a default, then a configured value, then a second default; the later prints of
		// getProperty and getDefaultProperty show which of 600, 500 or 700 each one returns after
		// that order of calls.
		wp1.setDefaultProperty( prop_WLversion, ver_value);
		wp1.setDefaultProperty( prop_buildNum, build_value);
		wp1.setDefaultProperty( prop_LPTO, LPTO_defValue);
		wp1.setDefaultProperty( prop_ROTO, ROTO_defValue);
		wp1.setProperty( prop_ROTO, ROTO_confValue);
		wp1.setDefaultProperty( prop_ROTO, ROTO_defValue2);
		wp1.setProperty( prop_LOGCLEAN, LOGCLEAN_confValue);
		wp1.setProperty( prop_LOGCLEAN, LOGCLEAN_confValue2);
				
		// Display the property values.
		System.out.println( "wp1's " + prop_WLversion + " = " + wp1.getProperty( prop_WLversion));
		System.out.println( "wp1's " + prop_buildNum + " = " + wp1.getProperty( prop_buildNum));
		System.out.println( "wp1's " + prop_LPTO + " = " + wp1.getProperty( prop_LPTO));
		System.out.println( "wp1's " + prop_ROTO + " = " + wp1.getProperty( prop_ROTO));
		System.out.println( "wp1's " + prop_LOGCLEAN + " = " + wp1.getProperty( prop_LOGCLEAN));
		// LOGCLEAN is set in this test only through setProperty, so this line shows what
		// getDefaultProperty gives for a key that has no default set here.
		System.out.println( "\nwp1's default " + prop_ROTO + " = " + wp1.getDefaultProperty( prop_ROTO));
		System.out.println( "wp1's default " + prop_LOGCLEAN + " = " + wp1.getDefaultProperty( prop_LOGCLEAN));
		System.out.println( "\n");
		// now enumerate the properties names
		Enumeration propNames;
		// The Enumeration listings come first; the Vector form below takes a prefix and a flag,
		// and its output is labelled as defaults when the flag is true and as properties when it
		// is false.
		propNames = wp1.getDefaultPropNames();
		
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp1 has default property: " + ( String)propNames.nextElement());
			}
		
		System.out.println( "\n");		
		propNames = wp1.getPropNames();
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp1 has property: " + ( String)propNames.nextElement());
			}
		
		Vector propNamesVector;
		Enumeration pnvEnum;
		// The empty prefix is used for the listings labelled as unfiltered, and "WCServer." for
		// those labelled as starting with WCServer.
		propNamesVector = wp1.getPropNames( "", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp1 default properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp1 has default property: " + ( String)pnvEnum.nextElement());
			}
			
		propNamesVector = wp1.getPropNames( "WCServer.", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp1 default properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp1 has default property: " + ( String)pnvEnum.nextElement());
				}
		
		propNamesVector = wp1.getPropNames( "", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp1 properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp1 has property: " + ( String)pnvEnum.nextElement());
			}
			
		propNamesVector = wp1.getPropNames( "WCServer.", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp1 properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp1 has property: " + ( String)pnvEnum.nextElement());
				}
		}
	catch( Exception e)
		{
		// Any Exception thrown in the try, including a ClassCastException from the String casts in
		// the loops, is printed here and ends test1.
		System.out.println( "io exception" + e.toString());
		e.printStackTrace();
		}
	}

public static void test2()
	{
	// Test2 //
	WLProperties wp1;
	WLProperties wp2;
	try
		{
		System.out.println( "\n---- testWLProperties test2 ----\n");
		wp1 = new WLProperties();
		
		wp1.setProperty( prop_WLversion, ver_value);
		wp1.setProperty( prop_buildNum, build_value);
		wp1.setProperty( prop_ROTO, ROTO_defValue);
		// wp2 starts from whatever wp1.getProps() returns after three setProperty calls, including
		// ROTO set to 600; wp1 is not read again in this test.
		wp2 = new WLProperties( wp1.getProps());
		// ROTO on wp2 then gets default 700 and configured 500 in that order, unlike test1; LPTO
		// below is set as a configured value here, where test1 set it as a default.
		wp2.setDefaultProperty( prop_ROTO, ROTO_defValue2);
		wp2.setProperty( prop_ROTO, ROTO_confValue);
		wp2.setProperty( prop_LOGCLEAN, LOGCLEAN_confValue);
		
		wp2.setProperty( prop_LPTO, LPTO_defValue);
		
		System.out.println( "wp2's " + prop_WLversion + " = " + wp2.getProperty( prop_WLversion));
		System.out.println( "wp2's " + prop_buildNum + " = " + wp2.getProperty( prop_buildNum));
		System.out.println( "wp2's " + prop_LPTO + " = " + wp2.getProperty( prop_LPTO));
		System.out.println( "wp2's " + prop_ROTO + " = " + wp2.getProperty( prop_ROTO));
		System.out.println( "wp2's " + prop_LOGCLEAN + " = " + wp2.getProperty( prop_LOGCLEAN));
		System.out.println( "\nwp2's default " + prop_ROTO + " = " + wp2.getDefaultProperty( prop_ROTO));
		System.out.println( "wp2's default " + prop_LOGCLEAN + " = " + wp2.getDefaultProperty( prop_LOGCLEAN));
		System.out.println( "\n");

		// now enumerate the properties names
		Enumeration propNames;
		propNames = wp2.getDefaultPropNames();
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp2 has default property: " + ( String)propNames.nextElement());
			}
		
		System.out.println( "\n");		
		
		propNames = wp2.getPropNames();
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp2 has property: " + ( String)propNames.nextElement());
			}
		
		Vector propNamesVector;
		Enumeration pnvEnum;
		propNamesVector = wp2.getPropNames( "", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp2 default properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp2 has default property: " + ( String)pnvEnum.nextElement());
			}
		
		propNamesVector = wp2.getPropNames( "WCServer.", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp2 default properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp2 has default property: " + ( String)pnvEnum.nextElement());
				}
		
		propNamesVector = wp2.getPropNames( "", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp2 properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp2 has property: " + ( String)pnvEnum.nextElement());
			}
			
		propNamesVector = wp2.getPropNames( "WCServer.", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp2 properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp2 has property: " + ( String)pnvEnum.nextElement());
				}
		}
	catch( Exception e)
		{
		System.out.println( "io exception" + e.toString());
		e.printStackTrace();
		}
	}
	
public static void test3()
	{
	// Test3 //
	WLProperties wp1;
	WLProperties wp2;
	try
		{
		System.out.println( "\n---- testWLProperties test3 ----\n");
		wp1 = new WLProperties();
		
		wp1.setProperty( prop_WLversion, ver_value);
		wp1.setProperty( prop_buildNum, build_value);
		wp1.setProperty( prop_ROTO, ROTO_defValue);
		// Same starting state as test2: wp2 is built from wp1's properties and gets default ROTO
		// 700, but here the values come next from a file instead of more setProperty calls.
		wp2 = new WLProperties( wp1.getProps());
		wp2.setDefaultProperty( prop_ROTO, ROTO_defValue2);
		
		// The directory and file name are fixed, so the loaded values depend on what exists at
		// that path on the machine running the test.
		String dirName = "c:/jbuilder2/myprojects/wcs30test";
		String fileName = "wcs30test.properties";
				
		// Only FileNotFoundException is caught here, turning a missing file into a message so the
		// prints below still show the values set in code; any other exception from load skips the
		// rest of test3 and reaches the outer catch.
		try
			{
			wp2.load( dirName, fileName);
			}
		catch( FileNotFoundException e)
		    {
		    System.out.println( "Properties file could not be found, use the default.");
		    }
		// The labels say wp3 while the object printed is wp2.
		System.out.println( "wp3's " + prop_WLversion + " = " + wp2.getProperty( prop_WLversion));
		System.out.println( "wp3's " + prop_buildNum + " = " + wp2.getProperty( prop_buildNum));
		System.out.println( "wp3's " + prop_LPTO + " = " + wp2.getProperty( prop_LPTO));
		System.out.println( "wp3's " + prop_ROTO + " = " + wp2.getProperty( prop_ROTO));
		System.out.println( "wp3's " + prop_LOGCLEAN + " = " + wp2.getProperty( prop_LOGCLEAN));
		System.out.println( "\nwp3's default " + prop_ROTO + " = " + wp2.getDefaultProperty( prop_ROTO));
		System.out.println( "wp3's default " + prop_LOGCLEAN + " = " + wp2.getDefaultProperty( prop_LOGCLEAN));
		System.out.println( "\n");
		
		// now enumerate the properties names
		Enumeration propNames;
		propNames = wp2.getDefaultPropNames();
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp3 has default property: " + ( String)propNames.nextElement());
			}
		
		System.out.println( "\n");		
	
		propNames = wp2.getPropNames();
		while( propNames.hasMoreElements())
			{
			System.out.println( "wp3 has property: " + ( String)propNames.nextElement());
			}
		
		Vector propNamesVector;
		Enumeration pnvEnum;
		propNamesVector = wp2.getPropNames( "", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp3 default properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp3 has default property: " + ( String)pnvEnum.nextElement());
			}
		
		propNamesVector = wp2.getPropNames( "WCServer.", true);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp3 default properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp3 has default property: " + ( String)pnvEnum.nextElement());
				}
		
		propNamesVector = wp2.getPropNames( "", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp3 properties names using vector");		
		while( pnvEnum.hasMoreElements())
			{
			System.out.println( "wp3 has property: " + ( String)pnvEnum.nextElement());
			}
			
		propNamesVector = wp2.getPropNames( "WCServer.", false);
		pnvEnum = propNamesVector.elements();
		System.out.println( "\nwp3 properties names started with WCServer");		
			while( pnvEnum.hasMoreElements())
				{
				System.out.println( "wp3 has property: " + ( String)pnvEnum.nextElement());
				}
		}
	catch( Exception e)
		{
		System.out.println( "io exception" + e.toString());
		e.printStackTrace();
		}
	}
	
public static void test4()
	{
	try
		{
		System.out.println( "\n---- testWLProperties test4 ----\n");

		// The returned instance is discarded; each of test4 to test7 makes this call before any
		// other WLConfigManager call.
		WLConfigManager.getSingleton();	
		printPropertyGroup( "wlConnectionIds");
		printPropertyGroup( "wlDrivers");
		printPropertyGroup( "wlPersMgr");
		printPropertyGroup( "wlServer.wcServer");
		printPropertyGroup( "wlServer.WebLine");
		printPropertyGroup( "wlLicense");

		}
	catch( Exception e)
		{
		System.out.println( "exception" + e.toString());
		e.printStackTrace();
		}
	}
	
/**
 * Prints a two-level table: getPropertyTable returns a Hashtable whose keys are section names and
 * whose values are cast to Properties, and each entry is printed indented under its bracketed
 * section. If getPropertyTable returns null, h1.keys() throws NullPointerException, which the
 * calling test's catch prints. Entry order follows Hashtable enumeration, so it need not match any
 * file order.
 */
private static void printPropertyGroup( String groupName)
	{
	Hashtable h1 = WLConfigManager.getPropertyTable( groupName);
	
	System.out.println( "\nProperties for " + groupName);
	
	for( Enumeration e1 = h1.keys(); e1.hasMoreElements();)
		{
		String key1 = ( String)e1.nextElement();
		System.out.println( "\t[" + key1 + "]");
		Properties props = ( Properties)h1.get( key1);
		for( Enumeration e2 = props.keys(); e2.hasMoreElements();)
			{
			String key2 = ( String)e2.nextElement();
			System.out.println( "\t\t" + key2 + "=" + props.getProperty( key2));
			}
		}
	}
	
public static void test5()
	{
	try
		{
		System.out.println( "\n---- testWLProperties test5 ----\n");

		WLConfigManager.getSingleton();	

		// Three tables are read first; conns and wcserver are saved back unchanged below, while
		// drivers is used only as a source for newDrivers.
		Hashtable drivers = WLConfigManager.getPropertyTable( "wlDrivers");
		Hashtable conns = WLConfigManager.getPropertyTable( "wlConnectionIds");
		Hashtable wcserver = WLConfigManager.getPropertyTable( "wlServer.wcServer");
		
		// create new drivers hash table
		Hashtable newDrivers = new Hashtable();
		// newDrivers holds only an "access" section whose class is replaced and whose description
		// and type are copied from the loaded one; if drivers has no "access" entry, p is null and
		// the test ends at p.getProperty.
		Properties p = ( Properties)drivers.get( "access");
		Properties newProps = new Properties();
		newProps.put( "class", "MyClass:MyDriver");
		newProps.put( "description", p.getProperty( "description"));
		newProps.put( "type", p.getProperty( "type"));
		newDrivers.put( "access", newProps);

		System.out.println( "\t File wlDrivers.properties created.");
		// The last two arguments are (false, true) here and for the second wcServer save, and
		// (false, false) for the connection ids and the first wcServer save; the messages printed
		// around the calls are the only labels this code gives those flags.
		WLConfigManager.savePropertyTable( "wlDrivers", newDrivers, "this is a test", false, true);
		
		System.out.println( "\t wlConnectionIds.properties created.");
		WLConfigManager.savePropertyTable( "wlConnectionIds", conns, "this is a new test", false, false);

		System.out.println( "\t wlserver.properties created.");
		WLConfigManager.savePropertyTable( "wlServer.wcServer", wcserver, "this is another new test", false, false);
		
		System.out.println( "\t wlserver.properties created.");
		WLConfigManager.savePropertyTable( "wlServer.wcServer", wcserver, "this is another new test", false, true);
		System.out.println( "\t append to another_wlserver.properties created.");
		
		// The first three calls pass a group name and the rest of the key separately, and the
		// fourth passes the full dotted key alone; LONG_POLL_TIMEOUT_THRESHOLD is written as 25,
		// then 20, then 35, so the last value written is 35.
		WLConfigManager.saveProperty( "wlServer", "WebLine.myNewProp", "myNewValue", "this is an extra test", true, true);

		WLConfigManager.saveProperty( "wlServer", "wcServer.LONG_POLL_TIMEOUT_THRESHOLD", "25", null, true, false);

		WLConfigManager.saveProperty( "wlServer", "wcServer.LONG_POLL_TIMEOUT_THRESHOLD", "20", null, true, false);
		
		WLConfigManager.saveProperty( "wlServer.wcServer.LONG_POLL_TIMEOUT_THRESHOLD", "35", null, true, false);
		}
	catch( Exception e)
		{
		System.out.println( "io exception" + e.toString());
		e.printStackTrace();
		}
	}

public static void test6()
	{
	try
		{
		System.out.println( "\n---- testWLProperties test6 ----\n");

		WLConfigManager.getSingleton();	

		// The same configuration is shown two ways: as a table of sections for "wlServer" and as
		// one flat Properties object for "wlServer.wcServer".
		printPropertyGroup( "wlServer");
		printPropertyObject( "wlServer.wcServer");
		
		}
	catch( Exception e)
		{
		System.out.println( "exception" + e.toString());
		e.printStackTrace();
		}
	}
	
// Creates, prints and then removes the following entries:
// MessageAdapter.ARM.filter.5002 = CISCO.CCS.CTI.ARM.5002.>
// MessageAdapter.ARM.plugin.5002.class = com.cisco.msg.plugin.fw.Gateway_skel 
// MessageAdapter.ARM.plugin.5002.filter.exclude.1 = ALL 
// MessageAdapter.ARM.plugin.5002.filter.include.1 = 5002 
// MessageAdapter.ARM.plugin.5002.param.RMIProps = conn_test.properties 
// MessageAdapter.ARM.plugin.5002.param.LocalService = conn_test_CCS_ARM
// MessageAdapter.ARM.plugin.5002.param.RemoteService = conn_test_CMB_ARM

public static void test7()
	{
	try
		{
		System.out.println( "\n---- test Properties test7 ----\n");

		WLConfigManager.getSingleton();	

		// The MessageAdapter object is printed three times, before creating, after creating and
		// after removing the seven entries, so the first and last listings can be compared.
		printPropertyObject( "MessageAdapter");
		String prefix = "MessageAdapter.ARM.filter.";
		String prefix2 = "MessageAdapter.ARM.plugin.";

		// Keys are built as prefix + "5002" + suffix, and removeProperty below rebuilds the same
		// seven keys; the third argument is true on all seven calls.
		WLConfigManager.createOrUpdateProperty( prefix + "5002", "CISCO.CCS.CTI.ARM.5002.>", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".class", "com.cisco.msg.plugin.fw.Gateway_skel", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".filter.exclude.1", "ALL", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".filter.include.1", "5002", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".param.RMIProps", "conn_test.properties", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".param.LocalService", "conn_test_CCS_ARM", true);
		WLConfigManager.createOrUpdateProperty( prefix2 + "5002" + ".param.RemoteService", "conn_test_CMB_ARM", true);
		
		printPropertyObject( "MessageAdapter");
		// Removal runs in the same try as creation, so an exception from any earlier call skips
		// every removeProperty call.
		WLConfigManager.removeProperty( prefix + "5002");		
		WLConfigManager.removeProperty( prefix2 + "5002" + ".class");
		WLConfigManager.removeProperty( prefix2 + "5002" + ".filter.exclude.1");
		WLConfigManager.removeProperty( prefix2 + "5002" + ".filter.include.1");
		WLConfigManager.removeProperty( prefix2 + "5002" + ".param.RMIProps");
		WLConfigManager.removeProperty( prefix2 + "5002" + ".param.LocalService");
		WLConfigManager.removeProperty( prefix2 + "5002" + ".param.RemoteService");
		printPropertyObject( "MessageAdapter");
		}
	catch( Exception e)
		{
		// Unlike the other tests, only the stack trace is printed.
		e.printStackTrace(); 
		}
	}

/**
 * Prints one flat Properties object from getPropertyObject; keys come from keys(), which lists
 * only entries held directly in that object, not those reachable through its defaults list,
 * although getProperty would resolve both. A null result from getPropertyObject throws
 * NullPointerException at props.keys(), which the caller catches.
 */
private static void printPropertyObject( String objectName)
	{
	Properties props = WLConfigManager.getPropertyObject( objectName);
	
	System.out.println( "\nProperties for " + objectName);
		
	for( Enumeration e1 = props.keys(); e1.hasMoreElements();)
		{
		String key = ( String)e1.nextElement();
		System.out.println( "\t\t" + key + "=" + props.getProperty( key));
		}
	}	

	}
