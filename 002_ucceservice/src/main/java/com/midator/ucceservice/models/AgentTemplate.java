/*
 * Bundles an Agent with a team ID and lists of skill-group IDs, attributes and supervisor-team
 * IDs. The accessors only store and return references, so the lists are shared with callers and
 * stay null until set.
 */
package com.midator.ucceservice.models;

import java.util.List;

public class AgentTemplate extends BaseRecord{

    /**
     * The field is named Agent like its type; Java resolves the name by context, so the plain
     * assignment in setAgent targets the field.
     */
    private Agent Agent;
    private Integer AgentTeamID;
    private List<Integer> SkillGroupsID;
    private List<AgentAttribute>  AgentAttributes;
    private List<Integer> SupervisorTeams;

    public List<Integer> getSupervisorTeams() {
        return SupervisorTeams;
    }

    public void setSupervisorTeams(List<Integer> supervisorTeams) {
        SupervisorTeams = supervisorTeams;
    }

    public Integer getAgentTeamID() {
        return AgentTeamID;
    }

    public void setAgentTeamID(Integer agentTeamID) {
        AgentTeamID = agentTeamID;
    }

    public List<Integer> getSkillGroupsID() {
        return SkillGroupsID;
    }

    public void setSkillGroupsID(List<Integer> skillGroupsID) {
        SkillGroupsID = skillGroupsID;
    }

    public List<AgentAttribute> getAgentAttributes() {
        return AgentAttributes;
    }

    public void setAgentAttributes(List<AgentAttribute> agentAttributes) {
        AgentAttributes = agentAttributes;
    }

    public Agent getAgent() {
        return Agent;
    }

    public void setAgent(Agent agent) {
        Agent = agent;
    }
}
