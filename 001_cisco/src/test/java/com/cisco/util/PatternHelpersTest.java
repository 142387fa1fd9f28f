/*
 * Tests helpers built on com.cisco.ics.regex. MatchingGroup tries several expressions at once,
 * FilteredBufferedReader passes on only the lines that match, and VariableSubstitutionHelper
 * replaces $KEY$ markers with values from a VariableTable.
 */
package com.cisco.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.regex.MalformedExpressionException;
import java.io.BufferedReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

/** The pattern helpers over com.cisco.ics.regex. */
class PatternHelpersTest {

    @Test
    void matchingGroups() {
        MatchingGroup g = new MatchingGroup(new String[] { "(\\d+)-(\\d+)", "ab(c)" });
        assertTrue(g.contains("tel: 555-1234 end"));
        // Group numbers continue across expressions: 0 is the whole match, 1 and 2 come from the
        // first expression, and 3 from the second, which stays null here.
        assertArrayEquals(new String[] { "555-1234", "555", "1234", null }, g.getMatches());
        assertEquals("tel: ", g.getPreMatch());
        assertEquals(" end", g.getPostMatch());
        // option 17 ignores case
        assertTrue(g.matches("ABC"));
        assertEquals("C", g.getMatch(3));
        // matches needs the whole input to fit, unlike contains, so the trailing ! makes it fail.
        assertFalse(g.matches("ABC!"));

        com.cisco.ics.util.MatchingGroup h = new com.cisco.ics.util.MatchingGroup(new String[] { "x(y+)z" }, "m");
        assertTrue(h.matches("xyyz"));
        assertArrayEquals(new String[] { "xyyz", "yy" }, h.getMatches());
        // a malformed expression is printed and then never matches
        assertFalse(new MatchingGroup(new String[] { "a(b" }).contains("a(b"));
    }

    @Test
    void filteredReaderPassesMatchingLines() throws Exception {
        // A passing line loses its \r\n ending. The lines #c and c=3 do not fit ^[ab]= and are
        // dropped.
        BufferedReader r = new BufferedReader(new FilteredBufferedReader(new StringReader("a=1\r\n#c\nb=2\nc=3"), "^[ab]="));
        assertEquals("a=1", r.readLine());
        assertEquals("b=2", r.readLine());
        assertNull(r.readLine());
        // Unlike MatchingGroup, the reader rejects a malformed expression when it is built.
        assertThrows(MalformedExpressionException.class, () -> new FilteredBufferedReader(new StringReader(""), "a(b"));
    }

    @Test
    void filteredReaderGoesOnAfterShortReadsAndEndsLinesAtLoneCr() throws Exception {
        PipedWriter w = new PipedWriter();
        FilteredBufferedReader f = new FilteredBufferedReader(new PipedReader(w), "ERR");
        w.write("ERR one\rok two\rERR three\n");
        assertEquals("ERR one", f.readLine());
        // A lone \r ends a line, so "ok two" is read as its own line and skipped.
        assertEquals("ERR three", f.readLine());
        // the pipe hands over only what was written so far: the next burst comes in a later read
        w.write("ERR four\r\n");
        w.close();
        assertEquals("ERR four", f.readLine());
        assertNull(f.readLine());
    }

    @Test
    void substitutesEveryVariable() {
        VariableTable t = new VariableTable();
        t.setVariable("NAME", "World");
        t.setVariable("N", "1");
        // Keys are found regardless of case, so $n$ gives 1, and the final lone $ is kept as text.
        assertEquals("Hello World, 1 and World!1$",
                VariableSubstitutionHelper.substituteVariables(new StringBuffer("Hello $NAME$, $n$ and $NAME$!$N$$"), t).toString());
        // a key that is no valid pattern replaces nothing and loses no text
        t.setVariable("a(b", "x");
        assertEquals("Hello World $a(b$", VariableSubstitutionHelper.substituteVariables(new StringBuffer("Hello $NAME$ $a(b$"), t).toString());
    }
}
