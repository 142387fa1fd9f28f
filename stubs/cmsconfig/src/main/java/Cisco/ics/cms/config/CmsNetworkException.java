// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** The configuration server cannot be reached, or the link to it was lost. */
public class CmsNetworkException extends CmsException {

    public CmsNetworkException(String message) {
        super(message);
    }

    public CmsNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
