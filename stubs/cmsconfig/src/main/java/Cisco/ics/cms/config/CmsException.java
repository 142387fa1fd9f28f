// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** Any failure reported by the configuration API or by the configuration server. */
public class CmsException extends Exception {

    public CmsException(String message) {
        super(message);
    }

    public CmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
