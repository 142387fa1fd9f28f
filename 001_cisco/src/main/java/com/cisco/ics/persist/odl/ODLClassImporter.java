/*
 * Reads the public fields of a class named at runtime and turns matching ones into
 * ODLImportedSymbol objects. A field matches when its modifiers include all the requested bits and
 * its declared type equals the requested class. Each symbol carries the field name, the class name
 * and the field's value. importFields drives the scan, and getClass loads the class, turning load
 * failures into an Error. Only int fields produce symbols; other matching types are reported on
 * standard error and skipped.
 */
package com.cisco.ics.persist.odl;

import java.lang.reflect.Field;
import java.util.Vector;

public class ODLClassImporter
{
    /**
     * Private constructor: the class offers only static methods.
     */
    private ODLClassImporter()
    {
        super();
    }

    // Pass the name of the class that contains the fields we
    // want to import, plus the modifiers that the fields should
    // have in order to be interesting.  also pass the class
    // type of the fields.

    static public Vector
    importFields(String importedClassNm,
                 int modifiers,
                 Class fieldClass)
    {
        // A null class name yields an empty vector rather than an error.
        Vector importedFields = new Vector();
        if (importedClassNm != null)
        {
            Class importedClass = getClass(importedClassNm);

            // getFields returns only public fields, inherited ones included, so non-public
            // constants are never imported.
            Field[] fields = importedClass.getFields();
            Object value = null;
            for (int i=0; i<fields.length; i++)
            {
                Field field = fields[i];
                int fieldModifiers = field.getModifiers();
                ODLImportedSymbol item = null;
                // Every requested bit must be set. With modifiers equal to public, static and
                // final, a public static non-final field is skipped, while extra bits set on a
                // field are ignored.
                if ((fieldModifiers & modifiers) == modifiers)
                {
                    try
                    {
                        Class fieldType = field.getType();
                        // If the field doesn't have the same type passed,
                        // let's ignore it - this allows us to support other
                        // static definations in the same class.
                        if (fieldType == fieldClass)
                        {
                            if (fieldType == int.class)
                            {
                                // For a static field the object argument is ignored, so passing
                                // the Class works; the int value comes back boxed as an Integer.
                                value = field.get(importedClass);
                                item = new ODLImportedSymbol(field.getName(),
                                                      importedClassNm,
                                                      (Integer)value);
                            }
                            else
                            {
                                System.err.println(
                                    "Unknown type " + fieldType.getName() +
                                    " for field " + field.toString()
                                    );
                            }
                        }
                    } catch (IllegalAccessException ex)
                    {
                        // An inaccessible field is reported and skipped; item stays null, so
                        // nothing is added.
                        System.err.println(
                             "Unable to access class: " + ex.getMessage()
                              );
                    }

                    if (item != null)
                    {
                        importedFields.addElement(item);
                    }
                }
            }
        }

        return importedFields;
    }

    static private Class
    getClass(String importedClassNm)
    {
        Class importedClass = null;
        String exceptionMsg = null;

        try
        {
            importedClass = Class.forName(importedClassNm);
        }
        catch (ExceptionInInitializerError err)
        {
            exceptionMsg = "Error initializing class: " + err.getMessage();
        }
        catch (ClassNotFoundException ex)
        {
            exceptionMsg = "Unable to find class: " + ex.getMessage();
        }

        if (exceptionMsg != null)
        {
            // Both a missing class and a failing static initializer end the import with an
            // unchecked Error carrying the message.
            throw new Error(exceptionMsg);
        }

        return importedClass;
    }

    static private String
    getPackage(String className)
    {
        String packageName = null;

        if (className != null)
        {
            int pos = className.lastIndexOf('.');
            if (pos != -1)
            {
                packageName = className.substring(0, pos);
            }
            else
            {
                packageName = className;
            }
        }

        return packageName;
    }

}
