/*
 * Reads bytes from an SSL connection by passing the handle taken from SSLeaySocketImpl at
 * construction to native read functions. available asks the impl's nativeAvailable with the same
 * handle.
 */
package com.cisco.icsg.ssl;

import java.io.IOException;
import java.io.InputStream;

public class SSLeaySocketInputStream extends InputStream {
	private SSLeaySocketImpl myImpl;
	private int sslRef;		// SSL reference passed from the implementation
							// c-pointer based integer value indicating C-struct
							// pointerlocation where the reference to the SSL struct is located

	public SSLeaySocketInputStream() {
		super();
	}
	
	public SSLeaySocketInputStream(SSLeaySocketImpl myImpl) {
		super();
		this.myImpl = myImpl;
		this.sslRef = myImpl.getSSLRef();
	}

	public int read() throws IOException {
		return nativeRead(sslRef);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		// offset must be a valid index, so an empty buffer always throws. length is checked
		// against buffer.length alone, and both values go to the native read unchanged.
		if ( offset < 0 || offset > buffer.length-1 )
			throw new ArrayIndexOutOfBoundsException(offset);
		if ( length < 0 || length > buffer.length )
			throw new ArrayIndexOutOfBoundsException(length);
		
		return nativeRead(sslRef,buffer,offset,length);
	}

	public int available() throws IOException {
		return myImpl.nativeAvailable(sslRef);
	}

	private native int nativeRead(int sslRef) throws IOException;
	private native int nativeRead(int sslRef,byte[] buffer,int offset,int length) throws IOException;
}
