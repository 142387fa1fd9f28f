/*
 * Describes one parameter of an ODL object: its id, name, Java class, size, nullability and
 * min/max bounds, as passed to the constructor. The constructor derives a numeric type id from the
 * class through convertTypeId, and typeIdToClass and typeIdToString map ids back to classes and
 * names. Both mapping directions share the static Class fields as a lazy cache filled by
 * classForName, so whichever method first needs a class loads it and later calls reuse it.
 * Instances have no setters, so each value stays as given at construction.
 */
package com.cisco.ics.persist.odl;

/**
 * ODLParam objects are used to describe parameters in an ODL object.
 */
public class ODLParam
{
	private Integer _id;
	private String _name;
	private Class _type;
	/**
	 * Starts as TYPE_NOT_SPECIFIED, but the constructor always replaces it, and convertTypeId
	 * never returns 0, so a constructed parameter never reports this value.
	 */
	private int _typeId = TYPE_NOT_SPECIFIED;
	/**
	 * Kept as an untyped Object and returned unchanged by getSize; nothing here checks or converts
	 * it.
	 */
	private Object _size;
	/**
	 * Stays false unless the constructor receives "null" in any letter case.
	 */
	private boolean _nullAllowed = false;
	/**
	 * The bounds are kept as raw strings; this class neither parses them nor checks them against
	 * each other.
	 */
	private String _minValue;
	private String _maxValue;

	/**
	 * Ids 1 to 8 name primitive types and 9 to 25 name reference types; 21 (TYPE_OBJECT) is the
	 * fallback for any class that convertTypeId does not recognise.
	 */
	public static final int TYPE_NOT_SPECIFIED = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_BYTE = 2;
	public static final int TYPE_CHAR = 3;
	public static final int TYPE_DOUBLE = 4;
	public static final int TYPE_FLOAT = 5;
	public static final int TYPE_INT = 6;
	public static final int TYPE_LONG = 7;
	public static final int TYPE_SHORT = 8;
	public static final int TYPE_BOOLEAN_OBJ = 9;
	public static final int TYPE_BYTE_OBJ = 10;
	public static final int TYPE_CHARACTER_OBJ = 11;
	public static final int TYPE_UTIL_DATE_OBJ = 12;
	public static final int TYPE_DOUBLE_OBJ = 13;
	public static final int TYPE_FLOAT_OBJ = 14;
	public static final int TYPE_INTEGER_OBJ = 15;
	public static final int TYPE_LONG_OBJ = 16;
	public static final int TYPE_SHORT_OBJ = 17;
	public static final int TYPE_STRING_OBJ = 18;
	public static final int TYPE_MODELOBJREFPERSISTENCE_OBJ = 19;
	public static final int TYPE_BYTE_ARRAY_OBJ = 20;
	public static final int TYPE_OBJECT = 21;
	public static final int TYPE_PASSWORD_OBJ = 22;
	public static final int TYPE_STREAMED_STRING_OBJ = 23;
	public static final int TYPE_STREAMED_BYTES_OBJ = 24;
	public static final int TYPE_STREAMED_OUTPUT_STRING_OBJ = 25;

	/**
	 * Each field is null until the first lookup of its class and then holds it for every later
	 * call. objectClass is only filled by typeIdToClass, because convertTypeId never compares
	 * against it.
	 */
	static Class booleanClass = null;
	static Class byteClass = null;
	static Class characterClass = null;
	static Class dateClass = null;
	static Class doubleClass = null;
	static Class floatClass = null;
	static Class integerClass = null;
	static Class longClass = null;
	static Class shortClass = null;
	static Class stringClass = null;
	static Class modelObjectRefPersistenceClass = null;
	static Class byteArrayClass = null;
	static Class wlPasswordClass = null;
	static Class streamedStringClass = null;
	static Class streamedBytesClass = null;
	static Class streamedOutputStringClass = null;
	static Class objectClass=null;


	public ODLParam(Integer id, String name, Class type, Object size,
			String allowNull, String minValue, String maxValue)
	{
		_id = id;
		_name = name;
		_type = type;
		_size = size;
		_minValue = minValue;
		_maxValue = maxValue;
		// Runs the full comparison chain, so a class that matches nothing, or a null type, still
		// loads every cached class before ending as TYPE_OBJECT.
		_typeId = convertTypeId(type);

		// Matching ignores case, so "NULL" gives true and "Not_Null" gives false. Any other text,
		// such as "nullable", is only reported on standard error and leaves the default false; a
		// null argument is silently ignored.
		if (allowNull != null)
		{
			if (allowNull.equalsIgnoreCase("null"))
			{
				_nullAllowed = true;
			}
			else if (allowNull.equalsIgnoreCase("not_null"))
			{
				_nullAllowed = false;
			}
			else
				System.err.println("Invalid allowNull value: " + allowNull);
		}
	}

