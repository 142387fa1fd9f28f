/*
 * Common base for error managers. Its constructor runs the subclass's setup hook, which must bind
 * the error logger, then finds a properties bundle by reflection on the concrete class. The
 * logging overloads pack their arguments into an array and hand the code, bundle, bundle name and
 * parameters to that error logger, which builds and writes the message. A static applet flag is
 * shared by every instance and by the boolean setter, so the latest constructor or setter call
 * decides its value.
 */
package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.WLLogMessage;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public abstract class WLErrorManagerBase
{
	/**
	 * Static, so one value per loaded class; every constructor overwrites it with its argument.
	 */
	protected static boolean _inAppletContext = false; 
	/**
	 * Receives every LogError call; no overload checks it for null, so the setup hook has to
	 * assign it.
	 */
	protected ErrorLogger _realErrorManager;
  /**
   * Read from the concrete class's public "_resourceName" field; stays null when no such field
   * yields a value.
   */
  protected String _errorBundleName;
  /**
   * Null when no name was found or loading failed; the error logger then uses its fallback names
   * and descriptions.
   */
  protected PropertyResourceBundle _errorBundle;
  
  /**
   * Only forwards to LogManager and leaves the flag kept here untouched; the boolean form sets
   * that.
   */
  public static void setAppletContext()
  {
    LogManager.setAppletContext();
  }

	public static void setAppletContext(boolean context)
	{
		_inAppletContext = context;
	}

	/**
	 * Runs inside the constructor, before the subclass's field initializers, so it sees subclass
	 * fields at their defaults. Any value it stores in a field that has an initializer is
	 * overwritten afterwards.
	 */
	protected abstract void initializeConfiguration();
	
	protected abstract void log(WLLogMessage message);
	
  /**
   * Order matters: the flag is stored before the hook runs, so the hook can read it, and the
   * bundle is resolved only after the hook has bound the logger.
   */
  public WLErrorManagerBase(boolean logLocalError)
  {
  	_inAppletContext = logLocalError;
		initializeConfiguration();


    // The bundle name is taken from a public String field "_resourceName" of the concrete class
    try
    {
      // getFields lists public fields only, inherited ones included. Instance fields set by
      // subclass initializers are still unset at this point, while a static field's value is
      // readable.
      Field[] fields = getClass().getFields();
      for (int i=0; i < fields.length; i++)
      {
        // isInstance on a fresh String passes when the declared type is String or a supertype such
        // as Object. A non-String value in such a field fails the cast and lands in the catch. If
        // several public fields have this name, the last successful match wins.
        if (fields[i].getName().equals("_resourceName") &&
            fields[i].getType().isInstance(new String()))
        {
          _errorBundleName = (String)fields[i].get(this);
        }
      }
		}	
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		if ( _errorBundleName != null )
		{
			// The bundle sits beside the concrete class: for example.app.MyErrors with
			// _resourceName "Errors", the base name is "example.app.Errors". The substring needs a
			// named package, since lastIndexOf gives -1 for a name without a dot. The cast
			// requires a properties-file bundle.
			String className = getClass().getName();
			String packageName = className.substring(0, className.lastIndexOf("."));
			try
			{
				// The resource bundle is looked up in the package of the concrete class
				_errorBundle =
					(PropertyResourceBundle)ResourceBundle.getBundle(packageName+"."+_errorBundleName, Locale.getDefault());
					
			}
			catch (MissingResourceException mre)
			{
				// A missing bundle is printed, and _errorBundle stays null instead of failing
				// construction.
				mre.printStackTrace();
			}

		}
  }  
  /**
   * Same objects as the WLErrorMessage severities, reachable through the manager's own name.
   */
  public static final WLErrorMessage.Severity INFO = WLErrorMessage.INFO;
  public static final WLErrorMessage.Severity NOTICE = WLErrorMessage.NOTICE;
  public static final WLErrorMessage.Severity WARNING = WLErrorMessage.WARNING;
  public static final WLErrorMessage.Severity ERROR = WLErrorMessage.ERROR;
  public static final WLErrorMessage.Severity CRITICAL = WLErrorMessage.CRITICAL;
  public static final WLErrorMessage.Severity FATAL = WLErrorMessage.FATAL;
	/**
	 * The only public logging form here; it passes an empty array, not null, along with the bundle
	 * and name found in the constructor.
	 */
	public void LogError(short errorCode,
	                  WLErrorMessage.Severity severity,
	                  Object source,
	                  String method_,
	                  Throwable e)
	{
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, new Object[0]);
	}
  
  /**
   * The argument forms are protected; a subclass can widen them to public by overriding. Each
   * packs its arguments in order, arg1 at index 0.
   */
  protected void LogError(short errorCode,
                          WLErrorMessage.Severity severity,
                          Object source,
                          String method_,
                          Throwable e,

                          Object arg1)
	{
		Object[] appParameters = new Object[1];
		appParameters[0] = arg1;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }
   

  protected void LogError(short errorCode,
                          WLErrorMessage.Severity severity,
                          Object source,
                          String method_,
                          Throwable e,

                          Object arg1, Object arg2)
	{
		Object[] appParameters = new Object[2];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }
  
  protected void LogError(short errorCode,
                          WLErrorMessage.Severity severity,
                          Object source,
                          String method_,
                          Throwable e,

                          Object arg1, Object arg2, Object arg3)
	{
		Object[] appParameters = new Object[3];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }
  
  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,

                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4)
  {
		Object[] appParameters = new Object[4];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,
                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5)
  {
		Object[] appParameters = new Object[5];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,

                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5,
                        Object arg6)
	{
		Object[] appParameters = new Object[6];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		appParameters[5] = arg6;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,

                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5,
                        Object arg6,
                        Object arg7)
  {
		Object[] appParameters = new Object[7];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		appParameters[5] = arg6;
		appParameters[6] = arg7;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,

                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5,
                        Object arg6,
                        Object arg7,
                        Object arg8)
  {
		Object[] appParameters = new Object[8];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		appParameters[5] = arg6;
		appParameters[6] = arg7;
		appParameters[7] = arg8;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,
                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5,
                        Object arg6,
                        Object arg7,
                        Object arg8,
												Object arg9)

  {
		Object[] appParameters = new Object[9];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		appParameters[5] = arg6;
		appParameters[6] = arg7;
		appParameters[7] = arg8;
		appParameters[8] = arg9;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }

  /**
   * Ten is the largest fixed count; longer lists go through the array form.
   */
  protected void LogError(short errorCode,
                        WLErrorMessage.Severity severity,
                        Object source,
                        String method_,
                        Throwable e,
                        Object arg1,
                        Object arg2,
                        Object arg3,
                        Object arg4,
                        Object arg5,
                        Object arg6,
                        Object arg7,
                        Object arg8,
												Object arg9,
												Object arg10)

  {
		Object[] appParameters = new Object[10];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		appParameters[3] = arg4;
		appParameters[4] = arg5;
		appParameters[5] = arg6;
		appParameters[6] = arg7;
		appParameters[7] = arg8;
		appParameters[8] = arg9;
		appParameters[9] = arg10;
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }



  /**
   * The caller's array is handed on here without copying, and a null array passes through
   * unchanged.
   */
  protected void LogError(short errorCode,
                          WLErrorMessage.Severity severity,
                          Object source,
                          String method_,
                          Throwable e,

                          Object[] appParameters)
  {
		_realErrorManager.LogError(errorCode, _errorBundle, _errorBundleName,
		                           severity, source, method_, e, appParameters);
  }
  
}
