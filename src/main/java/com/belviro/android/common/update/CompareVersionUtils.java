/*
 * Decides whether one dotted version string is newer than another by comparing the dot-separated
 * parts from left to right.
 */
package com.belviro.android.common.update;

/**
 * versionCompare util
 */
public class CompareVersionUtils {

	/**
	 * compare version with format "xx.xx.xx".
	 * 
	 * @return if newVersion is bigger than oldVersion.
	 */
	public static boolean isUpdate(String newVersion, String oldVersion) throws Exception {
		// A null argument is rejected with a checked exception, and callers must handle it.
		if (newVersion == null || oldVersion == null) {
			throw new Exception("compareVersion error:illegal params.");
		}
		String[] versionArray1 = newVersion.split("\\.");
		String[] versionArray2 = oldVersion.split("\\.");
		int idx = 0;
		// Only the parts present in both strings are compared one by one. Any extra trailing parts
		// decide the result only when all shared parts are equal.
		int minLength = Math.min(versionArray1.length, versionArray2.length);
		int diff = 0;
		// The lengths are checked first, so a longer part counts as bigger before any text
		// comparison. For "1.10.0" against "1.9.5", the first part is equal, then "10" is longer
		// than "9", so diff is 1.
		while (idx < minLength
				&& (diff = versionArray1[idx].length() - versionArray2[idx].length()) == 0 
				&& (diff = versionArray1[idx].compareTo(versionArray2[idx])) == 0) {
			++idx;
		}
		// When all shared parts match, the string with more parts wins. For "1.2" against "1.2.0",
		// diff becomes 2 - 3 = -1, so the result is false.
		diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;

		return diff>0;
	}
}
