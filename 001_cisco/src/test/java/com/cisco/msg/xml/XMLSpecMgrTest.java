/*
 * Checks that XMLSpecMgr loads a spec file named relative to <propdir>/xml and finds it by name
 * and by version. It also checks that body specs can be reached by type name and by wire number,
 * and that the spec is forgotten after unload. WLConfigManager must be initialised first in each
 * test because it supplies the property directory. The last two tests write spec files to a
 * temporary directory and load them through a path taken relative to <propdir>/xml. They test
 * version selection and per-field helper overrides.
 */
package com.cisco.msg.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.plugin.socket.dth.IntegerToUnsignedShortHelper;

/** XML message specs are loaded from <propdir>/xml, looked up and unloaded. */
class XMLSpecMgrTest {

    @Test
    void loadsLooksUpAndUnloadsTheSpec() throws Exception {
        WLConfigManager.getSingleton();   // the application's configuration names <propdir>
        XMLSpecMgr mgr = XMLSpecMgr.getSingleton();
        XMLSpec spec = mgr.load("TestMessages.xml");
        // Lookup without a version and lookup with the loaded version return the same instance.
        assertSame(spec, mgr.getXMLSpec("TEST"));
        assertSame(spec, mgr.getXMLSpec("TEST", "1.0"));
        assertEquals("1.0", spec.loadVersion());
        assertEquals(Set.of("INT", "STRING"), spec.getDatatypeHelpers().keySet());

        MsgBodySpec query = spec.getMsgBodySpec("CISCO.CRM.QUERY");
        // The body spec is reachable both by its type name and by the number 3.
        assertSame(query, spec.getMsgBodySpec(3));
        assertTrue(query.isCommand());
        assertFalse(spec.getMsgBodySpec("LOGIN_EVENT").isCommand());
        assertEquals("CISCO.CRM.QUERY", query.getOptParam("topic"));
        DataSpec[] fields = query.getFields();
        assertEquals("InvokeID", fields[0].getName());
        assertEquals(XMLParamType.INT_TYPE, fields[0].getDatatypeID());
        assertEquals("Text", fields[1].getName());
        assertTrue(fields[1].getRequired());
        assertNull(spec.getMsgBodySpec("CISCO.CRM.NOT_IN_SPEC"));

        // A version that was never loaded raises a different exception from a name that is
        // unknown.
        assertThrows(XMLNoSuchVersionException.class, () -> mgr.getXMLSpec("TEST", "2.0"));
        mgr.unload(spec);
        // After unload the name is unknown, and unloading it again fails the same way.
        assertThrows(XMLNoSuchDefinitionException.class, () -> mgr.getXMLSpec("TEST"));
        assertThrows(XMLNoSuchDefinitionException.class, () -> mgr.unload("TEST", "1.0"));
        assertThrows(XMLParsingException.class, () -> mgr.load("NoSuchSpec.xml"));
    }

    /** A type at 1.0 and 1.1, one at 1.1 only and a row type at 1.0 only, with no wire type (a spec outside <propdir>/xml). */
    @Test
    void loadsTheClosestLowerVersionOfATypeWithoutAWireType(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("Versioned.xml");
        Files.writeString(file, "<XMLSpec name=\"VERSIONED\" version=\"1.0\"><MsgHeaderSpec>"
                + "<HdrFieldSpec position=\"1\" name=\"JMSType\" msgDataType=\"INT\"/></MsgHeaderSpec>"
                + "<MsgBodySpec type=\"ROW\"><ColumnSpec position=\"1\" name=\"Name\" msgDataType=\"STRING\"/></MsgBodySpec>"
                + "<MsgBodySpec type=\"BAR\" version=\"1.1\"><ColumnSpec position=\"1\" name=\"Name\" msgDataType=\"STRING\"/></MsgBodySpec>"
                + foo("1.0") + foo("1.1") + "</XMLSpec>");
        WLConfigManager.getSingleton();
        XMLSpecMgr mgr = XMLSpecMgr.getSingleton();
        // Making the path relative to <propdir>/xml lets load resolve a file that lives elsewhere.
        XMLSpec spec = mgr.load(Path.of(WLConfigManager.getPropDir(), "xml").relativize(file).toString());
        // With no version requested, the 1.1 definition of FOO is in effect; it is found through
        // its socketPluginType 1.
        assertEquals("1.1", spec.getMsgBodySpec(1).getVersion());
        assertEquals("Name", spec.getMsgBodySpec("ROW").getFields()[0].getName());
        // Requesting 1.0 switches FOO to its 1.0 form. ROW has no version and stays, while BAR,
        // defined only at 1.1, is no longer found.
        assertEquals("1.0", spec.loadVersion("1.0"));
        assertEquals("1.0", spec.getMsgBodySpec(1).getVersion());
        assertNull(spec.getMsgBodySpec("BAR"));
        mgr.unload(spec);
    }

    /** An indented ColumnSpec whose Helper overrides the spec's table, and a position-0 field met first. */
    @Test
    void usesTheHelperOfAnIndentedFieldAndLeavesOutPositionZero(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("Indented.xml");
        Files.writeString(file, "<XMLSpec name=\"INDENTED\" version=\"1.0\">\n"
                + " <DatatypeHelpers><Helper msgDataType=\"INT\">com.cisco.msg.plugin.socket.dth.IntegerHelper</Helper></DatatypeHelpers>\n"
                + " <MsgBodySpec type=\"ROW\">\n"
                + "  <ColumnSpec position=\"0\" name=\"Unsent\" msgDataType=\"INT\"/>\n"
                + "  <ColumnSpec position=\"1\" name=\"Skill\" msgDataType=\"INT\">\n"
                + "   <Helper msgDataType=\"INT\">com.cisco.msg.plugin.socket.dth.IntegerToUnsignedShortHelper</Helper>\n"
                + "  </ColumnSpec>\n"
                + " </MsgBodySpec>\n</XMLSpec>\n");
        WLConfigManager.getSingleton();
        XMLSpecMgr mgr = XMLSpecMgr.getSingleton();
        XMLSpec spec = mgr.load(Path.of(WLConfigManager.getPropDir(), "xml").relativize(file).toString());
        DataSpec[] fields = spec.getMsgBodySpec("ROW").getFields();
        // The position-0 column is left out even though it came first.
        assertEquals(1, fields.length);
        assertEquals("Skill", fields[0].getName());
        // The Helper inside the ColumnSpec takes precedence over the spec-wide INT helper, and the
        // indentation whitespace does not disturb parsing.
        assertInstanceOf(IntegerToUnsignedShortHelper.class, fields[0].getDatatypeHelper());
        mgr.unload(spec);
    }

    /**
     * Builds a FOO body with one INT column and socketPluginType 1, so both versions share the
     * same wire number.
     */
    private static String foo(String version) {
        return "<MsgBodySpec type=\"FOO\" version=\"" + version + "\"><ColumnSpec position=\"1\" name=\"Value\" "
                + "msgDataType=\"INT\"/><OptParam name=\"socketPluginType\">1</OptParam></MsgBodySpec>";
    }
}
