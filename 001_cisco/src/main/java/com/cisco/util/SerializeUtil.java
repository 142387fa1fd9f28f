package com.cisco.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utilities to serialize byte[] <-> Object
 */
public class SerializeUtil {


 /**
  * Serialize a Serializable object into a byte array
  * @param obj object to serialize
  * @return the byte array
  * @throws Exception
  */
 public static byte[] objectToBytes(Serializable obj) throws Exception {
	 final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	 // Bytes written here are meant to be read back through objectFromBytes, which uses the
	 // matching BigObjectInputStream.
	 final ObjectOutputStream oos = new BigObjectOutputStream(bos);
	 oos.writeObject(obj);
	 // Flushes buffered stream data into bos before its bytes are copied out.
	 oos.flush();
	 return bos.toByteArray();
 } // end objectToBytes


 /**
  * De-serialize a byte array into an Object
  * @param byteArray the byte array. It must be the output of objectToBytes. <code>null</code> input produces null output.
  * @return the Object object
  * @throws Exception
  */
 public static Object objectFromBytes( byte[] byteArray ) throws Exception {
	Object obj = null;

	// A null array yields null without reading anything.
	if (byteArray != null) {
	 final ByteArrayInputStream bytes = new ByteArrayInputStream(byteArray);
	 final BigObjectInputStream serializedIn = new BigObjectInputStream(bytes);
	 obj = serializedIn.readObject();
	}

	return obj;
 } // end objectFromBytes



} // end SerializeUtil
