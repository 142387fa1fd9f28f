/*
 * Unchecked exception that carries an optional location string and a wrapped exception. toString
 * appends each of them that is set, giving for example "com.cisco.util.cron.CronException: msg :
 * CronManager:loadProperties".
 */
package com.cisco.util.cron;

public class CronException extends RuntimeException
{

	private String _location = null;

	private Exception _exceptionChain = null;

	public CronException()
	{
		this(null,null,null);
	}

	public CronException(String location)
	{
		this(location,null,null);
	}

	public CronException(Exception e)
	{
		this(null,e.getMessage(),e);
	}

	/**
	 * The string here becomes the message, not the location. The wrapped exception is kept only in
	 * _exceptionChain and is not passed to super.
	 */
	public CronException(String message,Exception e)
	{
		this(null,message,e);
	}

	public CronException(String location,String message)
	{
		this(location,message,null);
	}

	public CronException(String location,String message,Exception e)
	{
		super(message);
		_location = location;
		if (e != null)
			_exceptionChain = e;
	}

	public String getLocation()
	{
		return _location;
	}

	public Exception getException()
	{
		return _exceptionChain;
	}

	public String toString()
	{
		String baseDetail = super.toString();

		if (_location != null)
			baseDetail += " : " + _location;

		if (_exceptionChain != null)
			baseDetail += " : " + _exceptionChain;

		return baseDetail;
	}

} // End CronException
