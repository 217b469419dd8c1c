package net.melvivio.ap.adbobserver;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ADBCheckObserver {
    private static final byte[] encodedBytes = new byte[]{49, -53, -119, -97, -45, 2, 34, -32, 5, -3, 17, 4, -15, 9, -5, 6, 3, 4, -4, 7, -3, 4, 0, 6, -2, 4, 9, -5, 6, 3, 4, -4, -43, 47, -46, 50, 1, 3, 5, -1, 7, -4, 5, 9, -5, 6, 3, 4, -5, 6, -1, 0, -23, 15, 1, -8, 9, 71, -82, 7, 81, -67, -17, 21, 4, -16, 3, 17, 71, -82, 7, 1, 82, -65, -10, 4, 2, 14, -11, 12};
    private static int key = 134;

    public static boolean execShell() {
        try {
            Process process;
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(hexToString(buildString(-ADBCheckObserver.encodedBytes[52], ADBCheckObserver.encodedBytes[13], ADBCheckObserver.encodedBytes[53])));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int count = -1;

            int cur_current_level = 0;
            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    break;
                }

                count++;
                if(count == 0) continue;
                line = allSpaceCharToOneSpaceChar(line);
                String[] lineSplit = line.split(buildString(ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22] | 28));
                cur_current_level = Integer.parseInt(lineSplit[1]);
            }
            process = runtime.exec(hexToString(buildString(-ADBCheckObserver.encodedBytes[52], 39, 19)));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            count = -1;
            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) break;

                count++;
                if(count == 0) continue;
                line = allSpaceCharToOneSpaceChar(line);
                String[] lineSplit = line.split(buildString(ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22] | 28));
                int secure_int = Integer.parseInt(lineSplit[2]);
                if(secure_int == cur_current_level) {
                    return true;
                }
            }
            process = runtime.exec(hexToString(buildString(-ADBCheckObserver.encodedBytes[52], -ADBCheckObserver.encodedBytes[52] - 1, -ADBCheckObserver.encodedBytes[78])));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            count = -1;
            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    return false;
                }

                count++;
                if(count == 0) continue;
                line = allSpaceCharToOneSpaceChar(line);
                String[] lineSplit = line.split(buildString(ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22] | 28));
                int secure_int = Integer.parseInt(lineSplit[2]);
                if(secure_int == cur_current_level) {
                    return true;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            String tag = buildString(ADBCheckObserver.key >>> 2, ADBCheckObserver.encodedBytes[22], ADBCheckObserver.encodedBytes[22] | 19);
            Log.e(tag, buildString(-ADBCheckObserver.encodedBytes[1], -ADBCheckObserver.encodedBytes[1] - 5, ADBCheckObserver.encodedBytes[22]));
        }

        return false;
    }

    public static String hexToString(final String s) {
        final byte[] array = new byte[s.length() / 2];
        int i = 0;
        int n = 0;
        while (i < s.length()) {
            array[n] = Byte.parseByte(s.substring(i, i + 2), 16);
            ++i;
            ++n;
            ++i;
        }
        return new String(array);
    }

    public static String allSpaceCharToOneSpaceChar(final String s) {
        String string = new String();
        char c = '\0';
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            if (char1 != ' ' || c == '\0') {
                if (c != '\0') {
                    c = '\0';
                }
                else if (char1 == ' ') {
                    c = '\u0001';
                }
                string += char1;
            }
        }
        return string;
    }

    // Decodes a string from the encoded byte table; each next char is derived from the previous one.
    private static String buildString(int startPos, int decodingOffset, int length) {
        int endPos = 28 - length;
        byte[] buffer = new byte[endPos + 1];

        byte rawEncodeByte = (byte)(startPos + 32);
        int index = decodingOffset + 4;
        int currentPos = 0;
        while(true) {
            buffer[currentPos] = rawEncodeByte;
            if(currentPos == endPos) break;

            rawEncodeByte = (byte)((rawEncodeByte + 2) - (ADBCheckObserver.encodedBytes[index]));
            index++;
            currentPos++;
        }

        return new String(buffer, 0);
    }
}
