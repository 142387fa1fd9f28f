/*
 * Re-reads strings between character sets, escapes and unescapes non-ASCII characters, URL-encodes
 * and decodes text, and builds localized full names and date strings. getHelper turns a language
 * alias into a key and caches one helper per key in a shared table. Each helper holds an input and
 * an output encoding that encodingConversion uses together with the class-wide defEncoding. Each
 * conversion encodes the string to bytes with one charset and decodes those bytes with another, so
 * the same bytes are read under a new charset. On any failure a conversion prints the exception
 * and returns its input unchanged. Because defEncoding is static and settable, changing it affects
 * every helper and every static method that reads it.
 */
package com.cisco.ics.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;

/*
 * Utility class to handle multiple language options.
 */

public class I18nHelper
{
    //convert inputStr to the defEncodng string
    public static final int INPUT_TO_DEFAULT = 200;
    //convert defaultEncoding to outputEncoding
    public static final int DEFAULT_TO_OUTPUT = 201;
    //convert from native encoding to unicode encoding
    public static final int NATIVE_TO_UNICODE = 202;
    //convert from unicode encoding to native encoding
    public static final int UNICODE_TO_NATIVE = 204;

    //aliases of NATIVE_TO_UNICODE and UNICODE_TO_NATIVE
    public static final int DISPLAY_TO_DATABASE = 202;
    /**
     * Both aliases share their numbers with NATIVE_TO_UNICODE and UNICODE_TO_NATIVE, so
     * encodingConversion handles an alias exactly like the constant it shares a value with.
     */
    public static final int DATABASE_TO_DISPLAY = 204;

    //internal encoding sets
    public static final String ENU_ENC  = "8859_1";
    public static final String JPN_ENC  = "SJIS";
    public static final String CHS_ENC  = "GBK";
    public static final String CHT_ENC  = "Big5";
    public static final String KOR_ENC  = "MS949";
    /**
     * Used as a prefix rather than a full charset name: getHelper appends the part after the first
     * underscore, so "8859_5" becomes key "ISO8859_5", and that key then serves as the helper's
     * charset name.
     */
    public static final String ISO8859_ENC = "ISO8859_";
    public static final String UTF8_ENC = "UTF8";

    //full name format options
    public static final int UNICODE        = 300;
    /**
     * getL10nFullname only checks for NATIVE and UNICODE_ESCAPE; UNICODE, and any other value,
     * returns the names without conversion.
     */
    public static final int NATIVE         = 301;
    public static final int UNICODE_ESCAPE = 302;

    //date format related constants
    public static final int DATE_MDY   = 400;
    /**
     * getDateFormatType maps "M/D/Y"-style strings to these codes, and getFormatDate(String,
     * String, String, int) treats any unknown code as DATE_MDY.
     */
    public static final int DATE_MYD   = 401;
    public static final int DATE_YMD   = 402;
    public static final int DATE_YDM   = 403;
    public static final int DATE_DMY   = 404;
    public static final int DATE_DYM   = 405;

    /**
     * Only used as a starting value: defEncoding and each new instance copy it when the class
     * loads or the instance is built.
     */
    protected static String internalEncoding = I18nHelper.ENU_ENC;
    /**
     * Shared by all helpers and by every static conversion, encode and decode; setDefEncoding
     * changes it for all callers at once.
     */
    protected static String defEncoding     = I18nHelper.internalEncoding;
    protected String _name;
    /**
     * Both instance encodings are overwritten by the constructor, so these initial values never
     * reach a caller.
     */
    protected String _outputEncoding = I18nHelper.internalEncoding;
    protected String _inputEncoding  = I18nHelper.internalEncoding;

    /**
     * Maps each normalized key to its single helper. Entries are never removed, so encodings
     * changed through a helper's setters persist for every later getHelper call with the same key.
     */
    protected static Hashtable helpers = null;

    static
    {
        helpers = new Hashtable();
    }

    /**
     * Private, so helpers are only created, and cached, through getHelper.
     */
    private I18nHelper(String name, String input, String output)
    {
        //default or language related encoding sets
        _name = name;
        _inputEncoding = input;
        _outputEncoding = output;
    }

    public static I18nHelper getHelper()
    {
        return getHelper("I18N");
    }

