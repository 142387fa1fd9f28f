/*
 * Reads and writes contact-center agents through a CMS configuration connection, each agent with
 * its person record and its team, skill-group, attribute and supervised-team relations. Every
 * public method takes the chosen Cms_Conapi from ConnectionManager and queries tables with
 * IcmGetRecords and text filters. For writes, it gathers records marked insert, update or delete
 * into one Cms_BaseRecordVector, which a single IcmModify applies. AgentMapper and PersonMapper
 * convert between CMS records and the local Agent and Person models, and AgentTemplate carries an
 * agent together with its relation IDs. update reads the current agent through getByID and merges
 * the template over it with prepareAgent. deactivate builds a template that empties every
 * relation, passes it to update, then flags the person in a second modify.
 */
package com.midator.ucceservice.repositories;

import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.Cms_Agent;
import Cisco.ics.cms.config.Cms_Agent_Attribute;
import Cisco.ics.cms.config.Cms_Agent_Team_Member;
import Cisco.ics.cms.config.Cms_Agent_Team_Supervisor;
import Cisco.ics.cms.config.Cms_BaseRecord;
import Cisco.ics.cms.config.Cms_BaseRecordVector;
import Cisco.ics.cms.config.Cms_Conapi;
import Cisco.ics.cms.config.Cms_Person;
import Cisco.ics.cms.config.Cms_Skill_Group_Member;
import Cisco.ics.cms.config.Cms_Status;

import com.midator.ucceservice.exceptions.AgentTemplateException;
import com.midator.ucceservice.exceptions.MapperException;
import com.midator.ucceservice.factories.ConnectionManager;
import com.midator.ucceservice.mappers.AgentMapper;
import com.midator.ucceservice.mappers.PersonMapper;
import com.midator.ucceservice.models.Agent;
import com.midator.ucceservice.models.AgentAttribute;
import com.midator.ucceservice.models.AgentTemplate;
import com.midator.ucceservice.models.Person;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean with no per-call state in its fields; each method creates its own status
 * and record vector, so calls share nothing through the instance except the injected
 * collaborators.
 */
@Repository
public class AgentTemplateRepository {

    /**
     * Entry is logged at info, each query step at debug, and failures at trace just before the
     * wrapped exception is thrown.
     */
    private final Logger logger = LoggerFactory.getLogger(AgentTemplateRepository.class);

    /**
     * Supplies the connection for every method; getChosen is called at the start of each public
     * method rather than cached, so each call uses whichever connection is chosen at that moment.
     */
    @Autowired
    private ConnectionManager connectionManager;

    /**
     * Converts Cms_Agent records to Agent models and, through processMapping, turns an Agent into
     * records added to a vector with a given operation.
     */
    @Autowired
    private AgentMapper agentMapper;

    /**
     * Turns Cms_Person rows into the Person models attached to agents.
     */
    @Autowired
    private PersonMapper personMapper;

    /**
     * Search and return all agent
     * @return A list containing local personalized agent class instances
     * @throws AgentTemplateException in case of fail in UCCE query
     */
    public List<Agent> getAll() throws AgentTemplateException {
        logger.info("@getAll(): Querying Agent table in order to get all agents");
        Cms_Conapi conn = connectionManager.getChosen();
        // One status object is passed to every query in the method; results are read only from the
        // returned vectors.
        Cms_Status status = new Cms_Status();
        List<Agent> result = new ArrayList<>();
        try {
            logger.debug("@getAll(): Querying Agent table");
            // An empty filter places no condition on the Agent rows returned.
            Cms_BaseRecordVector vector = conn.IcmGetRecords(status,"Agent","");
            // One Person query is issued per agent, so N agents cost N+1 round trips to the CMS.
            for (int i = 0; i < vector.size(); i++){
                Cms_Agent cmsAgent = (Cms_Agent) vector.get(i);
                // The filter is built by concatenating the numeric ID, so PersonID 42 gives the
                // filter "PersonID = 42".
                Cms_BaseRecordVector personVector = conn.IcmGetRecords(status,"Person","PersonID = " + cmsAgent.getPersonID() );
                // The agent is mapped before the person lookup result is checked, so it is listed
                // even when no person row matched.
                Agent agent = agentMapper.mapToLocalInstance(cmsAgent);
                // A deactivated agent's PersonID is -1, which matches no Person row; as in getByID,
                // such an agent is listed without a person. Otherwise the first row is taken.
                if (personVector.size() > 0) {
                    Cms_Person cmsPerson = (Cms_Person) personVector.get(0);
                    Person person = personMapper.mapToLocalInstance(cmsPerson);
                    agent.setPerson(person);
                }
                result.add(agent);
            }
            return result;
        } catch (CmsException | MapperException e) {
            logger.trace("@getAll(): something wrong happened while getting all agents.");
            if (e instanceof CmsException) throw new AgentTemplateException((CmsException) e);
            throw new AgentTemplateException((MapperException) e);
        }
    }

