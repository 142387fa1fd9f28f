package com.cisco.ics.util.log;

import java.util.Properties;

/* log mesage filter */
public interface WLLogMessageFilter
{

 // ---------------------------------------------
 // reset WEbLine filter before use
 // ---------------------------------------------
 public void resetFilters();

 // ---------------------------------------------
 // reset Filters with given filter property file
 //----------------------------------------------
 public void resetFilters(Properties _logFilterProperties);
 
 /**
  *  Decides whether a message passes the filter.
  */
  
 public boolean passedFilters(WLLogMessage _logMessage);
 
 /**
  *  Set True to let messages from unknown classes pass the filter.
  */
 
 public void setUnknownClassPassThrough(boolean b);
 
 /**
  *  Get state of unknownClassPassThrough.
  */
 
 public boolean getUnknownClassPassThrough();

}
