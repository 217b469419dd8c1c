package net.melvivio.ap;

import android.content.Context;

import net.melvivio.ap.adbobserver.ADBCheckObserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the verify data that ECServerAPIs posts to the app-protection server: the token that the
 * server's init issued, then the caller's fields and the findings of the checks in this package.
 */
public class AppProtect {

	/**
	 * MD5 is the only algorithm offered.
	 */
	public enum HashAlgorithm {
		HASH_MD5("MD5");

		private final String algorithm;

		HashAlgorithm(String algorithm) {
			this.algorithm = algorithm;
		}
	}

	/**
	 * Must be set before getApVerifyData, which passes it to the native library check.
	 */
	private static Context context;
	private static boolean useEncryptServerPattern;
	private static AppProtect instance;

	public static void setContext(Context context) {
		AppProtect.context = context;
	}

	/**
	 * With the server pattern the token is not sent: the data starts with the hash of the token
	 * and the rest of the data, which only the server that issued the token can match.
	 */
	public static void setUseEncryptServerPattern(boolean use) {
		useEncryptServerPattern = use;
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized AppProtect getInstance() {
		if (instance == null)
			instance = new AppProtect();
		return instance;
	}

	/**
	 * Fields joined by "|": token (or its hash), option, the two caller fields, MAC address, the
	 * native library check (0 same, 1 changed, -1 error), the ADB check and ro.debuggable.
	 */
	public String getApVerifyData(String token, String option, String field1, String field2, String macAddress, HashAlgorithm hashAlgorithm) {
		// String concatenation turns a null field into the text "null" rather than failing.
		String findings = option + "|" + field1 + "|" + field2 + "|" + macAddress
				+ "|" + SharedLibCompare.integrityCheckSo(context)
				+ "|" + ADBCheckObserver.execShell()
				+ "|" + AppCommonUtils.getSystemPropertyAsString("ro.debuggable");
		// In the server pattern the hash covers the token and every finding, so changing any
		// finding changes the first field. The token itself is left out of the data.
		return (useEncryptServerPattern ? hash(token + "|" + findings, hashAlgorithm) : token) + "|" + findings;
	}

	private static String hash(String text, HashAlgorithm hashAlgorithm) {
		try {
			StringBuilder hex = new StringBuilder();
			// UTF-8 is fixed so the hash does not depend on the default charset. "%02x" keeps
			// leading zeros, so MD5's 16 bytes always give 32 hex characters.
			for (byte b : MessageDigest.getInstance(hashAlgorithm.algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this exception is not expected to occur.
			throw new IllegalStateException(e);
		}
	}
}
