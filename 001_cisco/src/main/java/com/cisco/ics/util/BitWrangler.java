package com.cisco.ics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sorts out bytes by their various bits
 */
public class BitWrangler
{
	/**
	 * Prints in hex format
	 */
	public static String hexDump(ByteArrayInputStream b) 
	{
		//allocate memory to store the bytes but don't consume the bytes
		int nBytes = b.available();
		// The buffer is sized from available(), so only the bytes not yet consumed are copied.
		byte bArray[] = new byte[nBytes];
		b.mark(nBytes);
		b.read(bArray, 0, nBytes);
		// Rewinds to the stream's mark so the bytes dumped here can still be read by the caller.
		b.reset();
		
		//print them in hex
		return hexDump(bArray);
	}
	
	/**
	 * Prints in hex format
	 */
	public static String hexDump(byte b[])
	{
		StringBuffer sb = new StringBuffer ();
		for (int i=0; i< b.length; i++) {
			// Adding 256 to negative bytes prints them as 0..255, e.g. byte -1 becomes "ff". There
			// is no zero padding (10 prints as "a"), and every value, including the last, is
			// followed by a space.
			sb.append(Integer.toHexString(b[i] + ((b[i] < 0)?256:0)) + " ");
		}
		return sb.toString();
	}
	
	public static long toIntUnsigned64(byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8) {
		// Each byte is mapped to 0..255 first so sign extension cannot spill into the higher
		// bytes.
		return toIntUnsigned64(toIntUnsigned8(b1), toIntUnsigned8(b2), toIntUnsigned8(b3), toIntUnsigned8(b4), 
				toIntUnsigned8(b5), toIntUnsigned8(b6), toIntUnsigned8(b7), toIntUnsigned8(b8));
	}
	
	public static long toIntUnsigned64(int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8) {
		// b1..b5 are widened to long before shifting because an int shift distance wraps modulo
		// 32. b6<<16 stays below 2^24 and fits in an int. Each argument is expected in 0..255. A
		// b1 of 128 or more sets the sign bit, so the result is negative.
		return (((long)b1) << 56) + (((long)b2) << 48) + (((long)b3) << 40)  + (((long)b4)  << 32)  + 
				     (((long)b5)  << 24)  + (b6 << 16)  + (b7  << 8)  + (b8 << 0);
	}
	
	public static long toIntUnsigned32(byte b1, byte b2, byte b3, byte b4) {
		return toIntUnsigned32(toIntUnsigned8(b1), toIntUnsigned8(b2), toIntUnsigned8(b3), toIntUnsigned8(b4));
	}
	
	/**
	 * Converts big-endian bytes to a long representation of the unsigned int they represent.
	 * @param b1 most significant byte of the integer to be converted
	 * @param b2  byte of the integer to be converted
	 * @param b3  byte of the integer to be converted
	 * @param b4 least significant byte of the integer to be converted  
	 * @return an unsigned int as a long
	 * 
	 */
	public static long toIntUnsigned32(int b1, int b2, int b3, int b4) {
		// b1 is widened first because b1<<24 as an int goes negative once b1 is 128 or more. For
		// example, FF FF FF FF gives 4294967295.
		return (((long)b1) << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);  
	}
	
	/**
	 * Converts a possibly signed int to an unsigned long (two's complement output)
	 * @param i an int
	 * @return an unsigned int as a long
	 * 
	 */
	public static long toIntUnsigned32(int i) {
		// Maps -1 to 4294967295 and -2147483648 to 2147483648; non-negative values pass through.
		return i < 0 ? i+0x100000000L : i;
	}
	
	/**
	 * Converts big-endian bytes to the signed int they represent.
	 * @param b1 most significant byte of the integer to be converted
	 * @param b2  byte of the integer to be converted
	 * @param b3  byte of the integer to be converted
	 * @param b4 least significant byte of the integer to be converted  
	 * @return an int, big-endian
	 * 
	 */
	public static int toIntSigned32(byte b1, byte b2, byte b3, byte b4) {
		return toIntSigned32(toIntUnsigned8(b1), toIntUnsigned8(b2), toIntUnsigned8(b3), toIntUnsigned8(b4));
	}
	
