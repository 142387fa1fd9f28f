/*
 * Static factory and accumulator helpers for the ODL model. The factory methods build parameter,
 * input, filter, output, sort, code, opcode and key/value objects. The Vector and Properties
 * overloads add one item to a collection and return that collection, so calls can be chained; some
 * of them also accept a null collection to start from. findClass turns a type name written as text
 * into a Class. It tries reflection lookups first, then a fixed set of persistence types, then
 * primitive names. The persistence types are kept in static fields that are filled lazily and
 * shared across all calls.
 */
package com.cisco.ics.persist.odl;

import java.util.Properties;
import java.util.Vector;

public class ODL
{

    // These methods build an ODL component and return it.

    static public ODLCode   code(String name, String code, String helper)
    {
        return new ODLCode(name, code, helper);
    }

    static public ODLInput     filter(ODLParam param, String required, Class type)
    {
        // filter and input take the same arguments and differ only in the subclass they build.
        // ODLOpcode's constructor sorts entries by runtime class, so returning ODLFilterDef rather
        // than ODLInputDef decides whether the parameter lands in the filter lists or the input
        // lists.
        return new ODLFilterDef(param, required, type);
    }

    static public ODLInput     input(ODLParam param, String required, Class type)
    {
        return new ODLInputDef(param, required, type);
    }

    static public ODLOutput     output(ODLParam param, Class type)
    {
        return new ODLOutput(param, type);
    }

    static public ODLSort  sort(Vector v)
    {
        return new ODLSort(v);
    }

    static public ODLParam   param(Integer id, String name, Class type,
                                Object defValue, String min, String max,String autoclob)
    {
        return new ODLParam(id, name, type, defValue, min, max,autoclob);
    }

    static public ODLOpcode opcode(String name, Integer id, Vector vEntries)
    {
        return new ODLOpcode(name, id, vEntries);
    }

    // These methods take a vector and any new ODL components and add
    // them into the vector.

    static public Vector        opcode(Vector vec, Object obj)
    {
        // A null vector starts a new list and a null object is skipped, so a first call can pass
        // null and empty entries add nothing. For example, opcode(null, a) gives [a], and passing
        // that result to opcode(v, null) still gives [a].
        if (vec == null)
        {
            vec = new Vector();
        }
        if (obj != null)
        {
            vec.addElement(obj);
        }
        return vec;
    }

    static public Vector        code(Vector vec, ODLCode code)
    {
        // Unlike opcode, vec must already exist: a null vec throws NullPointerException, and a
        // null code is appended as it is.
        vec.addElement(code);
        return vec;
    }

    static public Vector        filter(Vector vec, ODLInput def)
    {
        // Same rule as code: neither argument gets null handling.
        vec.addElement(def);
        return vec;
    }

    static public Vector        input(Vector vec, ODLInput def)
    {
        vec.addElement(def);
        return vec;
    }

    static public Vector        output(Vector vec, ODLOutput def)
    {
        vec.addElement(def);
        return vec;
    }

    static public Vector        sort_list(Vector vec, ODLParam param)
    {
        if (vec == null)
        {
            vec = new Vector();
        }
        // Only the vector is defaulted here; a null param is still appended, unlike param_list.
        vec.addElement(param);
        return vec;
    }

    static public Vector
    opcode_list(Vector vec, ODLOpcode opcode)
    {
        if (vec == null)
        {
            vec = new Vector();
        }
        if (opcode != null)
        {
            vec.addElement(opcode);
        }
        return vec;
    }

    static public Vector
    opcode_entry(Vector vec, Object entry)
    {
        if (vec == null)
        {
            vec = new Vector();
        }
        if (entry != null)
        {
            vec.addElement(entry);
        }
        return vec;
    }

    // This method allows an ODLParam component to be stored in a vector.

    static public Vector        param_list(Vector vec, ODLParam param)
    {
        if (vec == null)
        {
            vec = new Vector();
        }
        if (param != null)
        {
            vec.addElement(param);
        }
        return vec;
    }

    static public Properties
    key_value_pairs(ODLKeyValue pair)
    {
        Properties props = new Properties();
        // Properties is a Hashtable, so a null key or a null value throws NullPointerException.
        props.put(pair.key(), pair.value());
        return props;
    }

