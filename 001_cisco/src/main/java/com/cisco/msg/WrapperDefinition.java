package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;

import java.lang.reflect.Constructor;

/**
 * Defines and provides access to a plugin wrapper for a type,
 * defined by its SMDL filename, of tabular message.  The instance
 * of an implemented wrapper class is created based on the
 * passed in runtime object class file that was compiled from the
 * defined SMDL.
 *
 * Utilizes the Java class constructor object to create an instance
 * of the object based on an input TabularMessage object.
 *
 * The wrapper class MUST have a public constructor taking a single
 * TabularMessage parameter.
 *
 * @see com.cisco.msg.MsgWrapper
 */

public class WrapperDefinition {
    public String getMsgType () {
        return _msgType;
    }

    /**
     * Method which allows the implemented adapter to
     * create an instance of an MsgWrapper plugin object
     * to allow access to a supplied TabularMessage.
     *
     * @params msg A TabularMessage to be wrapped according to the SMDL defined
     *     wrapper class for this configured wrapper definition in the plugin.
     *
     * @returns The newly created wrapper which allows access to the passed in
     *      payload using the getValue() method calls.
     */
    public MsgWrapper createWrapper (TabularMessage msg)
      throws WrapperException {

        Trace.assertTrue(msg != null);
        if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
            Trace.Trace(this, "WrapperDefinition", WLTraceMessage.INTERNAL_STATE,
              ("createWrapper" + msg));

        // Only class-file definitions can build wrappers. A ".ser" definition constructs without
        // error, but every call here throws UNSUPPORTED_TYPE followed by 2.
        switch(_repositoryType) {
        case TYPE_CLASS_FILE:

            Object[] args = new Object[1];
            args[0] = msg;
            try {
                // Catching Throwable turns every failure into a WrapperException carrying the
                // cause. This includes exceptions thrown by the wrapper's constructor, and a
                // ClassCastException when the class is not a MsgWrapper.
                return (MsgWrapper) _javaFileConstructor.newInstance(args);
            } catch (Throwable t) {
                throw new WrapperException(UNABLE_TO_CREATE_INSTANCE, t);
            }

        default:
            throw new WrapperException(UNSUPPORTED_TYPE +
              Integer.toString(_repositoryType));
        }
    }

    public WrapperDefinition (ClassLoader loader, String msgType, String repositoryName)
      throws UnsupportedTypeException, ClassNotFoundException,
      NoSuchMethodException, SecurityException {

        _jarFileLoader = loader;
        _msgType = msgType;
        _repositoryName = repositoryName;

        if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
            Trace.Trace(this, "WrapperDefinition", WLTraceMessage.INTERNAL_STATE,
              ("Enterred constructor for " + msgType));

        // The extension test ignores case, so "Foo.CLASS" is treated as a class file.
        String tmpFileName = repositoryName.toLowerCase();
        if (tmpFileName.endsWith(SERIALIZATION_FILE_TYPE)) {
            _repositoryType = TYPE_SER_FILE;
        } else if(tmpFileName.endsWith(JAVA_CLASS_FILE_TYPE)){

            _repositoryType = TYPE_CLASS_FILE;
            // A path becomes a class name, for example "pkg/MyWrapper.class" becomes
            // "pkg.MyWrapper" once the suffix is removed below.
            String wrapperClassName = repositoryName.replace('/', '.');

            if (wrapperClassName.toLowerCase().endsWith(".class")) {
                // get rid of the .class in the filename...
                wrapperClassName = wrapperClassName.substring(0,
                  wrapperClassName.length() - ".class".length());
            }

            // The class is resolved through the supplied loader, so it can come from a deployment
            // jar outside the system classpath. ClassNotFoundException propagates to the caller.
            _template = _jarFileLoader.loadClass(wrapperClassName);

            Class[] args = new Class[1];
            // The TabularMessage Class is looked up once and cached in a static field. Concurrent
            // first calls may each perform the lookup and store the same result.
            args[0] = tabularMessageClass == null ?
              (tabularMessageClass = classForName("com.cisco.msg.TabularMessage"))
              : tabularMessageClass;

            if(Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
                Trace.Trace(this, "WrapperDefinition", WLTraceMessage.INTERNAL_STATE,
                  ("Calling constructor for " + wrapperClassName));

            // Only a public constructor whose single parameter is exactly TabularMessage matches.
            // A missing one fails here with NoSuchMethodException rather than later in
            // createWrapper.
            _javaFileConstructor = _template.getConstructor(args);
        } else {
            // Any name not ending in ".ser" or ".class" is rejected.
            throw new UnsupportedTypeException(repositoryName);
        }
    }

    /**
     * The checked ClassNotFoundException becomes NoClassDefFoundError so this call can be used
     * inside the expression above.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            Error err = new NoClassDefFoundError(e.getMessage());
            throw err;
        }
    }

    /**
     * The name of the wrapper abstracted from the instance
     * Object, Deserializable Object, or primary java class file.
     */
    private String _msgType = null;
    /**
     * Remembers the fully qualified name of extracted
     * class or filename to extract.
     */
    private String _repositoryName = null;
    /**
     * Remembers the type for the way that the
     * SpecificObject is extracted.
     */
    private int _repositoryType = 0;
    /**
     * Defines the combination deployment jar file to load the
     * type specific plugin/wrapper object .class file for use
     * by the adapter plugin.
     */
    private ClassLoader _jarFileLoader = null;
    /**
     * Constructor for the wrapper which builds one of the
     * MsgWrapper implemented class.  The constructor MUST
     * have a single TabularMessage parameter.
     */
    private Constructor _javaFileConstructor = null;
    /**
     * The wrapper class loaded from the deployment jar file
     * when the wrapper type is TYPE_CLASS_FILE.
     */
    private Class _template = null;

    /**
     * Wrapper type is a set instance created as a template for the
     * specific wrapper objects to follow.
     */
    public static final int TYPE_CLASS_FILE = 1;
    /**
     * Wrapper type is a to be deserialized at runtime.
     */
    public static final int TYPE_SER_FILE = 2;
    /**
     * Specified filename extension to be expected in the SMDL config
     * file to specify a serialized object file ".ser".
     */
    public static final String SERIALIZATION_FILE_TYPE = ".ser";
    /**
     * Specified filename extension to be expected in the SMDL config
     * file to specify a java class file ".class".
     */
    public static final String JAVA_CLASS_FILE_TYPE = ".class";

    static Class tabularMessageClass;

    public static final String UNABLE_TO_CREATE_INSTANCE =
      "Unable to create new class instance";
    public static final String UNSUPPORTED_TYPE =
      "Unsupported wrapper instantiation type: ";
}
