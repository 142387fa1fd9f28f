/*
 * Wraps a string and offers it as text, as a length or as a character stream.
 */
package com.cisco.ics.persist;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class StreamedOutputString {

  private String _theString;
 
  public StreamedOutputString(String s) {
    _theString     = s;
  }
 
  public Reader getCharacterStream()
  throws IOException {
    // Each call gives a new reader positioned at the start.
    return new StringReader(_theString);
  }
 
  public int length() {
    return _theString.length();
  }
 
  public String toString() {
    return _theString;
  }
}
