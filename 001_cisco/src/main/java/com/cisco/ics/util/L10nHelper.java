/*
 * Rewrites source files that mark localizable text with <L10N>…</L10N> tag lines. The tool runs in
 * one of four modes chosen on the command line. Extract appends a key=value template of each
 * tagged id to a translation file and prints its word count. Reverse copies the source, putting
 * each tagged segment's translation, looked up by id, in place of the tag. Restore replaces each
 * tag with its own value, and count prints a word count for a plain key=value file. Every mode
 * reads the files list that main fills and ends the process itself, on success or on any error.
 */
package com.cisco.ics.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////
////                Localization Helper Utility                     //////
////////////////////////////////////////////////////////////////////////
public class L10nHelper
{
  /**
   * Inside a switchOn/switchOff pair a tag line carries type=, id= and value= fields, and may
   * carry a <comment>…</comment> note.
   */
  static String switchOn      = "<L10N>";
  static String switchOff     = "</L10N>";
  static String commentOn     = "<comment>";
  static String commentOff    = "</comment>";
  static String idTag         = "id";
  static String typeTag       = "type";
  static String valueTag      = "value";
  /**
   * The source, extracted and restored files are always read and written in this encoding; the
   * command-line encodings affect only the translation file and the reversed output.
   */
  static String defaultEncoding = "8859_1";

  /**
   * inputEncoding is used to read the translation file in reverse mode, and outputEncoding to
   * write the reversed file; main copies inputEncoding into outputEncoding when no output encoding
   * is given.
   */
  static String inputEncoding = "";
  static String outputEncoding = "";

  /**
   * Mode flags set by main; when several are given, count wins over restore, restore over reverse,
   * and reverse over extract.
   */
  boolean reverse = false;
  boolean restore = false;
  boolean count = false;
  /**
   * Positional file arguments, kept in command-line order: source first, then the translation or
   * target file, then an optional reverse output file.
   */
  Vector files;

  public L10nHelper () {
    files = new Vector(2);
  }

  ////////////////////////////////////////////////////////
  //---- Misc Methods ----------------------------------
  ////////////////////////////////////////////////////////
  public static void main (String args[])
  {
    // Options and file names may be mixed in any order; anything that is not a recognised option
    // is taken as a file name, so the relative order of the file names decides their roles.
    int i;
    L10nHelper lh = new L10nHelper();
    for (i=0; i< args.length; i++) {
       if (args[i].equals("-extract")) {
          lh.reverse = false;
       }
       else if (args[i].equals("-reverse")) {
          lh.reverse = true;
       }
       else if (args[i].equalsIgnoreCase("-inputEncoding")) {
           // The encoding options take the following argument as their value and skip past it.
           inputEncoding = args[++i];
       }
       else if (args[i].equalsIgnoreCase("-outputEncoding")) {
           outputEncoding = args[++i];
       }
       else if (args[i].equalsIgnoreCase("-removeTag")) {
           lh.restore = true;
       }
       else if (args[i].equalsIgnoreCase("-count")) {
           lh.count = true;
       }
       else {
          lh.files.addElement(args[i]);
       }
    }
    // Checks the file count for the chosen mode: count needs 1 file, restore and extract need 2,
    // reverse needs 2 or 3. Any other count prints the usage and exits with -1.
    if(lh.count) {
         if (lh.files.size() != 1) {
            usage();
            System.exit(-1);
         }
    }
    else if(lh.restore){
        if (lh.files.size() != 2) {
           usage();
           System.exit(-1);
        }
    }
    else if ((lh.reverse == false && lh.files.size() != 2) ||
        (lh.reverse == true && (
             lh.files.size() < 2 || lh.files.size() > 3)
        )
    ) {
       usage();
       System.exit(-1);
    }
    if (outputEncoding == null || outputEncoding.equals("")) {
        outputEncoding = inputEncoding;
    }
    int count = 0;
    // Count and extract print their word totals on standard output; reverse and restore print only
    // warnings and errors.
    if(lh.count){
        count = lh.count();
        System.out.println(count);
    }
    else if(lh.restore){
        lh.restore();
    }
    else if (lh.reverse) {
        lh.reverse();
    }
    else {
        count = lh.extract();
        System.out.println(count);
    }
    System.exit(0);
  }

