/*
 * Holds one agent record as a plain mutable bean: boxed fields, each with a getter that returns it
 * and a setter that stores the given value, plus a link to a Person. Because every field is a
 * wrapper type or a reference, each starts as null and stays null until its setter runs, so
 * callers must treat null as unset. No method validates, converts or cross-checks values, and
 * nothing here ties the fields together.
 */
package com.midator.ucceservice.models;

import java.util.Date;

public class Agent extends BaseRecord {

    /**
     * Unlike the other fields, person has no access modifier, so code in this package can read or
     * replace it directly without going through setPerson.
     */
    Person person;
    /**
     * Fields keep capitalised names while setter parameters are lower-camel, which lets setters
     * assign without this.; a parameter with exactly the field's name would shadow it and make the
     * assignment a no-op.
     */
    private Integer SkillTargetID;
    private Integer AgentDeskSettingsID;
    private Integer ScheduleID;
    /**
     * PeripheralID is a Short, unlike the Integer IDs, so it only holds values from -32768 to
     * 32767.
     */
    private Short PeripheralID;
    private String EnterpriseName;
    private String PeripheralNumber;
    private String ConfigParam;
    private String Description;
    /**
     * The Character fields from here on accept any single character or null; nothing in this class
     * limits them to particular codes.
     */
    private Character Deleted;
    private String PeripheralName;
    private Character TemporaryAgent;
    private Character AgentStateTrace;
    private Character SupervisorAgent;
    private Integer ChangeStamp;
    private Character UserDeletable;
    private Integer DefaultSkillGroup;
    private Integer DepartmentID;
    /**
     * The setter stores and the getter returns the same Date object, so a caller that mutates it
     * also changes this agent's value.
     */
    private Date DateTimeStamp;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Integer getSkillTargetID() {
        return SkillTargetID;
    }

    public void setSkillTargetID(Integer skillTargetID) {
        SkillTargetID = skillTargetID;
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

    public Integer getChangeStamp() {
        return ChangeStamp;
    }

    public void setChangeStamp(Integer changeStamp) {
        ChangeStamp = changeStamp;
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
