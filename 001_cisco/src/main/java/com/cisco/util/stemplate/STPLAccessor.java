package com.cisco.util.stemplate;

import com.cisco.ics.persist.WLNoSuchConnectionIdentityException;
import com.cisco.ics.persist.WLNoSuchParameterException;
import com.cisco.ics.persist.WLPersistenceException;
import com.cisco.ics.persist.WLPersistenceHandler;
import com.cisco.ics.persist.WLPersistenceManager;
import com.cisco.ics.persist.WLPersistenceOperation;
import com.cisco.ics.persist.WLPersistenceParameters;
import com.cisco.ics.persist.WLPersistenceResult;

/**
 * STParser calls, per opcode: setIntegrationObject (optional), setParameter, setMethod,
 * setInputParameter for each input, getData, then getSTValue for each token, and freeResources
 * last.
 */
public class STPLAccessor implements STExternalAccessor	{

	private WLPersistenceManager pm = null;
	private WLPersistenceHandler ph = null;
	private WLPersistenceOperation po = null;
	private WLPersistenceParameters params = null;
	private WLPersistenceResult result = null;
	
	private String dbName = null;

	public STPLAccessor() { }

	/**
	 * Method to set integration object.
	 *
	 * @param integrationObject	PersistentLayer instance.
	 */
	public void setIntegrationObject(Object integrationObject) {
		pm = (WLPersistenceManager)integrationObject;
	}

	/**
	 * Method to set parameter on creation or reset.  This method
	 * is called prior to setMethod and setInputParameter.
	 *
	 * @param parm	name of the DB connection identity to access
	 */
	public void setParameter(String parm) {
		dbName = parm;
	}

	/**
	 * Method to release resources acquired for this object's use.  This
	 * call in this implemention deallocates the persistence handler
	 * the STParser each time the object has been used for a parse.
	 */
	public void freeResources() {
		// Releases only a handler that was allocated. Clearing ph makes a second call do nothing.
		if (pm != null && ph != null) {
			pm.deallocateHandler(ph);
			ph = null;
		}
	}

	/**
	 * Method to get a data value.
	 *
	 * @param name	result column number of the token needing output.
	 * @return String return value, null if name not valid.
	 */
	public String getSTValue(String name) {
		String returned = null;
		try {
			try {
				// The token name is a result column index. Before getData succeeds, result is
				// null; the outer catch then leaves the value null, so the token falls back to its
				// default.
				int ix = Integer.parseInt(name);
				returned = result.get_String(ix);
			}
			catch (NumberFormatException badix) {
				SmartTemplateErrorManager.Get().badIDError(this,"getSTValue", badix, name);
			}
		}
		catch (Throwable t) {
			// any other failure leaves the value unset
		}
		return returned;
	}

	
	/**
	 * Method to set method on creation or reset.  This method is called
	 * after setParameter but prior to setInputParameter.
	 *
	 * @param method	numeric persistence operation to execute in getData
	 * @see STExternalAccessor#setMethod
	 */
	public void setMethod(String method) {
		// The manager chosen here is kept, so freeResources deallocates the handler on the same
		// manager that allocated it.
		if (pm == null) {
			// no integration object supplied, use the shared manager
			pm = WLPersistenceManager.getSingleton();
		}
		po = null;
		params = null;
		result = null;
		try {
			// Relies on setParameter having run first. A null name allocates from the default
			// connection identity.
			if (dbName != null) {
				ph = pm.allocateHandler(dbName, "sync");
			} else {
				ph = pm.allocateHandler("sync");
			}
			// The handler is already allocated if the method fails to parse, so freeResources
			// still has to release it. Both errors are reported, not thrown.
			po = WLPersistenceOperation.create(Integer.parseInt(method));
			params = po.getInputParameters();
		} catch (WLNoSuchConnectionIdentityException wnCI) {
			SmartTemplateErrorManager.Get().badDBNameError(this,"setMethod", wnCI, dbName);
		} catch (NumberFormatException nfe) {
			SmartTemplateErrorManager.Get().badMethodError(this, "setMethod", nfe, method);
		}
	}
	
	/**
	 * Method to set inputs for parsing external object.  This method must
	 * be called prior to getData.  The value may be null.
	 *
	 * @param key	parameter ordinal number of input.
	 * @param value	saved value for parameter.
	 */
	
	public void setInputParameter(String key, String value) {
		try {
			System.out.println("STPLAccessor: setInputParameter to: " + value);
			if (params == null) {
				return; // setMethod already reported why no operation is available
			}
			// The key is the parameter ordinal. A null value is passed through to setParam
			// unchanged.
			int ix = Integer.parseInt(key);
			params.setParam(ix, value);
		} catch (NumberFormatException badKey) {
			SmartTemplateErrorManager.Get().badInputParameterError(this,"setInputParameter", 
																		badKey, key);
		} catch (WLNoSuchParameterException noparm) {
			SmartTemplateErrorManager.Get().noWLParameterError(this,"setInputParameter", 
																	noparm, key);
		}
	}

	public void getData() {
		if (ph == null || po == null) {
			return; // setMethod already reported why no operation is available
		}
		try {
			result = ph.execute(po);
			System.out.println("STPLAccessor: getData with po: " + result.getNumResults() + " results");
			// Exactly one result row is expected. Zero or several rows are only reported, and with
			// several the first row stays current for getSTValue.
			if (! result.nextResult() ) {
				SmartTemplateErrorManager.Get().noWLResultError(this,"getData");	
				System.err.println("STPLAccessor: no result in getData");
			}
			if (result.hasNext()) {
				SmartTemplateErrorManager.Get().tooManyWLResultsError(this,"getData");
				System.err.println("STPLAccessor: more than one result in getData");
			}
		} catch (WLPersistenceException pe) {
			SmartTemplateErrorManager.Get().wlExecuteError(this,"getData", pe);
			System.err.println("STPLAccessor: PL exception: " + pe.getMessage());
		}
	}
}
