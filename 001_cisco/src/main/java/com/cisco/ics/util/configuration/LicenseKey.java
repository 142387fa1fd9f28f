/*
 * Encodes four feature flags and two agent counts into a 15-character key string and decodes such
 * strings back. Each key character carries five bits: generateKey fills a 15×5 grid with random
 * noise, writes the flags and counts at fixed {character, bit} positions, forces the check
 * positions (two matching sets, on bits, off bits), then renders each row as one character. The
 * string constructor runs parseKey, which reverses the rendering and rejects any grid whose check
 * positions disagree. The field constructor only bounds the counts and stores the values;
 * generateKey turns them into a key.
 */
package com.cisco.ics.util.configuration;

class LicenseKey {

  /**
   * Rejects counts above the maxima (2047 each, from the 11-entry position tables); a count gets
   * exactly that many bits, so 2048 would need a twelfth bit and is refused.
   */
  LicenseKey (boolean skillRoutingSupported,
              boolean appDemoSupported,
              boolean multiCastingSupported,
              boolean dbLoggingSupported,
              int numAgentsConfigured,
              int numAgentLogins)
    throws IllegalLicenseKeyException {

    if (numAgentsConfigured > MAX_AGENTS_CONFIGURED)
      throw new IllegalLicenseKeyException ("Can not have more than " + MAX_AGENTS_CONFIGURED +
                                            " agents configured");

    if (numAgentLogins > MAX_AGENT_LOGINS)
      throw new IllegalLicenseKeyException ("Can not have more than " + MAX_AGENT_LOGINS +
                                            " concurrent agent logins");

    this.skillRoutingSupported = skillRoutingSupported;
    this.appDemoSupported = appDemoSupported;
    this.multiCastingSupported = multiCastingSupported;
    this.dbLoggingSupported = dbLoggingSupported;
    this.numAgentsConfigured = numAgentsConfigured;
    this.numAgentLogins = numAgentLogins;
  }

  /**
   * Fills the fields from a key string; any parse failure surfaces as IllegalLicenseKeyException,
   * so no half-built key is returned.
   */
  LicenseKey (String keyString) throws IllegalLicenseKeyException {
    parseKey (keyString);
  }

  boolean isSkillRoutingSupported () {
    return (skillRoutingSupported);
  }
  boolean isAppDemoSupported () {
    return (appDemoSupported);
  }
  boolean isMultiCastingSupported () {
    return (multiCastingSupported);
  }
  boolean isDbLoggingSupported () {
    return (dbLoggingSupported);
  }
  int numAgentsConfigured () {
    return (numAgentsConfigured);
  }
  int numAgentLogins () {
    return (numAgentLogins);
  }

  /**
   * Index into a {character, bit} position pair, used by setBit and getBit.
   */
  private final static int CHAR = 0;
  private final static int BIT = 1;  

  //
  // Position {character, bit} of each feature flag
  //
  private final static int[] skillRoutingBit = {10, 4};
  private final static int[] appDemoBit = {2, 1};
  private final static int[] multiCastingBit = {7, 2};
  private final static int[] dbLoggingBit = {4, 3};
  //
  // These bits must be in the order of lowest to highest bit in the integer count
  //
  private final static int[][] agentsConfiguredBits = { {10, 1},
                                                        {9, 4},
                                                        {0, 3},
                                                        {13, 2},
                                                        //
                                                        {5, 1},
                                                        {4, 2},
						      {3, 4},
						      //
						      {3, 0},
						      {14, 0},
						      {12, 2},
						      {11, 0}
  };
  //
  // These bits must be in the order of lowest to highest bit in the integer count
  //
  private final static int[][] agentLoginsBits = {  {6, 0},
                                                    {1, 0},
                                                    {8, 3},
                                                    {9, 2},
                                                    //
                                                    {0, 1},
                                                    {2, 3},
                                                    {7, 3},
                                                    //
                                                    {14, 1},
                                                    {6, 3},
                                                    {5, 0},
                                                    {11, 4},
  };
  //
  // ALL of these bits must be the same
  //

  private final static int[][] matchingBits1 = { {1, 2},
                                                 {8, 0},
                                                 {10, 2},
                                                 {0, 2},
                                                 //
                                                 {2, 0},
                                                 {3, 1},
                                                 {7, 4},
                                                 //
                                                 {9, 1},
                                                 {11, 2}
  };
  //
  // ALL of these bits must be the same
  //
  private final static int[][] matchingBits2 = { {12, 0},
                                                 {13, 4},
                                                 {4, 1},
                                                 {14, 3}
  };
  //
  // ALL of these bits must be ON
  //
  private final static int[][] onBits = { {1, 3},
                                          {13, 1}
    };
  //
  // All of these bits must be OFF
  //
  private final static int[][] offBits = { {6, 2},
                                           {5, 4}
    };