  private static void error(String errMsg)
  {
    System.out.println(errMsg);
  }

  /**
   * Errors end the whole process with status -1, so no caller continues after a failed step; this
   * includes the static parsing helpers.
   */
  private static void printErrorAndExit(String errMsg)
  {
      error(errMsg);
      System.exit(-1);
  }

  /**
   * Same as the four-argument form, but the result is not trimmed.
   */
  public static String getTagContent(String line,
      String tag1, String tag2)
  {
      return getTagContent(line, tag1, tag2, false);
  }

  ////////////////////////////////////////////////
  //-----------------------------------------------
  ////////////////////////////////////////////////
  private static int getCommentLastIndex(String line) {
    // Returns the index just past the first </comment> on the line, or -1 if there is none; e.g.
    // "<comment>ab</comment>id=x" gives 2 + 9 + 10 = 21.
    int off = line.indexOf(commentOff);
    if (off == -1) {
        return -1;
    }
    else {
       return off + commentOff.length();
    }
  }

  /**
   * Strips the fixed-length <comment> prefix and </comment> suffix. The line must start and end
   * with them, as isCommentOnly checks first, or the wrong characters are cut.
   */
  public static String getCommentOnlyContent(String line) {
      int si = commentOn.length();
      int ei = line.length()-commentOff.length();
      return line.substring(si, ei);
  }

  ////////////////////////////////////////////////
  //-----------------------------------------------
  ////////////////////////////////////////////////
  public static String getTagContent(String line,
      String tag1, String tag2, boolean trim)
  {
     // Returns the text between tag1 and tag2, or everything after tag1 when tag2 is null or
     // empty. It returns null when tag1 is missing or tag2 does not come after it. A null or empty
     // line is returned as it is.
     if (line == null || line.equals("")) {
         return line;
     }
     if (tag1 == null || tag1.equals("")) {
         return null;
     }
     String line2 = null;
     int commentLastIndex;
     int i, j = -1;
     commentLastIndex = getCommentLastIndex(line);
     // Comment and switch markers are searched in the whole line. Field tags are searched only
     // after the first </comment>, so a note such as "<comment>see id= here</comment>" cannot be
     // taken for the real id= field.
     if (tag1.equals(commentOn) || tag1.equals(switchOn)) {
         i = line.indexOf(tag1);
     }
     else if (commentLastIndex == -1 ) {
         i = line.indexOf(tag1);
     }
     else {
         // search only after the last comment
         line2 = line.substring(commentLastIndex);
         i = line2.indexOf(tag1);
         if (i != -1) {
             i += commentLastIndex;
         }
     }
     if (i == -1 ) {
         return null;
     }
     if (tag2 == null || tag2.equals("")) {
         j = -1;
     }
     else if (tag2.equals(commentOff) || tag2.equals(switchOff)) {
         j = line.indexOf(tag2);
     }
     else if ( commentLastIndex == -1 ) {
        j = line.indexOf(tag2);
     }
     else {
        // The index found in the tail is shifted back by commentLastIndex so that it refers to
        // positions in the full line, like i.
        j = line2.indexOf(tag2) + commentLastIndex;
     }
     if (j != -1 && i >= j) {
         return null;
     }
     String returnLine;
     if(j==-1) {
         returnLine = line.substring(i+tag1.length());
     }
     else {
         returnLine = line.substring(i+tag1.length(), j);
     }
     // With trim, "type= unicode id=" and tags "type=", "id=" give "unicode" rather than " unicode
     // ".
     if(trim) {
         return new String(returnLine.trim());
     }
     else {
         return new String(returnLine);
     }
  }

  ///////////////////////////////////////////////////////////////////
  //////////////////- Methods for Reader and writer --/////
  ///////////////////////////////////////////////////////////////////
  public static BufferedReader makeReader(String inputFileName,
      String encoding) throws Exception
  {
    // Fails with a plain Exception that names only the file, both when the file is not readable
    // and when opening it with the given encoding throws an IOException.
    Exception unReadable = new Exception("Cannot read " + 
        (new File(inputFileName)).getName());
    File icsProfileFile = new File(inputFileName);
    if (!icsProfileFile.canRead())
    {
      throw unReadable;
    }
    try {
      FileInputStream fis = new FileInputStream(icsProfileFile);
      InputStreamReader isr = new InputStreamReader(fis, encoding); 
      BufferedReader icsCfgReader = 
        new BufferedReader(isr);
      return icsCfgReader;
    }
    catch (IOException ioe) {
      throw unReadable;
    }
  }

