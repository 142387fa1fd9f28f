/*
 * Keeps parsed XML specifications in memory, indexed first by name and then by version, behind one
 * lazily created shared instance. load parses a file from the xml folder under the configured
 * property directory, checks that its root is the XMLSpec element, wraps it in an XMLSpec and
 * files it under that spec's name and base version. getXMLSpec reads this two-level table and
 * unload removes entries from it. Callers must obtain the instance through getSingleton, because
 * the table is created by the private constructor.
 */
package com.cisco.msg.xml;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.xml.XMLParser;
import com.cisco.ics.util.xml.XMLParserFactory;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * XMLSpecMgr
 *
 * <p>Loads XMLSpec definitions from XML files and keeps them by name and version.
 *
 */
public class XMLSpecMgr
{
  /**
   * volatile lets the double-checked locking in getSingleton publish a fully built instance to
   * threads that skip the lock.
   */
  private static volatile XMLSpecMgr _instance = null;

  /**
   * Outer table maps a spec name to an inner Hashtable from version string to XMLSpec; it is
   * static, yet it is only assigned in the private constructor, which getSingleton runs once.
   */
  private static Hashtable _xmlSpecs;

  public static XMLSpecMgr getSingleton()
  {
    if(_instance == null)
    {
      synchronized(XMLSpecMgr.class)
      {
        // The second check inside the lock stops two threads that both saw null from each building
        // an instance and replacing the table.
        if(_instance == null)
        {
          _instance = new XMLSpecMgr();
        }
      }
    }

    return _instance;
  }

  public XMLSpec getXMLSpec(String name)
    throws XMLNoSuchDefinitionException,
           XMLNoSuchVersionException
  {
    // Uses version "1.0", so a spec filed under any other base version can only be reached through
    // the two-argument overload.
    return getXMLSpec(name, XMLProps.ATTRIBUTE_VALUE_DEFAULT_VERSION);
  }

  public XMLSpec getXMLSpec(String name, String version)
    throws XMLNoSuchDefinitionException,
           XMLNoSuchVersionException
  {

    // An unknown name throws XMLNoSuchDefinitionException, while a known name without the
    // requested version throws XMLNoSuchVersionException, so callers can tell the two cases apart;
    // Hashtable throws NullPointerException for a null name or version.
    Hashtable vTable = (Hashtable)_xmlSpecs.get(name);
    XMLSpec spec = null;

    if(vTable == null)
    {
      throw new XMLNoSuchDefinitionException("XMLSpec " + name + " does not exist");
    }
    else
    {
      spec = (XMLSpec)vTable.get(version);

      if(spec == null)
      {
        throw new XMLNoSuchVersionException("XMLSpec " + name + " version " +
                                            version + " does not exist");
      }
    }

    return spec;
  }

