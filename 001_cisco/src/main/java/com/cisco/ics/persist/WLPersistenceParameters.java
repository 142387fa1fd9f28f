/*
 * Collects and returns the argument values for one operation described in an ODL definition, keyed
 * by integer parameter id. Callers fill values either by id through the setParam overloads or by
 * position through addNextParam, which walks the ordered parameter vector with a running index.
 * Results are read back through the typed get_ methods. Both directions pass through
 * validateOpCodeParamValues, which, when the persistence manager has op-code validation switched
 * on, looks the id up in the parameter hashtable, checks the Java type against the declared one
 * and counts required parameters. Class objects for the supported types are resolved once by name
 * and cached in static fields shared by all instances.
 */
package com.cisco.ics.persist;

import com.cisco.ics.persist.odl.ODLInput;
import com.cisco.ics.persist.odl.ODLParam;
import com.cisco.ics.util.crypt.WLPassword;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * An instance is filled for one operation. Positional adds depend on _paramIndex, which only ever
 * grows here, so a single instance supports one pass over the parameter list.
 */
public class WLPersistenceParameters implements WLParamRetrieval
{
 
    //----------------------------------------------------
    // Private Instance Data
    //----------------------------------------------------
    private WLPersistenceHashtable          _opCodeParamValues;
    /**
     * addNextParam and getParamList index into this by position, so its order is the declared
     * parameter order.
     */
    private Vector                          _params;       // vector of ODLInput
    /**
     * Validation looks definitions up here by Integer id. Every id that is set or read must have
     * an entry, or validation throws WLNoSuchParameterException while op-code validation is on.
     */
    private Hashtable                       _paramsHash;   // hashtable of ODLInput
    /**
     * Resolved lazily by getPersistenceManager. Only its validateOpCodes() flag is consulted in
     * this class.
     */
    private WLPersistenceManager            _persistenceManager;
    /**
     * Advanced before the lookup in every addNextParam, so it moves past an index even when that
     * add fails.
     */
    private int                             _paramIndex;
    /**
     * Incremented each time a required parameter passes the type check in
     * validateOpCodeParamValues, whether the call came from a setter or a getter.
     */
    private int                             _requiredParamCounter;

    // Class objects associated with the supported Java datatypes
    static Class booleanClass;
    static Class byteClass;
    static Class doubleClass;
    static Class floatClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;
    static Class stringClass;
    static Class modelObjectRefPersistenceClass;   
    static Class streamedStringClass;
    static Class streamedOutputStringClass;   
    static Class streamedBytesClass;
    static Class characterClass;
    static Class dateClass;
    static Class propertiesClass;
    static Class wlPasswordClass;

   
    //----------------------------------------------------
    // Constructor
    //----------------------------------------------------
    public WLPersistenceParameters( Vector   params,
                                Hashtable paramsHash )
    {
        // The vector and hashtable are kept by reference, so later changes the caller makes to
        // them are seen by this object.
        _params = params;
        _paramsHash = paramsHash;
        _opCodeParamValues = new WLPersistenceHashtable(); //  key is Id
    }
   
    
    //----------------------------------------------------    
    // Input parameter value insertion methods
    //----------------------------------------------------

