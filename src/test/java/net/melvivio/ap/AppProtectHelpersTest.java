/*
 * Robolectric tests that call the app-protection library's static helpers directly against the
 * test application: the native library comparison, the ADB check and its string helpers, the
 * library path and system property readers, and CompareSoData's hash list.
 */
package net.melvivio.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import net.melvivio.ap.adbobserver.ADBCheckObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppProtectHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sharedLibrariesCountAsSameWhenNoneAreInstalled() {
        // With no native libraries both sides compare equal and the result is 0, the only value
        // AppProtectServer accepts in that field.
        assertEquals(0, SharedLibCompare.integrityCheckSo(context));
    }

    @Test
    public void adbCheckFindsNoDebugBridgeOnThisHost() {
        assertFalse(ADBCheckObserver.execShell());
        assertEquals("a b c", ADBCheckObserver.allSpaceCharToOneSpaceChar("a   b c"));
        // Each hex pair becomes one character: 0x41 is 'A', 0x5a is 'Z'.
        assertEquals("AZ", ADBCheckObserver.hexToString("415a"));
    }

    @Test
    public void commonUtilsReadTheLibraryPathAndSystemProperties() {
        // Sets the package's nativeLibraryDir so the path getLibraryPath builds has a known
        // prefix.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.nativeLibraryDir = "/data/app/lib/arm64";
        assertTrue(AppCommonUtils.getLibraryPath(context).startsWith("/data/app/lib/arm64"));
        assertEquals("35", AppCommonUtils.getSystemPropertyAsString("ro.build.version.sdk"));
        // A property that does not exist reads as the empty string.
        assertEquals("", AppCommonUtils.getSystemPropertyAsString("no.such.property"));
    }

    @Test
    public void compareSoDataKeepsEachHashOncePerFileName() {
        CompareSoData installed = new CompareSoData();
        installed.fileName = "libapp.so";
        installed.addHash("aa");
        // A second add of the same hash returns 0 and the list still holds one entry.
        assertEquals(0, installed.addHash("aa"));
        assertEquals(1, installed.getHashListCount());
        assertTrue(installed.isExistsHash("aa"));
        assertFalse(installed.isExistsHash("bb"));
        CompareSoData packed = new CompareSoData();
        packed.fileName = "libapp.so";
        // packed has no hashes, so the match rests on the file name.
        assertTrue(packed.isEqualFileName(installed));
    }
}
