/*
 * Holds one request for an ODL opcode. create calls the private constructor, which looks up the
 * opcode definition through the manager singleton and builds input and filter parameter sets from
 * it; an unknown id throws WLNoSuchOpCodeException. Callers then fill in parameters and may set a
 * sort order, batch size, buffering and a transaction helper, which later code reads through the
 * getters.
 */
package com.cisco.ics.persist;

import com.cisco.ics.persist.odl.ODLCode;
import com.cisco.ics.persist.odl.ODLOpcode;

import java.util.Vector;

//-------------------------------------------------------------------------
//
public class WLPersistenceOperation
{
  private WLPersistenceOperation(int opCodeId)
    throws WLNoSuchOpCodeException
  {
    // build param list, initialize
    _odlOpcode = getPersistenceManager().getODLOpcode(opCodeId);
    _inputParam = new WLPersistenceParameters(
      _odlOpcode.getInputDefs(), _odlOpcode.getInputDefsHash());

    // build filter list, initialize
    _filterParam = new WLPersistenceParameters(
      _odlOpcode.getFilterDefs(), _odlOpcode.getFilterDefsHash());

    _transactHelper = null;
    _transactHelperParams = null;
  }

  // ------------------------------------
  // 
  // static factory method used for creation of this class
  //
  public static WLPersistenceOperation create(int opCodeId)
    throws WLNoSuchOpCodeException
  {
    return new WLPersistenceOperation(opCodeId);
  }

  // ------------------------------------
  // Allows access to opcode definition, for instance, to access param metadata like
  // name and type without specifying it as string while adding value inputs
  //
  public ODLOpcode getOpCode()
  {
    return _odlOpcode;
  }
  
   // ------------------------------------
  //
  public ODLCode getOdlCode() {
     return _odlCode;
  }
   
  // ------------------------------------
  //
  void setOdlCode(ODLCode code) {
     _odlCode = code;
  }
  // ------------------------------------
  // ------------------------------------
  public void registerTransactionHelper(WLPersistenceTransactionHelper h)
  {
    // Only the helper changes; any helper parameters set earlier by the two-argument overload stay
    // in place.
    _transactHelper = h;
  }

  // ------------------------------------
  //
  public void registerTransactionHelper(WLPersistenceTransactionHelper h, Object p)
  {
    _transactHelper = h;
    _transactHelperParams = p;
  }

  // ------------------------------------
  //
  public WLPersistenceTransactionHelper getTransactionHelper()
  {
    return _transactHelper;
  }

  // ------------------------------------
  //
  public Object getTransactionHelperParams()
  {
    return _transactHelperParams;
  }

  // ------------------------------------
  public WLPersistenceParameters getInputParameters()
  {
    return _inputParam;
  }
  
  // ------------------------------------
  public WLPersistenceParameters getFilterParameters()
  {
    return _filterParam;
  }
  
  // ------------------------------------
  public void addNextOrderedParam(int paramId)
    throws WLNoSuchParameterException
  {
    // validates that the parameter id is known
    getPersistenceManager().getODLParam(paramId);

    // The list is created on the first call, so custom ordering replaces the opcode's default sort
    // entries instead of adding to them.
    if (_sortResults == null) {
      _sortResults = new Vector();
    }
    _sortResults.addElement(new Integer (paramId));
  }

  // ------------------------------------
  //
  public void setOrderAscending(boolean orderAscending)
  {
    _orderAscending = orderAscending;
  }

  // ------------------------------------
  //
  public boolean isOrderAscending()
  {
    return _orderAscending;
  }

  // ------------------------------------
  //
  public Vector getOrderList()
  {
    if (_sortResults == null) {
      // Until addNextOrderedParam has been called, the opcode's own sort entries are returned.
      return _odlOpcode.getSortDefs().getSortEntries();
    }
    return _sortResults;
  }

  // ------------------------------------
  //
  public void setResultBatchSize(int batchSize)
  {
    // Not checked; it stays at -1 until it is set here.
    _batchSize = batchSize;
  }

  // ------------------------------------
  //
  public int getResultBatchSize()
  {
    return _batchSize;
  }

  // ------------------------------------
  //
  public void useBufferedResult(boolean isBuffered)
  {
    _useBufferedResult = isBuffered;
  }

  // ------------------------------------
  //
  public boolean useBufferedResult()
  {
    return _useBufferedResult;
  }

  // ------------------------------------
  //
  public String toString ()
  {
    // For example, an opcode named X with id 7 gives "WLPersistenceOperation X(7)".
    StringBuffer sb = new StringBuffer();

    sb.append("WLPersistenceOperation ");
    sb.append(_odlOpcode.getName());
    sb.append("(");
    sb.append(_odlOpcode.getId());
    sb.append(")");

    return sb.toString();
  }

  private WLPersistenceManager getPersistenceManager()
  {
    if (_persistenceManager == null) {
      _persistenceManager = WLPersistenceManager.getSingleton();
    }

    return _persistenceManager;
  }

  /**
   * Set on first use by getPersistenceManager.
   */
  private WLPersistenceManager _persistenceManager;
  private WLPersistenceTransactionHelper _transactHelper;
  private Object _transactHelperParams;
  private WLPersistenceParameters _inputParam;
  private WLPersistenceParameters _filterParam;
  private Vector _sortResults;
  private boolean _orderAscending = true;
  private ODLOpcode _odlOpcode;
  private ODLCode _odlCode;
  private int _paramIndex;
  /**
   * -1 until setResultBatchSize is called.
   */
  private int _batchSize = -1;
  private boolean _useBufferedResult = false;

}
