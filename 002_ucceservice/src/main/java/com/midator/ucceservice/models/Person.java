/*
 * Holds one person record as a mutable bean with login, name, password, contact and flag fields,
 * each behind a getter and setter that store and return values unchanged. Agent keeps a reference
 * to one Person through setPerson. Nothing validates, encodes or relates the fields to each other.
 */
package com.midator.ucceservice.models;

import java.util.Date;

public class Person extends BaseRecord{
    private Integer PersonID;
    private String FirstName;
    private String LastName;
    private String LoginName;
    private String LoginNameShadow;
    /**
     * Password and Enc2Password are independent strings; neither setter derives, encodes or clears
     * the other, so setting one leaves the other as it was.
     */
    private String Password;
    /**
     * PasswordChangeRequired and SSOEnabled are Short while the other flags are Character, so code
     * reading them must compare numbers, not characters.
     */
    private Short PasswordChangeRequired;
    /**
     * The field name starts with a lowercase l, and its getter and setter repeat that spelling;
     * renaming one without the others breaks the getter/setter name match.
     */
    private Date lPasswordLastChangedTime;
    private Character LoginEnabled;
    private String Description;
    private Character Deleted;
    private Integer ChangeStamp;
    private Integer DepartmentID;
    /**
     * As in Agent, the Date fields are stored and returned as the same mutable object, not as
     * copies.
     */
    private Date DateTimeStamp;
    private Character VerificationStatus;
    private Short SSOEnabled;
    private Character ECEPerson;
    private String ScreenName;
    private String EmailAddress;
    private String Languages;
    private String Enc2Password;

    /**
     * The only constructor takes no arguments and leaves every field null, so a Person is filled
     * in entirely through setters.
     */
    public Person() {
    }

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

    /**
     * The parameter shares the field's name, so this. is what reaches the field here.
     */
    public void setlPasswordLastChangedTime(Date lPasswordLastChangedTime) {
        this.lPasswordLastChangedTime = lPasswordLastChangedTime;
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

    public Integer getChangeStamp() {
        return ChangeStamp;
    }

    public void setChangeStamp(Integer changeStamp) {
        ChangeStamp = changeStamp;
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

    /**
     * Parameter and field share the name SSOEnabled, so this. is required; without it the setter
     * would assign the parameter to itself and leave the field null.
     */
    public void setSSOEnabled(Short SSOEnabled) {
        this.SSOEnabled = SSOEnabled;
    }

    public Character getECEPerson() {
        return ECEPerson;
    }

    /**
     * The same shadowing as in setSSOEnabled applies: this. is what reaches the field.
     */
    public void setECEPerson(Character ECEPerson) {
        this.ECEPerson = ECEPerson;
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
