/*
 * Holds one library file name and the distinct hash strings seen for files with that name.
 * SharedLibCompare creates one instance per name, sets fileName directly, and later asks whether
 * every hash of one instance is present in another.
 */
package net.melvivio.ap;

import java.util.ArrayList;

public class CompareSoData {
	
	private static final byte[] encodedData = new byte[] {58, -125, 93, -108, 114, -4, -4, 6, 22, -20, -13, 7, 68, -27, 25, -114, 112};
	
	/**
	 * Kept in insertion order without duplicates, because addHash searches the list before adding.
	 */
	private ArrayList<String> hashes;
	
	/**
	 * Package-private and assigned by the caller after construction; isEqualFileName throws if it
	 * is still null.
	 */
	String fileName;
	
	public CompareSoData () {
		this.hashes = new ArrayList<String>();
	}
	
	/**
	 * An already present hash is not added again; its existing index is returned instead.
	 */
	public int addHash (String md5Hash) {
		for (int i = 0; i < hashes.size(); i++) {			
			if (hashes.get(i).equals(md5Hash))
				return i;
		}
		if (hashes.add(md5Hash))
			return hashes.size() + 1;
		return -1;
	}
	
	public String getMD5HahFromList (int index) {
		return hashes.get(index);
	}
	
	public int getHashListCount () {
		return hashes.size();
	}	

	public boolean isEqualFileName (CompareSoData other) {
		return fileName.equals(other.fileName);
	}
	
	/**
	 * Uses the same linear equals scan as addHash, so a null entry stored by the caller would
	 * throw here.
	 */
	public boolean isExistsHash (String md5Hash) {
		for (int i = 0, max = hashes.size(); i < max; i++) {			
			if (hashes.get(i).equals(md5Hash))
				return true;
		}
		return false;
	}
	
	@Override
	public String toString () {
		String ret = getString(0, 93, 10) + fileName;
		ret += getString(8, 1, 0);
		for (String hash : hashes) {
			ret += getString(10, 0, 11) + hash + getString(10, 1, 11);
		}	
		return ret + getString(9, 116, 11);
	}
	
	/**
	 * Output length is 11 - offset, so offset 0 gives eleven characters and offset 10 gives one;
	 * the first code is key1 + 9, and each step subtracts encodedData[14 - key2 + i + 1] plus 1.
	 */
	private static String getString(int offset, int key1, int key2) {
		key2 = 14 - key2;
		key1 += 9;
		int length = 11 - offset;
		byte[] buffer = new byte[length];
		for (int i=0 ; ; i++) {
			buffer[i] = (byte)key1;
			if (i == (length - 1)) break;
			key1 -= encodedData[key2+i+1];
			key1 -= 1;
		}
		return new String(buffer, 0);
	}
}
