/*
 * Logs smart-template failures through the inherited LogError, each public method tagging its
 * entry with one of the short codes from the stemplate interface and the ERROR severity. Callers
 * fetch the shared manager with Get() and then call the method that matches the failure, passing
 * the reporting object, a message format and, where the method takes them, an exception and one
 * extra argument. The codes can be named unqualified because the class implements stemplate.
 */
package com.cisco.util.stemplate;

import com.cisco.ics.util.log.error.WLErrorManager;
import com.cisco.ics.util.log.error.WLErrorMessage;

public class SmartTemplateErrorManager
            extends WLErrorManager
            implements stemplate
{

/*── statics ──────────────────────────────────────────────────────────────────*/

public static SmartTemplateErrorManager _instance = null;

/**
 * Returns the shared manager, building it on the first call while _instance is still null; later
 * calls hand back that same object unless the public _instance field has been reassigned.
 */
public static SmartTemplateErrorManager Get()
{

  if (_instance == null)
  {
    _instance = new SmartTemplateErrorManager();
  }

  return _instance;
}

/*── methods ──────────────────────────────────────────────────────────────────*/
//--------------------------------------------------------------------------- //


public void noClassNameError(Object source, String format, String arg1)
{
  // No exception is involved here, so null fills the throwable slot and arg1 follows as the single
  // extra argument.
  LogError(NoClassNameError, WLErrorMessage.ERROR, source, format, null, arg1);
}

//--------------------------------------------------------------------------- //


public void classCreationError(Object source, String format, Exception throwable)
{
  // Five-argument form of LogError: the exception is passed along, but there is no extra argument
  // after it.
  LogError(ClassCreationError, WLErrorMessage.ERROR, source, format, throwable);
}

//--------------------------------------------------------------------------- //


public void splitInputError(Object source, String format, Exception throwable, String arg2)
{
  // Six-argument form: the exception is forwarded and arg2 is appended as the extra argument, as
  // in the other split, parameter and database-name errors.
  LogError(SplitInputError, WLErrorMessage.ERROR, source, format, throwable, arg2);
}

//--------------------------------------------------------------------------- //


public void styleApplicationError(Object source, String format, Exception throwable)
{
  LogError(StyleApplicationError, WLErrorMessage.ERROR, source, format, throwable);
}

//--------------------------------------------------------------------------- //


public void splitMapError(Object source, String format, Exception throwable, String arg2)
{
  LogError(SplitMapError, WLErrorMessage.ERROR, source, format, throwable, arg2);
}

//--------------------------------------------------------------------------- //


public void badIDError(Object source, String format, Exception throwable, String arg2)
{
  LogError(BadIDError, WLErrorMessage.ERROR, source, format, null, arg2);
}

//--------------------------------------------------------------------------- //


public void badMethodError(Object source, String format, Exception throwable, String arg2)
{
  LogError(BadMethodError, WLErrorMessage.ERROR, source, format, null, arg2);
}

//--------------------------------------------------------------------------- //


public void badInputParameterError(Object source, String format, Exception throwable, String arg2)
{
  LogError(BadInputParameterError, WLErrorMessage.ERROR, source, format, throwable, arg2);
}

//--------------------------------------------------------------------------- //


public void noWLParameterError(Object source, String format, Exception throwable, String arg2)
{
  LogError(NoWLParameterError, WLErrorMessage.ERROR, source, format, throwable, arg2);
}

//--------------------------------------------------------------------------- //


public void noWLResultError(Object source, String format)
{
  // Neither an exception nor an extra argument is passed, so the format string is the only
  // description of the failure.
  LogError(NoWLResultError, WLErrorMessage.ERROR, source, format, null);
}

//--------------------------------------------------------------------------- //


public void tooManyWLResultsError(Object source, String format)
{
  LogError(TooManyWLResultsError, WLErrorMessage.ERROR, source, format, null);
}

//--------------------------------------------------------------------------- //


public void wlExecuteError(Object source, String format, Exception throwable)
{
  LogError(WLExecuteError, WLErrorMessage.ERROR, source, format, throwable);
}

//--------------------------------------------------------------------------- //


public void badDBNameError(Object source, String format, Exception throwable, String arg2)
{
  LogError(BadDBNameError, WLErrorMessage.ERROR, source, format, throwable, arg2);
}
}