  /**
   * When append is true, output is added to an existing file; extract uses this, so repeated runs
   * add to one translation file, while reverse and restore overwrite their targets.
   */
  public static BufferedWriter makeWriter(String outputFileName, String encoding,
      boolean append) throws Exception
  {
      File icsOutputFile = new File(outputFileName);
      icsOutputFile.getAbsolutePath();
    try {
      FileOutputStream fos = new
        FileOutputStream(icsOutputFile.getAbsolutePath(), 
        append); 
      OutputStreamWriter osw = new
        OutputStreamWriter(fos, encoding);
      BufferedWriter icsCfgWriter = new
        BufferedWriter(osw);
      return icsCfgWriter;
    }
    catch (IOException ioe) {
        throw new Exception("Cannot write " + 
            (new File(outputFileName)).getName());
   }
  }
  /////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////
  private static void usage() {
    System.out.println("Usage: L10nHelper [-extract] <sourceFile> <translationFile>");
    System.out.println("   or  L10nHelper -count <sourceFile>");
    System.out.println("   or  L10nHelper -removeTag <sourceFile> <targetFile>");
    System.out.println("   or  L10nHelper -reverse -inputEncoding <input_encoding> [-outputEncoding <output_enconding>] <sourceFile> <translationFile> [targetFile>");
  }

  /**
   * Any write failure ends the process with an error message instead of throwing, so callers do
   * not handle IO errors per character.
   */
  protected void writeString(BufferedWriter out , String value) {
     try {
       for (int i=0; i< value.length(); i++) {
          out.write(value.charAt(i));
       }
     }
     catch (Exception e) {
          printErrorAndExit("Error: " + e);
     }
  }

  protected void writeChar(BufferedWriter out , char value) {
     try {
      out.write(value);
     }
     catch (Exception e) {
          printErrorAndExit("Error: " + e);
     }
  }

  /**
   * True only when the text, after trimming and after an outer <L10N>…</L10N> wrapper is removed,
   * starts with <comment> and ends with </comment>. For example,
   * "<L10N><comment>x</comment></L10N>" becomes "<comment>x</comment>", which gives true.
   */
  protected static boolean isCommentOnly(String trimedLine) {
    String line = trimedLine.trim();
    if (trimedLine.startsWith(switchOn)
     &&  trimedLine.endsWith(switchOff)) {
       line = trimedLine.substring(
           switchOn.length(),
           trimedLine.length()-switchOff.length());
    }
    int so = line.indexOf(commentOn);
    int eo = line.lastIndexOf(commentOff);
    if (so == -1 || eo == -1) {
        return false;
    }
      if ( so == 0 && eo + commentOff.length() == line.length()){
        return true;
      }
      return false;
  }

  /**
   * Builds a Properties table from "key=value" lines. Lines starting with # and lines whose first
   * '=' is at index 0 or is the last character are skipped. Key and value are split at the first
   * '=' and kept as written around it.
   */
  public static Properties loadTranslation(String translationFileName,
      String encoding) throws Exception
  {
    Properties keyValue = new Properties();
	try {
      Exception unReadable = new Exception("Error: Cannot read " + 
           (new File(translationFileName)).getName());
      File icsProfileFile = new File(translationFileName);
      if (!icsProfileFile.canRead())
      {
         throw unReadable;
      }
      BufferedReader in = makeReader(translationFileName, encoding);
      String line;
      while((line=in.readLine()) != null) {
        line = line.trim();
        // skip comment
        if (line.startsWith("#")) continue;
        int i = line.indexOf("=");
        int l = line.length();
        // This drops the bare "id=" lines that extract writes for untranslated entries, so reverse
        // later finds no property for them and falls back to the source value.
        if ( i > 0 && i != l-1) {
            String key = line.substring(0, i);
            String value = line.substring(i+1);
            keyValue.put(new String(key), new String(value));
        }
      }
      in.close();
	}
	catch (Exception e) {
	      throw e;
	}
    return keyValue;
  }

