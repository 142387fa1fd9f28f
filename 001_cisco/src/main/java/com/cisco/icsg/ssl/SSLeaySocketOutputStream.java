/*
 * Writes bytes to an SSL connection through native write functions, using the handle copied from
 * SSLeaySocketImpl when the stream is built.
 */
package com.cisco.icsg.ssl;

import java.io.IOException;
import java.io.OutputStream;

public class SSLeaySocketOutputStream extends OutputStream {
	private SSLeaySocketImpl myImpl;
	private int sslRef;

	public SSLeaySocketOutputStream() {
		super();
	}
	
	protected SSLeaySocketOutputStream(SSLeaySocketImpl myImpl) {
		super();
		this.myImpl = myImpl;
		sslRef = myImpl.getSSLRef();
	}

	public void write(int b) throws IOException {
		write(sslRef,b);
	}

	public void write(byte[] buffer) throws IOException {
		write(buffer,0,buffer.length);
	}

	public void write(byte[] buffer, int offset, int length) throws IOException {
		// offset must be a valid index, so write(new byte[0]) throws instead of writing nothing.
		// length is checked against buffer.length alone.
		if ( offset < 0 || offset > buffer.length-1)
			throw new ArrayIndexOutOfBoundsException(offset);
		if ( length < 0 || length > buffer.length )
			throw new ArrayIndexOutOfBoundsException(length);
		write(sslRef,buffer,offset,length);
	}

	/**
	 * Does nothing; the connection is closed through SSLeaySocketImpl.close.
	 */
	public void close() throws IOException {
	}

	private native void write(int sslRef,int b) throws IOException;
	private native void write(int sslRef,byte[] buffer,int offset,int length) throws IOException;
	private native void close(int sslRef,int socketDescriptor);
}
