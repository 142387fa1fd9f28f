/*
 * Tests topic filters: adding, duplicate adds, and matching where * stands for one element and >
 * for all remaining ones. It also covers removal, clearing, and selectMatch picking one node among
 * several matches. match returns a Vector of matching nodes, or null when nothing matches. The
 * paths helper joins the matched paths with spaces and keeps null as null, so an absent match
 * stays distinguishable from a result.
 */
package com.cisco.msg.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.jms.Topic;

import org.junit.jupiter.api.Test;

import com.cisco.msg.Topic_Impl;

/** Topic filter rules of Filter_Impl / FilterNode_Impl. */
class FilterTest {

    /**
     * Wraps the checked JMSException so topics can be built inside expressions.
     */
    static Topic t(String name) {
        try {
            return new Topic_Impl(name);
        } catch (javax.jms.JMSException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String paths(Vector matches) {
        if (matches == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (Object node : matches) {
            b.append(b.length() == 0 ? "" : " ").append(((FilterNode) node).getPath());
        }
        return b.toString();
    }

    @Test
    void starMatchesOneElementAndGreaterThanTheRest() {
        Filter_Impl filter = new Filter_Impl("test");
        assertTrue(filter.addTopic(t("A.*.C"), true));
        // Adding a path already present returns false.
        assertFalse(filter.addTopic(t("A.*.C"), false));
        filter.addTopic(t("A.B.>"), false);
        filter.addTopic(t("X.Y"), true, "arg");
        filter.addTopic(t("X.Y.Z.W"), false);

        assertEquals("A.*.C", paths(filter.match(t("A.Q.C"))));
        // A.B.C fits both A.*.C and A.B.>.
        assertEquals(2, filter.match(t("A.B.C")).size());
        assertEquals("A.B.>", paths(filter.match(t("A.B.C.D"))));
        // A star matches exactly one element, so A.Q has too few elements and A.Q.C.D too many.
        // Likewise X.Y.Z fits neither X.Y nor X.Y.Z.W.
        assertNull(filter.match(t("A.Q")));
        assertNull(filter.match(t("A.Q.C.D")));
        assertNull(filter.match(t("X.Y.Z")));
        assertEquals("arg", ((FilterNode) filter.match(t("X.Y")).get(0)).getOptArg());
        assertEquals("X.Y.Z.W", paths(filter.match(t("X.Y.Z.W"))));

        assertTrue(filter.removeTopic(t("A.B.>")));
        assertFalse(filter.removeTopic(t("A.B.>")));
        assertNull(filter.match(t("A.B.C.D")));
        filter.clear();
        assertNull(filter.match(t("X.Y")));
    }

    @Test
    void selectMatchPrefersTheExactThenTheLaterWildcard() {
        Filter_Impl filter = new Filter_Impl("test");
        filter.addTopic(t("A.*.*"), true);
        filter.addTopic(t("A.B.>"), false);
        filter.addTopic(t("A.Q.C"), false);
        // Only A.*.* fits A.R.C, so its true flag is returned.
        assertTrue(filter.selectMatch(t("A.R.C")).getMatchResult());
        assertFalse(filter.selectMatch(t("A.B.C")).getMatchResult());   // "A.B.>" wildcards later than "A.*.*"
        assertEquals("A.Q.C", filter.selectMatch(t("A.Q.C")).getPath());
        assertNull(filter.selectMatch(t("B.Q")));
    }

    @Test
    void selectMatchKeepsAnExactMatchFoundBeforeASameLengthStar() {
        Filter_Impl filter = new Filter_Impl("test");
        // The second pass runs with the first prefix's nodes still in the filter, so the choice is
        // also checked in a filter that holds other branches.
        for (String prefix : new String[] {"A.B", "C.D"}) {
            filter.addTopic(t(prefix + ".C"), true);
            filter.addTopic(t(prefix + ".*"), false);
            assertEquals(prefix + ".C", filter.selectMatch(t(prefix + ".C")).getPath());
        }
    }
}
