// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** A row of the Agent_Team_Supervisor table, keyed by SupervisorSkillTargetID and AgentTeamID. */
public class Cms_Agent_Team_Supervisor extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer SupervisorSkillTargetID;
    private Integer AgentTeamID;

    public Integer getSupervisorSkillTargetID() {
        return SupervisorSkillTargetID;
    }

    public void setSupervisorSkillTargetID(Integer supervisorSkillTargetID) {
        SupervisorSkillTargetID = supervisorSkillTargetID;
    }

    public Integer getAgentTeamID() {
        return AgentTeamID;
    }

    public void setAgentTeamID(Integer agentTeamID) {
        AgentTeamID = agentTeamID;
    }
}