	/**
	 * Converts big-endian bytes to the signed int they represent.
	 * @param b1 most significant byte of the integer to be converted
	 * @param b2  byte of the integer to be converted
	 * @param b3  byte of the integer to be converted
	 * @param b4 least significant byte of the integer to be converted  
	 * @return an int, big-endian
	 * 
	 */
	public static int toIntSigned32(int b1, int b2, int b3, int b4) {
		// Builds the unsigned value first, then folds it back into the signed range.
		return toIntSigned32(toIntUnsigned32(b1, b2, b3, b4));
	}
	
	/**
	 * converts a possibly unsigned int (as a long) to a signed int (where negative numbers are represented by their two's complement
	 * @param i an int
	 * @return a signed int
	 */
	public static int toIntSigned32(long i) {
		// For example, 4294967294 (0xFFFFFFFE) becomes -2. Values up to Integer.MAX_VALUE are cast
		// unchanged.
		return i > Integer.MAX_VALUE ? (int)(i-0x100000000L) : (int)i;
	}
	
	public static int toIntUnsigned16(byte b1, byte b2) {
		return toIntUnsigned16(toIntUnsigned8(b1), toIntUnsigned8(b2));
	}
	
    /**
     * Converts big-endian bytes to the unsigned 16-bit int they represent.
     * @param b1 most significant byte of the short to be converted
     * @param b2 least significant byte of the short to be converted
     * @return an int, big-endian
     * 
     */
    public static int toIntUnsigned16(int b1, int b2) {
        // Arguments are expected in 0..255. For example, 0x12, 0x34 gives 4660.
        return (b1 << 8) + (b2 << 0);
    }
    
    /**
	 * Converts a possibly signed int to an unsigned int (where negative numbers are represented by their two's complement)
	 * @param i an int
	 * @return an int, big-endian
	 * 
	 */
	public static int toIntUnsigned16(int i) {
		// For example, -2 becomes 65534; non-negative values pass through unchanged.
		return i < 0 ? i+0x10000 : i;
	}
	
	public static int toIntSigned16(byte b1, byte b2) {
		return toIntSigned16(toIntUnsigned8(b1), toIntUnsigned8(b2));
	}
	
    /**
     * Converts big-endian bytes to the signed 16-bit int they represent.
     * @param b1 most significant byte of the short to be converted
     * @param b2 least significant byte of the short to be converted
     * @return an int, big-endian
     * 
     */
    public static int toIntSigned16(int b1, int b2) {
        return toIntSigned16(toIntUnsigned16(b1, b2));
    }
    
    /**
     * Converts a possibly unsigned int to a signed int (where negative numbers are represented by their two's complement)
     * @param i an int
     * @return an int, big-endian
     * 
     */
    public static int toIntSigned16(int i) {
        // For example, 65534 (0xFFFE) becomes -2; values up to 32767 pass through.
        return i > Short.MAX_VALUE ? i-0x10000 : i;
    }
	
	/**
	 * Converts a signed byte (-128..127) to an unsigned byte (0..255)
	 * @param b a byte
	 * @return an unsigned int
	 */
	public static int toIntUnsigned8(int b)
	{
		// For example, -1 becomes 255. Only -128..-1 is remapped, and other values are returned as
		// given.
		return b<0?b+256:b;
	}
	
	/**
	 * Converts an unsigned byte (0..255) to a signed byte (-128..127)
	 */
	public static int toIntSigned8(int b)
	{
		// For example, 200 becomes -56; values up to 127 are unchanged.
		return b>127?b-256:b;
	}
	
