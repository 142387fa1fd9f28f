/*
 * Checks and wraps a fixed-width object reference whose first three characters are a server id and
 * whose next three are a class id, against two static lookup tables filled once at class load.
 * Each table holds both directions, so one get call turns a name into its id or an id into its
 * name. The static lookups throw WLInvalidArgumentException on any miss, and the constructor
 * relies on that to reject bad keys. A built instance then stands in for its key string when
 * printed, hashed, compared or ordered.
 */
package com.cisco.ics.persist;

import java.util.Hashtable;

public class ModelObjectRefPersistence { 
  private static Hashtable classMap = null;
  private static Hashtable serverMap = null;
  /**
   * The whole checked reference string, set only by the constructor and read by every instance
   * method.
   */
  String key;

  // format of ModelObjectRefPersistence:
  // 3 for server, 
  // 3 for class, 
  // followed by the object reference itself
  public static final int serverLen = 3;
  public static final int classIdLen = 3;
  /**
   * The accepted key length is 3 + 3 + 14 = 20 characters, and the constructor refuses any other
   * length.
   */
  public static final int ModelObjectRefLen = 14;


  // both maps are bidirectional: name -> id and id -> name
  static {
    if (serverMap == null){
      serverMap = new Hashtable();
      serverMap.put("100", "WLServer");	
      serverMap.put("WLServer", "100");   
    }
    if ( classMap == null ) {
      classMap = new Hashtable();
classMap.put("reqmgmt.Agent","100");
classMap.put("reqmgmt.AgentMgr","101");	  
classMap.put("server.Diagnostics","102");	  
classMap.put("custint.Diffimage","103");	
classMap.put("reqmgmt.ExtensionRequestGrp","104");  
classMap.put("custint.Participant","105");	  
classMap.put("reqmgmt.Person","106");	
classMap.put("reqmgmt.Request","107");	  
classMap.put("reqmgmt.RequestGrp","108");	  
classMap.put("reqmgmt.RequestMgr","109");	  
classMap.put("custint.Session","110");	
classMap.put("custint.SessionManager","111");	  
classMap.put("custint.SharedChat","112");	
classMap.put("custint.SharedFile","113");	
classMap.put("custint.SharedImage","114");	
classMap.put("custint.SharedResource","115");	  
classMap.put("custint.SharedUrl","116");	
classMap.put("reqmgmt.SkillRequestGrp","117");	
classMap.put("server.ZSampleModelObjectMgr","118");	
classMap.put("server.ZSampleModelObjectOne","119");	  
classMap.put("server.ZSampleModelObjecttwo","120");	
classMap.put("server.AppContext","121");
classMap.put("server.RemoteObserver","122");
classMap.put("TestModelObject","123");
classMap.put("server.Server","124");	  

classMap.put("serverbase.ServerLogMgr","125");
classMap.put("reqmgmt.Skill","126");
classMap.put("custint.CAPIResource", "127");
classMap.put("custint.CAPIResourceEvent", "128");
classMap.put("reqmgmt.RemoteQueue","129");
classMap.put("reqmgmt.RemoteQueueRequestGrp","130");


classMap.put("100","reqmgmt.Agent");
classMap.put("101","reqmgmt.AgentMgr");
classMap.put("102","server.Diagnostics");	  
classMap.put("103","custint.Diffimage");	  
classMap.put("104","reqmgmt.ExtensionRequestGrp");	
classMap.put("105","custint.Participant");
classMap.put("106","reqmgmt.Person");	  
classMap.put("107","reqmgmt.Request");	
classMap.put("108","reqmgmt.RequestGrp");
classMap.put("109","reqmgmt.RequestMgr");	  
classMap.put("110","custint.Session");	
classMap.put("111","custint.SessionManager");
classMap.put("112","custint.SharedChat");
classMap.put("113","custint.SharedFile");
classMap.put("114","custint.SharedImage");
classMap.put("115","custint.SharedResource");
classMap.put("116","custint.SharedUrl");	
classMap.put("117","reqmgmt.SkillRequestGrp");
classMap.put("118","server.ZSampleModelObjectMgr");
classMap.put("119","server.ZSampleModelObjectOne");
classMap.put("120","server.ZSampleModelObjecttwo");
classMap.put("121","server.AppContext");
classMap.put("122","server.RemoteObserver");
classMap.put("123","TestModelObject");
classMap.put("124","server.Server");
classMap.put("125","serverbase.ServerLogMgr");
classMap.put("126","reqmgmt.Skill");
classMap.put("127","custint.CAPIResource");
classMap.put("128","custint.CAPIResourceEvent");
classMap.put("129","reqmgmt.RemoteQueue");
classMap.put("130","reqmgmt.RemoteQueueRequestGrp");
    }
  }

