/*
 * Checks the app's native libraries by hashing every file under a directory built from the package
 * name whose name ends in a getString suffix. It then extracts the APK entries under a getString
 * prefix into a freshly wiped cache subdirectory and hashes those files. Entries are grouped by
 * base file name, and each source hash must appear among the extracted hashes of the same name.
 * integrityCheckSo returns 0 for no sources or all hashes matched, 1 for a missing hash and -1
 * when the package lookup or the archive open fails. Extraction has to finish before the second
 * collectSoData call reads the cache.
 */
package net.melvivio.ap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SharedLibCompare {

	private static final byte[] encodedData = new byte[] {52, -19, -17, 79, -67, 6, -51, 5, -17, 21, 52, -51, 5, -17, 21, 52, -59, 5, 9, 53,
														3, -49, -13, 15, 4, 0, -3, 5, 56, -59, 5, 9, 53, -25, -6, -1, 9, 3,
														70, -82, 7, 81, -66, 1, -5, 9, -13, 17, 71, -68, -1, -1, 9, 45, 28, 3,
														-49, -13, 15, 4, 0, -3, 5, 5, 9, 53, 11, 17};
														
	
	/**
	 * Never reassigned, so every masked expression built from it yields a fixed argument for
	 * getString.
	 */
	private static int xorKey = 0xbd;
	
	/**
	 * Returns the position of the first entry with this name, or -1 when there is none.
	 */
	private static int findIndexByName (ArrayList<CompareSoData> st, String name) {
		int num = 0;
		
		for (CompareSoData item : st) {
			if (item.fileName.equals(name)) {
				return num;
			}
			num++;
		}					
			
		return -1;
	}
	
	/**
	 * Files with the same base name in different subdirectories share one CompareSoData, which
	 * then holds several hashes.
	 */
	private static ArrayList<CompareSoData> collectSoData (String filePath) {	
		ArrayList<CompareSoData> ret = new ArrayList<CompareSoData>();
		File f = new File(filePath);		
		ArrayList<String> allFileNames = new ArrayList<String> ();
		listFilesRecursive (f, allFileNames);
		for (String fileName : allFileNames) {
			if (fileName.endsWith(getString(xorKey & 0x56, (xorKey & 0x56) | 0x2a, (xorKey & 0x56) | 0x2a))) {
				File soFile = new File (fileName);			
				// fileHash returns null when hashing fails, and that null is stored like any other
				// hash.
				String hash = fileHash (soFile, getString(xorKey & 0x56, ((xorKey & 0x56) | 0xb), encodedData[25]));
				String rawFileName = soFile.getName();
				CompareSoData data = null;	
				
				int num = findIndexByName(ret, rawFileName);
				if (num == -1) {
					data = new CompareSoData();
					ret.add(data);
					data.fileName = rawFileName;
				} else {
					data = ret.get(num);
				}
				data.addHash(hash);	
			} 
		}
		return ret;
	}	
	
	public static int integrityCheckSo(Context context) {	
		ArrayList<CompareSoData> sourceSo = collectSoData(getString(xorKey & 0xe, (xorKey & 0xe) | 0x31, (xorKey & 0xe) | 0x30) + context.getPackageName() + getString(encodedData[47] + 1, xorKey & 0x7f, 50));
				
		// With no source libraries there is nothing to compare, so the check reports 0.
		if (sourceSo.size() == 0) {
			return 0;
		}		
		
		// unzip package entries to private directory.
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		int flags = 0;

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
			if (packageInfo == null) {
				return -1;
			}
			extractArchiveEntries(context, packageInfo.applicationInfo.sourceDir);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}	
				
		// Reads the files that extractArchiveEntries wrote under getCacheDir() just before this
		// call.
		ArrayList<CompareSoData> decompressSo = collectSoData(context.getCacheDir() + getString(encodedData[18], encodedData[18] | 0x34, encodedData[53] + 1));				
		
		// Only names found in both lists are compared, so a source library with no extracted file
		// of the same name is never flagged.
		for (CompareSoData _sourceSo : sourceSo) {
			
			for (CompareSoData _decompressSo : decompressSo) {
				
				if (_decompressSo.isEqualFileName(_sourceSo)) {
				
					for (int i = 0, max2 = _sourceSo.getHashListCount(); i < max2; i++) {
						
						if (!_decompressSo.isExistsHash(_sourceSo.getMD5HahFromList(i))) {
							return 1;
						}
					}					
				}
			}			
		}
		return 0;
	}
	/**
	 * Deletes children before the directory itself, because File.delete fails on a non-empty
	 * directory; any failed delete throws with the path in the message.
	 */
	private static void deleteRecursively(File file) throws FileNotFoundException {
		if (file.isDirectory()) { 
			File[] files = file.listFiles();
			for (File child : files)
				deleteRecursively(child);
		}
		if (!file.delete())
			throw new FileNotFoundException(getString(encodedData[25], encodedData[25] | 0x26, (encodedData[25] | 0x26) - 5) + file);
	}
	
	/**
	 * Adds both directories and files to fileNames while descending; the returned count covers
	 * only the files directly inside this directory, because recursive results are discarded.
	 */
	private static int listFilesRecursive (File file, ArrayList<String> fileNames) {
		int ret = 0;
		File l;
		if (file.isDirectory()) {
			String[] subNames = file.list();
			for (int i = 0; i < subNames.length; i++) {
				l = new File (file.getAbsolutePath() + getString(encodedData[9] + 1, xorKey & 0x7f, 50) + subNames[i]);
				if (l.isDirectory()) {
					fileNames.add (file.getAbsolutePath() + getString(encodedData[9] + 1, xorKey & 0x7f, 50) + subNames[i]);
					listFilesRecursive (l, fileNames);
				} else {
					fileNames.add (file.getAbsolutePath() + getString(encodedData[9] + 1, xorKey & 0x7f, 50) + subNames[i]);
					ret++;
				}				
			}
		}		
		return ret;
	}
	
	
	
	
	/**
	 * The target directory is deleted and recreated first, so files from an earlier run cannot
	 * pass as extracted ones.
	 */
	private static void extractArchiveEntries(Context context, String sourcePath)
			throws IOException {
		File privateDir = new File(context.getCacheDir() + getString(encodedData[23] - 1, xorKey & 0x7f, encodedData[66]));
		if (privateDir.exists()) {
			deleteRecursively(privateDir);
		}
		privateDir.mkdir();

		ZipFile zip = new ZipFile(sourcePath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[1024];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Only entries under the getString prefix are written; directory entries are
				// skipped because mkdirs below creates the parents.
				if (entry.getName().startsWith(getString(-encodedData[1], encodedData[25], encodedData[20]))) {
					// Only extract files with the matching prefix.
					if (entry.isDirectory()) {
						continue;
					}
					File archiveFile = new File(privateDir + File.separator
							+ entry.getName());

					// Ensure that the parent directory exists.
					if (!new File(archiveFile.getParent()).exists()) {
						new File(archiveFile.getParent()).mkdirs();
					}
					FileOutputStream out = new FileOutputStream(archiveFile);
					InputStream in = zip.getInputStream(entry);

					// Copies in 1024-byte chunks until read returns 0 or -1.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					
					in.close();
					out.close();
				}
			}

		} catch (IOException e) {
			// An IOException during copying is only printed, so a partial extraction still goes on
			// to the comparison.
			e.printStackTrace();
		}
		finally {
			zip.close();
		}
	}
	
	/**
	 * Uses the MessageDigest algorithm named by hashType; any exception is printed and null is
	 * returned.
	 */
	private static String fileHash(File file, String hashType) {
		String ret = null;

		InputStream inputStream = null;

		try {
			byte[] b = new byte[8192];
			int read;

			MessageDigest messageDigest = MessageDigest.getInstance(hashType);
			messageDigest.reset();

			inputStream = new FileInputStream(file);
			while (true) {
				read = inputStream.read(b);
				if (read <= 0) {
					break;
				}
				messageDigest.update(b, 0, read);
			}

			byte[] hash = messageDigest.digest();
			// The signum 1 keeps the digest positive, but toString(16) drops leading zeros: a
			// digest starting with 0x0f yields text starting with "f", not "0f".
			BigInteger bigInt = new BigInteger(1, hash);
			ret = bigInt.toString(16);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return ret;
	}	
	
	/**
	 * Output length is 23 - offset; the first code is 108 - key1, and each step subtracts
	 * encodedData[66 - key2 + i] and adds 2.
	 */
	private static String getString(int offset, int key1, int key2) {
		key1 = 108 - key1;
		key2 = 66 - key2;
		int length = 23 - offset;
		byte[] buffer = new byte[length];
		for (int i=0 ; ; i++) {
			buffer[i] = (byte)key1;
			if (i == (length - 1)) break;
			key1 -= encodedData[key2+i];
			key1 += 1;
			key1 += 1;
		}
		return new String(buffer, 0);
	}
}
