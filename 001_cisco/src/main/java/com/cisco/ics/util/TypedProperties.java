package com.cisco.ics.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletOutputStream;

/**
 * An extended Properties class.
 * <P>
 * This class extends the default Properties class to recover from
 * normal programming errors like capitalization misplacements.
 * It also supports setter and getter methods that use the immediate
 * property set (instance) and can operate as self modifying properties
 * objects in systems.
 *
 * @see Properties
 */
public class TypedProperties extends Properties {

  //////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////

  public TypedProperties() {
    super();
  }

  /**
   * Keys missing here are looked up in defaultProps, and getProp's case fallbacks reach them too
   * because getProperty searches the defaults.
   */
  public TypedProperties(Properties defaultProps) {
    super(defaultProps);
  }
  
  
  //////////////////////////////////////////////////////////////////////////
  // Property access methods which allow for slightly more overloading
  //////////////////////////////////////////////////////////////////////////

  /**
   * Overloads the normal get property call with more flexible case matching
   * to recover from normal case matching errors. It first looks for a property
   * with the given case spelling, then for property key that is uppercased
   * and finally for a property key completely lowercased.
   *
   * @throws  NullPointerException  if the key is null
   */
  public static String getProp(Properties props, String key) {
    // Lookup order is as given, then upper case, then lower case. For "Port" that is "Port",
    // "PORT", "port"; a stored key such as "MaxSize" is found only by its exact spelling. A
    // present but empty value ends the search.
    String value = null;

    // first try it in the literal sense
    if ((value = props.getProperty(key)) == null) {

      // then uppercase
      if ((value = props.getProperty(key.toUpperCase())) == null) {

        // then lowercase
        value = props.getProperty(key.toLowerCase());
      }
    }
    return value;
  }

  public static String getProp(Properties props, String key, String defaultVal) {
    String value = getProp(props, key);
    // Only a missing key yields defaultVal; an empty value is returned as the empty string.
    return (value == null) ? defaultVal : value;

  }

  // This is the version to use on this properties object
  public String getProp(String key) {
    return getProp(this, key);
  }

  // This is the version to use on this properties object
  public String getProp(String key, String defaultVal) {
    String value = getProp(key);
    return (value == null) ? defaultVal : value;
  }


  //----------------------------------------------------

  // get typed properties

  
  public static boolean getBProp(Properties props, String key) {
    // An absent key gives false.
    return stringToBoolean(getProp(props, key));
  }
  

  public static boolean stringToBoolean(String prop) {
    // Accepted as true, ignoring case: "true", "t", "on", "yes", and "1". Anything else, including
    // null and "false", gives false. Values are not trimmed, so " yes" is false.
    boolean bool = false;
    
    if (prop == null)
      bool = false;
    else if (prop.equalsIgnoreCase("true"))
      bool = true;
    else if (prop.equalsIgnoreCase("t"))
      bool = true;
    else if (prop.equalsIgnoreCase("on"))
      bool = true;
    else if (prop.equalsIgnoreCase("yes"))
      bool = true;
    else if (prop.equals("1"))
      bool = true;
      
    return bool;
  }
  
  public static boolean getBProp(Properties props, String key, boolean defaultVal) {
    String prop = getProp(props, key);
    // The default covers only a missing key; a present value that is not recognized gives false,
    // not defaultVal.
    return (prop == null) ? defaultVal : getBProp(props, key);
  }

  // This is the version to use on this properties object
  public boolean getBProp(String key) {
    return getBProp(this, key);
  }

  // This is the version to use on this properties object
  public boolean getBProp(String key, boolean defaultVal) {
    return getBProp(this, key, defaultVal);
  }


  //----------------------------------------------------

