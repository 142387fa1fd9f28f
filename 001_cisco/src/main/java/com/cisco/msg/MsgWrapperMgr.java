/*
 * Builds a registry from message-type strings to wrapper definitions read from jar manifests, and
 * creates wrappers from it. addJarFile treats each manifest section name as a wrapper class name
 * and its Message-Type attribute as the type, then registers one WrapperDefinition per type.
 * createWrapper looks a type up and asks its definition for a wrapper around a given message.
 * Errors are reported through MessagingErrorManager, not thrown.
 */
package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

public class MsgWrapperMgr {
  public MsgWrapperMgr() {}

  public void addJarFile(String jarFileName) {

    if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
      Trace.Trace(this,
                  "addJarFile",
                  WLTraceMessage.EXTERNAL_STATE,
                  "Reading jarFile: " + jarFileName);
    }
    // Get the manifest entries
    try {
      FileInputStream fileIn = new FileInputStream(jarFileName);
      Manifest manifest;
      try {
        // Only the manifest is read from the jar. The file stream is closed in finally even when
        // reading fails.
        manifest = (new JarInputStream(fileIn)).getManifest();
      } finally {
        fileIn.close();
      }
      // getEntries holds only the per-entry sections, so a manifest with main attributes alone
      // counts as empty and the jar is abandoned.
      if (manifest == null) {
        MessagingErrorManager.Get().MissingManifestError(this,
                                                          "addJarFile",
                                                          jarFileName);
        return;
      }
      Map jarEntries = manifest.getEntries();
      if (jarEntries.isEmpty()) {
        MessagingErrorManager.Get().ManifestEmptyError(this,
                                                          "addJarFile",
                                                          jarFileName);
        return;
      }

      // Create a class loader for the jar file
      URL []urls = new URL[1];
      // The URL is made by prefixing the raw path with "file:". Every entry of this jar shares one
      // loader, whose parent is the loader of MsgWrapperMgr.
      urls[0] = new URL("file:" + jarFileName);
      final ClassLoader parentLoader = this.getClass().getClassLoader();
      URLClassLoader loader = new URLClassLoader(urls, parentLoader);
      // Go through the jarEntries, create a WrapperDefinition for each
      // one and register it under its message type.
      Attributes attr = null;
      String messageType = null;
      Set keys = jarEntries.keySet();
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        attr = (Attributes)jarEntries.get(key);
        messageType = attr.getValue("Message-Type");
        if (messageType == null) {
          MessagingErrorManager.Get().MissingMessageTypeError(this,
                                                              "addJarFile",
                                                              key,
                                                              jarFileName);
          continue;
        }
        try {
          // Checks run in a fixed order. A class name already registered from any jar is rejected
          // first; after that, a message type already registered is skipped with a warning.
          // Example: jar A registered class W for type T. An entry W in jar B gets the duplicate
          // error naming jar A, and an entry V for type T in jar B only gets the warning; neither
          // changes the maps.
          if (_nameToJar.containsKey(key)) {
            MessagingErrorManager.Get().DuplicateManifestEntryError(this,
                                                                "addJarFile",
                                                                key,
                                                                jarFileName,
                                                                (String)_nameToJar.get(key));
            continue;
          }
          if (_typeToDef.containsKey(messageType)) {
            MessagingErrorManager.Get().RedefiningMessageTypeWarning(this,
                                                                 "addJarFile",
                                                                 key,
                                                                 jarFileName);
            continue;
          }
          if (Trace.willTrace(this,WLTraceMessage.INTERNAL_STATE)) {
            Trace.Trace(this,
                        "addJarFile",
                        WLTraceMessage.INTERNAL_STATE,
                        "Adding message type " + messageType + " with class name " + key + " from jarFile: " + jarFileName);
          }
          // Both maps are updated only after WrapperDefinition's constructor succeeds. An entry
          // that throws one of the three caught exceptions leaves no trace, and the loop continues
          // with the next key.
          WrapperDefinition wdef = new WrapperDefinition(loader, messageType, key);
          _nameToJar.put(key, jarFileName);
          _typeToDef.put(messageType,wdef);
        }
        catch (UnsupportedTypeException ute) {
          MessagingErrorManager.Get().MissingMessageTypeError(this,
                                                            "addJarFile",
                                                            key,
                                                            jarFileName);
        }
        catch (ClassNotFoundException cnfe) {
          MessagingErrorManager.Get().WrapperNotFoundInJarFileError(this,
                                                            "addJarFile",
                                                            key,
                                                            jarFileName);
        }
        catch (NoSuchMethodException nsme) {
          MessagingErrorManager.Get().MissingConstructorError(this,
                                                            "addJarFile",
                                                            key,
                                                            jarFileName);
        }
      } // end while - key in keys
    }
    catch (FileNotFoundException fnfe) {
      // FileNotFoundException is caught before the IOException it extends. Any other I/O failure,
      // including a malformed URL, ends in the generic error and stops processing the remaining
      // entries.
      MessagingErrorManager.Get().JarFileNotFoundError(this,
                                                        "addJarFile",
                                                        jarFileName);
    }
    catch (IOException e) {
      MessagingErrorManager.Get().UnhandledWrapperMgrError(this,
                                                              "addJarFile",
                                                              jarFileName);
    }
  }

  public MsgWrapper createWrapper(String msgType, TabularMessage msgToWrap) throws WrapperException {
    MsgWrapper wrapper = null;
    // Returns null, not an exception, when msgType was never registered. A null msgType makes
    // Hashtable.get throw NullPointerException.
    WrapperDefinition wrapperDef = (WrapperDefinition)_typeToDef.get(msgType);

    if (wrapperDef != null) {
      wrapper = wrapperDef.createWrapper(msgToWrap);
    }
    return wrapper;
  }

  public static MsgWrapperMgr create() {
    // Equivalent to the public constructor; each call returns a new manager with empty registries.
    return new MsgWrapperMgr();
  }

  private ClassLoader _classloader = null;
  /**
   * Maps each class name to the jar path it came from; the stored path is named in duplicate-entry
   * errors.
   */
  private Hashtable _nameToJar = new Hashtable();
  /**
   * Keyed by message type. Only addJarFile fills it, and createWrapper reads it.
   */
  private Hashtable _typeToDef = new Hashtable();
}