  /**
   * Returns false for lines with no switch markers, which callers copy or skip. It exits the
   * process for an unpaired marker, for a close before an open, and, unless the line is
   * comment-only, for more than one open or close marker on the line.
   */
  protected static boolean
  isValidTagLine(String line) {
      int l = line.length();
      int so = line.indexOf(switchOn);
      int eo = line.lastIndexOf(switchOff);
      if (so == -1 && eo == -1) {
          return false;
      }
      if (so == -1 || eo == -1) {
          printErrorAndExit("Error: " + switchOn +
                   " and " + switchOff +
                   " are not in pair.");
      }
      if (so > eo) {
            printErrorAndExit("Error: " + switchOff +
                       " is before " + switchOn + ".");
      }
      if (isCommentOnly(line.trim())) {
          return true;
      }
      // Comparing first and last positions finds a second marker of either kind without counting
      // them.
      if (so != line.lastIndexOf(switchOn) ||
         eo != line.indexOf(switchOff)) {
         printErrorAndExit("Error: More than 1 pair of "
         + switchOn + " and/or "
         + switchOff + " in one line: " + line);
      }
      return true;
  }

  /**
   * Ends the process with status 0 when the name has an extension and either starts with the fixed
   * prefix or ends in one of the listed binary or generated extensions. With printCount it first
   * prints 0, so count and extract still output a number.
   */
  public void validateFileType(String inputFileName, boolean printCount) {

         int i = inputFileName.lastIndexOf(".") + 1;
         if(i > 0){
             if(inputFileName.startsWith("CCS_L10n.")) {
                 if (printCount)
                     System.out.println(0);
                 System.exit(0);
             }
             String ext = inputFileName.substring(i);
             if (ext.equalsIgnoreCase("jpg") ||  ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("exe") || ext.equalsIgnoreCase("pdf") || ext.equalsIgnoreCase("scc")|| ext.equalsIgnoreCase("class")) {
                 if (printCount)
                     System.out.println(0);
                 // If extension is .jpg .gif .exe .pdf .scc .class, it is not necessary to process these files.
                 // So print 0 to output and exit.
                 System.exit(0);
             }
         }
  }
  //--------------------------------------------------
  //                 Count
  //--------------------------------------------------
  public synchronized int count(){
      // Counts words in a key=value file read in the default encoding; blank lines, # lines and
      // lines without '=' after index 0 add nothing.
      String inputFileName = (String) files.elementAt(0);
      validateFileType(inputFileName, true);

      int charCounts = 0;
      StringTokenizer st;
      try{
          BufferedReader bf = makeReader(inputFileName, defaultEncoding);
          String line;
          while((line = bf.readLine()) != null){
              line = line.trim();
              if (line.equals("") || line.startsWith("#"))
                  continue;
              int index = line.indexOf("=");
              if(index > 0){
                  // When "helpString=" appears after the start, only the ';'-separated parts that
                  // begin with it are counted, including the key token. For example,
                  // "a=b;helpString=Click here" adds 2.
                  if(line.indexOf("helpString=") > 0){
                      st = new StringTokenizer(line, ";");
                      while(st.hasMoreElements()){
                          String element = (String) st.nextElement();
                          if(element.startsWith("helpString=")){
                              charCounts += new StringTokenizer(element).countTokens();
                          }
                      }
                  } else {
                      String field = line.substring(index+1);
                      st = new StringTokenizer(field);
                      // A one-word value counts 1 unless it ends in .gif, so image references add
                      // nothing; "title=Main Window" adds 2, and an empty value adds 0.
                      if(st.countTokens() == 1){
                          String element = (String) st.nextElement();
                          if(!element.endsWith(".gif")){
                              charCounts += 1;
                          }
                      } else {
                          charCounts += st.countTokens();
                      }
                  }
              }
          }
          bf.close();
      }
      catch(Exception e){
          printErrorAndExit("Error:" + e.toString());
      }
      return charCounts;
  }

