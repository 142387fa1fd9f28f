package com.cisco.util.stemplate;

/**
 * Interface to define the external accessor used in Smart Template.  Specific
 * integration types each have a class that implement this interface which
 * connects data access to the template.  This is the base interface for all
 * access implementations.
 *
 * The STParser uses a class factory to loads implementations for this
 * interface and drives the setting of parameters, opcode, inputs and
 * raw data retrieved for a single access opcode and token.
 */
public interface STExternalAccessor extends STValueSource {
    
    /**
     * Method to set integration object.
     *
     * @param integrationObject	DB, EJB, or E-JB (WebSphere) persistence instance.
     */
    public void setIntegrationObject(Object integrationObject);

    /**
     * Method to set parameter on creation or reset.  This method
     * is called prior to setMethod and setInputParameter.
     *
     * @param parm	name of DB or instance to access associated with this external.
     */
    public void setParameter(String parm);

    /**
     * Method to set method on creation or reset.  This method is called
     * after setParameter but prior to setInputParameter.
     *
     * @param method	opcode that represents created object to access,
     *			using data, or session object.
     */
    public void setMethod(String method);

    /**
     * Method to set inputs for parsing external object.  This method must
     * be called prior to getData.  This method is supplied with the
     * Opcode/Token # of the parameter and the value saved in the
     * Var Table under the token/opcode presented in the template.
     *
     * @param parameterID	Opcode/token numeric of parameter to interpret.
     * @param parameterValue	saved value for parameter.
     */
    public void setInputParameter(String parameterID, String parameterValue) ;

    /**
     * Method to execute the data request.  This method drives the raw data
     * fetch using the values set in previous calls.
     */
    public void getData() throws STException;

    /**
     * Method to release resources acquired for this object's use.  This
     * includes any DB connections taken, EJB exception handlers acquired,
     * EJB proxies, etc.  This method is called by the STParser each time
     * the object has been used for a parse.  If the object needs to be
     * re-used without being released, reset of parameter, method will
     * reinitialize it.
     */
    public void freeResources();
}