	/**
	 * converts a possibly signed byte to an unsigned byte (two's complement output)
	 */
	public static int toIntUnsigned8(byte b) {
		// Byte arguments resolve to this overload rather than the int one, giving 0..255.
		return b < 0 ? b+256 : b;
	}

	
	/**
	 * Extracts a subgroup of bits from a small (8-bit and less) positive number.
	 * The bit positions correspond to 2^0 through 2^7, reading from right to left.  
	 * @param k The number to extract the bits from
	 * @param upperBit the most significant bit to extract
	 * @param lowerBit the least significant bit to extract
	 * @return the decimal value of the interesting bits
	 * @throws IllegalArgumentException if the number or the bit span is invalid
	 */
	public static int bitExtract(int k, int upperBit, int lowerBit) 
		throws IllegalArgumentException
	{
		// k must fit in 8 bits. Positions from 0 to 8 are accepted, and upperBit may not be below
		// lowerBit.
		if(k < 0 || k > 255 || upperBit < 0 || upperBit > 8 || lowerBit < 0 
				|| lowerBit > 8 || upperBit < lowerBit)
			throw new IllegalArgumentException();
		
		// The left shift and mod 256 drop the bits above the span, and the right shift drops those
		// below it. For example, k=0xB4 (10110100), upperBit=6, lowerBit=3 gives 13.
		k = (k << (8-upperBit)) % 256;		
		return k >> (7-upperBit+lowerBit);
	}
	
	public static byte[] toBytesIntUnsigned32(long i) throws IllegalArgumentException {
		// Only values that fit in 32 unsigned bits are accepted.
		if (i < 0 || i > 0xFFFFFFFFL )
			throw new IllegalArgumentException();
		byte[] b = new byte[4];
		// The bytes are filled from the low end; each (byte) cast keeps the low 8 bits of what
		// remains. For example, 0x12345678 gives {12,34,56,78}.
		b[3] = (byte)i;
		b[2] = (byte)(i = i>>8);
		b[1] = (byte)(i = i>>8);
		b[0] = (byte)(i = i>>8);
		return b; 
	}
	
	public static byte[] toBytesIntSigned32(int i) throws IllegalArgumentException {
		// The int is reinterpreted as unsigned, so -1 becomes FF FF FF FF.
		return toBytesIntUnsigned32(toIntUnsigned32(i));
	}
	
	public static byte[] toBytesIntUnsigned16(int i) throws IllegalArgumentException {
		if (i < 0 || i > 0xFFFF )
			throw new IllegalArgumentException();
		byte[] b = new byte[2];
		// For example, 0x1234 gives {12,34}.
		b[1] = (byte)i;
		b[0] = (byte)(i = i>>8);
		return b; 
	}
	
	public static byte[] toBytesIntSigned16(int i) throws IllegalArgumentException {
		// Negative values are first shifted into 0..65535, so -1 gives FF FF.
		return toBytesIntUnsigned16(toIntUnsigned16(i));
	}
	
	/**
	 * Packs a 15-bit value with the flag in the top bit of the first byte. For example, 0x1234
	 * with the flag set gives {92,34}.
	 */
	public static byte[] toBytesIntUnsigned16FlagByte1(int i, boolean flag) throws IllegalArgumentException {
		if ((i < 0) || (i > 0x7FFF)){
			throw new IllegalArgumentException();
		}
		
		int high = 0;
		if (flag){
			high = 0x80;
		}
		high += i / 0x100;

		return new byte[]{(byte)high, (byte)(i % 0x100)};
	}
	
	public static byte[] toBytesIntUnsigned8(int i) throws IllegalArgumentException {
		if (i < 0 || i > 0xFF )
			throw new IllegalArgumentException();
		byte[] b = new byte[1];
		b[0] = (byte)i;
		return b; 
	}
	
	public static byte[] toBytesIntSigned8(int i) throws IllegalArgumentException {
		if (i < -0x80 || i > 0x7F)
			throw new IllegalArgumentException();
		// The (byte) cast restores the same bit pattern, so -1 is written as FF.
		return new byte[] { (byte)toIntUnsigned8(i) };
	}
		
	/**
	 * Reads until a byte with bit 7 set; that byte's low 7 bits are the last character. For
	 * example, 61 E2 gives "ab". The result always has at least one character, and EOF before the
	 * flag byte throws.
	 */
	public static String readStringUntilFlag(InputStream is) throws IOException, EOFException {
		boolean flag = true;
		StringBuffer s = new StringBuffer();
		while(flag) {
			int next = readIntUnsigned8(is);
			if (next > 127) {
				flag = false;
				next %= 128;
			}
			s.append((char)next);
		}
		return s.toString();
	}
	