  /**
   * synchronized makes loads run one after another; getXMLSpec and unload do not take this lock.
   */
  public synchronized XMLSpec load(String filename)
    throws XMLDuplicateDefinitionException,
           XMLParsingException,
           XMLException
  {
    XMLSpec xmlSpec = null;

    // validate arg
    if((filename == null) || (filename.length() == 0))
    {
      // A null or empty filename is not an error: nothing is parsed and null is returned.
      return null;
    }

		// Get the XML file name
		String xmlFileName = "file:///" + WLConfigManager.getPropDir() + "/xml/" + filename;
	
		if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
      Trace.Trace( this, "load", WLTraceManager.INTERNAL_STATE,
                   "Processing message definition file " + xmlFileName );

    Document parsedDocument = null;

    // Obtain the parsed DOM document containing the information from
    // the XML file.
    XMLParser parser = XMLParserFactory.getXMLParser();
    try
    {
      parsedDocument = parser.parse(xmlFileName);
    }
    catch(Exception e)
    {
      // A parse failure is reported to the error manager first and then rethrown as
      // XMLParsingException with the original exception as cause, so nothing is added to the
      // table.
      MessagingErrorManager.Get().XmlParsingError(this, "load", xmlFileName, e);

      throw new XMLParsingException("Abandoning object population from " +
                                    "XML in XMLSpecMgr", e);
    }

    Node rootElement = parsedDocument.getDocumentElement();

    // Load Element node as XMLSpec
    String nName = rootElement.getNodeName();
    // Any root other than XMLSpec is only logged and reported, and load returns null without
    // throwing.
    if (nName.equals(XMLProps.TOP_NODE_TAG))
    {
      xmlSpec = new XMLSpec(rootElement, xmlFileName);
      String version = xmlSpec.getBaseVersion();
      String name = xmlSpec.getName();

      if(_xmlSpecs.containsKey(name))
      {
        Hashtable vTable = (Hashtable)_xmlSpecs.get(name);
        Trace.assertTrue(vTable != null);
        // The same name and version from a different URL is a conflict and throws. From the same
        // URL it counts as a reload: the stored spec is kept, and the newly parsed object is
        // returned without being stored.
        if(vTable.containsKey(version))
        {
          XMLSpec oldXMLSpec = (XMLSpec)vTable.get(version);
          if (!xmlFileName.equals(oldXMLSpec.getFileUrl()))
          {
            MessagingErrorManager.Get().DuplicateXmlDefinitionWarning(this, "load", name + " version " + version, null);

            throw new XMLDuplicateDefinitionException("XMLSpec " + name +
             " version " + version + " already defined" +
             " in file " + oldXMLSpec.getFileUrl());
          }
          else
          {
            if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
              Trace.Trace( this, "load", WLTraceManager.INTERNAL_STATE,
                           "XMLSpec " + name + " version " + version + " was already loaded");
          }
        }
        else
        {
          vTable.put(version, xmlSpec);

          if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
            Trace.Trace( this, "load", WLTraceManager.INTERNAL_STATE,
                         "XMLSpec " + name + " version " + version + " added");

        }
      }
      else
      {
        // The first version of a new name gets its own inner table.
        Hashtable vTable = new Hashtable(11);
        vTable.put(version, xmlSpec);
        _xmlSpecs.put(name, vTable);
      }
    }
    else
    {
      if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
        Trace.Trace( this, "load", WLTraceManager.INTERNAL_STATE,
                     "Incorrect root object encountered " + nName + " Expecting to find <"+XMLProps.TOP_NODE_TAG+">");

      MessagingErrorManager.Get().XmlParsingError(this, "initialize" , nName, null);
    }

    return xmlSpec;
  }

  /**
   *
   * @param xmlSpec XMLSpec
   * @throws XMLNoSuchDefinitionException
   */
  public void unload(XMLSpec xmlSpec)
    throws XMLNoSuchDefinitionException
  {
    // Unloads by the spec's name and base version, the same key pair that load filed it under.
    unload(xmlSpec.getName(), xmlSpec.getBaseVersion());
  }

  /**
   * An unknown name throws; a null or empty version drops every version of the name; a version the
   * name lacks is only traced.
   */
  public void unload(String name, String version)
    throws XMLNoSuchDefinitionException
  {
    Trace.assertTrue(null != name);

    if(_xmlSpecs.containsKey(name))
    {
      Hashtable vTable = (Hashtable)_xmlSpecs.get(name);
      Trace.assertTrue(vTable != null);
      if ((version != null) && (version.length() != 0))
      {
        if(vTable.containsKey(version))
        {
          vTable.remove(version);

          // Removing the last version also removes the name, so a later getXMLSpec reports no such
          // definition rather than no such version.
          if (vTable.isEmpty())
          {
            _xmlSpecs.remove(name);
          }
        }
        else
        {
          if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
            Trace.Trace( this, "unload", WLTraceManager.INTERNAL_STATE,
                         "XMLSpec " + name + " version " + version + " was not found");

        }
      }
      else
      {
        // no version specified; simply remove all versions
        _xmlSpecs.remove(name);
      }
    }
    else
    {
      if (Trace.willTrace( this, WLTraceManager.INTERNAL_STATE ))
        Trace.Trace( this, "unload", WLTraceManager.INTERNAL_STATE,
                     "XML Specification " + name + " was not found");

      throw new XMLNoSuchDefinitionException();
    }
  }

  private XMLSpecMgr()
  {
    _xmlSpecs = new Hashtable(11);
  }
}
