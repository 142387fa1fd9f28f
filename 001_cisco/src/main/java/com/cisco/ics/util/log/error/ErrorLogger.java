/*
 * Turns a numeric error code plus an optional properties bundle into a WLErrorMessage and passes
 * it to the subclass's log method. Two lookups resolve the text: the entry under "ERROR_<code>"
 * gives the error name, and that name is then used as a second key for the description. A missing
 * entry or a null bundle yields a fixed fallback string instead of an exception. The fixed-arity
 * overloads pack their arguments into an array in order and delegate to the array form, which also
 * reads the bundle's own name from the "BUNDLENAME" key; a separate form takes that name from the
 * caller.
 */
package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.Logger;
import com.cisco.ics.util.log.WLLogMessage;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public  abstract class ErrorLogger extends Logger
{
	public ErrorLogger()
	{
		super();
	}

	public ErrorLogger(String name)
	{
		super(name);
	}

	/**
	 * Two-step lookup: the value stored under "ERROR_<code>" is itself used as a key, and that
	 * entry's value is the description. For code 42, if "ERROR_42" holds "BAD_INPUT", the entry
	 * "BAD_INPUT" supplies the text. Negative codes keep their sign, so -5 looks up "ERROR_-5".
	 */
	protected String loadDescriptionString(short errorCode,
	                                       PropertyResourceBundle _errorBundle)
	{
		String errorKey = null;
		String name = null;
		if (_errorBundle != null)
		{
			try
			{
				// A missing entry at either step throws here and the catch leaves name null. If
				// the first key exists but the second does not, the fallback text is returned, not
				// the name found in the first step.
				errorKey = _errorBundle.getString(new StringBuffer("ERROR_").append(Short.toString(errorCode)).toString());
				name = _errorBundle.getString(errorKey);        
			}
			catch (MissingResourceException e)
			{
			}
		}
		if (name == null)
		{
			name = "Internal Error: Description string not found!";      
		}
		return name;
	}

	/**
	 * Single lookup of "ERROR_<code>". A null bundle or a missing key gives the fallback name, so
	 * the result is never null.
	 */
	protected String loadErrorName(short errorCode,
	                               PropertyResourceBundle _errorBundle)
	{

		String name = null;
		if (_errorBundle != null)
		{
			
			try
			{
				name = _errorBundle.getString(new StringBuffer("ERROR_").append(Short.toString(errorCode)).toString());
			}
			catch (MissingResourceException e)
			{
			}

		}
		if (name == null)
		{
			name = "InternalError: Name not found";      
		}
		return name;
	}

	/**
	 * Output for every built message; each LogError form ends by calling it once.
	 */
	protected abstract void log(WLLogMessage message);

	/**
	 * Zero-argument form. It repeats the array form's steps instead of delegating, with an empty
	 * array as the parameters.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e)
	{
		// An empty array, not null, is what reaches setErrorMessage for this form.
		Object[] appParameters = new Object[0];
		WLErrorMessage errorMessage = new WLErrorMessage();
		String errorName = loadErrorName(errorCode, _errorBundle);
		String descriptionString = loadDescriptionString(errorCode,
			_errorBundle);
		// getString("BUNDLENAME") runs before setErrorMessage, so a bundle lacking that key throws
		// here. The catch then repeats the call with the placeholder name and reuses the error
		// name and description computed above.
		try
		{
			errorMessage.setErrorMessage(errorCode,
			                             severity, source, method_, e, appParameters,
			                             null,
			                             _errorBundle != null ? _errorBundle.getString("BUNDLENAME") : "NoBundleNameDefined",
			                             descriptionString, errorName);
		}
		catch (MissingResourceException mre)
		{

			errorMessage.setErrorMessage(errorCode,
			                             severity, source, method_, e, appParameters,
			                             null, "NoBundleNameDefined",
			                             descriptionString, errorName);
		}
		log(errorMessage);
	}

	/**
	 * Packs its argument into a one-element array and calls the Object[] form. An Object[]
	 * argument matches that overload more specifically than Object, so the call does not come back
	 * here. A caller passing a single Object[] as arg1 likewise reaches the array form directly,
	 * and its elements become the parameters.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e,
	                     Object arg1)
	{
		Object[] appParameters = new Object[1];
		appParameters[0] = arg1;
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Same packing as the one-argument form: argN goes to index N-1, so arg2 lands at index 1.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e,
	                     Object arg1,
	                     Object arg2)
	{
		Object[] appParameters = new Object[2];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * No argument is checked, so null arguments are stored as given.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e,
	                     Object arg1,
	                     Object arg2,
	                     Object arg3)
	{
		Object[] appParameters = new Object[3];
		appParameters[0] = arg1;
		appParameters[1] = arg2;
		appParameters[2] = arg3;
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Array length always equals the argument count, here four.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Six slots, filled in declaration order before delegating.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Same pattern with eight slots; order of arguments is preserved exactly.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Ten is the largest fixed count; callers with more arguments build their own array and call
	 * the form below.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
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
		LogError(errorCode, _errorBundle, severity, source, method_, e,
		         appParameters);
	}

	/**
	 * Shared path for all packed overloads. It resolves name and description, reads the bundle
	 * name with the same "BUNDLENAME" fallback as the zero-argument form, and logs once. A null
	 * array is passed on unchanged.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e,
	                     Object[] appParameters)
	{
		WLErrorMessage errorMessage = new WLErrorMessage();
		String errorName = loadErrorName(errorCode, _errorBundle);
		String descriptionString = loadDescriptionString(errorCode,
			_errorBundle);
		try
		{
			// With a null bundle the conditional never calls getString, so the placeholder reaches
			// this first call directly. The catch covers a non-null bundle that lacks the key.
			errorMessage.setErrorMessage(errorCode,
			                             severity, source, method_, e, appParameters,
			                             null,
			                             _errorBundle != null ? _errorBundle.getString("BUNDLENAME") : "NoBundleNameDefined",
			                             descriptionString, errorName);
		}
		catch (MissingResourceException mre)
		{

			errorMessage.setErrorMessage(errorCode,
			                             severity, source, method_, e, appParameters,
			                             null, "NoBundleNameDefined",
			                             descriptionString, errorName);
		}
		log(errorMessage);
	}

	/**
	 * The caller supplies the bundle name, so there is no "BUNDLENAME" lookup and no placeholder.
	 * Whatever string is given, null included, goes into the message unchanged. The error manager
	 * base uses this form, passing the name taken from its resource field.
	 */
	public void LogError(short errorCode,
	                     PropertyResourceBundle _errorBundle,
	                     String _errorBundleName,
	                     WLErrorMessage.Severity severity,
	                     Object source,
	                     String method_,
	                     Throwable e,
	                     Object[] appParameters)
	{
		WLErrorMessage errorMessage = new WLErrorMessage();
		String errorName = loadErrorName(errorCode, _errorBundle);
		String descriptionString = loadDescriptionString(errorCode,
			_errorBundle);
		errorMessage.setErrorMessage(errorCode,
		                             severity, source, method_, e, appParameters,
		                             null,
		                             _errorBundleName, descriptionString,
		                             errorName);
		log(errorMessage);
	}
}
