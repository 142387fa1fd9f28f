/*
 * IOException subtype that LicenseKey throws for out-of-bounds counts and for every key that fails
 * parsing.
 */
package com.cisco.ics.util.configuration;

import java.io.IOException;

class IllegalLicenseKeyException extends IOException {
  public IllegalLicenseKeyException () {
    super ();
  }
  public IllegalLicenseKeyException (String s) {
    super (s);
  }
}
