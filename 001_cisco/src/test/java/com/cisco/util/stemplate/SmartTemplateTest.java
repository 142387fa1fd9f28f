/*
 * Drives the template pipeline from start to finish. STMapping is filled from token lines and
 * opcode lines. STPostProcessor then rewrites an XML template's custom elements into V
 * placeholders and gathers the opcode map. STParser replaces each placeholder with a value from
 * the caller's sources or with its default, and it can also apply an XSLT. An anonymous STProvider
 * gives the parser the mapped text as a Document, together with the map. The Hashtable holds the
 * named STValueSource lookups, and the properties name the accessor class whose output fills the
 * DB-sourced token. The tests also fix the error numbers for an unmappable element, a parse with
 * no sources or properties, and a bad stylesheet.
 */
package com.cisco.util.stemplate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** STPostProcessor maps a template, STParser fills it from the caller's sources and applies an XSLT. */
class SmartTemplateTest {

    /** The caller's external accessor, named by the DB_ACCESSOR_CLASS property. */
    public static class Accessor implements STExternalAccessor {
        /**
         * Accumulates the setter calls in order, so getSTValue("sum") shows the parameter and
         * inputs the parser passed in.
         */
        String call = "";
        public void setIntegrationObject(Object o) { }
        public void setParameter(String parm) { call += parm; }
        public void setMethod(String method) { call += "." + method; }
        public void setInputParameter(String id, String value) { call += "(" + id + "=" + value + ")"; }
        public void getData() { }
        public void freeResources() { }
        /**
         * Only the attribute "sum" has a value; any other attribute gets null.
         */
        public String getSTValue(String attribute) { return "sum".equals(attribute) ? call : null; }
    }

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static STMapping mapping() {
        STMapping m = new STMapping();
        // A token line gives the element name, a source.attribute reference, a quoted default and
        // a description; 0 means it was accepted.
        assertEquals(0, m.tokensLine("cust, name.first, \"Sir\", \"the customer\""));
        assertEquals(0, m.tokensLine("total, orders.12.sum, \"0\""));
        // Declares a DB opcode on orders.12 whose input 1 comes from acct.number.
        assertEquals(0, m.opcodesLine("DB orders.12: 1.acct.number"));
        // Malformed lines return negative codes instead of throwing: -2 for a source with no dot,
        // -1 for an opcode line with nothing after its source.
        assertEquals(-2, m.tokensLine("bad, nodot"));
        assertEquals(-1, m.opcodesLine("DB orders"));
        return m;
    }

    @Test
    void templateIsMappedFilledAndTransformed() throws Exception {
        STMappedTemplate mt = new STPostProcessor().STPostProcess(mapping(),
            parse("<letter>Dear <cust/>, you owe <total/> &amp; more.</letter>"));
        // cust becomes name.first with the default "Sir"; total's orders.12 is replaced by 0, its
        // index in the opcode map; the entity stays escaped.
        String text = new String(mt.getMappedText());
        assertEquals("<?xml version=\"1.0\"?>\n<letter>Dear <V map='name.first:\"Sir\"'/>, you owe "
            + "<V map='0.sum:\"0\"'/> &amp; more.</letter>", text);
        assertEquals("orders", mt.getMap()[0].getName());

        STProvider prov = new STProvider() {
            public Document getDoc() {
                // Parses the mapped text afresh, so every call returns a new Document.
                try { return parse(text); } catch (Exception e) { throw new RuntimeException(e); }
            }
            public STOpcodeMap[] getMap() { return mt.getMap(); }
        };
        Hashtable values = new Hashtable();
        // The name source answers only "first".
        values.put("name", (STValueSource) a -> "first".equals(a) ? "Ann" : null);
        // Supplies 42 for acct.number, which the opcode passes to the accessor as input 1.
        values.put("acct", (STValueSource) a -> "number".equals(a) ? "42" : null);
        Properties props = new Properties();
        // The accessor is named by class, so it is a public static nested class.
        props.setProperty("DB_ACCESSOR_CLASS", Accessor.class.getName());

        STParser parser = new STParser();
        // cust is filled with Ann, total with the accessor's record "orders.12(1=42)", and &amp;
        // comes out as a plain &.
        assertEquals("Dear Ann, you owe orders.12(1=42) & more.", parser.parseToString(prov, values, props, false));
        // noFetch: every value is the default
        assertEquals("Dear Sir, you owe 0 & more.", parser.parseToString(prov, values, props, true));
        // a source that has no value falls back to the default
        values.put("name", (STValueSource) a -> null);
        // According to the expected output, the stylesheet finds the defaulted name in a default
        // element and the accessor's value in an external element.
        String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/letter'><p><xsl:value-of select='default'/>|"
            + "<xsl:value-of select='external'/></p></xsl:template></xsl:stylesheet>";
        InputStream in = new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8));
        Document out = parser.parse(prov, values, props, in, false);
        assertEquals("p", out.getDocumentElement().getTagName());
        // makeString serialises the transformed document, whose root p holds only the joined text.
        assertEquals("Sir|orders.12(1=42)", STParser.makeString(out));
    }

    @Test
    void tokenOfAnUnknownSourceIndexGetsItsDefault() throws Exception {
        STProvider prov = new STProvider() {
            public Document getDoc() {
                try { return parse("<a><V map='5.sum:\"none\"'/></a>"); } catch (Exception e) { throw new RuntimeException(e); }
            }
            // With an empty map, index 5 points to no source, and the token takes its default
            // instead of failing.
            public STOpcodeMap[] getMap() { return new STOpcodeMap[0]; }
        };
        assertEquals("none", new STParser().parseToString(prov, new Hashtable(), new Properties(), false));
    }

    @Test
    void errorsCarryTheirNumbers() throws Exception {
        STException e = assertThrows(STException.class,
            () -> new STPostProcessor().STPostProcess(mapping(), parse("<a><unknown/></a>")));
        // An element with no mapping fails during post-processing, before any parsing.
        assertEquals(STException.TOKEN_NOT_MAPPABLE, e.getErrorNumber());

        STMappedTemplate mt = new STPostProcessor().STPostProcess(mapping(), parse("<a><total/></a>"));
        STProvider prov = new STProvider() {
            public Document getDoc() {
                try { return parse(new String(mt.getMappedText())); } catch (Exception x) { throw new RuntimeException(x); }
            }
            public STOpcodeMap[] getMap() { return mt.getMap(); }
        };
        // A parse with no sources and no accessor property fails with error 22.
        e = assertThrows(STException.class, () -> new STParser().parse(prov, new Hashtable(), new Properties(), false));
        assertEquals(22, e.getErrorNumber());
        InputStream badXsl = new ByteArrayInputStream("<not-xsl/>".getBytes(StandardCharsets.UTF_8));
        // With noFetch true every value is its default, so no lookup can fail first, and the
        // stylesheet that is not XSLT gives error 5.
        e = assertThrows(STException.class, () -> new STParser().parse(prov, new Hashtable(), new Properties(), badXsl, true));
        assertEquals(5, e.getErrorNumber());
    }
}
