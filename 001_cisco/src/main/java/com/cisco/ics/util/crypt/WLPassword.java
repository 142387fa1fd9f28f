package com.cisco.ics.util.crypt;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * A password in its stored form "{enc:N}data":
 * type 1 is a one-way MD5 digest (Base64), type 2 the reversible Base64 of
 * the password.
 */
public class WLPassword implements Serializable {
    private static final String PREFIX1 = "{enc:1}";
    private static final String PREFIX2 = "{enc:2}";

    // the stored form
    private String encrypted;

    private WLPassword(String encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Encodes a clear password.
     *
     * @param password clear text
     * @param type 1 (MD5 digest) or 2 (Base64)
     * @throws WLPasswordException for a null password or another type
     */
    public static WLPassword create(String password, int type) throws WLPasswordException {
        if (password == null)
            throw new WLPasswordException("null password");
        if (type == 2)
            return new WLPassword(PREFIX2 + Base64Helper.encode(password));
        if (type != 1)
            throw new WLPasswordException("unknown password type " + type);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return new WLPassword(PREFIX1 + Base64.getEncoder().encodeToString(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new WLPasswordException(e.toString());
        }
    }

    /**
     * Wraps a password in its stored form, as read from a file or database.
     */
    public static WLPassword create(String encrypted) {
        return new WLPassword(encrypted);
    }

    public String getEncrypted() {
        return encrypted;
    }

    /**
     * @throws WLPasswordException if the password is not in the reversible form
     */
    public String getDecrypted() throws WLPasswordException {
        if (encrypted == null || !encrypted.startsWith(PREFIX2))
            throw new WLPasswordException("not a reversible password: " + encrypted);
        try {
            return Base64Helper.decode(encrypted.substring(PREFIX2.length()));
        } catch (IllegalArgumentException e) {
            throw new WLPasswordException(e.getMessage());
        }
    }
}
