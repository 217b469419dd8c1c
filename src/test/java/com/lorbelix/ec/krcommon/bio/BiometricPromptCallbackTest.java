/*
 * Checks that BiometricPromptCallback reports failures to its AuthenticationListener in three
 * cases: when startListening cannot use the Android key store, when the prompt reports an error,
 * and when the user taps the prompt's cancel button.
 */
package com.lorbelix.ec.krcommon.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BiometricPromptCallbackTest {

    /** A callback whose listener counts its failed() calls in failed[0]. */
    private static BiometricPromptCallback countingFailures(int[] failed) {
        // Each test builds its own callback and counter, so failure counts never carry over
        // between tests.
        BiometricPromptCallback callback = new BiometricPromptCallback(RuntimeEnvironment.getApplication());
        callback.setAuthenticationListener(new AuthenticationListener<BiometricPrompt.AuthenticationResult>() {
            @Override public void succeeded(BiometricPrompt.AuthenticationResult data) { }
            @Override public void failed() { failed[0]++; }
        });
        return callback;
    }

    @Test
    public void withoutTheAndroidKeyStoreTheListenerHearsFailedAndNoPromptShows() {
        // A one-element array lets the anonymous listener raise a count that the test can read.
        int[] failed = {0};
        BiometricPromptCallback callback = countingFailures(failed);
        callback.startListening();
        assertEquals(1, failed[0]);
        // No prompt is shown, since the key setup failed before any prompt could start.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        // An error from the prompt counts as a second failure.
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "canceled");
        assertEquals(2, failed[0]);
    }

    @Test
    public void theCancelButtonTellsTheListener() {
        int[] failed = {0};
        // The field names "biometricPrompt" and "mNegativeButtonInfo" are read by reflection, so
        // renaming the callback's field breaks this test.
        BiometricPromptCallback callback = countingFailures(failed);
        // what the prompt runs when the user taps its "취소" button
        Object button = ReflectionHelpers.getField(ReflectionHelpers.getField(callback, "biometricPrompt"), "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(button, "listener")).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // The prompt is read here without startListening, so the test expects the callback to have
        // built it in its constructor.
        assertEquals(1, failed[0]);
    }
}
