/*
 * Java front for a native library. The library is loaded once per process, which is recorded in a
 * static field, and native calls are declared for hex dumps, Base64, key and random generation,
 * encryption, decryption, signing and verification. Loading happens through either constructor or
 * the static loadLibrary. A failed load is printed to standard error and leaves the field null, so
 * the next attempt tries again. Native methods called before a successful load throw
 * UnsatisfiedLinkError.
 */
package com.melvivio;

import android.content.Context;

/**
 * JNI bridge to the native library 'libNSaferJNI.so'.
 * The Context-based loaders read it from the application's data directory + /lib/libNSaferJNI.so.
 */
public class NSaferJNI {
 
	/**
	 * SEED mode selectors. Their values overlap with the WTLS and point-format groups below, so an
	 * int alone does not show which group it belongs to.
	 */
	public static final int NS_SEED_ECB = 0x01;
	public static final int NS_SEED_CBC = 0x02;
	public static final int NS_SEED_CBC_PAD = 0x03;
	public static final int NS_SEED_OFB = 0x04;
	public static final int NS_SEED_CFB = 0x05;
	
	public static final int NSO_CTX_SEED_MAC = 0x06;
	public static final int NSO_CTX_SEED_PAD_MAC = 0x07;
	
	public static final int NS_WTLS_EC_1 = 0x01;
	public static final int NS_WTLS_EC_3 = 0x03;
	public static final int NS_WTLS_EC_4 = 0x04;
	public static final int NS_WTLS_EC_5 = 0x05;
	
	public static final int NS_ECPT_COMPRESS = 0x02;
	public static final int NS_ECPT_UNCOMPRESS = 0x04;
	public static final int NS_ECPT_HYBRID =0x06;
	
	
	// Non-null once the native library has been loaded
	private static Object libraryLock = null;
	
	/**
	 * Loads by library name, so the platform resolves libNSaferJNI.so on its usual search path
	 * instead of the fixed data-directory path the Context variants use.
	 */
	public NSaferJNI() {
		try {
			if (libraryLock == null) {
				System.loadLibrary("NSaferJNI");
				libraryLock = new Object(); 
			}
		} 
		catch (Exception | UnsatisfiedLinkError e) {
        	System.err.println("error while loading library");
        	System.err.println("\t:"+e.toString());
        	return;
		}
	}
	
	public NSaferJNI(Context context) {
		try {
			if (libraryLock == null) {
            	System.load(context.getApplicationInfo().dataDir + "/lib/libNSaferJNI.so");
				libraryLock = new Object(); 
			}
		} 
		catch (Exception | UnsatisfiedLinkError e) {
        	System.err.println("error while loading library");
        	System.err.println("\t:"+e.toString());
        	return;
		}
	}
	
	/**
	 * Synchronized, so concurrent first calls to this method load the file only once. Either
	 * constructor then skips loading because the field is already set.
	 */
	public static synchronized void loadLibrary(Context context) {
	        try {
	            if (libraryLock == null) {
	                System.load(context.getApplicationInfo().dataDir + "/lib/libNSaferJNI.so");
	                libraryLock = new Object();
	            }
	        } catch (Exception | UnsatisfiedLinkError exception) {
	        	System.err.println("error while loading library");
	        	System.err.println("\t:"+exception.toString());
	        	return;
	        }
	}
	
	public native void N_HexDump(byte[] data, String str);
	public native void N_FHexDump(byte[] data, String dst_path, String dst_filename);
	public native int N_GetStatusCode();
	public native String N_Base64Encode(byte[] data);
	public native byte[] N_Base64Decode(String str);
	public native byte[] N_GenKeyGapString(byte[] data, int data_len, int seed);
	public native byte[] N_GenPermutation(byte[] data, int data_len);
	public native byte[] N_GenPadString(byte[] data, int data_len, int pad_len);
	public native byte[] N_GenRandFromSeed(byte[] seed, int rand_len);
	public native int N_Init(byte[] arg1);
	/**
	 * Returns an array of byte arrays. Which index holds which key part is decided by the native
	 * code.
	 */
	public native byte[][] N_GenerateKeypair(int keyType, int keySize);
	public native byte[] N_DeriveKey(int param, int paramLen, byte[] keyData, byte[] inParam);
	
	public native byte[] N_Encrypt(int encAlgo, byte[] encKey, byte[] data);
	public native byte[] N_Decrypt(int encAlgo, byte[] encKey, byte[] encData);

	public native byte[] N_Sign(int signFlag, byte[] signPriKey, byte[] data);
	/**
	 * Returns an int rather than a boolean, and its meaning is set by the native side.
	 */
	public native int N_Verify(int signFlag, byte[] signData, byte[] signPubKey, byte[] data);

}