    /**
     * Search and return a unique instance of agent identified by its SkillTargetID
     * @param agentID an agent SkillTargetID
     * @return An instance of an local agent class, null if no agent was found
     * @throws AgentTemplateException in case of fail in UCCE query
     */
    public Agent getByID(Integer agentID) throws AgentTemplateException {
        Cms_Conapi conn = connectionManager.getChosen();
        Cms_Status status = new Cms_Status();
        Agent agent;
        Person person;
        Cms_BaseRecordVector vector;
        Cms_Agent cmsAgent;
        Cms_Person cmsPerson;
        logger.info("@getByID(): Querying Agent table with id: {}", agentID );
        try{
            // The filter looks like "SkillTargetID = 5000"; if more than one row came back, only
            // the first would be used.
            vector = conn.IcmGetRecords(status,"Agent","SkillTargetID = " + agentID);
            if (vector.size() == 0) {
                logger.info("@getByID(): Agent not found for id: {}", agentID);
                // Returning null rather than throwing lets update and deactivate treat a missing
                // agent as a normal outcome and return null themselves.
                return null;
            }
            cmsAgent = (Cms_Agent) vector.get(0);
            agent = agentMapper.mapToLocalInstance(cmsAgent);

            // The same vector variable is reused for the Person query, since the agent record has
            // already been taken from it.
            vector = conn.IcmGetRecords(status, "Person","PersonID = " + cmsAgent.getPersonID() );
            // With no matching Person row, the agent is returned without a person being set here.
            if (vector.size() > 0){
                cmsPerson = (Cms_Person) vector.get(0);
                person = personMapper.mapToLocalInstance(cmsPerson);
                agent.setPerson(person);
            }

            return agent;
        } catch (CmsException | MapperException e){
            logger.trace("@getByID(): Something wrong happened while getting agent for id: {}", agentID);
            if (e instanceof CmsException) throw new AgentTemplateException((CmsException) e);
            throw new AgentTemplateException((MapperException) e);
        }
    }