  public static int getIntProp(Properties props, String key) {
    // Missing and unparsable values both give 0, so 0 does not prove the key held "0". parseInt
    // accepts no whitespace, decimals or out-of-range values: " 5", "5.0" and "3000000000" all
    // yield 0.
    int value = 0;
    String valueStr;
    
    valueStr = getProp(props, key);
        
    if (valueStr != null) {
      try {
        value = (Integer.parseInt(valueStr));
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;
  }

  public static int getIntProp(Properties props, String key, int defaultVal) {
    String prop = getProp(props, key);
    // As with booleans, defaultVal covers only a missing key; "abc" gives 0.
    return (prop == null) ? defaultVal : getIntProp(props, key);
  }

  // This is the version to use on this properties object
  public int getIntProp(String key) {
    return getIntProp(this, key);
  }

  // This is the version to use on this properties object
  public int getIntProp(String key, int defaultVal) {
    return getIntProp(this, key, defaultVal);
  }


  //----------------------------------------------------

  public static long getLongProp(Properties props, String key) {
    // Same rules as getIntProp over the long range; "1.5" or "" gives 0.
    long value = 0;
    String valueStr;
    
    valueStr = getProp(props, key);
        
    if (valueStr != null) {
      try {
        value = (Long.parseLong(valueStr));
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;
  }

  public static long getLongProp(Properties props, String key, long defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getLongProp(props, key);
  }

  // This is the version to use on this properties object
  public long getLongProp(String key) {
    return getLongProp(this, key);
  }

  // This is the version to use on this properties object
  public long getLongProp(String key, long defaultVal) {
    return getLongProp(this, key, defaultVal);
  }


  //----------------------------------------------------

  public static short getShortProp(Properties props, String key) {
    // Short range is -32768 to 32767, so "40000" gives 0.
    short value = 0;
    String valueStr;
    
    valueStr = getProp(props, key);
        
    if (valueStr != null) {
      try {
        value = (Short.parseShort(valueStr));
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;
  }

  public static short getShortProp(Properties props, String key, short defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getShortProp(props, key);
  }

  // This is the version to use on this properties object
  public short getShortProp(String key) {
    return getShortProp(this, key);
  }

  // This is the version to use on this properties object
  public short getShortProp(String key, short defaultVal) {
    return getShortProp(this, key, defaultVal);
  }



  //----------------------------------------------------

  public static byte getByteProp(Properties props, String key) {
    // Byte range is -128 to 127, so "200" gives 0.
    byte value = 0;
    String valueStr;
    
    valueStr = getProp(props, key);
        
    if (valueStr != null) {
      try {
        value = (Byte.parseByte(valueStr));
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;

  }
  public static byte getByteProp(Properties props, String key, byte defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getByteProp(props, key);
  }

  // This is the version to use on this properties object
  public byte getByteProp(String key) {
    return getByteProp(this, key);
  }

  // This is the version to use on this properties object
  public byte getByteProp(String key, byte defaultVal) {
    return getByteProp(this, key, defaultVal);
  }

 
  //----------------------------------------------------

  public static float getFloatProp(Properties props, String key) {
    // Float.valueOf trims surrounding whitespace and accepts forms such as "1e3", so " 2.5 " gives
    // 2.5; other unparsable text gives 0.
    float value = 0;
    String valueObj;
    
    valueObj = getProp(props, key);
        
    if (valueObj != null) {
      try {
        value = (Float.valueOf(valueObj).floatValue());
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;
  }

  public static float getFloatProp(Properties props, String key, float defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getFloatProp(props, key);
  }

  // This is the version to use on this properties object
  public float getFloatProp(String key) {
    return getFloatProp(this, key);
  }

  // This is the version to use on this properties object
  public float getFloatProp(String key, float defaultVal) {
    return getFloatProp(this, key, defaultVal);
  }


  //----------------------------------------------------

  public static double getDoubleProp(Properties props, String key) {
    // Same parsing rules as getFloatProp, at double precision.
    double value = 0;
    String valueObj;
    
    valueObj = getProp(props, key);
        
    if (valueObj != null) {
      try {
        value = (Double.valueOf(valueObj).doubleValue());
      }
      catch (Exception e) {
        // unparsable values yield 0
      }
    }

    return value;
  }
  
  public static double getDoubleProp(Properties props, String key, double defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getDoubleProp(props, key);
  }

  // This is the version to use on this properties object
  public double getDoubleProp(String key) {
    return getDoubleProp(this, key);
  }

  // This is the version to use on this properties object
  public double getDoubleProp(String key, double defaultVal) {
    return getDoubleProp(this, key, defaultVal);
  }

  //----------------------------------------------------

  public static char getCharProp(Properties props, String key) {
    String value = getProp(props, key);
    // Only the first character is used: "abc" gives 'a'. A missing key gives (char)0, while an
    // empty value makes charAt throw StringIndexOutOfBoundsException.
    return (value == null) ? (char)0 : value.charAt(0);
  }

  public static char getCharProp(Properties props, String key, char defaultVal) {
    String prop = getProp(props, key);
    return (prop == null) ? defaultVal : getCharProp(props, key);
  }

  // This is the version to use on this properties object
  public char getCharProp(String key, char defaultVal) {
    return getCharProp(this, key, defaultVal);
  }

  // This is the version to use on this properties object
  public char getCharProp(String key) {
    return getCharProp(this, key);
  }


  //----------------------------------------------------

  // set typed properties
  
  public static void setProp(Properties props, String key, String value) {
    // A null key or value throws NullPointerException, since Properties is a Hashtable.
    props.put(key, value);
  }
  
  public void setProp(String key, String value) {
    setProp(this, key, value);
  }

  //----------------------------------------------------

  public static void setBProp(Properties props, String key, boolean value) {
    // Stores "true" or "false", which stringToBoolean reads back unchanged.
    setProp(props, key, (new Boolean(value)).toString());
  }
  
  public void setBProp(String key, boolean value) {
    setBProp(this, key, value);
  }


  //----------------------------------------------------

  
  public static void setCharProp(Properties props, String key, char value) {
    // Stores a one-character string that getCharProp reads back.
    setProp(props, key, (new Character(value)).toString());
  }
  
  public void setCharProp(String key, char value) {
    setCharProp(this, key, value);
  }


  //----------------------------------------------------

  public static void setByteProp(Properties props, String key, byte value) {
    setProp(props, key, Byte.toString(value));
  }
  
  public void setByteProp(String key, byte value) {
    setByteProp(this, key, value);
  }


  //----------------------------------------------------

  
  public static void setShortProp(Properties props, String key, short value) {
    setProp(props, key, Short.toString(value));
  }
  
  public void setShortProp(String key, short value) {
    setShortProp(this, key, value);
  }
      

  //----------------------------------------------------

  public static void setIntProp(Properties props, String key, int value) {
    setProp(props, key, Integer.toString(value));
  }
  
  public void setIntProp(String key, int value) {
    setIntProp(this, key, value);
  }


  //----------------------------------------------------

  public static void setLongProp(Properties props, String key, long value) {
    setProp(props, key, Long.toString(value));
  }
  
  public void setLongProp(String key, long value) {
    setLongProp(this, key, value);
  }
      

  //----------------------------------------------------

  public static void setFloatProp(Properties props, String key, float value) {
    // Float.toString may produce exponent forms such as "1.0E10", which getFloatProp parses back.
    setProp(props, key, Float.toString(value));
  }
  
  public void setFloatProp(String key, float value) {
    setFloatProp(this, key, value);
  }


  //----------------------------------------------------

  public static void setDoubleProp(Properties props, String key, double value) {
    setProp(props, key, Double.toString(value));
  }
  
  public void setDoubleProp(String key, double value) {
    setDoubleProp(this, key, value);
  }

  //----------------------------------------------------

  
  /** Show all the properties for this object in HTML **/
  public void show(ServletOutputStream out, String descr) throws IOException {
    String pname, pvalue;
    
    out.println("<u>Properties for " + descr + "</u>");
    
    out.println("<ul>");
    
    // propertyNames also includes keys inherited from the defaults.
    Enumeration names = this.propertyNames();
    
    while (names.hasMoreElements()) {
      pname  = (String)names.nextElement();
      pvalue = this.getProperty(pname);
      
      out.println("<li>" + pname + " = " + pvalue);
    }

    out.println("</ul>");

  }

  /** Loads properties from the specified filename */
  public void load(String filename) throws Exception {
    FileInputStream fis = new FileInputStream(filename);
    // Properties.load(InputStream) reads the file as ISO 8859-1.
    try {
      this.load(fis);
    } finally {
      fis.close();
    }
  }

  /** saves the properties to the specified file does nothing if filename is null */
  public void save(String filename, String header) throws Exception {
    // A null filename returns without writing, and the caller gets no signal that nothing was
    // saved.
    if (filename == null)
      return;
    FileOutputStream fos = new FileOutputStream(filename);
    this.save(fos, header);
    fos.close();
  }


}
