/*
 * Packs four flags into the high four bits of one byte: each true flag ORs in 0x80, 0x40, 0x20 or
 * 0x10, so (true, false, true, false) gives 0xA0 (-96 as a signed byte), and the low four bits
 * stay zero.
 */
package com.cisco.ics.util;

public final class Util {

	private static final byte MASK7 = (byte) 0x80;
	private static final byte MASK6 = (byte) 0x40;
	private static final byte MASK5 = (byte) 0x20;
	private static final byte MASK4 = (byte) 0x10;
	
	private Util(){}

	public static final byte toSendMask(boolean mask7, boolean mask6, boolean mask5, boolean mask4) {
		byte t = 0;
		
		if (mask7) {
			t |= MASK7;
		}
		
		if (mask6) {
			t |= MASK6;
		}
		
		if (mask5) {
			t |= MASK5;
		}

		if (mask4) {
			t |= MASK4;
		}
		
		return t;
	}
}