    /**
     * Performs a full agent querying, including all his relations
     * @param agentID An agent SkillTargetID value
     * @return An AgentTemplate instance containing a local personalized instance of agent and attributes querying from
     * its relations. Null if Agent is not found.
     * @throws AgentTemplateException case of fail in UCCE querying or mapping
     */
    public AgentTemplate getDetailsByID(Integer agentID) throws AgentTemplateException {
        logger.info("@getDetailsByID(): Querying Agent table with id: {}", agentID );
        // The template is filled step by step: its three lists are always set, possibly empty,
        // while the team ID is set only when a membership row exists.
        AgentTemplate template = new AgentTemplate();
        Cms_Conapi conn = connectionManager.getChosen();
        Cms_Status status = new Cms_Status();
        Cms_BaseRecordVector queryVector;
        Cms_Agent cmsAgent;
        Cms_Person cmsPerson;
        try{
            // The method returns null before any relation query when the agent does not exist, so
            // callers see null rather than an empty template.
            queryVector = conn.IcmGetRecords(status,"Agent","SkillTargetID = " + agentID);
            if (queryVector.size() == 0) {
                logger.info("@getDetailsByID(): Agent not found with id: {} returning null", agentID);
                return null;
            }
            cmsAgent = (Cms_Agent) queryVector.get(0);
            Agent agent = agentMapper.mapToLocalInstance(cmsAgent);
            logger.debug("@getDetailsByID(): Agent found and instantiated successfully");

            logger.debug("@getDetailsByID(): Querying person with id: {}", cmsAgent.getPersonID() );
            queryVector = conn.IcmGetRecords(status, "Person","PersonID = " + cmsAgent.getPersonID() );
            if (queryVector.size() > 0){
                cmsPerson = (Cms_Person) queryVector.get(0);
                Person person = personMapper.mapToLocalInstance(cmsPerson);
                agent.setPerson(person);
                logger.debug("@getDetailsByID(): Person found");
            }
            template.setAgent(agent);

            logger.debug("@getDetailsByID(): Querying Agent_Team_Member table with SkillTargetID: {}", agentID);
            // Only the first Agent_Team_Member row is read, so the template holds a single team
            // ID; with no row the team ID keeps whatever the new template started with.
            queryVector = conn.IcmGetRecords(status,"Agent_Team_Member","SkillTargetID = " + agentID);
            if (queryVector.size() > 0){
                Cms_Agent_Team_Member cmsAgentTeamMember = (Cms_Agent_Team_Member) queryVector.get(0);
                template.setAgentTeamID(cmsAgentTeamMember.getAgentTeamID());
                logger.debug("@getDetailsByID(): Querying Agent_Team_Member table with SkillTargetID: {}", agentID);
            }

            logger.debug("@getDetailsByID(): Querying Skill_Group_Member table with AgentSkillTargetID: {}", agentID);
            // Skill groups are filtered on AgentSkillTargetID, and each row contributes its
            // SkillGroupSkillTargetID; rows for groups 5001 and 5002 give the list [5001, 5002].
            queryVector = conn.IcmGetRecords(status,"Skill_Group_Member", "AgentSkillTargetID = " + agentID);
            List<Integer> skillGroupIDs = new ArrayList<>();
            Cms_Skill_Group_Member cmsSkillGroupMember;
            for (int i = 0; i < queryVector.size(); i++) {
                cmsSkillGroupMember = (Cms_Skill_Group_Member) queryVector.get(i);
                skillGroupIDs.add(cmsSkillGroupMember.getSkillGroupSkillTargetID());
            }
            template.setSkillGroupsID(skillGroupIDs);

            logger.debug("@getDetailsByID(): Querying Agent_Attribute table with SkillTargetID: {}", agentID);
            // Attribute rows are copied by hand into AgentAttribute models, carrying only the
            // attribute ID and value, without a mapper.
            queryVector = conn.IcmGetRecords(status, "Agent_Attribute","SkillTargetID = " + agentID);
            List<AgentAttribute> attributes = new ArrayList<>();
            Cms_Agent_Attribute cmsAgentAttribute;
            AgentAttribute agentAttribute;
            for( int i = 0; i < queryVector.size(); i++ ){
                cmsAgentAttribute = (Cms_Agent_Attribute) queryVector.get(i);
                agentAttribute = new AgentAttribute();
                agentAttribute.setAttributeID(cmsAgentAttribute.getAttributeID());
                agentAttribute.setAttributeValue(cmsAgentAttribute.getAttributeValue());
                attributes.add(agentAttribute);
            }
            template.setAgentAttributes(attributes);

            Cms_Agent_Team_Supervisor cmsAgentTeamSupervisor;
            List<Integer> supervisedTeams = new ArrayList<>();
            // Supervised teams are queried only for an agent whose SupervisorAgent is 'Y'; any
            // other agent receives an empty list.
            if (cmsAgent.getSupervisorAgent().equals('Y')){
                logger.debug("@getDetailsByID(): Querying Agent_Team_Supervisor table with SupervisorSkillTargetID: {}", agentID);
                queryVector = conn.IcmGetRecords(status, "Agent_Team_Supervisor", "SupervisorSkillTargetID = " + agentID);
                for( int i = 0; i <queryVector.size(); i ++ ){
                    cmsAgentTeamSupervisor = (Cms_Agent_Team_Supervisor) queryVector.get(i);
                    supervisedTeams.add(cmsAgentTeamSupervisor.getAgentTeamID());
                }
            }
            template.setSupervisorTeams(supervisedTeams);

            return template;
        } catch (CmsException | MapperException e) {
            logger.trace("@getDetailsByID(): Something wrong happened while getting details.");
            if (e instanceof CmsException) throw new AgentTemplateException((CmsException) e);
            throw new AgentTemplateException((MapperException) e);
        }
    }

