// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** A row of the Skill_Group_Member table, keyed by AgentSkillTargetID and SkillGroupSkillTargetID. */
public class Cms_Skill_Group_Member extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer AgentSkillTargetID;
    private Integer SkillGroupSkillTargetID;

    public Integer getAgentSkillTargetID() {
        return AgentSkillTargetID;
    }

    public void setAgentSkillTargetID(Integer agentSkillTargetID) {
        AgentSkillTargetID = agentSkillTargetID;
    }

    public Integer getSkillGroupSkillTargetID() {
        return SkillGroupSkillTargetID;
    }

    public void setSkillGroupSkillTargetID(Integer skillGroupSkillTargetID) {
        SkillGroupSkillTargetID = skillGroupSkillTargetID;
    }
}