	// Return the Param id.
	public Integer getId()
	{
		return _id;
	}

	// Return the Param name.
	public String getName()
	{
		return _name;
	}

	// Return the java type of the Param.
	public Class getType()
	{
		return _type;
	}

	// Return the ODL TypeId of the java type of the Param.
	public int getTypeId()
	{
		return _typeId;
	}

	// Return the size of the Param.
	public Object getSize()
	{
		return _size;
	}

	public boolean isNullAllowed()
	{
		return _nullAllowed;
	}

	public String getMinValue()
	{
		return _minValue;
	}

	public String getMaxValue()
	{
		return _maxValue;
	}

	public String toString()
	{
		return "ODLParam[" + _name + "(" + _id + ", " + _type + ", "
				+ _typeId + ", " + _size + ", " + _nullAllowed + ", "
				+ _minValue + ", " + _maxValue + ")";
	}

	// Return the ODL typeId which corresponds to the java class type passed.
	public static int convertTypeId(Class type)
	{
		// Default result for every class not matched below, including Object itself and null, so
		// no path returns TYPE_NOT_SPECIFIED.
		int typeId = TYPE_OBJECT;
		
		// Compared by identity, primitive classes and their wrappers stay distinct: int.class
		// gives 6 (TYPE_INT) while Integer.class gives 15 (TYPE_INTEGER_OBJ).
		if (type == Boolean.TYPE)
		{
			typeId = TYPE_BOOLEAN;

		}
		else if (type == Byte.TYPE)
		{
			typeId = TYPE_BYTE;

		}
		else if (type == Character.TYPE)
		{
			typeId = TYPE_CHAR;

		}
		else if (type == Double.TYPE)
		{
			typeId = TYPE_DOUBLE;

		}
		else if (type == Float.TYPE)
		{
			typeId = TYPE_FLOAT;

		}
		else if (type == Integer.TYPE)
		{
			typeId = TYPE_INT;

		}
		else if (type == Long.TYPE)
		{
			typeId = TYPE_LONG;

		}
		else if (type == Short.TYPE)
		{
			typeId = TYPE_SHORT;

		}
		else if (type == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))))
		{
			// Each test loads its class on first use and stores it in the cache field before
			// comparing. The chain stops at the first match, so the first call with String.class
			// loads ten classes, Boolean through String, and leaves the later ones unloaded.
			typeId = TYPE_BOOLEAN_OBJ;

		}
		else if (type == (byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte"))))
		{
			typeId = TYPE_BYTE_OBJ;

		}
		else if (type == (characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character"))))
		{
			typeId = TYPE_CHARACTER_OBJ;

		}
		else if (type == (dateClass != null ? dateClass : (dateClass = classForName("java.util.Date"))))
		{
			typeId = TYPE_UTIL_DATE_OBJ;

		}
		else if (type == (doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double"))))
		{
			typeId = TYPE_DOUBLE_OBJ;

		}
		else if (type == (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float"))))
		{
			typeId = TYPE_FLOAT_OBJ;

		}
		else if (type == (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"))))
		{
			typeId = TYPE_INTEGER_OBJ;

		}
		else if (type == (longClass != null ? longClass : (longClass = classForName("java.lang.Long"))))
		{
			typeId = TYPE_LONG_OBJ;

		}
		else if (type == (shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short"))))
		{
			typeId = TYPE_SHORT_OBJ;

		}
		else if (type == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))))
		{
			typeId = TYPE_STRING_OBJ;

		} else if (type == (modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass : (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence"))))
		{
			// Loaded by name, so if this class cannot be found, classForName throws
			// NoClassDefFoundError, and any type that reaches this test fails instead of falling
			// back to TYPE_OBJECT.
			typeId = TYPE_MODELOBJREFPERSISTENCE_OBJ;

		}
		else if (type == (byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B"))))
		{
			// "[B" is the JVM binary name of byte[], which Class.forName accepts, so byte[].class
			// maps to 20.
			typeId = TYPE_BYTE_ARRAY_OBJ;

		}
		else if (type == (wlPasswordClass != null ? wlPasswordClass : (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword"))))
		{
			typeId = TYPE_PASSWORD_OBJ;

		}
		else if (type == (streamedStringClass != null ? streamedStringClass : (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString"))))
		{
			typeId = TYPE_STREAMED_STRING_OBJ;

		} else if (type == (streamedBytesClass != null ? streamedBytesClass : (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes"))))
		{
			typeId = TYPE_STREAMED_BYTES_OBJ;

		} else if (type == (streamedOutputStringClass != null ? streamedOutputStringClass : (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString"))))
		{
			typeId = TYPE_STREAMED_OUTPUT_STRING_OBJ;

		}
		
		// Example: java.util.List matches no test and returns 21, and typeIdToClass(21) then gives
		// Object, so unrecognised classes do not survive a round trip.
		return typeId;
	}

	// Return the class name for the ODL type id passed.
	public static String typeIdToString(int typeId)
	{
		// Primitive ids give their keyword names, for example 6 gives "int", while 18 gives
		// "java.lang.String" and 20 gives "[B"; ids with no class give "<unknown>".
		Class type = typeIdToClass(typeId);
		return (type != null ? type.getName() : "<unknown>");
	}

	// Return the type which corresponds to the ODL TypeId passed.
	public static Class typeIdToClass(int typeId)
	{
		// Stays null for TYPE_NOT_SPECIFIED and for any id outside 1 to 25.
		Class type = null;

		switch (typeId)
		{
		case TYPE_BOOLEAN:
			type = Boolean.TYPE;
			break;

		case TYPE_BYTE:
			type = Byte.TYPE;
			break;

		case TYPE_CHAR:
			type = Character.TYPE;
			break;

		case TYPE_DOUBLE:
			type = Double.TYPE;
			break;

		case TYPE_FLOAT:
			type = Float.TYPE;
			break;

		case TYPE_INT:
			type = Integer.TYPE;
			break;

		case TYPE_LONG:
			type = Long.TYPE;
			break;

		case TYPE_SHORT:
			type = Short.TYPE;
			break;

		case TYPE_BOOLEAN_OBJ:
			type = (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")));
			break;

		case TYPE_BYTE_OBJ:
			type = (byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte")));
			break;

		case TYPE_CHARACTER_OBJ:
			type = (characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character")));
			break;

		case TYPE_UTIL_DATE_OBJ:
			type = (dateClass != null ? dateClass : (dateClass = classForName("java.util.Date")));
			break;

		case TYPE_DOUBLE_OBJ:
			type = (doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")));
			break;

		case TYPE_FLOAT_OBJ:
			type = (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")));
			break;

		case TYPE_INTEGER_OBJ:
			type = (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
			break;

		case TYPE_LONG_OBJ:
			type = (longClass != null ? longClass : (longClass = classForName("java.lang.Long")));
			break;

		case TYPE_SHORT_OBJ:
			type = (shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short")));
			break;

		case TYPE_STRING_OBJ:
			type = (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
			break;

		case TYPE_MODELOBJREFPERSISTENCE_OBJ:
			type = (modelObjectRefPersistenceClass != null ? modelObjectRefPersistenceClass : (modelObjectRefPersistenceClass = classForName("com.cisco.ics.persist.ModelObjectRefPersistence")));
			break;

		case TYPE_BYTE_ARRAY_OBJ:
			type = (byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")));
			break;

		case TYPE_OBJECT:
			// This is the only place objectClass is filled.
			type = (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")));
			break;

		case TYPE_PASSWORD_OBJ:
			type = (wlPasswordClass != null ? wlPasswordClass : (wlPasswordClass = classForName("com.cisco.ics.util.crypt.WLPassword")));
			break;

		case TYPE_STREAMED_STRING_OBJ:
			type = (streamedStringClass != null ? streamedStringClass : (streamedStringClass = classForName("com.cisco.ics.persist.StreamedString")));
			break;

		case TYPE_STREAMED_BYTES_OBJ:
			type = (streamedBytesClass != null ? streamedBytesClass : (streamedBytesClass = classForName("com.cisco.ics.persist.StreamedBytes")));
			break;

		case TYPE_STREAMED_OUTPUT_STRING_OBJ:
			type = (streamedOutputStringClass != null ? streamedOutputStringClass : (streamedOutputStringClass = classForName("com.cisco.ics.persist.StreamedOutputString")));
			break;

		case TYPE_NOT_SPECIFIED:
		// Falls through with type still null; callers such as typeIdToString have to handle that
		// null.
		default:
			break;
		}

		return type;
	}

	/**
	 * Return the Class for the named class.  This simply converts possible checked
	 * exceptions into unchecked exceptions.
	 */
	static Class classForName(String className)
	{
		try
		{
			// Class.forName resolves the name through this class's loader and initialises the
			// class if it has not been initialised yet.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so the mapping methods need no throws
			// clause; only the message of the original exception is carried over.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
