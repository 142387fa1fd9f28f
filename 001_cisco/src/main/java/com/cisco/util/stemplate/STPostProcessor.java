package com.cisco.util.stemplate;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds mapped template text from a DOM. The fields hold per-call state and are reset by each
 * STPostProcess call, so one instance must not run two calls at the same time.
 */
public class STPostProcessor
{
  /** mapping to map opcode and user-defined names to internal IDs */
  STMapping mapper = null;

  /** vector of STOpcodeMaps used to gather all external sources */
  Vector externalSources = null;

  /** char array writer used to build an XML-like version of the DOM tree */
  CharArrayWriter mappedText = null;

  private static final char DEFAULT_INTRODUCER = ':';

  /**
   * transform a DOM object into a STMappedTemplate.
   * <p>
   * Assumes XML-like layout, i.e. everything is part of an element,
   * and there is an explicit closing tag for every opening tag 
   * 
   * @param mapping the mapping to be used internally
   * @param DOM the document to be transformed (presumed matching mapping).
   *
   * @return STMappedTemplate that was parsed
   * @exception STException if there's a problem with the input.
   */
  public STMappedTemplate STPostProcess(STMapping mapping, Document DOM)
    throws STException
  {
    // Null input yields null rather than an STException.
    if (mapping == null || DOM == null)
    {
      return null;
    }

    // Fresh collections per call, so external indexes start at 0 for every template.
    mapper = mapping;
    externalSources = new Vector();
    mappedText = new CharArrayWriter();

    try
    {
      // DTD-free
      mappedText.write("<?xml version=\"1.0\"?>\n");

      // start traversal
      Element docElement = DOM.getDocumentElement();
      String docElName = docElement.getTagName();

      // The root element is copied by name and never passed to the mapper; only its descendants
      // must be mappable.
      mappedText.write("<" + docElName + ">");

      if (docElement.hasChildNodes())
      {
        NodeList kids = docElement.getChildNodes();
        int nkids = kids.getLength();
        for (int kid = 0; kid < nkids; kid++)
        {
          if (traverseDOMBranch(kids.item(kid)) != 0)
          {
            return null;
          }
        }
      }

      mappedText.write("</" + docElName + ">");
    }
    catch (IOException ex)
    {
      // A write failure is logged and yields null, while mapping failures propagate as
      // STException.
      System.err.println("STPostProcessor: IOException " + ex);
      return null;
    }

    // convert to array
    int narray = externalSources.size();
    // Array order equals insertion order, so position i is the map whose index chooseIndex wrote
    // into the output.
    STOpcodeMap[] externals = new STOpcodeMap[narray];
    for (int i = 0; i < narray; i++)
    {
      externals[i] = (STOpcodeMap) externalSources.elementAt(i);
    }

    return new STMappedTemplate(mappedText.toCharArray(),
                                externals);
  }

  /** recursive depth-first DOM traversal routine */

  private int traverseDOMBranch(Node kid)
    throws STException, IOException
  {
    // An element becomes one self-closed V element, text is escaped, and any other node type
    // (comment, CDATA, processing instruction) raises code 3.
    short kidType = kid.getNodeType();
    switch (kidType)
    {
      case Node.ELEMENT_NODE:
        String elemName = ((Element) kid).getTagName(); // assume valid P-Spec
        STTokenMap entry = mapper.mapUserName(elemName);
        // An element name with no mapping fails the whole template with code 1.
        if (entry == null)
        {
          String msg = "STPostProcessor: token " + elemName
                     + " not mappable";
          System.err.println(msg);
          throw new STException(msg, STException.TOKEN_NOT_MAPPABLE);
        }

        // entry has been found.

        String defString = entry.getDefault();
        // Without a default, the element name itself becomes the placeholder value.
        if (defString == null)
        {
          defString = elemName;
        }

        int mapIdx;
        String outElement;

        // Local means the pspec has no '.', so the pspec itself is the prefix. For pspec "name",
        // id "3" and default Bob, this writes <V map='name.3:"Bob"'/>.
        if (entry.isLocal())
        {
          outElement = "<" + STProvider.TAG_NAME + " "
                     + STProvider.ATTR_NAME + "='"
                     + entry.getPSpec() + "."
                     + entry.getId()
                     + DEFAULT_INTRODUCER
                     + "\""
                     + xmlize(defString)
                     + "\"" + "'/>";
        }
        else // remote
        {
          // A remote pspec must resolve to an opcode map, else code 2.
          STOpcodeMap opMap = mapper.mapMethod(entry.getPSpec());
          if (opMap == null)
          {
            String msg = "STPostProcessor: opcode " + entry.getPSpec()
                       + " not mappable for token " + elemName;
            System.err.println(msg);
            throw new STException(msg, STException.OPCODE_NOT_MAPPABLE);
          }

          // The prefix is the map's position in the externals array. For example, the first
          // distinct map gives <V map='0.7:"x"'/>.
          mapIdx = chooseIndex(opMap);

          outElement = "<" + STProvider.TAG_NAME + " "
                     + STProvider.ATTR_NAME + "='"
                     + mapIdx + "."
                     + entry.getId()
                     + DEFAULT_INTRODUCER
                     + "\""
                     + xmlize(defString)
                     + "\"" + "'/>";
        }

        mappedText.write(outElement);
        break;

      case Node.TEXT_NODE:

        // Only '&' and '<' need escaping in element content; '>' and quotes are left as they are.
        String nodeVal = ((Text) kid).getData();

        StringBuffer outVal = new StringBuffer();
        // following delimiters not relevant
        //   >   \' \"
        for (int i=0; i<nodeVal.length(); i++)
        {
          char ch = nodeVal.charAt(i);
          switch (ch)
          {
            case '&':
              outVal.append("&amp;");
              break;

            case '<':
              outVal.append("&lt;");
              break;

            default:
              outVal.append(ch);
              break;
          }
        }

        mappedText.write(outVal.toString());
        break;

      default:
        String msg = "STPostProcessor: unexpected node type: "
                   + kidType + " in DOM";
        System.err.println(msg);
        throw new STException(msg, STException.UNEXPECTED_NODE_TYPE);
    }

    // Children are written after the self-closed tag, so their output follows it rather than
    // nesting inside it.
    if (kid.hasChildNodes())
    {
      NodeList kids = kid.getChildNodes();
      int nkids = kids.getLength();
      for (int ii = 0; ii < nkids; ii++)
      {
        int result = traverseDOMBranch(kids.item(ii));
        if (result != 0)
        {
          return result;
        }
      }
    }

    return 0;
  }

