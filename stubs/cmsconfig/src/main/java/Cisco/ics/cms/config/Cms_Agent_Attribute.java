// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** A row of the Agent_Attribute table, keyed by SkillTargetID and AttributeID. */
public class Cms_Agent_Attribute extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer SkillTargetID;
    private Integer AttributeID;
    private String AttributeValue;

    public Integer getSkillTargetID() {
        return SkillTargetID;
    }

    public void setSkillTargetID(Integer skillTargetID) {
        SkillTargetID = skillTargetID;
    }

    public Integer getAttributeID() {
        return AttributeID;
    }

    public void setAttributeID(Integer attributeID) {
        AttributeID = attributeID;
    }

    public String getAttributeValue() {
        return AttributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        AttributeValue = attributeValue;
    }
}