    /**
     * Add an agent to the UCCE database
     *
     * @param template an AgentTemplate object to be inserted in database
     * @return the SkillTargetID of the inserted agent
     * @throws AgentTemplateException case of error while inserting agent
     */
    public Integer insert(AgentTemplate template) throws AgentTemplateException {
        logger.info("@insert(): trying to insert new agent with it's relations.");
        Cms_Conapi conn = connectionManager.getChosen();
        // All records for the new agent go into this one vector, so that the single IcmModify
        // below applies them together.
        Cms_BaseRecordVector vector = new Cms_BaseRecordVector();
        Cms_Agent cmsAgent;
        Agent agent = template.getAgent();

        // processMapping adds the agent's records to the vector with the insert operation and
        // returns the Cms_Agent that the relation records are linked to.
        cmsAgent = agentMapper.processMapping(vector,agent, Cms_BaseRecord.OPinsert);
        Cms_Agent_Team_Member cmsAgentTeamMember = new Cms_Agent_Team_Member();
        // A null team ID adds no membership row; the record created just above is then simply not
        // used.
        if (template.getAgentTeamID() != null){
            cmsAgentTeamMember.setAgentTeamID(template.getAgentTeamID());
            cmsAgentTeamMember.setOperation(Cms_BaseRecord.OPinsert);
            vector.add(cmsAgentTeamMember);
            // Relation records here carry no SkillTargetID, unlike in update; markLink ties each
            // one to the agent record in the same vector, whose ID does not exist until the modify
            // runs.
            vector.markLink(cmsAgent, cmsAgentTeamMember);
        }

        // Each skill group ID becomes its own linked Skill_Group_Member insert; a null list adds
        // none.
        if (template.getSkillGroupsID() != null){
            Cms_Skill_Group_Member cmsSkillGroupMember;
            for (Integer skillGroupID: template.getSkillGroupsID() ){
                cmsSkillGroupMember = new Cms_Skill_Group_Member();
                cmsSkillGroupMember.setSkillGroupSkillTargetID(skillGroupID);
                cmsSkillGroupMember.setOperation(Cms_BaseRecord.OPinsert);
                vector.add(cmsSkillGroupMember);
                vector.markLink(cmsAgent, cmsSkillGroupMember);
            }
        }
        // Each attribute's ID and value are copied into a new linked Cms_Agent_Attribute insert.
        if (template.getAgentAttributes() != null){
            Cms_Agent_Attribute cmsAgentAttribute;
            for (AgentAttribute agentAttribute: template.getAgentAttributes() ){
                cmsAgentAttribute = new Cms_Agent_Attribute();
                cmsAgentAttribute.setAttributeValue(agentAttribute.getAttributeValue());
                cmsAgentAttribute.setAttributeID(agentAttribute.getAttributeID());
                cmsAgentAttribute.setOperation(Cms_BaseRecord.OPinsert);
                vector.add(cmsAgentAttribute);
                vector.markLink(cmsAgent,cmsAgentAttribute);
            }
        }
        // Supervised-team rows are added only when the mapped agent is flagged 'Y' as supervisor;
        // a list sent for a non-supervisor is ignored.
        if (template.getSupervisorTeams() != null && cmsAgent.getSupervisorAgent().equals('Y') ){
            Cms_Agent_Team_Supervisor cmsAgentTeamSupervisor;
            for (Integer supervisorTeamID: template.getSupervisorTeams() ){
                cmsAgentTeamSupervisor = new Cms_Agent_Team_Supervisor();
                cmsAgentTeamSupervisor.setAgentTeamID(supervisorTeamID);
                cmsAgentTeamSupervisor.setOperation(Cms_BaseRecord.OPinsert);
                vector.add(cmsAgentTeamSupervisor);
                vector.markLink(cmsAgent,cmsAgentTeamSupervisor);
            }
        }
        try {
            // Applies every queued insert in one call; a CmsException here surfaces as
            // AgentTemplateException and no ID is returned.
            conn.IcmModify(vector);
            Cms_Status status = new Cms_Status();
            // quotes in the name are doubled so the filter stays well formed
            String enterpriseName = String.valueOf(agent.getEnterpriseName()).replace("'", "''");
            // The new SkillTargetID is read back by enterprise name, taking the first matching
            // row, so the name is what identifies the inserted agent; the name O'Neil becomes the
            // filter EnterpriseName = 'O''Neil'.
            Cms_Agent newCmsAgent = (Cms_Agent) conn.IcmGetRecords(status,"Agent", "EnterpriseName = '" + enterpriseName + "'").get(0);
            return newCmsAgent.getSkillTargetID();
        } catch (CmsException e) {
            logger.trace("@insert: Something wrong while inserting new agent.");
            throw new AgentTemplateException(e);
        }
    }