    public static I18nHelper getHelper(String language)
    {
        String key = null;

        // A null or empty language gets key "I18N", which matches no branch below and so is built
        // with ENU_ENC.
        if ( (language == null) || (language.equals("")) )
        {
            key = "I18N";
        }
        else if (
                    ( language.equalsIgnoreCase("JPN"))        ||
                    ( language.equalsIgnoreCase("jaJP"))       ||
                    ( language.equalsIgnoreCase("Japanese") )  ||
                    ( language.equalsIgnoreCase("Japanese_SJIS") )
                )
        {
            key = "JPN";
        }
        else if (
                    ( language.equalsIgnoreCase("CHS") )       ||
                    ( language.equalsIgnoreCase("zhCN") )      ||
                    ( language.equalsIgnoreCase("CHN") )       ||
                    ( language.equalsIgnoreCase("SimplifiedChinese") ) ||
                    ( language.equalsIgnoreCase("Chinese_GBK") )
                )
        {
            key = "CHS";
        }
        else if (
                    ( language.equalsIgnoreCase("CHT") )       ||
                    ( language.equalsIgnoreCase("zhTW") )      ||
                    ( language.equalsIgnoreCase("TWN") )       ||
                    ( language.equalsIgnoreCase("TraditionalChinese") ) ||
                    ( language.equalsIgnoreCase("Chinese_Big5") )
                )
        {
            key = "CHT";
        }
        else if (
                    ( language.equalsIgnoreCase("KOR") )       ||
                    ( language.equalsIgnoreCase("koKR") )      ||
                    ( language.equalsIgnoreCase("Korean") )    ||
                    ( language.equalsIgnoreCase("Korean_MS949") )
                )
        {
            key = "KOR";
        }
        else if (
                    ( language.equalsIgnoreCase("UTF8") ) ||
                    ( language.equalsIgnoreCase("utf-8") )
                )
        {
            key = "UTF8";
        }
        else
        {
            // Unrecognized names are upper-cased, so "fra" and "FRA" share one helper that uses
            // ENU_ENC.
            key = language.toUpperCase();
            if ( key.startsWith(ISO8859_ENC) || key.startsWith("8859_") )
            {
                // The suffix comes from the original argument after its first underscore, keeping
                // its case. For example "iso8859_15" upper-cases to "ISO8859_15", its suffix "15"
                // is taken, and the key becomes "ISO8859_15". Likewise "8859_2" becomes
                // "ISO8859_2".
                key = new StringBuffer(ISO8859_ENC).append(language.substring(language.indexOf("_") + 1)).toString();
            }
        }

        // A cached helper is returned as is, including any encodings a caller has since changed
        // through its setters.
        if ( helpers.containsKey(key) )
        {
            return (I18nHelper)helpers.get( key );
        }
        else
        {
            I18nHelper h = null;

            if ( key.equals("JPN") )
            {
                h = new I18nHelper( key, JPN_ENC, JPN_ENC);
            }
            else if ( key.equals("CHS") )
            {
                h = new I18nHelper( key, CHS_ENC, CHS_ENC );
            }
            else if ( key.equals("CHT") )
            {
                h = new I18nHelper( key, CHT_ENC, CHT_ENC );
            }
            else if ( key.equals("KOR") )
            {
                h = new I18nHelper( key, KOR_ENC, KOR_ENC );
            }
            else if ( key.equals("UTF8"))
            {
                h = new I18nHelper( key, UTF8_ENC, UTF8_ENC );
            }

            else if ( key.startsWith(ISO8859_ENC) )
            {
                // The ISO key itself is passed as the charset name, so a suffix that names no
                // charset only fails later, when a conversion catches the exception and returns
                // its input.
                h = new I18nHelper( key, key, key);
            }
            else
            {
                h = new I18nHelper( key, ENU_ENC, ENU_ENC);
            }

            helpers.put(key, h);

            return h;
        }
    }

    public String getOutputEncoding()
    {
        return _outputEncoding;
    }

    /**
     * Changes the cached instance, so every holder of this helper sees the new encoding.
     */
    public void setOutputEncoding(String encoding)
    {
        _outputEncoding = encoding;
    }

    public String getInputEncoding()
    {
        return _inputEncoding;
    }

    public void setInputEncoding(String encoding)
    {
        _inputEncoding = encoding;
    }

    public static String getDefEncoding() {
        return defEncoding;
    }

    public static void setDefEncoding(String defEncoding) {
        I18nHelper.defEncoding = defEncoding;
    }

    /**
     * Returns str unchanged for an unknown flag, or when the two encodings a flag uses are equal,
     * compared without case.
     */
    public String encodingConversion(String str, int flag)
    {
            if (str == null) return null;
            if (str.equals("")) return "";

            String ret = str;

            try
            {
                // Encodes with defEncoding and decodes with the input encoding. With the default
                // 8859_1, each char up to 0xFF becomes one byte, so a string holding raw
                // multi-byte bytes as Latin-1 chars is re-read as, for example, SJIS text.
                if ( ( flag == INPUT_TO_DEFAULT ) && !_inputEncoding.equalsIgnoreCase(defEncoding) )
                {
                    //input equals this, so convert to default
                    ret = new String(str.getBytes(defEncoding), _inputEncoding);
                }
                else if ( ( flag == DEFAULT_TO_OUTPUT ) && !_outputEncoding.equalsIgnoreCase(defEncoding) )
                {
                    //default, convert to output encoding, see if we can do so
                    ret = new String(str.getBytes(_outputEncoding), defEncoding );
                }
                else if ( ( flag == NATIVE_TO_UNICODE ) && !defEncoding.equalsIgnoreCase(_inputEncoding) )
                {
                    //input equals native, so convert to default-unicode
                    ret = new String(str.getBytes(defEncoding), _inputEncoding);
                }
                else if ( ( flag == UNICODE_TO_NATIVE ) && !defEncoding.equalsIgnoreCase(_outputEncoding) )
                {
                    //default, convert to output encoding, see if we can do so
                    ret = new String(str.getBytes(_outputEncoding), defEncoding);
                }

            } catch (Exception e) {
                // Any exception, such as an unsupported charset name, is printed to standard
                // output and the original string is returned.
                ret = str;
                System.out.println(e);
            }

            return ret;
    }

