// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** A row of the Agent_Team_Member table, keyed by SkillTargetID. */
public class Cms_Agent_Team_Member extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer SkillTargetID;
    private Integer AgentTeamID;

    public Integer getSkillTargetID() {
        return SkillTargetID;
    }

    public void setSkillTargetID(Integer skillTargetID) {
        SkillTargetID = skillTargetID;
    }

    public Integer getAgentTeamID() {
        return AgentTeamID;
    }

    public void setAgentTeamID(Integer agentTeamID) {
        AgentTeamID = agentTeamID;
    }
}