  //--------------------------------------------------
  //                 Extraction
  //--------------------------------------------------
  public synchronized int extract() {
    // keys holds the ids already written, so a repeated id produces its key lines only the first
    // time.
    Vector keys = new Vector();
    String inputFileName = (String) files.elementAt(0);
    validateFileType(inputFileName, true);
    String outputFileName = (String) files.elementAt(1);
    String line;
    int charCounts = 0;
    if(inputFileName.equals(outputFileName)) {
        printErrorAndExit("Error: Input and translation file cannot be the same." );
    }

    try{
        BufferedReader in = makeReader(inputFileName, defaultEncoding);
        BufferedWriter out = makeWriter(outputFileName, defaultEncoding, true);
        String newline = System.getProperty("line.separator");
        while((line=in.readLine()) != null){
            if(!isValidTagLine(line)) {
                continue;
            }
            String token = getTagContent(line, switchOn, switchOff).trim();
            // A tag that holds only a comment becomes a "#--- text" line in the translation file.
            if (isCommentOnly(token)) {
                writeString(out, "#--- ");
                writeString(out, getCommentOnlyContent(token));
                writeString(out, newline);
                continue;
            }

            int sc = token.indexOf(commentOn);
            int ec = -1;
            if (sc!=-1) {
                ec = token.indexOf(commentOff);
            }
            int t = token.indexOf(typeTag);
            int id = token.indexOf(idTag);
            int v = token.indexOf(valueTag);

            // Only the presence of these substrings anywhere in the token is checked before the
            // fields are parsed.
            if (t == -1 || id == -1 || v == -1) {
                printErrorAndExit("Error: invalid tag line:" + token);
            }
            String type = getTagContent(token, 
                "type=", "id=", true);
            String name = getTagContent(token,  
                "id=", "value=", true);
            boolean writeKV = true;
            String value = "";
            if ( keys.contains(name)) {
                writeKV = false;
            }
            else {
                // For a new id, the value's words are added to the count. For example,
                // "type=unicode id=ok.label value=OK Button" adds 2 and writes "#ok.label=OK
                // Button", then "ok.label=" for the translator to fill in.
                writeString(out, newline);
                keys.addElement(name);
                value = getTagContent(token, 
                    "value=", null, true);
                StringTokenizer stringTokens = new StringTokenizer(value);
                charCounts += stringTokens.countTokens();
            }

            // A note on the tag is written as "#---note" even when the id is a duplicate.
            if (sc!=-1) {
                String comment = getTagContent(token, 
                    commentOn, commentOff);
                writeString(out, "#---");
                writeString(out, comment);
                writeString(out, newline);
            }
            if (writeKV) {
                writeString(out, "#");
                writeString(out, name);
                writeString(out, "=");
                writeString(out, value);
                writeString(out, newline);

                writeString(out, name);
                writeString(out, "=");
                writeString(out, newline);
                writeString(out, newline);
            }
        }
        in.close();
        out.close();
    }
    catch(Exception e){
        printErrorAndExit("Error:" + e.toString());
    }
    return charCounts;
  }