    /**
     * Uses the output encoding, through the UNICODE_TO_NATIVE branch.
     */
    public String toNativeString(String unicode)
    {
        return encodingConversion(unicode, UNICODE_TO_NATIVE);
    }

    /**
     * Uses the input encoding, through the NATIVE_TO_UNICODE branch.
     */
    public String toUnicodeString(String native1)
    {
        return encodingConversion(native1, NATIVE_TO_UNICODE);
    }

    /**
     * Static counterpart of toNativeString: encodes with the given encoding and decodes with
     * defEncoding. A null or unsupported encoding ends in the catch block and returns str_
     * unchanged.
     */
    public static String encodingConversion(String str_, String encoding)
    {
            if (str_ == null) return null;
			if ( str_.equals("") ) return "";

            String ret = str_;

            try
            {
                ret = new String(str_.getBytes(encoding), defEncoding);
            } catch (Exception e) {
                ret = str_;
                System.out.println(e);
            }

            return ret;
    }

    public static String toUnicodeString(String input, String encoding)
    {
        // Null or empty input or encoding returns the input as is, so null stays null.
        if ( (encoding == null) || (encoding.equals("")) || (input == null) || (input.equals("")) )
        {
            return input;
        }

        String ret = input;

        try
        {
            // Encodes with defEncoding and decodes with the named charset, matching the instance
            // toUnicodeString but with the charset supplied by the caller.
            ret = new String(input.getBytes(defEncoding), encoding );
        } catch (Exception e) {
            ret = input;
            System.out.println(e);
        }

        return ret;
    }

    public static String toNativeString(String input, String encoding)
    {
        if ( (encoding == null) || (encoding.equals("")) || (input == null) || (input.equals("")) )
        {
            return input;
        }

        String ret = input;

        try
        {
            // Same direction as the static encodingConversion, but with its own guard on an empty
            // encoding.
            ret = new String(input.getBytes(encoding), defEncoding);
        } catch (Exception e) {
            ret = input;
            System.out.println(e);
        }

        return ret;

    }

    public static String toJavaScriptString(String str)
    {
        if (str == null) return null;
        // Only chars above 0x7F are escaped; quotes, backslashes and control chars other than
        // newline and tab pass through unchanged.
        char[] c = str.toCharArray();
        StringBuffer b = new StringBuffer();
        for(int i = 0; i < c.length; i++)
        {
            if (c[i]<=0x7F) b.append(c[i]);
            else
            {
                b.append("\\u");
                String ss = Integer.toHexString(c[i]);
                String aa = "0000";
                aa = aa + ss;
                int iSize = aa.length();
                aa = aa.substring(iSize - 4);
                b.append(aa);
            }
        }
        str = b.toString();
        // Runs after the escaping loop, which left newline (0x0A) and tab (0x09) untouched because
        // both are at most 0x7F.
        String newstr = replace(str, "\n", "\\n");
        str = replace(newstr, "\t", "\\t");
        return str;

    }

    public static String escapedToUnicode(String str)
    {
        String s1 = str;
        StringBuffer b = new StringBuffer();
        // Only reads "%u" followed by four hex digits. The loop runs while at least six chars
        // remain, so a "%u" with fewer chars after it is copied literally. For example "a%u00e9b"
        // gives 'a', then getUnicodeChar("00e9") gives 233, that is 'é', and the remaining "b" is
        // appended, making "aéb".
        while (s1.length() >= 6)
        {
            if (s1.startsWith("%u"))
            {
                int i = getUnicodeChar(s1.substring(2, 6));
                if (i != -1)
                {
                    b.append((char)i);
                    s1 = s1.substring(6);
                }
                else
                {
                // When the four digits are not hex, only the '%' is copied and the scan moves on
                // by one char, so the rest is re-examined as plain text.
                b.append(s1.charAt(0));
                    s1 = s1.substring(1);
                }
            }
            else
            {
                b.append(s1.charAt(0));
                s1 = s1.substring(1);
            }
        }
        b.append(s1);
        return b.toString();
    }