    static public Properties
    key_value_pairs(Properties props, ODLKeyValue pair)
    {
        // props must be non-null; a key already present has its earlier value replaced by this
        // pair's value.
        props.put(pair.key(), pair.value());
        return props;
    }

    static public ODLKeyValue   key_value(String key, String value)
    {
        return new ODLKeyValue(key, value);
    }

    // Utility methods.

    static public Class    findClass(String name)
    {
        // First, see if it's java-like name (which may be package
        // qualified).

        Class c = loadClass(name);

        // Next, #2 search in java.lang.* and java.util.*.

        if (c == null)
        {
            // A simple name such as "String" fails the first lookup and resolves here to
            // java.lang.String. "Vector" fails both this attempt and the first one, and is then
            // found under java.util.
            c = loadClass("java.lang." + name);
        }
        if (c == null)
        {
            c = loadClass("java.util." + name);
        }

        // Next, try our own types.

        if ((c == null) && name.equals("ModelObjectRefPersistence"))
        {
            // Each of these named types is loaded once and kept in its static field. lookupClass
            // throws NoClassDefFoundError when the class is absent, so these names either resolve
            // or fail loudly.
            c = ((modelObjectRefPersistenceClass != null) ?
                 modelObjectRefPersistenceClass :
                 (modelObjectRefPersistenceClass =
                  lookupClass("com.cisco.ics.persist.ModelObjectRefPersistence")));
        }
        if ((c == null) && name.equals("StreamedString"))
        {
            c = ((streamedStringClass != null) ?
                 streamedStringClass :
                 (streamedStringClass =
                  lookupClass("com.cisco.ics.persist.StreamedString")));
        }
        if ((c == null) && name.equals("StreamedBytes"))
        {
            c = ((streamedBytesClass != null) ?
                 streamedBytesClass :
                 (streamedBytesClass =
                  lookupClass("com.cisco.ics.persist.StreamedBytes")));
         }
         if ((c == null) && name.equals("StreamedOutputString"))
         {
             c = ((streamedOutputStringClass != null) ?
                  streamedOutputStringClass :
                  (streamedOutputStringClass =
                   lookupClass("com.cisco.ics.persist.StreamedOutputString")));
         }
         if ((c == null) && name.equals("WLPassword"))
         {
             c = ((wlPasswordClass != null) ?
                  wlPasswordClass :
                  (wlPasswordClass =
                   lookupClass("com.cisco.ics.util.crypt.WLPassword")));
         }

        // Finally, try the primitive types.

        if (c == null)
        {
            // Class.forName does not resolve primitive names such as "int", so they only reach
            // this branch. "byte[]" is looked up by its JVM binary name "[B". Any other unmatched
            // name leaves c null, which is what findClass returns.
            if (name.equals("boolean"))
            {
                c = boolean.class;
            }
            else if (name.equals("byte"))
            {
                c = byte.class;
            }
            else if (name.equals("char"))
            {
                c = char.class;
            }
            else if (name.equals("double"))
            {
                c = double.class;
            }
            else if (name.equals("float"))
            {
                c = float.class;
            }
            else if (name.equals("int"))
            {
                c = int.class;
            }
            else if (name.equals("long"))
            {
                c = long.class;
            }
            else if (name.equals("short"))
            {
                c = short.class;
            }
            else if (name.equals("byte[]"))
            {
                c = ((byteArrayClass != null) ?
                     byteArrayClass : (byteArrayClass = lookupClass("[B")));
            }
        }

        return c;
    }

    static private Class    loadClass(String className)
    {
        Class c = null;
        try
        {
            // Any Exception, including ClassNotFoundException, becomes null so findClass can move
            // on to its next candidate. Errors raised while loading or initialising the class are
            // not caught.
            c = Class.forName(className);
        }
        catch (Exception e)
        { /* ignore */ }
        return c;
    }

    /**
     * Lazily filled caches used by findClass; null means the class has not been loaded yet.
     */
    static Class modelObjectRefPersistenceClass = null;
    static Class streamedStringClass = null;
    static Class streamedBytesClass = null;
    static Class streamedOutputStringClass = null;
    static Class wlPasswordClass = null;
    static Class byteArrayClass = null;

    // Loads a class that must exist; a missing class is a fatal error.
    static Class    lookupClass(String className)
    {
        Class c = null;

        try
        {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Converting to an Error means callers need not declare or catch the checked
            // exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }

        return c;
    }

}
