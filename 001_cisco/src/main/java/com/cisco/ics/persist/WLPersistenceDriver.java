package com.cisco.ics.persist;

import com.cisco.ics.persist.util.UrlHelper;
import com.cisco.ics.util.Trace;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// this driver abstraction class provides the base functionality
// needed by specific concrete drivers, such as reading the driver
// properties and loading the driver class.
//
public abstract class WLPersistenceDriver
{
	public abstract WLPersistenceConnection createConnection(WLPersistenceConnectionIdentity cid);

	public abstract Object createNativeConnection(WLPersistenceConnectionIdentity cid);

	public abstract void unloadDriver();

	public String getName()
	{
		return _driverName;
	}

	public String getDriverClassName()
	{
		return _driverClassName;
	}

	public String getDescription()
	{
		return _driverDescription;
	}

	public Properties getDriverProperties()
	{
		return _driverProperties;
	}

	public Enumeration getSupportedDatabases()
	{
		return _supportedDbs.elements();
	}

	public UrlHelper getUrlHelper()
	{
		return _urlHelper;
	}

	/**
	 * A disabled driver fails every call, even after its class was loaded. Loading the class runs
	 * its static initializer, which is how JDBC drivers register themselves.
	 */
	protected void loadDriver()
		throws WLUnableToCreateDriverException
	{
		Trace.assert__2(getDriverClassName() != null, "Unabled to load driver -- driver name null");

		if (_isDisabled)
		{
			throw new WLUnableToCreateDriverException("Unable to load driver '" + getDriverClassName() +
				"' because driver is disabled in configuration");
		}

		// double-checked locking so the driver class is loaded only once
		if (_isLoaded == false)
		{
			synchronized (this)
			{
				if (_isLoaded == false)
				{
					try
					{
						Class.forName(getDriverClassName());
					}
					catch (ClassNotFoundException e)
					{
						throw new WLUnableToCreateDriverException(e);
					}

					_isLoaded = true;
				}
			}
		}

		return;
	}

	protected WLPersistenceDriver(String name,
		Properties props)
		throws WLInvalidArgumentException
	{
		// Set before processArguments so its error messages can name the driver.
		_driverName = name;
		if (name == null)
		{
			throw new WLInvalidArgumentException("WLPersistenceDriver:WLPersistenceDriver",
				"Driver name is null. This driver cannot be created");
		}

		processArguments(props);

		_isLoaded = false;
	}

	/**
	 * Required names are checked by exact spelling through getProperty, while the loop below
	 * matches names ignoring case. So "Class" passes the loop but fails the required check. Any
	 * name not handled below is rejected.
	 */
	protected void processArguments(Properties props)
		throws WLInvalidArgumentException
	{
		// ensure that all required properties are in (can be empty values)
		
		if (props == null)
		{
			throw new WLInvalidArgumentException("WLPersistenceDriver:WLPersistenceDriver",
					"Driver properties must be supplied for driver definition " + _driverName);
		}

		for (int i = 0; i < _required.length; i++)
		{
			String name = _required[i];

			if (props.getProperty(name) == null)
			{
				throw new WLInvalidArgumentException("WLPersistenceDriver:WLPersistenceDriver",
					"No value supplied for required parameter " + name + " for driver definition " + _driverName);
			}
		}
		
		// process arguments and report any illegal names or values
		
		String error = null;
		
		// for each property, copy as appropriate to the fields of this class
		//
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			// get the next name/value pair
			
			String name = (String) e.nextElement();
			String value = props.getProperty(name);
			
			if (name.equalsIgnoreCase("class"))
			{
				_driverClassName = value;
			}
			else if (name.equalsIgnoreCase("disabled"))
			{
				// null property just means disabled. not null property means use Boolean conversion.
				
				_isDisabled = (value == null) ? 
						Boolean.TRUE.booleanValue() : 
						new Boolean(value).booleanValue();
			}
			else if (name.equalsIgnoreCase("description"))
			{
				_driverDescription = value;
			}
			else if (name.equalsIgnoreCase("type"))
			{
				// Only "Jdbc" is accepted, in any case, and it is stored as written.
				if (value == null)
				{
					value = "Jdbc";	// default the value to jdbc
				}
				
				if(value.equalsIgnoreCase("Jdbc"))
				{
					_driverType = value;
				}
				else
				{
					error = "Unknown driver type " + value;
					break;
				}
			}
			else if (name.equalsIgnoreCase("supportedDb"))
			{
				// process a comma separated list of supported db values. if there are no values,
				// then the driver is not valid!
					
				if (value == null || value.equals("") == true)
				{ 
					error = "Invalid value for parameter: supportedDb"; 
					break;
				}
				
				// Tokens are not trimmed, so "a, b" stores " b". Empty items between commas are
				// skipped, and repeats are kept.
				StringTokenizer st = new StringTokenizer(value, ",");
				
				while(st.hasMoreElements())
				{
					String token = null;

					try
					{
						token = st.nextToken();
					}
					catch (NoSuchElementException ex)
					{
						break;
					}
					
					_supportedDbs.addElement(token);
				}
			}
			else if (name.equalsIgnoreCase("urlHelper"))
			{
				if (value == null || value.equals("") == true)
				{	
					error = "Invalid value for parameter: urlHelper"; 
					break;
				}
				
				// Needs a public no-argument constructor. Failures set error without leaving the
				// loop, so a later bad entry can replace this message.
				try
				{
					_urlHelper = (UrlHelper) Class.forName(value).newInstance();
				}
				catch (ClassCastException c)
				{
					error = "The urlHelper class supplied for driver entry " + 
						getName() + " is not a UrlHelper class.";
				}
				catch (Exception ex)
				{
					error = "Unable to load urlHelper class for driver entry " + 
							getName() + " : " + ex.getMessage();
				}
			}
			else if (name.startsWith("driver."))
			{
				// e.g. "driver.user" is stored as "user" in the driver properties.
				name = name.substring("driver.".length());
				_driverProperties.put(name, value);
			}
			else
			{
				error = "Unknown argument '" + name + "'";
				break;
			}
		}

		if (error != null)
		{
			throw new WLInvalidArgumentException("WLPersistenceDriver:ProcessArguments",
				error + " discovered in definition for driver " + _driverName);
		}
	}	

	

	protected boolean _isDisabled = false;
	protected String _driverClassName;
	protected String _driverDescription;
	protected String _driverName;
	protected Properties _driverProperties = new Properties();
	protected String _driverType;
	protected boolean _isLoaded = false;
	protected Vector _supportedDbs = new Vector();

	protected UrlHelper _urlHelper;

	// required properties
	protected final static String _required[] =
	{
		"class",
		"description",
		"supportedDb"
	};
}
