package com.cisco.util;

import java.util.Enumeration;
import java.util.Hashtable;

/*
	this is a class to store all the variables needed for variable substitution
 */
public class VariableTable implements Enumeration
{
		
	/**
	 * Public field, '$' unless set by the constructor or setDelimiter.
	 */
	public char variableDelimiter = '$';
	
	Enumeration enumerator;

	Hashtable variables;

	public VariableTable() 
	{
		super();
		variables = new Hashtable();
	}
	/**
	* Conctructor use this to create table with non-standard delimiter
	*/
	public VariableTable(char delim) 
	{
		super();
		variables = new Hashtable();
		variableDelimiter = delim;
		
	}
	/**
	* Method that will provide what character has been configured as the variable prefix
	* symbol. Useful when trying to find what variables are available to your environment.
	*/
	public char getDelimiter()
	{
		return variableDelimiter;
	}
	
	
	/** 
	 *  returns 0 if none found
	 */
	public int getNumVariables()
	{
		return variables.size();
	}
	
	

	public String getVariable(String key)
	{
		// A null key gives null instead of reaching Hashtable, which would throw.
		if(key != null)
			return (String)variables.get(key);
		else
			return null;
	}


	public Enumeration getVariables()
	{
		// This resets the one shared cursor and returns the table itself, so two callers iterating
		// at once interfere. Calling hasMoreElements before the first getVariables call throws
		// NullPointerException.
		enumerator = variables.keys();
		return this;
	}


	public boolean hasMoreElements()
	{
	return enumerator.hasMoreElements();
	}

	public Object nextElement()
	{
	return enumerator.nextElement();
	}


	public void removeVariable(String key)
	{
		if(key != null)
			variables.remove(key);
	}

	/**
	* method that will set which symbol you want your variables to be prefixed with
	* by default, this is set to "$"
	*/
	public void setDelimiter(char prefix)
	{
		variableDelimiter = prefix;
	}


	public void setVariable(String key, String value)
	{
		// A null value removes the key, since Hashtable rejects nulls. A null key is ignored.
		if(key == null || value == null)
		{
			//make sure that if necessary, we will unset the variable
			if(key != null)
				removeVariable(key);
		}
		else
			variables.put(key, value);
	}


}
