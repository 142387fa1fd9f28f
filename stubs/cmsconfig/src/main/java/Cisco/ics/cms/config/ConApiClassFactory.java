// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** Builds an API instance connected to the server named in the params. */
public class ConApiClassFactory {

    public static Cms_Conapi getCmsConapi(Cms_ConfigParams params) throws CmsException {
        return new Cms_Conapi(params.getParams());
    }
}
