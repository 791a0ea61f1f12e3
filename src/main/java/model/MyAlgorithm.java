/*
 * Compares two dotted numeric version strings part by part, returning 1 when the first is newer,
 * -1 when older and 0 otherwise.
 */
package model;

public class MyAlgorithm {
	public static int compareVersion(String version1, String version2) {
		// A null on either side is reported as equal.
		if (version1 == null || version2 == null)
			return 0;
		String[] strs1 = version1.split("\\.");
		String[] strs2 = version2.split("\\.");

		int length1 = strs1.length;
		int length2 = strs2.length;
		// Walks the longer array; a part present on only one side decides the result only if it is
		// above zero, so "1.2" equals "1.2.0" while "1.2.1" is greater.
		int count = (length1 < length2 ? length2 : length1);
		try {
			for (int ii = 0; ii < count; ii++) {
				if (ii < length1 && ii < length2) { // 都有这一位
					// Parts compare as integers, so "1.10" is greater than "1.9".
					if (Integer.parseInt(strs1[ii]) > Integer
							.parseInt(strs2[ii]))
						return 1;
					else if (Integer.parseInt(strs1[ii]) < Integer
							.parseInt(strs2[ii]))
						return -1;
				} else if (ii < length1 && ii >= length2) { // 只有strs1有这一位
					if (Integer.parseInt(strs1[ii]) > 0)
						return 1;
				} else if (ii >= length1 && ii < length2) { // 只有strs2有这一位
					if (Integer.parseInt(strs2[ii]) > 0)
						return -1;
				}
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}