    /**
     * Checks the given string for true hex characters.
     * <br>
     * 0-9 a-f A-F
     */
    public static boolean isHex(String input)
    {
        // An empty string returns true, because the loop never runs.
        char[] c = input.toCharArray();
        for (int x=0; x < c.length; x++)
        {
            if (   (( c[x] >= '0' ) && ( c[x] <= '9' ))
                || (( c[x] >= 'a' ) && ( c[x] <= 'f' ))
                || (( c[x] >= 'A' ) && ( c[x] <= 'F' ))
               )
            {
                continue;
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * <p>
     * Converts unicode form of hex digits to string with UTF-16 chars.
     * <p>
     * If prefix is null or empty, every group of 4 hex digits in the string
     * will be parsed into the corresponding UTF-16 character representation.
     * <p>
     * If a prefix is added, the routine looks through the given string for
     * that special character code.  If it is found and followed by 4 hex digits,
     * those digits are decoded to a UTF-16 character.
     * <p>
     * @param input
     * @param prefix
     */
    public static String escapedToUnicode(String input, String prefix)
    {
        //sanity check
        if ( (input == null) || (input.equals("")) )
        {
            return input;
        }
        char[] inputArray = input.toCharArray();
        int inputSize = input.length();
        StringBuffer buf = new StringBuffer();

        //parse straight, there is no prefix
        if ( (prefix == null) || (prefix.equals("")) )
        {
            // add prefix back in, and parse....
            for (int x=0; x < inputArray.length; ++x)
            {
                // Inserts "%u" before every fourth char and reuses the one-argument version. For
                // example "00e90041" becomes "%u00e9%u0041", then "éA". A trailing group shorter
                // than four chars, or a non-hex group, keeps the inserted "%u" as literal text.
                if ( (x % 4) == 0 )
                {
                    buf.append("%u");
                }
                buf.append(inputArray[x]);
            }
            return escapedToUnicode(buf.toString());
        }
        //else there is a prefix, search for it and parse accordingly
        else
        {
            // Here the escape is the caller's prefix followed by four hex digits. For example,
            // with prefix "U+", "xU+0041y" gives "xAy".
            int prefixSize = prefix.length();

            for (int x=0; x < inputSize; )
            {
                //if we have enough chars for the prefix and 4 hex digits, look for prefix
                if ( ( (x + prefixSize + 4) <= inputSize) &&
                        input.substring(x).startsWith(prefix) &&
                        isHex(input.substring((x+prefixSize), (x+prefixSize+4)))
                    )
                {
                    // isHex has already checked these four chars, so getUnicodeChar cannot return
                    // -1 here.
                    buf.append((char)(getUnicodeChar(input.substring((x+prefixSize), (x+prefixSize+4)))));
                    //skip past the prefix and the 4 hex digits
                    x = (x+prefixSize+4);
                }
                //else this is not a prefix string ++ on to the next char
                else
                {
                    //fill the output string with the non replaced, and keep truckin'
                    buf.append(inputArray[x]);
                    // A prefix that is not followed by four hex digits is copied one char at a
                    // time like any other text.
                    ++x;
                }
            }
        }
        return (buf.toString());
    }

    /**
     * Scans exactly like the one-argument escapedToUnicode.
     */
    public String escapedToNative(String str)
    {
        String s1 = str;
        StringBuffer b = new StringBuffer();
        while (s1.length() >= 6)
        {
            if (s1.startsWith("%u"))
            {
                int i = getUnicodeChar(s1.substring(2, 6));
                if (i != -1)
                {
                    // Each decoded char goes through DEFAULT_TO_OUTPUT, so it can expand into
                    // several chars, one per output byte when defEncoding is single-byte.
                    b.append(encodingConversion(String.valueOf((char)i), DEFAULT_TO_OUTPUT));
                    s1 = s1.substring(6);
                }
                else
                {
                b.append(s1.charAt(0));
                    s1 = s1.substring(1);
                }
            }
            else
            {
                b.append(s1.charAt(0));
                s1 = s1.substring(1);
            }
        }
        b.append(s1);
        return b.toString();
    }

    public static String escapedToNative(String str, String encoding)
    {
        String s1 = str;
        StringBuffer b = new StringBuffer();
        while (s1.length() >= 6)
        {
            if (s1.startsWith("%u"))
            {
                int i = getUnicodeChar(s1.substring(2, 6));
                if (i != -1)
                {
                    // Uses the static encodingConversion, so each decoded char is encoded with the
                    // given encoding and re-read with defEncoding.
                    b.append(encodingConversion(String.valueOf((char)i), encoding));
                    s1 = s1.substring(6);
                }
                else
                {
                    b.append(s1.charAt(0));
                    s1 = s1.substring(1);
                }
            }
            else
            {
                b.append(s1.charAt(0));
                s1 = s1.substring(1);
            }
        }
        b.append(s1);
        return b.toString();

    }

    public static String nativeToJavaScript(String str)
    {
        if (str == null) return null;

        char[] c = str.toCharArray();

        StringBuffer b = new StringBuffer();

        for(int i = 0; i < c.length; i++)
        {
            // Writes '%' and unpadded lowercase hex for every char, ASCII included. For example
            // "A" gives "%41", a newline gives "%a", and U+65E5 gives "%65e5". This is not the
            // fixed "%uXXXX" form that the escapedTo methods read.
            b.append("%");
            b.append(Integer.toHexString(c[i]));
        }

        return b.toString();
    }

    public static int getUnicodeChar(String key)
    {
        // Reads only the first four chars; a key shorter than four makes charAt throw
        // StringIndexOutOfBoundsException.
        int a = getInt(key.charAt(0));
        int b = getInt(key.charAt(1));
        int c = getInt(key.charAt(2));
        int d = getInt(key.charAt(3));

        if (a == -1 || b == -1 || c == -1 || d == -1) return -1;

        // Big-endian hex value. For example "00e9" gives 0*4096 + 0*256 + 14*16 + 9 = 233.
        return a * 16 * 16 * 16 + b * 16 * 16 + c * 16 + d;
    }

    public static int getInt(char c)
    {
        char[] digits = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

        for(int i = 0; i < digits.length; i++)
        {
            // Compares in lower case, so 'A' and 'a' both give 10. Any non-hex char gives -1.
            if (Character.toLowerCase(c) == digits[i]) return i;
        }

        return -1;
    }

    public static void toHexString(String str, String name)
    {
        if (str == null)
        {
            System.out.println(name + "=null.");
            return;
        }

        // Debug output only. For example str "Ab" with name "s" prints "s =  41 62", with unpadded
        // lowercase hex per char.
        System.out.print(name + " = ");

        char[] c = str.toCharArray();

        for(int i = 0; i < c.length; i++)
        {
            System.out.print(" " + Integer.toHexString(c[i]));
        }

        System.out.println();
    }

    //utility method to escape every char above 0x7F (or every char when force is set)
    // as prefix + 4 hex digits + suffix, other chars are kept as is
    public static String toUnicodeEscapeString(String input, String prefix, String suffix, boolean force)
    {
        //sanity check
        if ( (input == null) || (input.equals("")) )
        {
            return input;
        }
        //else create to array
        char[] inputValue = input.toCharArray();
        StringBuffer buf = new StringBuffer();

        //parse each char, check if passed
        for (int x=0; x < inputValue.length; ++x)
        {
            //add to the buf if this is a normal char.  If there is an override,
            // escape always
            if ( (inputValue[x] <= 0x7F) && (!force))
            {
                // Chars up to 0x7F are copied unless force is set, in which case every char is
                // escaped.
                buf.append(inputValue[x]);
            }
            //else escape the char
            else
            {
                //check if we need to add the prefix
                if (prefix != null)
                {
                    buf.append(prefix);
                }
                //get the hex value padded to 4 digits
                String asciiDec = Integer.toHexString(inputValue[x]);
                String fixedLeadinStrToItIs4Wide = "0000";
                asciiDec = fixedLeadinStrToItIs4Wide + asciiDec;
                int lengthI = asciiDec.length();
                asciiDec = asciiDec.substring(lengthI - 4);
                buf.append(asciiDec);
                if (suffix != null)
                {
                    buf.append(suffix);
                }
            }
        }

        return buf.toString();
    }

    public static String replace(String str, String strfrom, String strto)
    {
        int idx;
        String s = new String(str);

        // Works recursively: it replaces the first match and recurses on the text after it, so
        // inserted strto text is never rescanned. For example replace("a\tb", "\t", "\\t") gives
        // "a\\tb". strfrom must be non-empty, because an empty match at index 0 never shortens the
        // string.
        idx = s.indexOf(strfrom);
        if (idx == -1) return s;

        String left = s.substring(0, idx);

        String right = s.substring(idx + strfrom.length());

        return new StringBuffer(left).append(strto).append(replace(right, strfrom, strto)).toString();
    }

    /** Encodes an url using the default character encoding according to RFC2396.*/
    public static String encode(String url)
    {
        return encode(url, defEncoding);
    }

    /** Encodes an url using the provided character encoding according to RFC2396.*/
    public static String encode(final String url, final String ce)
    {
        // Chars in unreserved are copied, except space, which becomes '+'. Every other char is
        // written through a charset writer and its bytes are emitted as %XX with uppercase hex.
        final StringBuffer newUrl = new StringBuffer(url.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        OutputStreamWriter writer = null;
        try
        {
            writer = new OutputStreamWriter(buf, ce);
        }
        catch(UnsupportedEncodingException e)
        {
            // An unsupported charset name falls back to the platform default charset rather than
            // failing.
            writer = new OutputStreamWriter(buf);
        }

        for(int i=0; i< url.length();i++)
        {
            char c = url.charAt(i);
            if(unreserved.indexOf(c) == -1)
            {
                try
                {
                    // Writing and flushing one char at a time leaves buf holding exactly that
                    // char's encoded bytes.
                    writer.write(c);
                    writer.flush();
                }
                catch(IOException e)
                {
                    // A char the writer cannot write is left out of the output.
                    buf.reset();
                    continue; // ignore the char
                }

                byte[] ba = buf.toByteArray();
                for(int j= 0; j < ba.length; j++)
                {
                    newUrl.append('%');
                    // The & 0xF masks the sign extension of negative bytes. For example byte 0xC3
                    // (-61) >> 4 gives -4, and & 0xF gives 12, that is 'c'. Subtracting caseUpper
                    // turns it into 'C', so 'é' in UTF-8 becomes "%C3%A9".
                    char ch = Character.forDigit( (ba[j] >> 4) &0xF,16);
                    if(Character.isLetter(ch))
                    {
                        ch -= caseUpper;
                    }
                    newUrl.append(ch);
                    ch = Character.forDigit( ba[j] & 0xF,16);
                    if(Character.isLetter(ch))
                    {
                        ch -= caseUpper;
                    }
                    newUrl.append(ch);
                }
                // Clears the bytes so the next char's encoding starts empty.
                buf.reset();
            }
            else
            {
                newUrl.append( c == ' ' ? '+' : c );
            }
        }
        return newUrl.toString();
    }

    /**
     * The unreserved set: letters, digits, the listed mark chars, and space, which encode turns
     * into '+'.
     */
    static String unreserved= new String("-_.!~*'()ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                                                    +" 0123456789");
    /**
     * Equals 32, the offset from lowercase to uppercase ASCII letters.
     */
    static int caseUpper = 'a'-'A';

    /** Decodes an url using the default character encoding according to RFC2396.*/
    public static String decode(String s)
    {
        return decode(s, defEncoding);

    }

    /** Decodes an url using the provided character encoding according to RFC2396.
    */
    public static String decode(final String s, final String ce)
    {
        // Collects byte values as chars 0-255 in ubuffer and converts them in runs through flush.
        // Runs of plain chars and %XX use the charset ce. Runs of %uXXXX use "UnicodeBig", that is
        // UTF-16 big-endian. sumb is true while the current run is a %u run.
        final StringBuffer sbuf    = new StringBuffer();
        StringBuffer       ubuffer = new StringBuffer();
        final int          l       = s.length();
        int                ch      = -1;
        boolean            sumb    = false;

        // default encoding for url
        String encoding = ce;

        // get first char to start processing
        for (int i = 0; i < l; i++)
        {
            // analyze the next char
            ch = s.charAt(i);

            switch (ch)
            {
                case '%':

                    if ((i + 1 >= l) || (s.charAt(i + 1) != 'u'))
                    {
                        // Switching from a %u run to a byte run converts the pending %u bytes
                        // first, so each run is decoded with its own charset.
                        if (sumb)
                        {
                            flush(ubuffer, sbuf, encoding);
                            ubuffer = new StringBuffer();
                            sumb = false;
                        }

                        // revert to default encoding
                        encoding = ce;

                        // if there is no next char, this will
                        // simply lead to an exception
                        try
                        {
                            // try to parse a valid HEX value
                            ubuffer.append((char) Integer.parseInt(
                                               s.substring(i + 1, i + 3), 16));
                            // Skips the two hex digits; the loop's own increment then moves past
                            // them.
                            i += 2;
                        }
                        catch (NumberFormatException e)
                        {
                            // if they aren't numbers: invalid URL
                            throw new java.lang.IllegalArgumentException();
                        }
                        catch (StringIndexOutOfBoundsException e)
                        {
                            // A '%' near the end with fewer than two chars after it is kept
                            // literally. For "ab%4" the rest "%4" is appended, and i++ skips the
                            // '4' so it is not added twice.
                            final String rest = s.substring(i);
                            ubuffer.append(rest);
                            if (rest.length() == 2)
                            {
                                i++;
                            }
                        }

                        break;
                    }
                    else
                    {
                        if (!sumb)
                        {
                            // Starting a %u run converts any pending plain bytes with the current
                            // charset.
                            flush(ubuffer, sbuf, encoding);
                            ubuffer = new StringBuffer();
                            sumb = true;
                        }
                    }

                    try
                    {
                        // Splits the four hex digits into a high and a low byte. For example
                        // "%u00e9" adds chars 0x00 and 0xE9, which UnicodeBig reads as 'é'. A %u
                        // with fewer than four chars after it raises
                        // StringIndexOutOfBoundsException to the caller, which is not caught here.
                        ubuffer.append((char) Integer.parseInt(
                                           s.substring(i + 2, i + 4), 16));
                        ubuffer.append((char) Integer.parseInt(
                                           s.substring(i + 4, i + 6), 16));
                        // Together with the loop's increment this moves past all six chars of
                        // "%uXXXX".
                        i += 5;
                        encoding = "UnicodeBig";
                    }
                    catch (NumberFormatException e)
                    {
                        throw new java.lang.IllegalArgumentException();
                    }

                    break;

                case '+':

                    if (sumb)
                    {
                        flush(ubuffer, sbuf, encoding);
                        ubuffer = new StringBuffer();
                        sumb = false;
                    }

                    // revert to default encoding
                    encoding = ce;

                    // '+' decodes to a space and ends any %u run.
                    ubuffer.append(' ');

                    break;

                default:

                    if (sumb)
                    {
                        flush(ubuffer, sbuf, encoding);
                        ubuffer = new StringBuffer();
                        sumb = false;
                    }

                    // revert to default encoding
                    encoding = ce;

                    // Literal chars join the byte run; flush encodes them with 8859_1, which turns
                    // any char above 0xFF into '?'.
                    ubuffer.append((char) ch);
            }
        }

        // Converts the last run, which the loop leaves pending.
        flush(ubuffer, sbuf, encoding);

        return sbuf.toString();
    }

    private static void flush(StringBuffer ubuffer, StringBuffer sbuf,
                              String ce)
    {
        final String buf = ubuffer.toString();
        byte[] bytes;
        try
        {
            // 8859_1 maps each char 0-255 back to the same byte, which gives back the bytes that
            // the escapes described.
            bytes = buf.getBytes("8859_1");
        }
        catch (UnsupportedEncodingException e)
        {
            bytes = buf.getBytes();
        }
        try
        {
            // If ce is unsupported, the bytes are decoded with the platform default charset
            // instead.
            sbuf.append(new String(bytes, ce));
        }
        catch (UnsupportedEncodingException e)
        {
            sbuf.append(new String(bytes));
        }
    }

    public static String stripNonDigits(String str)
    {
        if (str == null) return str;
        int l = str.length();
        String str1 = "";
        for(int i = 0; i < l; i++)
        {
            char ch = str.charAt(i);
            // Only ASCII '0' to '9' are kept. For example "a1-b2" gives "12", and a string without
            // digits gives "".
            if(ch >= '0' && ch<= '9')
            {
                str1 = new StringBuffer(str1).append(ch).toString();
            }
        }
        return str1;
    }

    public String getL10nFullname(String familyName, String givenName, String pattern, int applyEncodingConversion)
    {
        int firstIdx;
        int lastIdx;
        boolean firstIdxSaved = false;
        String order = " ";

        // Both names null or empty gives "", for every conversion mode.
        if (
                ( (familyName == null) || (familyName.equals("")) )
                &&
                ( (givenName == null) || (givenName.equals("")) )
            )
        {
            return "";
        }

        // Reaching here with givenName non-null means it is also non-empty, because the check
        // above already returned when both names were empty. Only the given name is returned,
        // converted as the mode asks.
        if (
                ( (familyName == null) || (familyName.equals("")) )
                &&
                ( (givenName != null) )
            )
        {
            if (applyEncodingConversion==NATIVE)
            {
                return toNativeString(givenName);
            }
            else if(applyEncodingConversion==UNICODE_ESCAPE)
            {
                return toJavaScriptString(givenName);
            }
            return givenName;
        }
        if ( (familyName != null) && (  (givenName == null) || (givenName.equals("")) ) )
        {
            if (applyEncodingConversion==NATIVE)
            {
                return toNativeString(familyName);
            }
            else if(applyEncodingConversion==UNICODE_ESCAPE)
            {
                return toJavaScriptString(familyName);
            }
            return familyName;
        }


        // "{0}" marks the family name and "{1}" the given name. Text outside the two placeholders
        // is ignored, so "Mr. {0}, {1}" gives "family, given". Without a pattern, or without both
        // placeholders, the separator stays " " and the family name comes first.
        if(pattern!=null)
        {
            firstIdx = pattern.indexOf("{0}");
            lastIdx = pattern.indexOf("{1}");

            if( (firstIdx>=0) && (lastIdx>=0) )
            {
                // the text between the two placeholders separates the names
                if( firstIdx > lastIdx )
                {
                    // "{1}" comes first, so the given name leads. For example "{1} {0}" has
                    // firstIdx 4 and lastIdx 0, and substring(3, 4) gives a single space as
                    // separator.
                    firstIdxSaved = true;
                    if((lastIdx+3)==firstIdx)
                        order = "";
                    else
                        order = pattern.substring(lastIdx+3,firstIdx);
                }
                else
                {
                    if ( (firstIdx+3)==lastIdx )
                        order = "";
                    else
                        order = pattern.substring(firstIdx+3,lastIdx);
                }
            }
        }

        // NATIVE converts each name separately with this helper's output encoding before joining;
        // the separator is not converted.
        if (applyEncodingConversion == NATIVE)
        {
            if(firstIdxSaved)
                return new StringBuffer(toNativeString(givenName)).append(order).append(toNativeString(familyName)).toString();
            else
                return new StringBuffer(toNativeString(familyName)).append(order).append(toNativeString(givenName)).toString();
        }
        else if(applyEncodingConversion==UNICODE_ESCAPE)
        {
            // Each name is escaped separately, so the separator text stays unescaped.
            if(firstIdxSaved)
                return new StringBuffer(toJavaScriptString(givenName)).append(order).append(toJavaScriptString(familyName)).toString();
            else
                return new StringBuffer(toJavaScriptString(familyName)).append(order).append(toJavaScriptString(givenName)).toString();
        }

        if(firstIdxSaved)
            return new StringBuffer(givenName).append(order).append(familyName).toString();
        else
            return new StringBuffer(familyName).append(order).append(givenName).toString();
        }

    public String getNativeL10nFullname(String familyName, String givenName, String pattern)
    {
        return getL10nFullname(familyName, givenName, pattern, NATIVE);
    }

    /**
     * UNICODE matches no conversion branch, so the names are joined as given.
     */
    public String getUnicodeL10nFullname(String familyName, String givenName, String pattern)
    {
        return getL10nFullname(familyName, givenName, pattern, UNICODE);
    }

    public String getJavaScriptL10nFullname(String familyName, String givenName, String pattern)
    {
        return getL10nFullname(familyName, givenName, pattern, UNICODE_ESCAPE);
    }

    //get the correct date format
    public static int getDateFormatType(String dateFormat)
    {
        //ensure we have a fall thru
        if ( (dateFormat == null) || (dateFormat.equals("")) )
        {
            // Null or empty defaults to month/day/year.
            return DATE_MDY;
        }

        //else check
        if (dateFormat.equalsIgnoreCase("M/D/Y")) {

            return DATE_MDY;

        } else if (dateFormat.equalsIgnoreCase("Y/M/D")) {

            return DATE_YMD;

        } else if (dateFormat.equalsIgnoreCase("D/M/Y")) {

            return DATE_DMY;

        } else if (dateFormat.equalsIgnoreCase("D/Y/M")) {

            return DATE_DYM;

        } else if (dateFormat.equalsIgnoreCase("Y/D/M")) {

            return DATE_YDM;

        } else if (dateFormat.equalsIgnoreCase("M/Y/D")) {

            return DATE_MYD;

        } else {

            // Any other string, such as "MM/DD/YYYY", also falls back to DATE_MDY, because only
            // the exact single-letter forms match.
            return DATE_MDY;

        }
    }

    //join year (first), month (second) and day (third) with '/', in the order of the specified format
    public static String getFormatDate(String first, String second, String third, int dateFormat)
    {
        if (dateFormat == DATE_MDY)
        {
            // first is the year, second the month and third the day. For example
            // getFormatDate("Y", "M", "D", DATE_MDY) gives "M/D/Y". A null part appears as "null".
            return new StringBuffer(String.valueOf(second)).append("/").append(third).append("/").append(first).toString();
        }
        else if (dateFormat == DATE_YMD)
        {
            return new StringBuffer(String.valueOf(first)).append("/").append(second).append("/").append(third).toString();
        }
        else if (dateFormat == DATE_DMY)
        {
            return new StringBuffer(String.valueOf(third)).append("/").append(second).append("/").append(first).toString();
        }
        else if (dateFormat == DATE_DYM)
        {
            return new StringBuffer(String.valueOf(third)).append("/").append(first).append("/").append(second).toString();
        }
        else if (dateFormat == DATE_YDM)
        {
            return new StringBuffer(String.valueOf(first)).append("/").append(third).append("/").append(second).toString();
        }
        else if (dateFormat == DATE_MYD)
        {
            return new StringBuffer(String.valueOf(second)).append("/").append(first).append("/").append(third).toString();
        }
        else
        {
            // Unknown codes use the same month/day/year order as DATE_MDY.
            return new StringBuffer(String.valueOf(second)).append("/").append(third).append("/").append(first).toString();
        }
    }

    //join d1, d2 and d3 with '/', in the order of the given format string
    public static String getFormatDate(String d1, String d2, String d3, String dateFormatStr)
    {
        // d1 must be the year, d2 the month and d3 the day, because the int version reads them in
        // that order.
        return getFormatDate(d1, d2, d3, getDateFormatType(dateFormatStr));
    }

    //format years, months and days with two-digit months and days, in the order of the specified format
    public static String getFormatDate(int y, int m, int d, int dateFormat)
    {
        String st = "";
        String sm = "";
        String sd = "";
        // Any non-positive part gives an empty string instead of a partial date.
        if ((y <= 0) || (m <= 0) || (d <= 0)) return st;
        st = Integer.toString(y);
        sm = Integer.toString(m);
        sd = Integer.toString(d);
        // Only the month and day are padded to two digits, so 3 gives "03". The year is written as
        // is.
        if (sm.length() < 2) sm = new StringBuffer("0").append(sm).toString();
        if (sd.length() < 2) sd = new StringBuffer("0").append(sd).toString();
        return getFormatDate(st, sm, sd, dateFormat);
    }

    public static String buildDateStr(Date curTime, int dateFormat)
    {
        //Get the proper sting for outputs
        int theYear = curTime.getYear();
        // Date.getYear returns the year minus 1900, so values below 2000 have 1900 added back
        // before formatting.
        if (theYear < 2000)
            theYear += 1900;
        // Date.getMonth counts from 0, so 1 is added to give 1-12. The day and time fields come
        // from the default time zone, with hours 0-23.
        int theMonth = curTime.getMonth() + 1;
        int theDay = curTime.getDate();
        int theHour = curTime.getHours();
        int theMinute = curTime.getMinutes();
        int theSecond = curTime.getSeconds();
        StringBuffer curTimeStr = new StringBuffer();
        //format the date in the given date format
        String tmpFormat = I18nHelper.getFormatDate(theYear,theMonth,theDay, dateFormat);
        //Append the formatted date
        curTimeStr.append(tmpFormat);
        /*The following are append to the buffer, otherwise if the number inside
          the date is less than 10, then it shows only one digit in the string.
          i.e. 10:7:2
          Instead of 10 + ":" => it becomes 10 + ":" + "0" + 7 + ":" + "0" + 2
          => 10:07:02 (A lot better)
        */
        curTimeStr.append(" ");
        // Each time field below 10 gets a leading zero, giving HH:MM:SS after the formatted date
        // and a space.
        if (theHour < 10)
        {
            curTimeStr.append(new StringBuffer("0").append(theHour).append(":").toString());
        }
        else
        {
            curTimeStr.append(new StringBuffer().append(theHour).append(":").toString());
        }
        if (theMinute < 10)
        {
            curTimeStr.append(new StringBuffer("0").append(theMinute).append(":").toString());
        }
        else
        {
            curTimeStr.append(new StringBuffer().append(theMinute).append(":").toString());
        }
        if (theSecond < 10)
        {
            curTimeStr.append(new StringBuffer("0").append(theSecond).toString());
        }
        else
        {
            curTimeStr.append(theSecond);
        }
        return curTimeStr.toString();
    }
};
