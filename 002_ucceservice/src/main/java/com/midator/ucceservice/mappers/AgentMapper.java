/*
 * Converts between the local Agent model and the conapi Cms_Agent record, and places agents in a
 * batch vector together with an operation. processMapping reuses an agent already in the vector,
 * matched by enterprise name, or maps and appends a new one. When the agent carries a Person that
 * is new or being updated, it asks the personMapper bean to add that person to the same vector and
 * links the two entries.
 */
package com.midator.ucceservice.mappers;

import Cisco.ics.cms.config.Cms_Agent;
import Cisco.ics.cms.config.Cms_BaseRecord;
import Cisco.ics.cms.config.Cms_BaseRecordVector;
import Cisco.ics.cms.config.Cms_Person;

import com.midator.ucceservice.exceptions.MapperException;
import com.midator.ucceservice.models.Agent;
import com.midator.ucceservice.models.Person;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AgentMapper implements MapperInterface<Agent> {

    Logger logger = LoggerFactory.getLogger(AgentMapper.class);

    @Autowired
    BeanFactory beanFactory;

    @Override
    public Cms_Agent mapToConapiInstance(Agent record) {
        logger.debug("@mapToConapiInstance: Mapping local instance to conapi");

        Cms_Agent cmsAgent = new Cms_Agent();

        // Each field is copied only when set, so a null local value leaves the Cms_Agent default
        // untouched.
        if (record.getSkillTargetID() != null) cmsAgent.setSkillTargetID(record.getSkillTargetID());
        if (record.getAgentDeskSettingsID() != null) cmsAgent.setAgentDeskSettingsID(record.getAgentDeskSettingsID());
        if (record.getAgentStateTrace() != null) cmsAgent.setAgentStateTrace(record.getAgentStateTrace());
        if (record.getScheduleID() != null) cmsAgent.setScheduleID(record.getScheduleID());
        if (record.getChangeStamp() != null) cmsAgent.setChangeStamp(record.getChangeStamp());
        if (record.getConfigParam() != null) cmsAgent.setConfigParam(record.getConfigParam());
        if (record.getDateTimeStamp() != null) cmsAgent.setDateTimeStamp(record.getDateTimeStamp());
        if (record.getDeleted() != null) cmsAgent.setDeleted(record.getDeleted());
        if (record.getDefaultSkillGroup() != null) cmsAgent.setDefaultSkillGroup(record.getDefaultSkillGroup());
        if (record.getDepartmentID() != null) cmsAgent.setDepartmentID(record.getDepartmentID());
        if (record.getEnterpriseName() != null) cmsAgent.setEnterpriseName(record.getEnterpriseName());
        if (record.getPeripheralID() != null) cmsAgent.setPeripheralID(record.getPeripheralID());
        if (record.getPeripheralName() != null) cmsAgent.setPeripheralName(record.getPeripheralName());
        if (record.getPeripheralNumber() != null) cmsAgent.setPeripheralNumber(record.getPeripheralNumber());
        // The person ID is copied only when both the person and its ID exist; a person that has no
        // ID yet is tied to the agent through markLink in processMapping.
        if (record.getPerson() != null && record.getPerson().getPersonID() != null) cmsAgent.setPersonID(record.getPerson().getPersonID());
        if (record.getUserDeletable() != null) cmsAgent.setUserDeletable(record.getUserDeletable());
        if (record.getSupervisorAgent() != null) cmsAgent.setSupervisorAgent(record.getSupervisorAgent());
        if (record.getTemporaryAgent() != null) cmsAgent.setTemporaryAgent(record.getTemporaryAgent());
        if (record.getDescription() != null) cmsAgent.setDescription(record.getDescription());

        return cmsAgent;
    }

    @Override
    public Agent mapToLocalInstance(Cms_BaseRecord cmsAgent, Object... params) throws MapperException {
        logger.debug("@mapToLocalInstance(): Mapping conapi instance to local");
        if (cmsAgent instanceof Cms_Agent) {
            Agent agent = new Agent();

            agent.setSkillTargetID(((Cms_Agent) cmsAgent).getSkillTargetID());
            agent.setAgentDeskSettingsID(((Cms_Agent) cmsAgent).getAgentDeskSettingsID());
            agent.setAgentStateTrace(((Cms_Agent) cmsAgent).getAgentStateTrace());
            agent.setScheduleID(((Cms_Agent) cmsAgent).getScheduleID());
            // getChangeStamp is read from the base record type, so this line needs no cast.
            agent.setChangeStamp(cmsAgent.getChangeStamp());
            agent.setConfigParam(((Cms_Agent) cmsAgent).getConfigParam());
            agent.setDateTimeStamp(((Cms_Agent) cmsAgent).getDateTimeStamp());
            agent.setDeleted(((Cms_Agent) cmsAgent).getDeleted());
            agent.setDefaultSkillGroup(((Cms_Agent) cmsAgent).getDefaultSkillGroup());
            agent.setDescription(((Cms_Agent) cmsAgent).getDescription());
            agent.setDepartmentID(((Cms_Agent) cmsAgent).getDepartmentID());
            agent.setEnterpriseName(((Cms_Agent) cmsAgent).getEnterpriseName());
            agent.setPeripheralID(((Cms_Agent) cmsAgent).getPeripheralID());
            agent.setPeripheralName(((Cms_Agent) cmsAgent).getPeripheralName());
            agent.setPeripheralNumber(((Cms_Agent) cmsAgent).getPeripheralNumber());
            agent.setUserDeletable(((Cms_Agent) cmsAgent).getUserDeletable());
            agent.setSupervisorAgent(((Cms_Agent) cmsAgent).getSupervisorAgent());
            agent.setTemporaryAgent(((Cms_Agent) cmsAgent).getTemporaryAgent());

            // Only a Person passed as the first extra argument is attached; other arguments are
            // ignored, and the person stays unset when none is given.
            if (params.length != 0 && params[0] instanceof Person) agent.setPerson((Person) params[0]);

            return agent;
        }
        logger.error("@mapToLocalInstance(): record isn't a Cms_Agent instance");
        // Records of any other type raise MapperException, whereas PersonMapper returns null in
        // the same case.
        throw new MapperException("AgentMapper", "record isn't a Cms_Agent instance");
    }

    @Override
    public Cms_Agent processMapping(Cms_BaseRecordVector vector, Agent record, Integer operation) {
        // A matching agent already in the vector is reused as it stands, so its stored operation
        // is not replaced with this call's operation.
        Cms_Agent cmsAgent = inVectorRecord(vector, record);
        if (cmsAgent == null) {
            cmsAgent = mapToConapiInstance(record);
            cmsAgent.setOperation(operation);
            vector.add(cmsAgent);
        }
        // The person is sent when it has no ID yet or when the operation is an update. For
        // example, an insert for an agent whose person has ID 42 adds only the agent, while an
        // update adds both.
        if (record.getPerson() != null && (record.getPerson().getPersonID() == null || operation.equals(Cms_BaseRecord.OPupdate))) {
            Person person = record.getPerson();
            PersonMapper personMapper = (PersonMapper) beanFactory.getBean("personMapper");
            Cms_Person cmsPerson = personMapper.processMapping(vector, person, operation);
            // This records the link between the agent entry and the person entry within the same
            // batch vector.
            vector.markLink(cmsAgent, cmsPerson);
        }
        // For an update that marks the agent deleted ('Y'), the person ID is set to -1 last, so it
        // overrides any ID copied earlier.
        if (operation.equals(Cms_BaseRecord.OPupdate) && record.getDeleted().equals('Y')) cmsAgent.setPersonID(-1);
        return cmsAgent;
    }

    @Override
    public Cms_Agent inVectorRecord(Cms_BaseRecordVector vector, Agent record) {
        // This is a linear scan that returns the first Cms_Agent with an equal enterprise name, or
        // null when there is none.
        for (int i = 0; i < vector.size(); i++) {
            Cms_BaseRecord cmsBaseRecord = vector.get(i);
            if ((cmsBaseRecord instanceof Cms_Agent) && (record.getEnterpriseName().equals(((Cms_Agent) cmsBaseRecord).getEnterpriseName())))
                return (Cms_Agent) cmsBaseRecord;
        }
        return null;
    }

}