  /**
   * Defaults hold until a constructor sets them; parseKey sets all six again after its checks
   * pass.
   */
  private boolean skillRoutingSupported = false;
  private boolean appDemoSupported = false;
  private boolean multiCastingSupported = false;
  private boolean dbLoggingSupported = false;
  private int numAgentsConfigured = 0;
  private int numAgentLogins = 0;

  /**
   * Fifteen grid rows, one per key character, not counting the leading C and the two dashes.
   */
  private final static int CHARS_PER_KEY = 15;
  /**
   * Each count gets one bit per table entry, so with 11 entries the largest value is 2^11 - 1 =
   * 2047.
   */
  final static int MAX_AGENTS_CONFIGURED = (int) Math.pow (2, agentsConfiguredBits.length) - 1;
  final static int MAX_AGENT_LOGINS = (int) Math.pow (2, agentLoginsBits.length) - 1;

  /**
   * Five bits per character give 32 values, which bitVectorToChar maps onto letters and digits.
   */
  private final static int BITS_PER_CHAR = 5;

  //
  // Random bits for every position of the key
  //
  private static boolean[][] createNoisyBitVector () {

    // Every cell starts random, so cells not claimed by any table vary from key to key, and two
    // calls on the same values give different strings.
    boolean[][] retVal = new boolean[CHARS_PER_KEY][BITS_PER_CHAR];
    for (int i=0; i<retVal.length; i++) {
      for (int j=0; j<retVal[i].length; j++) {
        retVal[i][j] = (Math.random () > .5 ? true : false);
      }
    }
    return (retVal);
  }
  
  /**
   * Renders pure noise in the key format without forcing the check positions, so parseKey rejects
   * the result unless the random bits happen to satisfy every check.
   */
  static String generateInvalidKey() {
    String retVal = "C";
    char curChar;
    //
    // Set up the noise
    //
    boolean[][] bitVec = createNoisyBitVector ();

    //
    //  Generate the final key
    //
    for (int i=0; i<bitVec.length; i++) {
      curChar = bitVectorToChar(bitVec[i]);
      retVal += curChar;
      //
      // insert in after 5th and 10th char
      //
      if (i==4 || i==9) {
        // Dashes after the 5th and 10th characters give the form C#####-#####-#####; parseKey
        // skips them.
        retVal += "-";
      }
    }
    return(retVal);
  }

  /**
   * Step order matters: flag and count bits are written first, then each matching set copies its
   * first member onto the rest, then on and off bits are forced. If one position appeared in two
   * tables, the later step would overwrite it and parseKey would read back a different value.
   */
  String generateKey () {

    // parseKey refuses any key that does not start with C or c.
    String retVal = "C";
    char curChar;
    //
    // Set up the noise
    //
    boolean[][] bitVec = createNoisyBitVector ();
    //
    //  Set the feature bits
    //
    setBit (skillRoutingSupported, bitVec, skillRoutingBit);
    setBit (appDemoSupported, bitVec, appDemoBit);
    setBit (multiCastingSupported, bitVec, multiCastingBit);
    setBit (dbLoggingSupported, bitVec, dbLoggingBit);
    //
    // set the agents configured bits
    //
    int mask = 1;
    for (int i=0; i < agentsConfiguredBits.length; i++) {
      // Bit i of the count goes to table entry i, least significant first, and unset bits are
      // written as false; e.g. 5 (binary 101) sets entries 0 and 2 and clears entry 1.
      setBit ((numAgentsConfigured & mask) != 0, bitVec, agentsConfiguredBits [i]);
      mask *= 2;
    }
    //
    // set bits for agent logins
    //
    mask = 1;
    for (int i=0; i < agentLoginsBits.length; i++) {
      // Same least-significant-first encoding; only the low 11 bits of the count are read.
      setBit ((numAgentLogins & mask) != 0, bitVec, agentLoginsBits [i]);
      mask *= 2;
    }
    //
    // set the identical bit set:
    //
    boolean val = getBit (bitVec, matchingBits1 [0]);
    for (int i=1; i < matchingBits1.length; i++) {
      setBit (val, bitVec, matchingBits1 [i]);
    }
    //
    // set the identical bit set 2:
    //
    val = getBit (bitVec, matchingBits2 [0]);
    for (int i=1; i < matchingBits2.length; i++) {
      setBit (val, bitVec, matchingBits2 [i]);
    }
    //
    // set the on bits
    //
    for (int i=0; i<onBits.length; i++) {
      setBit (true, bitVec, onBits[i]);
    }
    //
    // set the off bits
    //
    for (int i=0; i<offBits.length; i++) {
      setBit (false, bitVec, offBits[i]);
    }
    //
    //  Generate the final key
    //
    for (int i=0; i<bitVec.length; i++) {
      curChar = bitVectorToChar(bitVec[i]);
      retVal += curChar;
      //
      // insert in after 5th and 10th char
      //
      if (i==4 || i==9) {
        retVal += "-";
      }
    }
    return (retVal);
  }
  /**
   * Compares decoded values, not key strings, so two keys built from the same values with
   * different noise are equal.
   */
  public boolean equals (Object other) {
    if (other instanceof LicenseKey) {
      LicenseKey key = (LicenseKey) other;
      return ((key.skillRoutingSupported == skillRoutingSupported &&
               key.appDemoSupported == appDemoSupported &&
               key.multiCastingSupported == multiCastingSupported &&
               key.dbLoggingSupported == dbLoggingSupported &&
               key.numAgentsConfigured == numAgentsConfigured &&
               key.numAgentLogins == numAgentLogins));
    } else {
      return (false);
    }
  }

