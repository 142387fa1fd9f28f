/*
 * Checks I18nHelper's charset conversion, escaping, URL encoding, name formatting and date
 * formatting against values built with the JDK's own charsets. It then has the licence parser
 * split two overlapping licence files into unique features. asLatin1 gives the reference form for
 * native strings: the bytes of a string in a charset, held one char per byte. The licence test
 * steps the parser through its features one write at a time and watches the temp file it uses.
 */
package com.cisco.ics.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.licensetools.FlexLMLicenseParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** I18nHelper conversions and FlexLMLicenseParser's splitting of a licence file (nothing is verified). */
class I18nAndLicenceFileTest {

    /**
     * For example, the two kanji of nihon become four chars under SJIS, one for each encoded byte.
     */
    static String asLatin1(String s, String cs) {
        return new String(s.getBytes(Charset.forName(cs)), StandardCharsets.ISO_8859_1);
    }

    @Test
    void charsetsEscapesUrlsNamesAndDates() {
        I18nHelper jpn = I18nHelper.getHelper("Japanese");
        // "Japanese" and "jaJP" must return the very same helper instance, not two equal ones.
        assertSame(jpn, I18nHelper.getHelper("jaJP"));
        String nihon = "\u65e5\u672c";
        assertEquals(nihon, jpn.toUnicodeString(asLatin1(nihon, "SJIS")));
        assertEquals(asLatin1(nihon, "SJIS"), jpn.toNativeString(nihon));
        assertEquals(asLatin1(nihon, "GBK"), I18nHelper.toNativeString(nihon, "GBK"));

        // a helper reading the default charset and writing UTF-8
        I18nHelper web = I18nHelper.getHelper("web");
        web.setOutputEncoding("UTF8");
        // INPUT_TO_DEFAULT leaves é unchanged, while DEFAULT_TO_OUTPUT yields its two UTF-8 bytes
        // as two Latin-1 chars.
        assertEquals("\u00e9", web.encodingConversion("\u00e9", I18nHelper.INPUT_TO_DEFAULT));
        assertEquals(asLatin1("\u00e9", "UTF8"), web.encodingConversion("\u00e9", I18nHelper.DEFAULT_TO_OUTPUT));

        assertEquals("\\u00e9\\n\\tx", I18nHelper.toJavaScriptString("\u00e9\n\tx"));
        // Hex digits of either case decode, and the incomplete %u12 at the end is kept as literal
        // text.
        assertEquals(nihon + "x%u12", I18nHelper.escapedToUnicode("%u65e5%u672Cx%u12"));
        assertEquals("%C3%A9%26a+b", I18nHelper.encode("\u00e9&a b", "UTF8"));
        // decode takes %XX bytes in the given charset and %uXXXX escapes in the same string; +
        // becomes a space.
        assertEquals("\u00e9&a b" + nihon, I18nHelper.decode("%C3%A9%26a+b%u65E5%u672C", "UTF8"));

        // In the pattern, {0} is the last name and {1} the first; a null pattern gives the last
        // name, a space and then the first name.
        assertEquals("Jane Doe", jpn.getUnicodeL10nFullname("Doe", "Jane", "{1} {0}"));
        assertEquals("Doe, Jane", jpn.getUnicodeL10nFullname("Doe", "Jane", "{0}, {1}"));
        assertEquals("Doe Jane", jpn.getUnicodeL10nFullname("Doe", "Jane", null));
        assertEquals("\\u65e5", jpn.getJavaScriptL10nFullname("\u65e5", "", "{1} {0}"));
        assertEquals("31/12/2020", I18nHelper.getFormatDate("2020", "12", "31", I18nHelper.getDateFormatType("d/m/y")));
        // An unknown format name falls back to the month/day/year order.
        assertEquals("12/31/2020", I18nHelper.getFormatDate("2020", "12", "31", I18nHelper.getDateFormatType("bogus")));
    }

    /**
     * One FEATURE and one INCREMENT block, each continued over lines ending in a backslash; b.lic
     * repeats only the FEATURE block, which makes that block the duplicate.
     */
    static final String FEATURES = "# licence file\n"
        + "FEATURE agent vendor 1.0 permanent 5 \\\n"
        + "\tNOTICE=siteA ISSUED=1-jan-2020 \\\n"
        + "\tSIGN=\"0123456789AB CDEF\"\n"
        + "INCREMENT agent vendor 1.0 permanent 2 \\\n"
        + "\tNOTICE=siteB \\\n"
        + "\tSIGN=\"1111222233334444\"\n";

    @Test
    void licenceFilesAreSplitIntoUniqueFeatures(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("a.lic"), FEATURES);
        Files.writeString(dir.resolve("b.lic"), FEATURES.substring(0, FEATURES.indexOf("INCREMENT")));
        Files.writeString(dir.resolve("old.tmp"), "left from an earlier run");
        // The constructor deletes a temp file that is already present, as the next assertion
        // checks.
        FlexLMLicenseParser p = new FlexLMLicenseParser(dir.toString(), ".lic", "old.tmp");
        assertFalse(new File(dir.toFile(), "old.tmp").exists());

        // The FEATURE block found in both files is reported once as a duplicate, and only two
        // features are written in the loop below.
        Vector dups = p.getDuplicateFeatureLines();
        assertEquals(1, dups.size());
        assertTrue(((String) dups.get(0)).startsWith("FEATURE agent"));
        // The lookahead split keeps each keyword at the start of its piece; piece 0 is the header
        // comment, and pieces 1 and 2 are the expected features.
        String[] lines = FEATURES.split("(?=FEATURE|INCREMENT)");
        for (int i = 1; i <= 2; i++) {
            // Each call writes the next feature's full text over the temp file and returns true.
            assertTrue(p.canWriteNextFeature());
            assertEquals(lines[i], Files.readString(dir.resolve("old.tmp")));
        }
        // After the last feature the call returns false and the temp file has been removed.
        assertFalse(p.canWriteNextFeature());
        assertFalse(new File(dir.toFile(), "old.tmp").exists());

        // A temp name that ends with the licence suffix is refused, and so is a null directory.
        assertThrows(IOException.class, () -> new FlexLMLicenseParser(dir.toString(), ".lic", "x.lic"));
        assertThrows(IOException.class, () -> new FlexLMLicenseParser(null, ".lic", "x.tmp"));
    }
}
