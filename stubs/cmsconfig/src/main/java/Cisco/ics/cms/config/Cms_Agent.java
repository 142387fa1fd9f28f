// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.util.Date;

/**
 * A row of the Agent table, keyed by SkillTargetID. A new record starts with the server's column
 * defaults in the NOT NULL flags Deleted and SupervisorAgent ('N').
 */
public class Cms_Agent extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer SkillTargetID;
    private Integer PersonID;
    private Integer AgentDeskSettingsID;
    private Integer ScheduleID;
    private Short PeripheralID;
    private String EnterpriseName;
    private String PeripheralNumber;
    private String ConfigParam;
    private String Description;
    private Character Deleted = 'N';
    private String PeripheralName;
    private Character TemporaryAgent;
    private Character AgentStateTrace;
    private Character SupervisorAgent = 'N';
    private Character UserDeletable;
    private Integer DefaultSkillGroup;
    private Integer DepartmentID;
    private Date DateTimeStamp;

    public Integer getSkillTargetID() {
        return SkillTargetID;
    }

    public void setSkillTargetID(Integer skillTargetID) {
        SkillTargetID = skillTargetID;
    }

    public Integer getPersonID() {
        return PersonID;
    }

    public void setPersonID(Integer personID) {
        PersonID = personID;
    }

    public Integer getAgentDeskSettingsID() {
        return AgentDeskSettingsID;
    }

    public void setAgentDeskSettingsID(Integer agentDeskSettingsID) {
        AgentDeskSettingsID = agentDeskSettingsID;
    }

    public Integer getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(Integer scheduleID) {
        ScheduleID = scheduleID;
    }

    public Short getPeripheralID() {
        return PeripheralID;
    }

    public void setPeripheralID(Short peripheralID) {
        PeripheralID = peripheralID;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }

    public String getPeripheralNumber() {
        return PeripheralNumber;
    }

    public void setPeripheralNumber(String peripheralNumber) {
        PeripheralNumber = peripheralNumber;
    }

    public String getConfigParam() {
        return ConfigParam;
    }

    public void setConfigParam(String configParam) {
        ConfigParam = configParam;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Character getDeleted() {
        return Deleted;
    }

    public void setDeleted(Character deleted) {
        Deleted = deleted;
    }

    public String getPeripheralName() {
        return PeripheralName;
    }

    public void setPeripheralName(String peripheralName) {
        PeripheralName = peripheralName;
    }

    public Character getTemporaryAgent() {
        return TemporaryAgent;
    }

    public void setTemporaryAgent(Character temporaryAgent) {
        TemporaryAgent = temporaryAgent;
    }

    public Character getAgentStateTrace() {
        return AgentStateTrace;
    }

    public void setAgentStateTrace(Character agentStateTrace) {
        AgentStateTrace = agentStateTrace;
    }

    public Character getSupervisorAgent() {
        return SupervisorAgent;
    }

    public void setSupervisorAgent(Character supervisorAgent) {
        SupervisorAgent = supervisorAgent;
    }

    public Character getUserDeletable() {
        return UserDeletable;
    }

    public void setUserDeletable(Character userDeletable) {
        UserDeletable = userDeletable;
    }

    public Integer getDefaultSkillGroup() {
        return DefaultSkillGroup;
    }

    public void setDefaultSkillGroup(Integer defaultSkillGroup) {
        DefaultSkillGroup = defaultSkillGroup;
    }

    public Integer getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(Integer departmentID) {
        DepartmentID = departmentID;
    }

    public Date getDateTimeStamp() {
        return DateTimeStamp;
    }

    public void setDateTimeStamp(Date dateTimeStamp) {
        DateTimeStamp = dateTimeStamp;
    }
}