    /**
     * Update the desired attributes for an agent already existing in database. The update is performed using an AgentTemplate
     * which only the attributes wanted to be changed should be filled. The relations are handled by the attributes related to it.
     * @param agentID the identifying value of the agent to be updated
     * @param template a template object of an AgentTemplate type
     * @return the SkillTargetID of the updated agent. Null if agent is not found in database.
     * @throws AgentTemplateException case of some error during updating
     */
    public Integer update(Integer agentID, AgentTemplate template) throws AgentTemplateException {
        logger.info("@update(): Trying to update an agent.");
        Cms_Conapi conn = connectionManager.getChosen();
        Cms_Status status = new Cms_Status();
        Cms_BaseRecordVector vector = new Cms_BaseRecordVector();
        // Fields left null in the template's agent are filled from the stored agent by
        // prepareAgent, so null means keep the current value, and no field can be cleared to null
        // this way.
        Agent agent = template.getAgent();
        try {
            // The stored agent and person are read first; a null result ends the method with null,
            // and nothing is modified.
            Agent oldOne = getByID(agentID);
            if (oldOne != null) {
                // prepareAgent changes the template's agent in place, or returns the stored agent
                // itself when the template carries none.
                agent = prepareAgent(agent, oldOne);
                // When the merged agent is not a supervisor, every Agent_Team_Supervisor row
                // naming it is queued for deletion, whatever the template's supervisor list holds.
                if (agent.getSupervisorAgent() != null && agent.getSupervisorAgent().equals('N')) {
                    logger.info("@update(): Supervisor agent maybe change. Cleaning relations.");
                    Cms_BaseRecordVector queryVector = conn.IcmGetRecords(status, "Agent_Team_Supervisor", "SupervisorSkillTargetID = " + agentID);
                    Cms_Agent_Team_Supervisor cmsAgentTeamSupervisor;
                    if (queryVector.size() > 0) {
                        for (int i = 0; i < queryVector.size(); i++) {
                            cmsAgentTeamSupervisor = (Cms_Agent_Team_Supervisor) queryVector.get(i);
                            cmsAgentTeamSupervisor.setOperation(Cms_BaseRecord.OPdelete);
                            vector.add(cmsAgentTeamSupervisor);
                        }
                    }
                }
                // The agent update is queued after those deletions and before any relation
                // changes, all in the same vector.
                agentMapper.processMapping(vector, agent, Cms_BaseRecord.OPupdate);

                logger.debug("@update(): Agent and person mapped and added to vector");
                logger.debug("@update(): Proceeding with relations");
                // A null team ID leaves membership alone, 0 removes the current membership without
                // adding one, and another ID replaces a different current team; current team 7
                // with template 9 gives delete 7 and insert 9, while template 7 queues nothing.
                if (template.getAgentTeamID() != null) {
                    Cms_BaseRecordVector queryVector = conn.IcmGetRecords(status, "Agent_Team_Member","SkillTargetID = " + agentID);
                    Cms_Agent_Team_Member cmsAgentTeamMember;
                    if (queryVector.size() > 0) {
                        cmsAgentTeamMember = (Cms_Agent_Team_Member) queryVector.get(0);
                        // Only the first membership row is compared, matching how getDetailsByID
                        // reads the team.
                        if (!cmsAgentTeamMember.getAgentTeamID().equals(template.getAgentTeamID())) {
                            cmsAgentTeamMember.setOperation(Cms_BaseRecord.OPdelete);
                            vector.add(cmsAgentTeamMember);
                            if (template.getAgentTeamID() != 0) {
                                cmsAgentTeamMember = new Cms_Agent_Team_Member();
                                cmsAgentTeamMember.setAgentTeamID(template.getAgentTeamID());
                                // New relation rows set the SkillTargetID explicitly because the
                                // agent already exists; the value comes from the merged agent,
                                // which prepareAgent fills from the stored one when it is absent.
                                cmsAgentTeamMember.setSkillTargetID(agent.getSkillTargetID());
                                cmsAgentTeamMember.setOperation(Cms_BaseRecord.OPinsert);
                                vector.add(cmsAgentTeamMember);
                            }
                        }
                    } else {
                        if (template.getAgentTeamID() != 0) {
                            cmsAgentTeamMember = new Cms_Agent_Team_Member();
                            cmsAgentTeamMember.setAgentTeamID(template.getAgentTeamID());
                            cmsAgentTeamMember.setSkillTargetID(agent.getSkillTargetID());
                            cmsAgentTeamMember.setOperation(Cms_BaseRecord.OPinsert);
                            vector.add(cmsAgentTeamMember);
                        }
                    }
                }
                // Skill groups are compared with the stored rows: a null list leaves them alone,
                // and an empty list deletes them all.
                if (template.getSkillGroupsID() != null) {
                    Cms_BaseRecordVector queryVector = conn.IcmGetRecords(status, "Skill_Group_Member","AgentSkillTargetID = " + agentID);
                    Cms_Skill_Group_Member cmsSkillGroupMember;
                    for (int i = 0; i < queryVector.size(); i++) {
                        cmsSkillGroupMember = (Cms_Skill_Group_Member) queryVector.get(i);
                        // With stored groups 10 and 20 and template [20, 30], group 10 is absent
                        // from the list and is deleted. Group 20 is kept and removed from the
                        // list, leaving [30] for the loop below to insert.
                        if (!template.getSkillGroupsID().contains(cmsSkillGroupMember.getSkillGroupSkillTargetID())) {
                            cmsSkillGroupMember.setOperation(Cms_BaseRecord.OPdelete);
                            vector.add(cmsSkillGroupMember);
                        } else {
                            // This changes the template's own list, so the insert loop sees only
                            // the IDs that have no stored row.
                            template.getSkillGroupsID().remove(cmsSkillGroupMember.getSkillGroupSkillTargetID());
                        }
                    }
                    for (Integer id : template.getSkillGroupsID()) {
                        cmsSkillGroupMember = new Cms_Skill_Group_Member();
                        cmsSkillGroupMember.setAgentSkillTargetID(agent.getSkillTargetID());
                        cmsSkillGroupMember.setSkillGroupSkillTargetID(id);
                        cmsSkillGroupMember.setOperation(Cms_BaseRecord.OPinsert);
                        vector.add(cmsSkillGroupMember);
                    }
                }
                // Attributes follow the same null and empty rules as skill groups, with an extra
                // update case for an attribute whose ID is kept but whose value changed.
                if (template.getAgentAttributes() != null) {
                    Cms_BaseRecordVector queryVector = conn.IcmGetRecords(status, "Agent_Attribute", "SkillTargetID = " + agentID);
                    AgentAttribute agentAttribute;
                    Cms_Agent_Attribute cmsAgentAttribute;
                    for (int i = 0; i < queryVector.size(); i++) {
                        cmsAgentAttribute = (Cms_Agent_Attribute) queryVector.get(i);
                        agentAttribute = new AgentAttribute();
                        agentAttribute.setAttributeValue(cmsAgentAttribute.getAttributeValue());
                        agentAttribute.setAttributeID(cmsAgentAttribute.getAttributeID());
                        // contains relies on AgentAttribute equality; a stored row equal to a
                        // template entry is left untouched, and the entry is dropped from the
                        // list.
                        if (!template.getAgentAttributes().contains(agentAttribute)) {
                            // A stored row with a same-ID template entry takes that entry's value
                            // and is queued as an update. The entry is removed so the insert loop
                            // does not add it again, and the break stops iterating the list right
                            // after removing from it.
                            for (AgentAttribute similar : template.getAgentAttributes()) {
                                if (similar.getAttributeID().equals(agentAttribute.getAttributeID())) {
                                    cmsAgentAttribute.setAttributeValue(similar.getAttributeValue());
                                    cmsAgentAttribute.setOperation(Cms_BaseRecord.OPupdate);
                                    template.getAgentAttributes().remove(similar);
                                    break;
                                }
                            }
                            // A stored row that found no same-ID entry still reports OPnone and is
                            // queued for deletion. With stored A1="x" and A2="y" and template
                            // [A1="z", A3="w"], A1 becomes an update to "z", A2 is deleted, and A3
                            // is left for the insert loop.
                            if (cmsAgentAttribute.getOperation().equals(Cms_BaseRecord.OPnone)){
                                cmsAgentAttribute.setOperation(Cms_BaseRecord.OPdelete);
                            }
                            vector.add(cmsAgentAttribute);
                        } else {
                            template.getAgentAttributes().remove(agentAttribute);
                        }
                    }
                    // Whatever remains in the list had no stored row with its ID and is inserted
                    // as new.
                    for (AgentAttribute newAttribute : template.getAgentAttributes()) {
                        cmsAgentAttribute = new Cms_Agent_Attribute();
                        cmsAgentAttribute.setAttributeID(newAttribute.getAttributeID());
                        cmsAgentAttribute.setAttributeValue(newAttribute.getAttributeValue());
                        cmsAgentAttribute.setSkillTargetID(agent.getSkillTargetID());
                        cmsAgentAttribute.setOperation(Cms_BaseRecord.OPinsert);
                        vector.add(cmsAgentAttribute);
                    }
                }
                // Supervised teams are compared only when the merged agent is a supervisor, using
                // the same keep, delete and insert rule as skill groups; a null list leaves them
                // unchanged.
                if (agent.getSupervisorAgent().equals('Y') && template.getSupervisorTeams() != null) {
                    Cms_BaseRecordVector queryVector = conn.IcmGetRecords(status, "Agent_Team_Supervisor", "SupervisorSkillTargetID = " + agentID);
                    Cms_Agent_Team_Supervisor cmsAgentTeamSupervisor;
                    for (int i = 0; i < queryVector.size(); i++) {
                        cmsAgentTeamSupervisor = (Cms_Agent_Team_Supervisor) queryVector.get(i);
                        if (!template.getSupervisorTeams().contains(cmsAgentTeamSupervisor.getAgentTeamID())) {
                            cmsAgentTeamSupervisor.setOperation(Cms_BaseRecord.OPdelete);
                            vector.add(cmsAgentTeamSupervisor);
                        } else {
                            template.getSupervisorTeams().remove(cmsAgentTeamSupervisor.getAgentTeamID());
                        }
                    }
                    for (Integer id : template.getSupervisorTeams()) {
                        cmsAgentTeamSupervisor = new Cms_Agent_Team_Supervisor();
                        cmsAgentTeamSupervisor.setSupervisorSkillTargetID(agent.getSkillTargetID());
                        cmsAgentTeamSupervisor.setAgentTeamID(id);
                        cmsAgentTeamSupervisor.setOperation(Cms_BaseRecord.OPinsert);
                        vector.add(cmsAgentTeamSupervisor);
                    }
                }
                // One IcmModify applies the agent update and every relation change queued above; a
                // template with only an agent sends just the agent update.
                conn.IcmModify(vector);
                // Returns the requested ID rather than one read back from the database.
                return agentID;
            }else {
                logger.info("@update(): Agent not found for id: {}", agentID);
                return null;
            }
        } catch (CmsException e) {
            logger.trace("@update(): Something wrong happened while updating agent");
            throw new AgentTemplateException(e);
        }
    }