  /**
   * Works because serverMap also holds name-to-id pairs, so "WLServer" gives "100"; passing an id
   * instead returns the name, since one map answers both ways.
   */
  public static String getDbServerKey(String server) 
    throws WLInvalidArgumentException
  {
    String k = (String)serverMap.get(server);
    if ( k == null )
      throw new WLInvalidArgumentException("Server name:" + server + " is invalid"); 
    return k;
  }

  /**
   * Same lookup as getDbServerKey: "100" gives "WLServer", and a server name passed here gives its
   * id back.
   */
  public static String getServerName(String key) 
    throws WLInvalidArgumentException
  {
    String k = (String)serverMap.get(key);
    if ( k == null )
      throw new WLInvalidArgumentException("Server name:" + key + " is invalid"); 
    return k;
  }


  public static String getDbClassKey(String name) 
    throws WLInvalidArgumentException  
  {
    String k = (String)classMap.get(name);
    if ( k == null )
      throw new WLInvalidArgumentException("class name:" + name + " is invalid"); 
    return k;
  }

  /**
   * "107" gives "reqmgmt.Request"; a class name passed here returns its id, since both directions
   * share classMap.
   */
  public static String getClassName(String key) 
    throws WLInvalidArgumentException
  {
    String k = (String)classMap.get(key);
    if ( k == null )
      throw new WLInvalidArgumentException("class name:" + key + " is invalid"); 
    return k;
  }

  /**
   * Example: "100" + "107" + fourteen further characters passes, resolving to WLServer and
   * reqmgmt.Request; a key starting "999" fails at the server lookup before the class id is
   * checked.
   */
  public ModelObjectRefPersistence(String k) 
    throws WLInvalidArgumentException
  {
    if (k.length() != (serverLen + classIdLen + ModelObjectRefLen) )
      throw new WLInvalidArgumentException("ModelObjectRefPersistence:ModelObjectRefPersistence:" +
                                           "ModelObjectRefPersistence is the wrong size");

    // Server id occupies positions 0 to 2 and class id positions 3 to 5; the last fourteen
    // characters are not checked.
    String srvIdName = k.substring(0, serverLen);
    String serversrvName = getServerName(srvIdName); 
    String classIdName = k.substring(serverLen, (serverLen + classIdLen));
    String className = getClassName(classIdName);
    // both ids are valid (lookups above throw otherwise), keep the key
    key = k;
  }

  public String toString() {
    return key;
  }
  public String substring(int k,int l) {
      return key.substring(k,l);
  }
  public int hashCode() {
    return key.hashCode();
  }
  /**
   * Another reference matches when its key text is equal; any other object is passed to
   * key.equals, so a String holding the same 20 characters also counts as equal, and hashCode
   * gives it the same hash.
   */
  public boolean equals(Object other) {
    if (other instanceof ModelObjectRefPersistence)
      return key.equals(other.toString());
    return key.equals(other);
  }

  /**
   * Plain String ordering of the key; with fixed-width digit ids this sorts by server id, then
   * class id, then the object part.
   */
  public int compareTo(String k)
  { return key.compareTo(k); }

  public int compareTo(ModelObjectRefPersistence k)
  { String ks = k.toString();
    return key.compareTo(ks); }

}
