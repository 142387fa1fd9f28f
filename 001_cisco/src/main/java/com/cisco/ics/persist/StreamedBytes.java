/*
 * Wraps a byte array and exposes it directly or as a stream.
 */
package com.cisco.ics.persist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamedBytes {
  private byte _data[];

  public StreamedBytes(byte[] data) {
    _data = data;
  }

  public InputStream getBinaryStream()
  throws IOException {
    // A new stream on each call, so every read starts at the first byte.
    return new ByteArrayInputStream(_data);
  }

  public int length() {
    return _data.length;
  }

  public byte[] toByteArray() {
    return _data;
  }

}