	public static String readStringUntilEnd(InputStream is) throws IOException, EOFException {
		StringBuffer s = new StringBuffer();
		while (is.available() > 0) 
			s.append((char)readByte(is));
		return s.toString();
	}
	
	/**
	 * Reads a length as a number 0-255; values above 127 are preceded by a flag byte.
	 * 
	 * @param is an InputStream
	 * @return an int representing the length (occasionally 2 bytes)
	 * @throws EOFException if there is structural damage to the inputStream
	 */
	public static int readIntX209(InputStream is) throws IOException, EOFException {
		// A first byte above 127 is only a marker: its value is discarded and the next byte is the
		// length. For example, 80 C8 gives 200, which mirrors writeIntX209.
		int len = readIntUnsigned8(is);
		if (len > 127)
			return readIntUnsigned8(is) ;
		return len ;		
	}
	
	/**
	 * With bit 7 set, one byte holds the value in its low 7 bits (85 gives 5). Otherwise, a second
	 * byte follows, and the first is shifted by 8 rather than 7 (01 82 gives 258).
	 */
	public static int readIntUnsignedUntilFlag(InputStream is) throws IOException, EOFException {
		int ret = readIntUnsigned8(is);
		if (ret > 127 ) { // still has bit 7 highbit
			ret %= 128 ;
		} else {
			ret = toIntUnsigned16(ret % 128, readIntUnsigned8(is) % 128);
		}
		return ret;
	}
	