    /**
     * This method marks an agent for deletion. It also marks its person as deleted. It does not perform a permanent deletion,
     * only changing attributes of existing database objects.
     * @param agentId the Agent SkillTargetID value
     * @return The id of the agent updated. Null if the agent is not found
     * @throws AgentTemplateException case of fail in UCCE querying, updating or if the person could not
     * be deleted
     */
    public Integer deactivate(Integer agentId) throws AgentTemplateException {
        logger.debug("@deactivate(): Trying to deactivate an agent with id: {}", agentId);
        Cms_Status status = new Cms_Status();
        Cms_Conapi conn = connectionManager.getChosen();
        Cms_BaseRecordVector vector = new Cms_BaseRecordVector();
        // The template is built so that update removes every relation: team 0 drops the
        // membership, and the empty lists turn each stored skill group, attribute and
        // supervised-team row into a deletion.
        AgentTemplate template = new AgentTemplate();
        // Reading the agent first supplies its full record, so prepareAgent inside update finds
        // nothing left to fill.
        Agent agent = getByID(agentId);
        if (agent == null) {
            logger.info("@deactivate(): Agent not found with id: {}", agentId);
            return null;
        }
        // The agent row is kept but flagged deleted, with -1 as its default skill group.
        agent.setDeleted('Y');
        agent.setDefaultSkillGroup(-1);
        template.setAgent(agent);
        template.setAgentTeamID(0);
        template.setSkillGroupsID(new ArrayList<>());
        template.setAgentAttributes(new ArrayList<>());
        template.setSupervisorTeams(new ArrayList<>());
        // update performs its own lookup and modify; its returned ID is not needed because the
        // agent was just found.
        update(agentId,template);
        // An agent without a Person row has no person to flag as deleted.
        if (agent.getPerson() == null) {
            return agentId;
        }
        try{
            // The Person row is fetched again from the CMS rather than built from the model, and
            // is sent in a second modify, separate from the agent's.
            Cms_Person cmsPerson = (Cms_Person) conn.IcmGetRecords(status, "Person", "PersonID = " + agent.getPerson().getPersonID() ).get(0);
            cmsPerson.setDeleted('Y');
            cmsPerson.setOperation(Cms_BaseRecord.OPupdate);
            vector.add(cmsPerson);
            conn.IcmModify(vector);
            return agentId;
        } catch (CmsException e){
            // By this point update has already applied the agent changes, so only the person flag
            // remains undone, which the message asks to be done by hand.
            throw new AgentTemplateException("The person with id: " + agent.getPerson().getPersonID() + " could not be deleted. It's necessary to do it manually");
        }
    }