  public String toString () {

    // Tab-separated values in field order, e.g. true, false, false, true, 5, 3 joined by tabs.
    return ("" +
            this.skillRoutingSupported + "\t" +
            this.appDemoSupported + "\t" +
            this.multiCastingSupported + "\t" +
            this.dbLoggingSupported + "\t" +
            this.numAgentsConfigured + "\t" +
            this.numAgentLogins);
  }

  private void parseKey (String keyString) throws IllegalLicenseKeyException {

    try {
      // Only a leading C or c is removed; the rest may hold dashes and spaces anywhere and must
      // yield exactly 15 other characters.
      if (keyString.startsWith ("C") || keyString.startsWith ("c")) {
          keyString = keyString.substring (1);
          boolean[][] bitVec = new boolean [CHARS_PER_KEY][BITS_PER_CHAR];
          char[] keyStringChars = keyString.toCharArray ();
          int keyStrPos = 0;
          
          //
          // strip out the '-'s and ' 's and parse the remaining characters
          //
          for (int i=0; i< keyStringChars.length; i++) {
	      if ((keyStringChars [i] != '-') && (keyStringChars [i] != ' ')) {
                  // A 16th significant character overruns bitVec and throws
                  // ArrayIndexOutOfBoundsException; a symbol or a reserved letter fails in
                  // charToBitVector. The outer catch converts both.
                  bitVec [keyStrPos++] = charToBitVector (keyStringChars [i]);
          	}
          }
          
	
        // Fewer than 15 characters leaves rows null, so the count is checked before any bit is
        // read.
        if (keyStrPos != bitVec.length) throw new IllegalLicenseKeyException ("invalid license key");
        //
        // Check all bits in sets
        //
        boolean val = getBit (bitVec, matchingBits1 [0]);
        for (int i=1; i < matchingBits1.length; i++) {
          if (getBit (bitVec, matchingBits1 [i]) != val) throw new IllegalLicenseKeyException ();
        }
        val = getBit (bitVec, matchingBits2 [0]);
        for (int i=1; i < matchingBits2.length; i++) {
          if (getBit (bitVec, matchingBits2 [i]) != val) throw new IllegalLicenseKeyException ();
        }
        //
        // All On-Bits must be set to true:
        //
        for (int i=0; i<onBits.length; i++) {
          if (!getBit (bitVec, onBits[i])) throw new IllegalLicenseKeyException ();
        }
        //
        // All Off-Bits must be set to false:
        //
        for (int i=0; i<offBits.length; i++) {
          if (getBit (bitVec, offBits[i])) throw new IllegalLicenseKeyException ();
        }
        //
        //  Populate all options
        //
        this.skillRoutingSupported = getBit (bitVec, skillRoutingBit);
        this.appDemoSupported = getBit (bitVec, appDemoBit);
        this.multiCastingSupported = getBit (bitVec, multiCastingBit);
        this.dbLoggingSupported = getBit (bitVec, dbLoggingBit);
        // Counts are zeroed so the OR loops below build them from scratch.
        this.numAgentsConfigured = 0;
        this.numAgentLogins = 0;
        //
        // parse agent configured
        //
        int mask = 1;
        for (int i=0; i < agentsConfiguredBits.length; i++) {
          // Entry i set means bit i of the count: e.g. entries 0 and 2 set give 1 + 4 = 5.
          if (getBit (bitVec, agentsConfiguredBits[i])) numAgentsConfigured |= mask;
          mask *= 2;
        }
        //
        // parse agent logins
        //
        mask = 1;
        for (int i=0; i < agentLoginsBits.length; i++) {
          if (getBit (bitVec, agentLoginsBits[i])) numAgentLogins |= mask;
          mask *= 2;
        }
      } else {
        // Thrown inside the try, so the catch below rethrows it with the same message.
        throw new IllegalLicenseKeyException ("Key is not for collaboration server");
      }

    } catch (Exception e) {
      // Every failure is rewrapped here, including the NullPointerException from a null keyString
      // and this method's own throws; the message is kept, so the no-argument throws above end
      // with a null message.
      throw new IllegalLicenseKeyException (e.getMessage());
    }
  }

