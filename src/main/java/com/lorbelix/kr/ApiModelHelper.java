/*
 * Wraps constructors and one registration call from Android APIs above older platform levels
 * behind static methods that each carry @RequiresApi, so the version check happens once at the
 * call site and these classes stay out of the caller's own code. Each method only forwards its
 * arguments and returns the new object or the call's result.
 */
package com.lorbelix.kr;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.RequiresApi;

import java.security.Signature;

import javax.crypto.Cipher;

/**
 * API 레벨 별로 메서드가 필요할 경우 이 클래스를 통해 접근하도록함. (API 오류방지)
 */
public final class ApiModelHelper {

    /**
     * Needs API 26; the channel is only built here and still has to be passed to a
     * NotificationManager before it takes effect.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelDisplayName, int importance) {
        return new NotificationChannel(channelId, channelDisplayName, importance);
    }

    /**
     * Uses the flag-taking registerReceiver overload added in API 26; the return value is the
     * sticky intent matching the filter, or null when there is none.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Intent registerReceiver(MainApplication application,
                                          final BroadcastReceiver receiver,
                                          IntentFilter intentFilter,
                                          int flag
    )
    {
        return application.registerReceiver(receiver, intentFilter, flag);
    }


    /**
     * BiometricPrompt exists only from API 28; callers still set title and callbacks on the
     * returned builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static BiometricPrompt.Builder newBiometricPromptBuilder(Context context){
        return new BiometricPrompt.Builder(context);
    }

    /**
     * Binds a Signature to the prompt so it is unlocked only after authentication succeeds.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static BiometricPrompt.CryptoObject newBiometricCryptoObject(Signature signature){
        return new BiometricPrompt.CryptoObject(signature);
    }

    /**
     * Fingerprint crypto objects need API 23; this one wraps a Cipher, not a Signature.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static FingerprintManager.CryptoObject newFingerprintCryptoObject(Cipher cipher){
        return new FingerprintManager.CryptoObject(cipher);
    }

    /**
     * purposes is a bitmask of KeyProperties.PURPOSE_* values for the keystore key under this
     * alias.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(String keyStoreAlias, int purposes){
        return new KeyGenParameterSpec.Builder(keyStoreAlias, purposes);
    }
}
