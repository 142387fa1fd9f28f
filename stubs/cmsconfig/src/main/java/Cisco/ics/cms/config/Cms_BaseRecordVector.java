// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query result, or the rows of one IcmModify request with the links between them:
 * markLink(a, b) tells the server to hand a key that one of the two rows gets at insert on to the
 * other one.
 */
public class Cms_BaseRecordVector implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Cms_BaseRecord> records = new ArrayList<>();
    private final List<Cms_BaseRecord[]> links = new ArrayList<>();

    public void add(Cms_BaseRecord record) {
        records.add(record);
    }

    public Cms_BaseRecord get(int index) {
        return records.get(index);
    }

    public int size() {
        return records.size();
    }

    public void markLink(Cms_BaseRecord a, Cms_BaseRecord b) {
        links.add(new Cms_BaseRecord[] {a, b});
    }

    public List<Cms_BaseRecord[]> getLinks() {
        return links;
    }
}