  /** find (or insert) STOpcode entry and return it's index */

  private int chooseIndex(STOpcodeMap newOpMap)
  {
    // indexOf compares with equals, so equal maps share one index, and indexes follow the order of
    // first appearance.
    int foundIndex = externalSources.indexOf(newOpMap);
    if (foundIndex == -1)
    {
      externalSources.addElement(newOpMap);
      foundIndex = externalSources.size() - 1;
    }

    return foundIndex;
  }

  /** replace character entities that are illegal in XML elements */

  private static String xmlize(final String in)
  {
    // When there is nothing to escape, the same string is returned unchanged.
    if (in.indexOf('&') == -1 && in.indexOf('<') == -1 && in.indexOf('>') == -1
      && in.indexOf('\'') == -1 && in.indexOf('"') == -1)
    {
      return in;
    }

    // An initial guess only; an entity such as &quot; adds up to five characters, and the buffer
    // grows as needed.
    StringBuffer out = new StringBuffer(2 * in.length());

    for (int i = 0; i < in.length(); i++)
    {
      final char ch = in.charAt(i);
      // Each input character is handled once, so an '&' produced here is never escaped a second
      // time.
      switch (ch)
      {
        case '&':
          out.append("&amp;");
          break;
        // Quotes must be escaped because the value sits inside double quotes within a
        // single-quoted attribute.
        case '\'':
          out.append("&apos;");
          break;
        case '"':
          out.append("&quot;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        default:
          out.append(ch);
          break;
      }
    }

    return out.toString();
  }

  /** helper method to get default substring */
  protected static String getDefault(String ptoken)
  {
    // Reads the default in the form written above: the text after the first ':', between the first
    // and last double quote. For example, a.3:"Bob" gives Bob. With no ':' or no quote, the result
    // is null.
    int colpos = ptoken.indexOf(DEFAULT_INTRODUCER);
    if (colpos == -1)
    {
      return null;
    }

    String tail = ptoken.substring(colpos+1);
    int firstquote = tail.indexOf("\"");
    if (firstquote == -1)
    {
      return null;
    }

    int lastquote = tail.lastIndexOf("\"");
    if (lastquote == firstquote)
    {
      return tail.substring(firstquote+1);
    }

    return tail.substring(firstquote+1, lastquote);
  }

  /** helper method to split a map id into two pieces on '.' */
  protected static String[] splitMap(String token)
    throws STException
  {
    // The default is dropped first, so a '.' inside it is not taken as the split point.
    int colpos = token.indexOf(DEFAULT_INTRODUCER);
    if (colpos != -1)
    {
      token = token.substring(0, colpos);
    }

    // Splits on the first '.': "0.7:\"x\"" gives {"0", "7"}. The tail may still contain dots, and
    // no dot raises code 6.
    int dotpos = token.indexOf('.');
    if (dotpos == -1)
    {
      throw new STException("STPostProcessor: can't split map",
                            6);
    }

    String head = token.substring(0, dotpos);
    String tail = token.substring(dotpos + 1);

    String[] retval = { head, tail };
    return retval;
  }

  /** helper method to split an input parameter into three pieces on '.' */
  protected static String[] splitInputParm(String ip_string)
    throws STException
  {
    // StringTokenizer skips empty tokens, so "a..b.c" also counts as three. Any other count raises
    // code 7, and each piece is trimmed.
    StringTokenizer splitter = new StringTokenizer(ip_string,
                                                   ".");

    if (splitter.countTokens() != 3)
    {
      throw new STException("STPostProcessor: can't split input parameter",
                            7);
    }

    String[] retval = new String[3];
    retval[0] = splitter.nextToken().trim();
    retval[1] = splitter.nextToken().trim();
    retval[2] = splitter.nextToken().trim();

    return retval;
  }
}