  //--------------------------------------------------
  //                 Reverse Localization
  //--------------------------------------------------
  public synchronized void reverse() {
    // With only two files the output is the source name plus ".L10n". The output must differ from
    // both the source and the translation file.
    String inputFileName = (String) files.elementAt(0);
    validateFileType(inputFileName, false);
    String translationFileName = (String) files.elementAt(1);
    String outputFileName="";
    if(files.size() == 2 ){
        outputFileName = ((String)files.elementAt(0)) + ".L10n";
    }
    else {
        outputFileName = (String) files.elementAt(2);
    }

    if(outputFileName.equals(translationFileName)) {
        printErrorAndExit("Error: Output file and translation file cannot be the same." );
    }

    if(outputFileName.equals(inputFileName)) {
        printErrorAndExit("Error: Output file and input file cannot be the same." );
    }
      
    String line;
 
    try {
        BufferedReader in =
          L10nHelper.makeReader(
            inputFileName, defaultEncoding);
        BufferedWriter out =
          L10nHelper.makeWriter(outputFileName, outputEncoding, false);
        String newline = System.getProperty("line.separator");
        Properties translationTable = 
              loadTranslation(translationFileName, inputEncoding);
        while((line=in.readLine()) != null){
            // Lines without tags are copied unchanged.
            if(!isValidTagLine(line)) {
                writeString(out, line);
                writeString(out, newline);
                continue;
            }
            String token = getTagContent(line, 
                switchOn, switchOff);
            int sc = -1, ec = -1, t = -1, id = -1, v = -1;
            sc = line.indexOf(switchOn);
            ec = line.indexOf(switchOff);
            if (token.indexOf(commentOn) != -1) {
                token.indexOf(commentOff);
            }
            // Comment-only tag lines are dropped entirely, including any text around the tag.
            if (isCommentOnly(token)) {
                continue;
            }
            // Text before <L10N> and after </L10N> is kept around the replaced segment.
            if (sc != 0){
                writeString(out, line.substring(0, sc));
            }
            String type = getTagContent(token, 
                "type=", "id=", true);
            String name = getTagContent(token, 
                "id=", "value=", true);
            String value = getTagContent(token, 
                         "value=", null , true);
            // A missing or empty translation gives a warning and keeps the source value; the
            // marker _L10N_SKIP_L10N_, in any case, writes nothing for the segment.
            String translation = translationTable.getProperty(name);
            if (translation == null) {
                error("Warning: property '"
                        +name+"' does not exist or has no value" );
                translation = value;
            }
            else if (translation.equals("")) {
                error("Warning: property '"
                           +name+"' has no value" );
                translation = value;
            }
            else if (translation.equalsIgnoreCase("_L10N_SKIP_L10N_")) {
                   translation = "";
            }
            if (type.equalsIgnoreCase("unicode")) {
                char [] chars = translation.toCharArray();
                for (int i=0; i<chars.length; i++) {
                  if (chars[i]<0x80) {
                        writeChar(out, chars[i]);
                  }
                  else {
                      String hexValue = Integer.toHexString((int)chars[i]);
                      // \\u escapes need exactly four hex digits
                      while (hexValue.length() < 4) {
                          hexValue = "0" + hexValue;
                      }
                      writeString(out, "\\u");
                      writeString(out, hexValue);
                  }
                }
            }
            else if (type.equalsIgnoreCase("native")) {
                writeString(out, translation);
            }
            // e is the index just past </L10N>; for "x<L10N>…</L10N>;" the trailing ";" is copied.
            int e = ec + switchOff.length();
            if(e < line.length()) {
                writeString(out, line.substring(e));
            }
            writeString(out, newline);
        }
        in.close();
        out.close();
    }
    catch(Exception e){
        printErrorAndExit("Error: " + e.toString());
    }
  }

  //--------------------------------------------------
  //                 Restore
  //--------------------------------------------------
  public synchronized void restore(){
      // Works like reverse without a translation file: each tag is replaced by its own trimmed
      // value= text, comment-only tag lines are dropped, and other lines are copied unchanged.
      String inputFileName = (String) files.elementAt(0);
      validateFileType(inputFileName, false);
      String outputFileName = (String) files.elementAt(1);
      String line;

      if(outputFileName.equals(inputFileName)) {
          printErrorAndExit("Error: target file and source file cannot be the same." );
      }

      try{
          BufferedReader in = makeReader(inputFileName, defaultEncoding);
          BufferedWriter out = makeWriter(outputFileName, defaultEncoding, false);
          String newline = System.getProperty("line.separator");
          while((line=in.readLine()) != null){
              if(!isValidTagLine(line)) {
                 writeString(out, line);
                 writeString(out, newline);
                  continue;
              }
              String token = getTagContent(line, switchOn, switchOff); 
              int sc = line.indexOf(switchOn);
              int ec = line.indexOf(switchOff);
              if (isCommentOnly(token)) {
                  continue;
              }
              if (sc != 0) {
                  writeString(out, line.substring(0, sc));
              }
              writeString(out, getTagContent(token, "value=", null, true));
              int e = ec + switchOff.length();
              if(e < line.length()) {
                  writeString(out, line.substring(e));
              }
              writeString(out, newline);
          }
          in.close();
          out.close();
      }
      catch(Exception e){
          printErrorAndExit("Error: " + e.toString());
      }
  }
}
