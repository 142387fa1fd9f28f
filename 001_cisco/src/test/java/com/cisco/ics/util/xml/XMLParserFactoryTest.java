/*
 * Runs each parser type name through XMLParserFactory. It checks the class returned, that a valid
 * document with an internal DTD parses, and that a malformed one throws. It then checks what
 * CommonErrorManager reported on the "Error" stream. A RingBufferAdapter added to that stream
 * before each test collects the reports, and reported turns each one into "full name:
 * description".
 */
package com.cisco.ics.util.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.log.LogStreamManager;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.adapter.RingBufferAdapter;
import com.cisco.ics.util.log.error.WLErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XMLParserFactory with each parser type it offers; failures reported through CommonErrorManager. */
class XMLParserFactoryTest {

    @TempDir
    Path dir;

    /**
     * A new adapter for each test instance, added to the process-wide stream each time and never
     * removed.
     */
    private final RingBufferAdapter errors = new RingBufferAdapter();

    @BeforeEach
    void watchErrorStream() throws Exception {
        Properties p = new Properties();
        p.put("name", "xmlTestErrors");
        errors.setProperties(p);
        LogStreamManager.Get().findNamedStream("Error").addAdapter(errors);
    }

    private List<String> reported() {
        List<String> names = new ArrayList<>();
        for (Object m : errors.getLogMessagesAsVector())
            names.add(((WLErrorMessage) m).getFullName() + ": " + ((WLLogMessage) m).getDescription());
        return names;
    }

    @Test
    void eachParserTypeParsesAndReportsBadDocuments() throws Exception {
        Path good = dir.resolve("good.xml");
        Files.writeString(good, "<?xml version=\"1.0\"?>\n<!DOCTYPE spec [<!ELEMENT spec (field*)>"
            + "<!ELEMENT field EMPTY><!ATTLIST field name CDATA #REQUIRED>]>\n"
            + "<spec><field name=\"a\"/><field name=\"b\"/></spec>\n");
        Path bad = dir.resolve("bad.xml");
        // The field element is never closed, so the document is not well-formed.
        Files.writeString(bad, "<spec><field></spec>\n");

        // Each row pairs a type name with the parser class expected; IBM_XML yields the SUN
        // parser.
        String[][] types = {{"SUN_XML", "SUNXMLParser"}, {"XERCES_XML", "XercesXMLParser"}, {"IBM_XML", "SUNXMLParser"}};
        for (String[] t : types) {
            XMLParser parser = XMLParserFactory.getXMLParser(t[0]);
            assertEquals(t[1], parser.getClass().getSimpleName());
            // The valid document holds two field elements.
            assertEquals(2, parser.parse(good.toUri().toString()).getElementsByTagName("field").getLength());
            assertThrows(Exception.class, () -> parser.parse(bad.toUri().toString()));
        }
        List<String> r = reported();
        // Four reports: one parse error per type, plus the fallback notice logged for IBM_XML
        // before its parse. That gives the order parse, parse, fallback, parse.
        assertEquals(4, r.size(), r.toString());
        assertEquals("Common.SunXmlParserError: Could not parse the XML document " + bad.toUri(), r.get(0));
        assertEquals("Common.SunXmlParserError: Could not parse the XML document " + bad.toUri(), r.get(1));
        // IBMXMLParser is named but not shipped: the factory reports it and falls back to SUN
        assertEquals("Common.LoadParserError: Could not load the XML parser of type IBM_XML; using the SUN parser instead", r.get(2));
        assertEquals("Common.SunXmlParserError: Could not parse the XML document " + bad.toUri(), r.get(3));
        // The factory's no-argument method gives the SUN parser as well.
        assertEquals("SUNXMLParser", XMLParserFactory.getXMLParser().getClass().getSimpleName());
    }
}