  private static void setBit (boolean on, boolean[][] bitVec, int[] path) {
    // Writes one grid cell addressed by a {character, bit} pair; a pair outside 15×5 throws
    // ArrayIndexOutOfBoundsException.
    bitVec[path[CHAR]][path[BIT]] = on;
  }

  private static boolean getBit (boolean[][] bitVec, int[] path) {
    return(bitVec[path[CHAR]][path[BIT]]);
  }
  //
  // bitVec has the least significant bit first; the packed value is
  // turned into a key character
  //
  private static char bitVectorToChar (boolean[] bitVec) {

    // The five flags pack into a value from 0 to 31, with bitVec[0] as the lowest bit.
    char byteToChar = 0;
    char retVal;
    //
    // pack the bits
    //
    if (bitVec[0]) byteToChar |= 1;
    if (bitVec[1]) byteToChar |= 2;
    if (bitVec[2]) byteToChar |= 4;
    if (bitVec[3]) byteToChar |= 8;
    if (bitVec[4]) byteToChar |= 16;

    // Nonzero values are OR-ed with 96, giving 'a' to character 127 (1 → 'a', 26 → 'z'); zero
    // becomes 128 instead.
    if (byteToChar == 0) {
      retVal = (char)(byteToChar | 128);
    } else {
      retVal = (char)(byteToChar | 32);
      retVal = (char)(retVal | 64); // make sure some bit mask is ON (use 6th and 7th bit)
    }

    // Results 123 to 128 become digits: subtracting 'z' gives 1 to 6, and that digit minus one is
    // used, so 27 to 31 give '0' to '4' and 0 gives '5'.
    if (retVal > 'z') {
      //
      // Map values above 'z' to digits
      //
      retVal = (char)(retVal - 'z');
      retVal = (char)(Character.forDigit (retVal, 10) - 1);
    }
    //
    // Letters that are easily confused are written as digits
    //
    switch (retVal) {
    // Values 15, 17, 26 and 24 would render as o, q, z and x; they become 9, 6, 8 and 7, digits
    // the range above never produces, so each value keeps one spelling.
    case 'o':
      retVal = '9';
      break;
    case 'q':
      retVal = '6';
      break;
    case 'z':
      retVal = '8';
      break;
    case 'x':
      retVal = '7';
      break;
    default:
      break;
    }

    // Keys come out in upper case; charToBitVector lowercases first, so either case parses.
    return(Character.toUpperCase (retVal));
  }

  /**
   * Inverse of bitVectorToChar: e.g. '4' becomes 'z' + 4 + 1 = 127, whose low five bits give 31,
   * and '8' becomes 'z', which gives 26.
   */
  private static boolean[] charToBitVector (char d) throws IllegalArgumentException {

    d = Character.toLowerCase (d);
    // parseKey filters dashes and spaces before calling this, so any other symbol is rejected
    // here.
    if (!Character.isLetterOrDigit (d)) throw new IllegalArgumentException ();
    //
    // Map the digit substitutes back to their letters
    //
    switch (d) {
    case '7':
      d = 'x';
      break;
    case '6':
      d = 'q';
      break;
    case '9':
      d = 'o';
      break;
    case '8':
      d = 'z';
      break;
    // Accepting these would give one value two spellings, since their digit forms are handled
    // above.
    case 'o':
    case 'x':
    case 'z':
    case 'q':
      //
      // These letters never appear in a generated key
      //
      throw new IllegalArgumentException ();
    }    

    // Remaining digits 0 to 5 map to 123 to 128, undoing the digit step in bitVectorToChar.
    if (Character.isDigit (d)) {
      d = (char)('z' + Character.digit (d, 10) + 1);
    }
    // Only the low five bits are kept, which drops the 96 and 128 offsets added when rendering.
    boolean[] retVal = new boolean[BITS_PER_CHAR];
    char val = (char) d;
    retVal[0] = (val & 1) != 0;
    retVal[1] = (val & 2) != 0;
    retVal[2] = (val & 4) != 0;
    retVal[3] = (val & 8) != 0;
    retVal[4] = (val & 16) != 0;
    return (retVal);
  }
}
