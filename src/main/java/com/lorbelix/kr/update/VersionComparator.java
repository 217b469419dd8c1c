package com.lorbelix.kr.update;

/**
 * 버전 비교 utility
 *
 */
public class VersionComparator {

    /**
     * 현재 버전이 최신 버전보다 낮은지 비교
     *
     * 예:
     * - current=1.10.3, latest=1.10.5 -> true
     * - current=1.10.5, latest=1.10.3 -> false
     * - current=1.10.5, latest=1.10.5 -> false
     */
    public static boolean isLower(String currentVersion, String latestVersion) {
        // Splits on literal dots; "1.10" is padded with zeros, so it equals "1.10.0".
        String[] current = currentVersion.split("\\.");
        String[] latest = latestVersion.split("\\.");

        int length = Math.max(current.length, latest.length);

        for (int i = 0; i < length; i++) {
            // Parts compare numerically, so 10 is greater than 9 even though "10" sorts before "9"
            // as text.
            int currentPart = i < current.length ? Integer.parseInt(current[i]) : 0;
            int latestPart = i < latest.length ? Integer.parseInt(latest[i]) : 0;

            if (currentPart < latestPart) {
                return true;
            }

            if (currentPart > latestPart) {
                return false;
            }
        }

        // Equal versions are not lower.
        return false;
    }
}
