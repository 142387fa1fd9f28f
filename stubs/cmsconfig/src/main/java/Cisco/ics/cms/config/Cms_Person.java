// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.util.Date;

/** A row of the Person table, keyed by PersonID. */
public class Cms_Person extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer PersonID;
    private String FirstName;
    private String LastName;
    private String LoginName;
    private String LoginNameShadow;
    private String Password;
    private Short PasswordChangeRequired;
    private Date lPasswordLastChangedTime;
    private Character LoginEnabled;
    private String Description;
    private Character Deleted;
    private Integer DepartmentID;
    private Date DateTimeStamp;
    private Character VerificationStatus;
    private Short SSOEnabled;
    private Character ECEPerson;
    private String ScreenName;
    private String EmailAddress;
    private String Languages;
    private String Enc2Password;

    public Integer getPersonID() {
        return PersonID;
    }

    public void setPersonID(Integer personID) {
        PersonID = personID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getLoginNameShadow() {
        return LoginNameShadow;
    }

    public void setLoginNameShadow(String loginNameShadow) {
        LoginNameShadow = loginNameShadow;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public Short getPasswordChangeRequired() {
        return PasswordChangeRequired;
    }

    public void setPasswordChangeRequired(Short passwordChangeRequired) {
        PasswordChangeRequired = passwordChangeRequired;
    }

    public Date getlPasswordLastChangedTime() {
        return lPasswordLastChangedTime;
    }

    public void setlPasswordLastChangedTime(Date value) {
        lPasswordLastChangedTime = value;
    }

    public Character getLoginEnabled() {
        return LoginEnabled;
    }

    public void setLoginEnabled(Character loginEnabled) {
        LoginEnabled = loginEnabled;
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

    public Character getVerificationStatus() {
        return VerificationStatus;
    }

    public void setVerificationStatus(Character verificationStatus) {
        VerificationStatus = verificationStatus;
    }

    public Short getSSOEnabled() {
        return SSOEnabled;
    }

    public void setSSOEnabled(Short sSOEnabled) {
        SSOEnabled = sSOEnabled;
    }

    public Character getECEPerson() {
        return ECEPerson;
    }

    public void setECEPerson(Character eCEPerson) {
        ECEPerson = eCEPerson;
    }

    public String getScreenName() {
        return ScreenName;
    }

    public void setScreenName(String screenName) {
        ScreenName = screenName;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getLanguages() {
        return Languages;
    }

    public void setLanguages(String languages) {
        Languages = languages;
    }

    public String getEnc2Password() {
        return Enc2Password;
    }

    public void setEnc2Password(String enc2Password) {
        Enc2Password = enc2Password;
    }
}