	public static long readIntUnsigned64(InputStream is) throws IOException {
		// Java evaluates arguments left to right, so the first byte read is the most significant.
		// The other fixed-width readers below rely on the same order.
		return toIntUnsigned64(readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is), 
							 readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is));
	}
	
 	/** Reads 4 bytes from the stream and converts them into an unsigned int represented by a long
 	 * @param is an InputStream
	 * @return an 32-bit int
	 */
	public static long readIntUnsigned32(InputStream is) throws IOException {
		return toIntUnsigned32(readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is));
	}
	
	/** Reads 4 bytes from the stream and converts them into a signed int
 	 * @param is an InputStream
	 * @return an 32-bit int
	 */
	public static int readIntSigned32(InputStream is) throws IOException {
		return toIntSigned32(readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is), readIntUnsigned8(is));
	}
	
	 /** Reads 2 bytes from the stream and converts them into an unsigned int
	 * @param is an InputStream
	 * @return a big endian, unsigned int (16 bit)
	 */
	public static int readIntUnsigned16(InputStream is) throws IOException {
		return toIntUnsigned16(readIntUnsigned8(is), readIntUnsigned8(is));
	}
	
	 /** Reads 2 bytes from the stream and converts them into a signed int
	 * @param is an InputStream
	 * @return a big endian, signed int (16 bit)
	 */
	public static int readIntSigned16(InputStream is) throws IOException {
		return toIntSigned16(readIntUnsigned8(is), readIntUnsigned8(is));
	}
	
	/** Reads 2 bytes (with the highest bit on each masked off) from the stream,
	 * converting them to an unsigned int
	 * @param is an InputStream
	 * @return a big endian, 14-bit unsigned int
	 */
	public static int readIntUnsigned14(InputStream is) throws IOException {
		// The two 7-bit values are combined with an 8-bit shift. For example, 81 02 gives 258.
		return toIntUnsigned16(readIntUnsigned7(is), readIntUnsigned7(is));
	}
	
	/** 
	 * Reads a byte from a stream.
	 * @param is an InputStream
	 * @return a byte as an Integer from 0-255.
	 */
	public static int readIntUnsigned8(InputStream is) throws IOException {
		// End of stream is turned into EOFException, so callers never see -1.
		int val = is.read();
		if (val < 0)
			throw new EOFException();
		return val;
	}
	
	/** 
	 * Reads a byte from a stream.
	 * @param is an InputStream
	 * @return a int from -128..127
	 */
	public static int readIntSigned8(InputStream is) throws IOException {
		int i = is.read();
		if (i < 0)
			throw new EOFException();
		return toIntSigned8(i);
	}
		
	 /** Reads one 7-bit byte from the stream.
	* @param is an InputStream
	* @return an unsigned int containing the value of the 7-bit byte
	*/
	public static int readIntUnsigned7(InputStream is) throws IOException {
		int ret = is.read();
		if (ret < 0)
			throw new EOFException();
		return ret % 128;
	}
	
	 /** Reads one unsigned 8-bit byte from the stream.
	* @param is an InputStream
	* @return a short containing an unsigned 8-bit byte
	*/
	public static short readShortUnsigned8(InputStream is) throws IOException{
		return (short)readIntUnsigned8(is) ;
	}
	
	/** Reads one 8-bit byte from the stream.
	* @param is an InputStream
	* @return a byte
	*/
	public static byte readByte(InputStream is) throws IOException {
		// The (byte) cast maps 128..255 back to -128..-1.
		return (byte)readIntUnsigned8(is);
	}
	
	/** reads n bytes from the stream.
	 * @param is an InputStream
	 * @param n the number of bytes to read
	 * @return byte[] a byte array (possibly of zero size)
	 * @throws IOException in case of trouble reading the stream
	 * @throws EOFException if there is structural damage to the inputStream (not enough elements remaining)
	 */
	public static byte[] readNBytes(InputStream is, int n) throws EOFException, IOException{
		// n = 0 returns an empty array without touching the stream.
		if (n < 0)
			throw new IOException("Can't read negative number of bytes from the stream");
		byte[] b = new byte[n];
		for (int bytesRead = 0; bytesRead<n;) {
			// read may return fewer bytes than requested, so the loop continues until all n bytes
			// have arrived.
			int len = is.read(b, bytesRead, n-bytesRead);
			if (len == -1)
				throw new EOFException();
			bytesRead += len;
		}
		return b;
	}
	
	public static ByteArrayInputStream readByteStream(InputStream is, int n) 
		throws IOException, EOFException {
		// All n bytes are read up front, so the returned stream does not depend on is.
		return new ByteArrayInputStream(BitWrangler.readNBytes(is, n));
	}
	
	/**
	 * Writes an int as big endian bytes to the specified outputStream
	 * @param b a ByteArrayOutputStream
	 * @param val the unsigned int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntUnsigned32(ByteArrayOutputStream b, long val) 
		throws IOException, EOFException {
		try {
			// Range failures surface as EOFException rather than IllegalArgumentException, and
			// nothing is written on failure.
			writeBytes(b, toBytesIntUnsigned32(val));
		} catch (IllegalArgumentException e) {
			throw new EOFException("Cannot send values larger than 4294967295.");
		}
	}

	/**
	 * Writes an int as big endian bytes to the specified outputStream
	 * @param b a ByteArrayOutputStream
	 * @param val the signed int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntSigned32(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException {
		try {
			writeBytes(b, toBytesIntSigned32(val));
		} catch (IllegalArgumentException e) {
			throw new EOFException("Cannot send values less than -2147483648 larger than 2147483647.");
		}
	}

	/**
	 * Writes an int as big endian bytes to the specified outputStream.
	 * @param b a ByteArrayOutputStream
	 * @param val the unsigned int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntUnsigned16(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException {
	    try{
	        writeBytes(b, toBytesIntUnsigned16(val));
	    }
	    catch (IllegalArgumentException e){
	        throw new EOFException("Cannot send values larger than 65535.");
	    }
	}
	
	/**
	 * Writes an int as big endian bytes to the specified outputStream.
	 * @param b a ByteArrayOutputStream
	 * @param val the signed int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntSigned16(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException {
		try{
			writeBytes(b, toBytesIntSigned16(val));
		}
		catch (IllegalArgumentException e){
			throw new EOFException("Cannot send values less than -32768 or larger than 32767.");
		}
	}
	
	/**
	 * Writes an int as a byte to the specified outputStream.
	 * @param b a ByteArrayOutputStream
	 * @param val the unsigned int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntUnsigned8(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException {
		try{
			writeBytes(b,toBytesIntUnsigned8(val));
		}
		catch (IllegalArgumentException e){
			throw new EOFException("Cannot send values larger than 255.");
		}
	}
	
	/**
	 * Writes an int as a byte to the specified outputStream.
	 * @param b a ByteArrayOutputStream
	 * @param val the signed int to write to the stream
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntSigned8(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException {
		try{
			writeBytes(b, toBytesIntSigned8(val));
		}
		catch (IllegalArgumentException e){
			throw new EOFException("Cannot send values less than -128 or more than 127.");
		}
	}

	
	/**
	 * Writes out a special type of ASN.1 integer: values below 128 as one byte,
	 * larger values preceded by a 128 flag byte.
	 * @param b the stream you're using
	 * @param val the one byte number to write (0-255)
	 * @throws IOException if the stream is bad
	 * @throws EOFException if the int outside of the given range
	 */
	public static void writeIntX209(ByteArrayOutputStream b, int val) 
		throws IOException, EOFException
	{
		// Values below 128 take one byte; 128..255 take a 128 marker byte and then the value. For
		// example, 200 gives 80 C8.
		if (val > 255)
			throw new EOFException("Cannot send values greater than 255.");
		if (val < 128)
			b.write((val));
		else
		{
			b.write(128);
			b.write(val);
		}
	}
	
	public static void write16BitSizeAndBytes(ByteArrayOutputStream b, byte[] bytes) 
		throws IOException, EOFException
	{
		// A null array is written as length 0, which a reader cannot tell apart from an empty
		// array.
		int size = 0;
		if (bytes != null)
			size = bytes.length;
		// A length above 65535 throws before any byte is written.
		writeIntUnsigned16(b, size);
		writeBytes(b, bytes);
	}

	public static void write8BitSizeAndBytes(ByteArrayOutputStream b, byte[] bytes) 
		throws IOException, EOFException
	{
		int size = 0;
		if (bytes != null)
			size = bytes.length;
		// A length above 255 throws before any byte is written.
		writeIntUnsigned8(b, size);
		writeBytes(b, bytes);
	}

	public static void writeBytes(ByteArrayOutputStream b, byte[] bytes) 
		throws IOException, EOFException
	{
		int size = 0;
		if (bytes != null)
			size = bytes.length;
		// Null or empty input writes nothing.
		if (size > 0)
			b.write(bytes, 0, size);
	}
	
	public static byte[] toBytesIntSigned64(long val) {
		byte [] b = new byte[8]; 
		// The arithmetic shift keeps the sign, and each cast keeps only 8 bits. For example, -2
		// gives FF FF FF FF FF FF FF FE, which toIntSigned64 reads back.
		b[7] = (byte)val;
		b[6] = (byte)(val = val >> 8);
		b[5] = (byte)(val = val >> 8);
		b[4] = (byte)(val = val >> 8);
		b[3] = (byte)(val = val >> 8);
		b[2] = (byte)(val = val >> 8);
		b[1] = (byte)(val = val >> 8);
		b[0] = (byte)(val >> 8);
		return b;
	}
		
	/**
	 * Converts a signed 8-byte big-endian array to a long
	 * @param s a big endian byte array
	 * @return a long
	 */
	public static long toIntSigned64(byte s[]) {
		// Only s[0] stays signed, so it carries the sign; the other bytes are made unsigned to
		// stop sign extension. Only the first 8 elements are read.
		return (((long)s[0]) << 56) + 
			(((long)toIntUnsigned8(s[1])) << 48) +
			(((long)toIntUnsigned8(s[2])) << 40) +
			(((long)toIntUnsigned8(s[3])) << 32) +
			(((long)toIntUnsigned8(s[4])) << 24) + 
			(((long)toIntUnsigned8(s[5])) << 16) + 
			(((long)toIntUnsigned8(s[6])) << 8) + 	
			toIntUnsigned8(s[7]);
	}
}
