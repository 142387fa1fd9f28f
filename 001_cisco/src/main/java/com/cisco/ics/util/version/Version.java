/*
 * Holds fixed major, minor and build numbers and joins them as major.minor.build. Run alone, main
 * prints that string and each number.
 */
package com.cisco.ics.util.version;

public class Version {

  protected static final int _majorVer = 1;
  protected static final int _minorVer = 0;
  protected static final int _buildNo = 181;

  public static String getVersionString() {
    // The leading int is concatenated with ".", so every part is joined as text, giving "1.0.181"
    // rather than a sum.
    return new String(_majorVer + "." + _minorVer + "." + _buildNo);
  }
  
  public static int getMajorVersionNumber() {
    return _majorVer;
  }

  public static int getMinorVersionNumber() {
    return _minorVer;
  }

  static public int getBuildNumber() {
    return _buildNo;
  }

  static public void main(String[] args) {
    System.out.println("CCIS Common: " + getVersionString());
    System.out.println("  Major Version:\t" + getMajorVersionNumber());
    System.out.println("  Minor Version:\t" + getMinorVersionNumber());
    System.out.println("  Build:\t" + getBuildNumber());
  }
}
