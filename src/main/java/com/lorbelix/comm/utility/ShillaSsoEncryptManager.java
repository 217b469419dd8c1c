/*
 * Produces and checks salted hex hashes. encode builds "salt::text::" and hashes it with
 * calculateHash, unless the text already begins with the salt and delimiter, in which case the
 * text is hashed as given. isEqual re-encodes a candidate and compares it, ignoring case, with a
 * stored hash. The system code and the salt are static fields shared by every caller, so calling
 * the overloads that take a system changes the salt used by later calls to the one-argument
 * overloads.
 */
package com.lorbelix.comm.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShillaSsoEncryptManager 
{
	private final static String EC_SYSTEM = "EC";
	private final static String DELIMITER = "::";
	
	private static ShillaSsoEncryptManager instance;
	
	private static String salt;
	
	/**
	 * Shared by all callers; -1 means no system has been chosen.
	 */
	private static int system = -1;
	
	private static String SHA256 = "SHA-256";
	private static String SHA1 = "SHA-1";

	/**
	 * Creates the instance lazily on first call; the instance holds no state of its own, since
	 * every field is static.
	 */
	public static ShillaSsoEncryptManager getInstance() {
		
		if (instance == null) {
			instance = new ShillaSsoEncryptManager();

		}
		return instance;
	}
	
	public String encode(String plainText) {
		
		return doEncode(plainText);
		
	}
	
	public String encode(int system, String plainText)
	{
		this.setSystem(system);
		
		return doEncode(plainText);
		
	}
	
	private String doEncode(String plainText) {

		String encoded = "";
		
		// Text that already carries the prefix is hashed unchanged, so with system 0, encoding
		// "EC::abc::" gives the same hash as encoding "abc".
		if(isSaltedAlready(plainText)) {
			
			encoded = calculateHash(plainText);
			
		} else {

			// Null text becomes empty, so with system 0 a null input hashes "EC::::".
			String saltText = new StringBuilder()
										.append(this.getSystemSpecificSalt())
										.append(ShillaSsoEncryptManager.DELIMITER)
										.append(plainText == null ? "" : plainText)
										.append(ShillaSsoEncryptManager.DELIMITER)
										.toString();
			
			encoded = calculateHash(saltText);
		}
		
		return encoded;
		
	}
	
	public boolean isEqual(String hashedText, String wantToBeEquals) {
		
		return doCompare(hashedText, wantToBeEquals);
	}
	
	public boolean isEqual(int system, String hashedText, String wantToBeEquals) {
		
		this.setSystem(system);
		
		return doCompare(hashedText, wantToBeEquals);
		
	}
	
	private boolean doCompare(String hashedText, String wantToBeEquals) {
		
		String hashedText_ = hashedText == null ? "" : hashedText;
		String wantToBeEquals_ = wantToBeEquals == null ? "" : wantToBeEquals;
		
		// encode uses whatever system the last setSystem call left, so the same pair can compare
		// differently after another caller switches systems.
		if(hashedText_.equalsIgnoreCase(encode(wantToBeEquals_))) {
			
			return true;
		}
		
		return false;
	
	}
	
	// SHA-256 of the text, then SHA-1 of that digest, as lowercase hex
	private String calculateHash(String target) {
		
		StringBuilder sb = new StringBuilder(32); 

		try {

			MessageDigest mdSHA256 = MessageDigest.getInstance(ShillaSsoEncryptManager.SHA256); 
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that encoding.
			mdSHA256.update(target.getBytes());
			
			MessageDigest mdSHA1 = MessageDigest.getInstance(ShillaSsoEncryptManager.SHA1);
			mdSHA1.update(mdSHA256.digest());
			
			StringBuffer sha1Hash = new StringBuffer();
			byte[] shaHashBytes = mdSHA1.digest();
			
			for (int i = 0; i < shaHashBytes.length; i++) {
			  // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving
			  // exactly two lowercase digits per byte: byte 0x0a becomes "10a", then "0a".
			  sha1Hash.append(Integer.toString((shaHashBytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			sb.append(sha1Hash.toString());
		
		} catch(NoSuchAlgorithmException e) {
			;
		}
		
		// Returns an empty string when a digest algorithm is unavailable, because the catch leaves
		// sb untouched.
		return sb.toString();	
	}
	
	private String getSystemSpecificSalt() {
		
		// A salt is set only for system 0 and is never cleared, so a later switch to another
		// system keeps "EC"; with no earlier salt the fallback text is used instead.
		if (this.getSystem() == 0) {
			
			this.setSalt(ShillaSsoEncryptManager.EC_SYSTEM);
		} else {
			
			;
		}
		
		if(this.getSalt() != null) {
			
			return this.getSalt();
		}
		
		return "SYSTEM CODE ERROR";
		
	}
	
	private boolean isSaltedAlready(String plainText) {
		
		// With no system chosen, every input counts as unsalted and always gets the prefix added.
		if(this.getSystem() < 0) {
			return false;
		}
		
		if(plainText == null || "".equals(plainText))
			return false;
		
		String saltText = this.getSystemSpecificSalt();
		saltText = saltText.concat(ShillaSsoEncryptManager.DELIMITER);
		
		return plainText.startsWith(saltText);
		
	}
	
	public void setSystem(int system) {
		
		ShillaSsoEncryptManager.system = system;
	}
	
	public int getSystem() {
		return system;
	}
	
	private String getSalt() {
		return salt;
	}

	private void setSalt(String salt) {
		ShillaSsoEncryptManager.salt = salt;
	}

}
