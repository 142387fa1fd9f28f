// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** The server refused the application name or key given to IcmAppRegister. */
public class CmsAppRegisterException extends CmsException {

    public CmsAppRegisterException(String message) {
        super(message);
    }
}
