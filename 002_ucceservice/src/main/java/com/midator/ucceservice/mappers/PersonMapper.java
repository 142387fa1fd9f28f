/*
 * Converts between the local Person model and the conapi Cms_Person record, and places persons in
 * a batch vector without duplicating an entry that has the same person ID. AgentMapper fetches
 * this bean by name and calls processMapping on the same vector so that the person is linked to
 * its agent. Unlike AgentMapper, a record of the wrong type is answered with null rather than an
 * exception.
 */
package com.midator.ucceservice.mappers;

import Cisco.ics.cms.config.Cms_BaseRecord;
import Cisco.ics.cms.config.Cms_BaseRecordVector;
import Cisco.ics.cms.config.Cms_Person;

import com.midator.ucceservice.exceptions.MapperException;
import com.midator.ucceservice.models.Person;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PersonMapper implements MapperInterface<Person> {

    Logger logger = LoggerFactory.getLogger(PersonMapper.class);

    @Override
    public Cms_Person mapToConapiInstance(Person record) {
        logger.debug("@mapToConapiInstance: Mapping local instance to conapi");
        // Only non-null local fields are copied, so unset fields keep the Cms_Person defaults and
        // a partial record does not blank out values.
        Cms_Person cmsPerson = new Cms_Person();
        if (record.getPersonID() != null) cmsPerson.setPersonID(record.getPersonID());
        if (record.getFirstName() != null) cmsPerson.setFirstName(record.getFirstName());
        if (record.getLastName() != null) cmsPerson.setLastName(record.getLastName());
        if (record.getLoginName() != null) cmsPerson.setLoginName(record.getLoginName());
        if (record.getLoginNameShadow() != null) cmsPerson.setLoginNameShadow(record.getLoginNameShadow());
        // Both password fields are copied as given; no hashing or checking happens here.
        if (record.getPassword() != null) cmsPerson.setPassword(record.getPassword());
        if (record.getPasswordChangeRequired() != null)
            cmsPerson.setPasswordChangeRequired(record.getPasswordChangeRequired());
        // The getter and setter names are used exactly as the model declares them.
        if (record.getlPasswordLastChangedTime() != null)
            cmsPerson.setlPasswordLastChangedTime(record.getlPasswordLastChangedTime());
        if (record.getLoginEnabled() != null) cmsPerson.setLoginEnabled(record.getLoginEnabled());
        if (record.getDescription() != null) cmsPerson.setDescription(record.getDescription());
        if (record.getDeleted() != null) cmsPerson.setDeleted(record.getDeleted());
        if (record.getChangeStamp() != null) cmsPerson.setChangeStamp(record.getChangeStamp());
        if (record.getDepartmentID() != null) cmsPerson.setDepartmentID(record.getDepartmentID());
        if (record.getDateTimeStamp() != null) cmsPerson.setDateTimeStamp(record.getDateTimeStamp());
        if (record.getVerificationStatus() != null) cmsPerson.setVerificationStatus(record.getVerificationStatus());
        if (record.getSSOEnabled() != null) cmsPerson.setSSOEnabled(record.getSSOEnabled());
        if (record.getECEPerson() != null) cmsPerson.setECEPerson(record.getECEPerson());
        if (record.getScreenName() != null) cmsPerson.setScreenName(record.getScreenName());
        if (record.getEmailAddress() != null) cmsPerson.setEmailAddress(record.getEmailAddress());
        if (record.getLanguages() != null) cmsPerson.setLanguages(record.getLanguages());
        if (record.getEnc2Password() != null) cmsPerson.setEnc2Password(record.getEnc2Password());
        return cmsPerson;
    }

    @Override
    public Person mapToLocalInstance(Cms_BaseRecord record, Object... params) throws MapperException {
        logger.debug("@mapToConapiInstance: Mapping conapi instance to local");
        if (record instanceof Cms_Person) {
            Person person = new Person();
            // In this direction every field is copied without null checks, so null values pass
            // straight into the local Person.
            person.setPersonID(((Cms_Person) record).getPersonID());
            person.setFirstName(((Cms_Person) record).getFirstName());
            person.setLastName(((Cms_Person) record).getLastName());
            person.setLoginName(((Cms_Person) record).getLoginName());
            person.setLoginNameShadow(((Cms_Person) record).getLoginNameShadow());
            person.setPassword(((Cms_Person) record).getPassword());
            person.setPasswordChangeRequired(((Cms_Person) record).getPasswordChangeRequired());
            person.setlPasswordLastChangedTime(((Cms_Person) record).getlPasswordLastChangedTime());
            person.setLoginEnabled(((Cms_Person) record).getLoginEnabled());
            person.setDescription(((Cms_Person) record).getDescription());
            person.setDeleted(((Cms_Person) record).getDeleted());
            // getChangeStamp is declared on the base record, so this line needs no cast.
            person.setChangeStamp(record.getChangeStamp());
            person.setDepartmentID(((Cms_Person) record).getDepartmentID());
            person.setDateTimeStamp(((Cms_Person) record).getDateTimeStamp());
            person.setVerificationStatus(((Cms_Person) record).getVerificationStatus());
            person.setSSOEnabled(((Cms_Person) record).getSSOEnabled());
            person.setECEPerson(((Cms_Person) record).getECEPerson());
            person.setScreenName(((Cms_Person) record).getScreenName());
            person.setEmailAddress(((Cms_Person) record).getEmailAddress());
            person.setLanguages(((Cms_Person) record).getLanguages());
            person.setEnc2Password(((Cms_Person) record).getEnc2Password());
            return person;
        }
        logger.error("@mapToConapiInstance(): record isn't an instance of Cms_Person model");
        // Callers get null instead of an exception when the record is not a Cms_Person and must
        // check for it.
        return null;
    }

    @Override
    public Cms_Person processMapping(Cms_BaseRecordVector vector, Person record, Integer operation) {
        // An entry already in the vector is returned as is, with its earlier operation kept.
        Cms_Person cmsPerson = inVectorRecord(vector, record);
        if (cmsPerson == null) {
            cmsPerson = mapToConapiInstance(record);
            // The operation is set only on a newly created entry, just before it joins the vector.
            cmsPerson.setOperation(operation);
            vector.add(cmsPerson);
        }
        return cmsPerson;
    }

    @Override
    public Cms_Person inVectorRecord(Cms_BaseRecordVector vector, Person record) {
        for (int i = 0; i < vector.size(); i++) {
            Cms_BaseRecord cmsBaseRecord = vector.get(i);
            // A person without an ID never matches, so each call for such a person appends a new
            // entry. For example, ID 7 finds an existing entry with ID 7, but a null ID always
            // returns null.
            if ((cmsBaseRecord instanceof Cms_Person) && (record.getPersonID() != null) && (record.getPersonID().equals(((Cms_Person) cmsBaseRecord).getPersonID()))) {
                return (Cms_Person) cmsBaseRecord;
            }
        }
        return null;
    }

}