    public void setParam( int paramId, boolean paramVal )
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	// The primitive overloads box the value and defer to the wrapper overload, so the classes
    	// checked are the wrapper and its primitive. No widening happens: a short passed for a
    	// parameter declared int is rejected, because neither Short nor short equals int, and
    	// int.class.isAssignableFrom(Short.class) is false.
    	setParam(paramId, new Boolean(paramVal));
    }
    
    
    public void setParam(int paramId, byte paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Byte(paramVal));	
    }
    
    
    public void setParam(int paramId, char paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Character(paramVal));
    }

   
    public void setParam(int paramId, double paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
        setParam(paramId, new Double(paramVal));
    }


    public void setParam(int paramId, float paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Float(paramVal));
    }

    
    public void setParam(int paramId, int paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Integer(paramVal));
    }

   
    public void setParam(int paramId, long paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Long(paramVal));
    }

  
    public void setParam(int paramId, short paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(paramId, new Short(paramVal));
    }

    
    public void setParam(int paramId, Boolean paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {        
        // Passing both the wrapper and the primitive class accepts the value whether the ODL
        // definition declares the parameter as Boolean or as boolean.
        validateOpCodeParamValues(paramId, 
                                  (booleanClass != null) ? booleanClass : (booleanClass = classForName("java.lang.Boolean")),  
                                  boolean.class);
        
        // Reached only after validation succeeds. A rejected value leaves any earlier value for
        // the id in place.
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    
    public void setParam(int paramId, Byte paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException 
    {      
        validateOpCodeParamValues(paramId, 
                                  (byteClass == null) ? (byteClass = classForName("java.lang.Byte")) : byteClass,
                                   byte.class); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, Double paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
        validateOpCodeParamValues(paramId,
                                  (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass,
                                   double.class); 

        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
   public void setParam(int paramId, Float paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  (floatClass == null) ? (floatClass = classForName("java.lang.Float")) : floatClass,
                                  float.class); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, Integer paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  (integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass,
                                  int.class); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, Long paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  (longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass,                            
                                  long.class); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, Short paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  (shortClass == null) ? (shortClass = classForName("java.lang.Short")) : shortClass,
                                  short.class); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, String paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        // String has no primitive form, so the same class fills both slots. The other
        // reference-type overloads below follow this pattern.
        validateOpCodeParamValues(paramId, 
                                  ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
                                  ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass));         
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, ModelObjectRefPersistence paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  ((modelObjectRefPersistenceClass == null) ? (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")) : modelObjectRefPersistenceClass),
                                  ((modelObjectRefPersistenceClass == null) ? (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")) : modelObjectRefPersistenceClass)); 
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, StreamedString paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  ((streamedStringClass == null) ? (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")) : streamedStringClass),
                                  ((streamedStringClass == null) ? (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")) : streamedStringClass)); 
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    
    public void setParam(int paramId, StreamedOutputString paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  ((streamedOutputStringClass == null) ? (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")) : streamedOutputStringClass),
                                  ((streamedOutputStringClass == null) ? (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")) : streamedOutputStringClass)); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    public void setParam(int paramId, StreamedBytes paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        validateOpCodeParamValues(paramId, 
                                  ((streamedBytesClass == null) ? (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")) : streamedBytesClass),
                                  ((streamedBytesClass == null) ? (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")) : streamedBytesClass)); 
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    /**
     * Used when the static type is Object. The classes come from the runtime value instead of from
     * the overload, so boxed primitives and reference types get the same checks the typed
     * overloads give them.
     */
    public void setParam(int paramId, Object paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        // A null value yields no class, which leaves both classes null and makes validation return
        // at once. A null is therefore stored for any id, with no type check and no id check.
        Class dataTypeClass = (paramVal == null) ? null : paramVal.getClass();      // This is the Class that the paramVal object represents
        Class primitiveTypeClass = null;                                            // This is used to hold the class of the primitive type if datatypeClass represents a java.lang.XXX object
        
        // Only classes whose name contains java.lang. get a primitive counterpart. Other objects
        // keep primitiveTypeClass null and must match the declared type exactly or be assignable
        // to it.
        if (dataTypeClass != null  &&  dataTypeClass.getName().indexOf("java.lang.") != -1) 
        {
            // Maps each of the eight wrappers to its primitive class, so an Integer passes for a
            // parameter declared int, just as it does through setParam(int, Integer).
            if (dataTypeClass == ((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass))
                primitiveTypeClass = boolean.class;
            else if (dataTypeClass == ((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass))
                primitiveTypeClass = int.class;
            else if (dataTypeClass == ((longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass))
                primitiveTypeClass = long.class;
            else if (dataTypeClass == ((shortClass == null) ? (shortClass = classForName("java.lang.Short")) : shortClass))
                primitiveTypeClass = short.class;
            else if (dataTypeClass == ((byteClass == null) ? (byteClass = classForName("java.lang.Byte")) : byteClass))
                primitiveTypeClass = byte.class;
            else if (dataTypeClass == ((characterClass == null) ? (characterClass = classForName("java.lang.Character")) : characterClass))
                primitiveTypeClass = char.class;
            else if (dataTypeClass == ((floatClass == null) ? (floatClass = classForName("java.lang.Float")) : floatClass))
                primitiveTypeClass = float.class;
            else if (dataTypeClass == ((doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass))
                primitiveTypeClass = double.class;
            // Note String and other java.lang.XXX objects are not affected by this block (they retain datatypeClass for the primitive)
            else
                primitiveTypeClass = dataTypeClass;
        }

        // Example: a java.util.Date value gives dataTypeClass Date and a null primitive class. It
        // passes if the declared type is Date, or a supertype such as Object through
        // isAssignableFrom.
        validateOpCodeParamValues(paramId, dataTypeClass, primitiveTypeClass);
        
        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

   public void setParam(int paramId, Character paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
          validateOpCodeParamValues(paramId, 
                                  (characterClass == null) ? (characterClass = classForName("java.lang.Character")) : characterClass,
                                  char.class); 

        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

   /**
    * Here the class checked is always Date, whatever subclass is passed. A java.sql.Timestamp sent
    * through setParam(Object) would instead be checked as Timestamp and pass a Date declaration
    * only through isAssignableFrom.
    */
   public void setParam(int paramId, Date paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
      validateOpCodeParamValues(paramId, 
                                  ((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass),
                                  ((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass)); 

        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    public void setParam(int paramId, Properties paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
      validateOpCodeParamValues(paramId, 
                                  ((propertiesClass == null) ? (propertiesClass = classForName("java.util.Properties")) : propertiesClass),
                                  ((propertiesClass == null) ? (propertiesClass = classForName("java.util.Properties")) : propertiesClass)); 

        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }

    public void setParam(int paramId, WLPassword paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
      validateOpCodeParamValues(paramId, 
                                  ((wlPasswordClass == null) ? (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")) : wlPasswordClass),
                                  ((wlPasswordClass == null) ? (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")) : wlPasswordClass)); 

        _opCodeParamValues.put(new Integer(paramId), paramVal);
    }


    
    public void addNextParam(boolean paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	// The postfix increment hands the current position to getIndexedParam and advances the
    	// counter first, so successive calls fill the parameters in declared order: index 0, then
    	// 1, and so on. Once the index reaches _params.size(), every further call throws
    	// WLNoSuchParameterException. Each overload below works the same way with its own
    	// setParam.
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   
    public void addNextParam(byte paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

    
    public void addNextParam(char paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException    
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(float paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(double paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(int paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(long paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(short paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Boolean paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Byte paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Character paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Double paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Float paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Integer paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Long paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(ModelObjectRefPersistence paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

   public void addNextParam(Object paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	// With a static type of Object this goes through the generic setParam(Object), which
    	// derives the classes from the runtime value.
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }


   public void addNextParam(Properties paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }


   public void addNextParam(Short paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

  
   public void addNextParam(String paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }

    public void addNextParam(Date paramVal)
     throws WLInvalidValueException, WLNoSuchParameterException
    {
        setParam(getIndexedParam(_paramIndex++), paramVal);
    }
    
    public void addNextParam(WLPassword paramVal)
     throws WLInvalidValueException, WLNoSuchParameterException
    {
        setParam(getIndexedParam(_paramIndex++), paramVal);
    }
    
   
   public void addNextParam(StreamedString paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }  


   public void addNextParam(StreamedOutputString paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    }  

  
   public void addNextParam(StreamedBytes paramVal)
      throws WLInvalidValueException, WLNoSuchParameterException
    {
    	setParam(getIndexedParam(_paramIndex++), paramVal);
    } 
   
   
    //----------------------------------------------------    
    // result parameter value retrieval methods
    //----------------------------------------------------

    public boolean get_boolean(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException    
    {
        // The primitive getters reuse the wrapper getter for validation and type checking. They
        // turn an absent or null value into WLNullValueException, since null cannot be unboxed to
        // a primitive.
        Boolean paramVal = get_Boolean(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.booleanValue();
    }

    
    public byte get_byte(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        Byte paramVal = get_Byte(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.byteValue();
    }

    
    public char get_char(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        Character paramVal = get_Character(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.charValue();
    }

    
    public double get_double(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        Double paramVal = get_Double(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.doubleValue();
    }

  
    public float get_float(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException   
    {
        Float paramVal = get_Float(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.floatValue();
    }

    
    public int get_int(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException   
    {
        Integer paramVal = get_Integer(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.intValue();
    }

    
    public short get_short(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        Short paramVal = get_Short(paramId);
        if (paramVal == null)
            throw new WLNullValueException(Integer.toString(paramId)); // Parameter value is not set
        return paramVal.shortValue();
    }


    public Boolean get_Boolean(int paramId) 
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        // Reading validates the id and declared type just as writing does, including the
        // required-parameter count. A request for the wrong type fails here, before the map is
        // touched.
        validateOpCodeParamValues(paramId, 
                                 ((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass),
                                  boolean.class);
        // Null when nothing was stored for the id. The caller decides whether that is an error.
        Object value = _opCodeParamValues.get(new Integer(paramId));
        // The declared type can match while the stored value differs, for example when validation
        // was off at set time. In that case reportDatatypeMismatch throws, instead of letting the
        // cast below fail with ClassCastException.
        if (value != null  &&  !(value instanceof Boolean))   // Validate format
            reportDatatypeMismatch(((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), paramId, value);
        return (Boolean)value;
    }


    public Byte get_Byte(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 (byteClass == null) ? (byteClass = classForName("java.lang.Byte")) : byteClass,
                                  byte.class);                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Byte))   // Validate format
            reportDatatypeMismatch(((byteClass == null) ? (byteClass = classForName("java.lang.Byte")) : byteClass), paramId, value);
        return (Byte)value;
    }

    
    public Character get_Character(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 ((characterClass == null) ? (characterClass = classForName("java.lang.Character")) : characterClass),
                                  char.class);                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Character))   // Validate format
            reportDatatypeMismatch(((characterClass == null) ? (characterClass = classForName("java.lang.Character")) : characterClass), paramId, value);
        return (Character)value;
    }

  /**
   * Date has no primitive form, so its class fills both slots, as in the other reference-type
   * getters.
   */
  public Date get_Date(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 ((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass),
                                 ((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass));                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Date))   // Validate format
            reportDatatypeMismatch(((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass), paramId, value);
        return (Date)value;
    }

    
    public Double get_Double(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 ((doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass),
                                  double.class);                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Double))   // Validate format
            reportDatatypeMismatch(((doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass), paramId, value);
        return (Double)value;
    }


    public Float get_Float(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                  (floatClass == null) ? (floatClass = classForName("java.lang.Float")) : floatClass,
                                  float.class);                                   

        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Float))   // Validate format
            reportDatatypeMismatch(((floatClass == null) ? (floatClass = classForName("java.lang.Float")) : floatClass), paramId, value);
        return (Float)value;
    }

    
    public Integer get_Integer(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {   
        validateOpCodeParamValues(paramId, 
                                 ((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass),
                                  int.class);                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Integer))   // Validate format
            reportDatatypeMismatch(((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass), paramId, value);
        return (Integer)value;
    }


    public Long get_Long(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 (longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass,                                
                                  long.class);          
            
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Long))   // Validate format
            reportDatatypeMismatch(((longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass), paramId, value);
        return (Long)value;
    }


    public Short get_Short(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 (shortClass == null) ? (shortClass = classForName("java.lang.Short")) : shortClass,
                                  short.class);                                   
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof Short))   // Validate format
            reportDatatypeMismatch(((shortClass == null) ? (shortClass = classForName("java.lang.Short")) : shortClass), paramId, value);
        return (Short)value;
    }

    public ModelObjectRefPersistence get_ModelObjectRefPersistence(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 ((modelObjectRefPersistenceClass == null) ? (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")) : modelObjectRefPersistenceClass),
                                 ((modelObjectRefPersistenceClass == null) ? (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")) : modelObjectRefPersistenceClass));
        
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof ModelObjectRefPersistence))   // Validate format
            reportDatatypeMismatch(((modelObjectRefPersistenceClass == null) ? (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")) : modelObjectRefPersistenceClass), paramId, value);
        return (ModelObjectRefPersistence)value;
    }

    
    public Object get_Object(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        // Boxes the id and delegates to the Integer overload, which reads the map with that key.
        return get_Object(new Integer(paramId));
    }

    public Object get_Object(Integer paramIdParam)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        // A null paramIdParam fails here with NullPointerException when unboxed.
        int paramId = paramIdParam.intValue();
        // With both classes null, validation returns at once: no id check, no type check and no
        // change to the required count. An unknown id simply gets whatever the map yields for that
        // key.
        validateOpCodeParamValues(paramId, null, null); // No need to validate return datatype with opcode if fetching generic object.
        return _opCodeParamValues.get(paramIdParam);
    }

    public Properties get_Properties(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {   
        validateOpCodeParamValues(paramId, 
                                  (propertiesClass == null) ? (propertiesClass = classForName("java.util.Properties")) : propertiesClass,
                                  (propertiesClass == null) ? (propertiesClass = classForName("java.util.Properties")) : propertiesClass);
        
        Object value = _opCodeParamValues.get(new Integer(paramId));
        
        if (value != null  &&  !(value instanceof Properties))   // Validate format
            reportDatatypeMismatch((propertiesClass == null) ? (propertiesClass = classForName("java.util.Properties")) : propertiesClass, paramId, value);
            
        return (Properties)value;
    }

    
    /**
     * Fails in validation if the parameter is declared as any type other than String, even when a
     * String was stored there earlier while validation was off.
     */
    public String get_String(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                 ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),                                
                                 ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass));
        
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof String))   // Validate format
            reportDatatypeMismatch((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, paramId, value);
        return (String)value;
    }

    
    public StreamedString get_StreamedString(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                  ((streamedStringClass == null) ? (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")) : streamedStringClass),
                                  ((streamedStringClass == null) ? (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")) : streamedStringClass));
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof StreamedString))   // Validate format
            reportDatatypeMismatch((streamedStringClass == null) ? (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")) : streamedStringClass, paramId, value);
        return (StreamedString)value;
    }

  
    public StreamedOutputString get_StreamedOutputString(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                  ((streamedOutputStringClass == null) ? (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")) : streamedOutputStringClass),
                                  ((streamedOutputStringClass == null) ? (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")) : streamedOutputStringClass));
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof StreamedOutputString))   // Validate format
            reportDatatypeMismatch((streamedOutputStringClass == null) ? (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")) : streamedOutputStringClass, paramId, value);
        return (StreamedOutputString)value;
    }


    public StreamedBytes get_StreamedBytes(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {
        validateOpCodeParamValues(paramId, 
                                  (streamedBytesClass == null) ? (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")) : streamedBytesClass,                                 
                                  (streamedBytesClass == null) ? (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")) : streamedBytesClass);        
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof StreamedBytes))   // Validate format
            reportDatatypeMismatch((streamedBytesClass == null) ? (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")) : streamedBytesClass, paramId, value);
        return (StreamedBytes)value;
    }

    
    public WLPassword get_Password(int paramId)
      throws WLInvalidValueException, WLNoSuchParameterException,
        WLParameterNotSetException, WLNullValueException
    {   
        validateOpCodeParamValues(paramId, 
                                  ((wlPasswordClass == null) ? (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")) : wlPasswordClass),
                                  ((wlPasswordClass == null) ? (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")) : wlPasswordClass));
        Object value = _opCodeParamValues.get(new Integer(paramId));
        if (value != null  &&  !(value instanceof WLPassword))   // Validate format
            reportDatatypeMismatch((wlPasswordClass == null) ? (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")) : wlPasswordClass, paramId, value);
        return (WLPassword)value;
    }
    /**
     * Returns the parameter list of the operation code in the original order of
     * the *.odl file. Each parameter is returned as an object. may return null 
     * values in the vector if the parameter is not required and was not set for
     * this op code.
     */
    public Vector getParamList()
    {
        // Builds a fresh vector with one slot per declared parameter, so its size equals
        // _params.size(). Slot i holds the value for the parameter at position i, whatever order
        // the values were set in. If id 7 was set before id 3 but _params lists 3 first, the value
        // for 3 comes first.
        Vector paramVector = new Vector();
        for (int i = 0; i < _params.size(); i++)
        {
            ODLInput param = (ODLInput)_params.elementAt(i);
            ODLParam paramDef = param.getParamDef();
            // Looks values up by the definition's id, the same key setParam stores under, so
            // values entered by id and by position both appear.
            Object paramVal = _opCodeParamValues.get(paramDef.getId());
            paramVector.addElement(paramVal);
        }
        
        return paramVector;
    }
 
    //----------------------------------------------------    
    // Private methods
    //----------------------------------------------------
    
    /**
     * Getter for field: _requiredParamCounter
     * @return _requiredParamCounter
     */
    int getRequiredParamSpecified()
    {
        // Counts validations that passed for required parameters, including repeats and reads, not
        // distinct parameters. It stays 0 while op-code validation is off, because the counter is
        // only touched inside that branch.
        return _requiredParamCounter;
    }

    /**
     * Getter for field: total # of parameters specified
     * @return # of parameters that have been set
     */
    int getTotalParamSpecified()
    {
        // Counts entries in the id-keyed value map, unlike getRequiredParamSpecified, which counts
        // validation passes.
        return _opCodeParamValues.size();
    }

    
    /**
     * Translates a position in the declared parameter list into that parameter's id.
     */
    private int getIndexedParam( int index )
      throws WLNoSuchParameterException
    {
        ODLInput param = null;
        try
        {
            // Vector.elementAt throws ArrayIndexOutOfBoundsException for a negative index or one
            // at or past size(). It is rethrown as the checked WLNoSuchParameterException, so
            // positional adds fail with the same exception type as an unknown id.
            param = (ODLInput)_params.elementAt(index); // returned type is ODLInput
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            throw new WLNoSuchParameterException(
                    "WLPersistenceParameters: getIndexedParam() ",
                    "Attempted to add more parameters than specified in the ODLOpCode",
                     e);
        }

        // A positional add resolves to the definition's id, so the value is then validated and
        // stored exactly as if setParam had been called with that id.
        ODLParam pDef = param.getParamDef();
        
        return pDef.getId();
    }

    /**
     * Shared gate for every setter and typed getter. It throws WLNoSuchParameterException for an
     * id the operation does not declare and WLInvalidValueException for a type mismatch, and it
     * counts required parameters as a side effect.
     */
    void validateOpCodeParamValues(int paramId, Class dataTypeClass, Class primitiveTypeClass) 
      throws WLInvalidValueException, WLNoSuchParameterException
    {
        // Both classes are null only for get_Object and for setParam(Object) given null. Those
        // calls skip the manager lookup, the id check and the required count.
        if (primitiveTypeClass == null && dataTypeClass == null)
            return;  // No datatype to verify, e.g. when fetching a generic object
        boolean isValidDatatype = false;  // Valid if the datatype defined for the parameter matches one of the passed in classes
        // While the manager has op-code validation off, nothing below runs: any id is accepted, no
        // type is checked and _requiredParamCounter stays unchanged.
        if (getPersistenceManager().validateOpCodes())
        {
            // Looked up by id, not by position. An id with no definition ends in the
            // WLNoSuchParameterException at the end of this branch.
            ODLInput param = (ODLInput)_paramsHash.get(new Integer(paramId));
            if (param != null)
            {
                // Extract the Datatype defined for this parameter in the .ODL file
                Class definedType = param.getType();
        
                // There are three ways to match. The primitive class equals the declared type (an
                // Integer for a parameter declared int), the exact class matches, or the declared
                // type is a supertype of the value's class (an Integer for a parameter declared
                // Number). dataTypeClass is non-null on every path that reaches isAssignableFrom.
                if ( (primitiveTypeClass == definedType) ||
                     (dataTypeClass == definedType) ||
                     (definedType.isAssignableFrom(dataTypeClass)) )
                   isValidDatatype = true;
                
                if (!isValidDatatype)
                {
                    throw new WLInvalidValueException(
                              "Datatype specified for parameter id " +
                               paramId + " is invalid.  Expected datatype " +
                              definedType + " but received a " + dataTypeClass);
                }
                // Counting comes after the type check, so a rejected value is never counted.
                if( param.isRequired() )
                {
                    ++_requiredParamCounter;
                }
            }
            else throw new WLNoSuchParameterException( "Parameter " + paramId + " is not valid for this operation." );
        }
    }

    private WLPersistenceManager getPersistenceManager()
    {
        // Fetched once from WLPersistenceManager.getSingleton() and kept for later calls on this
        // instance.
        if (_persistenceManager == null)
            _persistenceManager = WLPersistenceManager.getSingleton();
        
        return _persistenceManager;
    }

  
    /**
     * Always throws. The getters call it before their cast, so a wrong stored type is reported
     * with both the requested class name and the stored class name.
     */
    private void reportDatatypeMismatch(Class expectedType, int paramId, Object storedValue)
      throws WLInvalidValueException
    {
        // storedValue is non-null at every call site, because each getter checks value != null
        // first, so getClass() here does not fail.
        String error = "Attempt to fetch " + expectedType.getName() + " for parameter " +
                        Integer.toString(paramId) + " when stored datatype is " + storedValue.getClass().getName();
        throw new WLInvalidValueException(error);
    }

    /** Wrapper method for triggering the NoClassDefFoundError() if the class is not found */
    static Class classForName(String name)
    {
        try
        {
            // Class.forName loads and initializes the named class through this class's loader. The
            // names passed in are all fixed strings in this file.
            return Class.forName(name);
        }
        catch(ClassNotFoundException exc)
        {
            // Turning the checked ClassNotFoundException into an Error lets the cache expressions
            // call this inline without a throws clause. A missing class surfaces as
            // NoClassDefFoundError on first use.
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
    
}
