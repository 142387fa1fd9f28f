package com.cisco.ics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility class for serializing and deserializing an object
 * to and from a byte array.
 */
public class SerializeUtil
{
	public static byte[] objectToBytes(Serializable obj)
	{
		try
		{
			// Serialize to a byte array
    		ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
    		ObjectOutputStream out = new ObjectOutputStream(bos) ;
    		out.writeObject(obj);
    		out.flush();
    		return bos.toByteArray();	
		}	
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException("Unable to serialize object", e);
		}	
	}

	public static Object objectFromBytes(byte[] bytes)
	{
		try
		{
			if (bytes != null)
			{
				// Deserialize from a byte array
   	 			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
    			return in.readObject();
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
