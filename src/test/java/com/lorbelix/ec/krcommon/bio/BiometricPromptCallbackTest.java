package com.lorbelix.ec.krcommon.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.biometrics.BiometricPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricPromptCallbackTest {

    @Test
    public void withoutTheAndroidKeyStoreTheListenerHearsFailedAndNoPromptShows() {
        int[] failed = {0};
        BiometricPromptCallback callback = new BiometricPromptCallback(RuntimeEnvironment.getApplication());
        callback.setAuthenticationListener(new AuthenticationListener<BiometricPrompt.AuthenticationResult>() {
            @Override public void succeeded(BiometricPrompt.AuthenticationResult data) { }
            @Override public void failed() { failed[0]++; }
        });
        callback.startListening();
        assertEquals(1, failed[0]);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "canceled");
        assertEquals(2, failed[0]);
    }
}