    /**
     * Tool that applies the changes coming from the new agent to an old one
     * @param newOne a new agent containing just the desired changing attributes
     * @param oldOne an old agent retrieved from database
     * @return the agent combined changes. The changed attributes are those of the newOne agent
     */
    private Agent prepareAgent(Agent newOne, Agent oldOne) {
        // With no agent in the template, the stored agent is returned unchanged, so update resends
        // the current values.
        if ( newOne == null ){
            newOne = oldOne;
        } else {
            // Each field keeps the new value when set and otherwise takes the stored one, and the
            // object passed in is changed and returned. A new EnterpriseName "B" with a null
            // Description yields name "B" and the stored description.
            if (newOne.getSkillTargetID() == null) {
                newOne.setSkillTargetID(oldOne.getSkillTargetID());
            }
            if (newOne.getAgentDeskSettingsID() == null) {
                newOne.setAgentDeskSettingsID(oldOne.getAgentDeskSettingsID());
            }
            if (newOne.getScheduleID() == null) {
                newOne.setScheduleID(oldOne.getScheduleID());
            }
            if (newOne.getPeripheralID() == null) {
                newOne.setPeripheralID(oldOne.getPeripheralID());
            }

            if (newOne.getEnterpriseName() == null) {
                newOne.setEnterpriseName(oldOne.getEnterpriseName());
            }
            if (newOne.getPeripheralNumber() == null) {
                newOne.setPeripheralNumber(oldOne.getPeripheralNumber());
            }
            if (newOne.getConfigParam() == null) {
                newOne.setConfigParam(oldOne.getConfigParam());
            }
            if (newOne.getDescription() == null) {
                newOne.setDescription(oldOne.getDescription());
            }
            if (newOne.getDeleted() == null) {
                newOne.setDeleted(oldOne.getDeleted());
            }
            if (newOne.getPeripheralName() == null) {
                newOne.setPeripheralName(oldOne.getPeripheralName());
            }
            if (newOne.getTemporaryAgent() == null) {
                newOne.setTemporaryAgent(oldOne.getTemporaryAgent());
            }
            if (newOne.getAgentStateTrace() == null) {
                newOne.setAgentStateTrace(oldOne.getAgentStateTrace());
            }
            // The supervisor flag is merged like the other fields, so update's supervisor checks
            // see the stored flag when the template leaves it unset.
            if (newOne.getSupervisorAgent() == null) {
                newOne.setSupervisorAgent(oldOne.getSupervisorAgent());
            }
            if (newOne.getChangeStamp() == null) {
                newOne.setChangeStamp(oldOne.getChangeStamp());
            }
            if (newOne.getUserDeletable() == null) {
                newOne.setUserDeletable(oldOne.getUserDeletable());
            }
            if (newOne.getDefaultSkillGroup() == null) {
                newOne.setDefaultSkillGroup(oldOne.getDefaultSkillGroup());
            }
            if (newOne.getDepartmentID() == null) {
                newOne.setDepartmentID(oldOne.getDepartmentID());
            }
            // Agent fields not listed here are not merged, so a field added to the model must be
            // added here to survive partial updates.
            if (newOne.getDateTimeStamp() == null) {
                newOne.setDateTimeStamp(oldOne.getDateTimeStamp());
            }

            // A template agent without a person takes the stored person object whole.
            if (newOne.getPerson() == null) {
                newOne.setPerson(oldOne.getPerson());
            } else {
                // With a person given, its fields are merged one by one against the stored person
                // by the same null rule.
                Person oldPerson = oldOne.getPerson();
                Person newPerson = newOne.getPerson();
                if (newPerson.getPersonID() == null ){
                    newPerson.setPersonID(oldPerson.getPersonID());
                }
                if (newPerson.getFirstName() == null ){
                    newPerson.setFirstName(oldPerson.getFirstName());
                }
                if (newPerson.getLastName() == null ){
                    newPerson.setLastName(oldPerson.getLastName());
                }
                if (newPerson.getLoginName() == null ){
                    newPerson.setLoginName(oldPerson.getLoginName());
                }
                if (newPerson.getLoginNameShadow() == null ){
                    newPerson.setLoginNameShadow(oldPerson.getLoginNameShadow());
                }
                // Password fields are merged like any other, so a template that leaves them null
                // resends the stored values.
                if (newPerson.getPassword() == null ){
                    newPerson.setPassword(oldPerson.getPassword());
                }
                if (newPerson.getPasswordChangeRequired() == null ){
                    newPerson.setPasswordChangeRequired(oldPerson.getPasswordChangeRequired());
                }
                if (newPerson.getlPasswordLastChangedTime() == null ){
                    newPerson.setlPasswordLastChangedTime(oldPerson.getlPasswordLastChangedTime());
                }
                if (newPerson.getLoginEnabled() == null ){
                    newPerson.setLoginEnabled(oldPerson.getLoginEnabled());
                }
                if (newPerson.getDescription() == null ){
                    newPerson.setDescription(oldPerson.getDescription());
                }
                if (newPerson.getDeleted() == null ){
                    newPerson.setDeleted(oldPerson.getDeleted());
                }
                if (newPerson.getChangeStamp() == null ){
                    newPerson.setChangeStamp(oldPerson.getChangeStamp());
                }
                if (newPerson.getDepartmentID() == null ){
                    newPerson.setDepartmentID(oldPerson.getDepartmentID());
                }
                if (newPerson.getDateTimeStamp() == null ){
                    newPerson.setDateTimeStamp(oldPerson.getDateTimeStamp());
                }
                if (newPerson.getVerificationStatus() == null ){
                    newPerson.setVerificationStatus(oldPerson.getVerificationStatus());
                }
                if (newPerson.getSSOEnabled() == null ){
                    newPerson.setSSOEnabled(oldPerson.getSSOEnabled());
                }
                if (newPerson.getECEPerson() == null ){
                    newPerson.setECEPerson(oldPerson.getECEPerson());
                }
                if (newPerson.getScreenName() == null ){
                    newPerson.setScreenName(oldPerson.getScreenName());
                }
                if (newPerson.getEmailAddress() == null ){
                    newPerson.setEmailAddress(oldPerson.getEmailAddress());
                }
                if (newPerson.getLanguages() == null ){
                    newPerson.setLanguages(oldPerson.getLanguages());
                }
                if (newPerson.getEnc2Password() == null ){
                    newPerson.setEnc2Password(oldPerson.getEnc2Password());
                }
                // newPerson is the object newOne already holds, changed in place above, so the
                // merged person stays attached.
                newOne.setPerson(newPerson);
            }
        }
        return newOne;
    }

}
