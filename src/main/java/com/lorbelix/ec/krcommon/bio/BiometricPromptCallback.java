/*
 * Wraps the platform fingerprint prompt so that a successful scan unlocks a freshly made signing
 * key. startListening runs init, which makes an elliptic-curve key pair in the Android keystore
 * that needs user authentication and readies a SHA256withECDSA Signature with its private key.
 * That Signature goes to the prompt as its crypto object, with this class as the callback. Success
 * passes the result to the listener. Failure, error, the cancel button or a failed init all call
 * failed(). The listener must be set before startListening, as none of these paths checks it for
 * null.
 */
package com.lorbelix.ec.krcommon.bio;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

public class BiometricPromptCallback extends BiometricPrompt.AuthenticationCallback implements CancellationSignal.OnCancelListener {
    private final BiometricPrompt biometricPrompt;
    private final Context context;
    /**
     * Made anew by each startListening and dropped by stopListening, so a second stop does
     * nothing.
     */
    private CancellationSignal cancellationSignal;
    private Signature signature;
    private AuthenticationListener<BiometricPrompt.AuthenticationResult> authenticationListener;

    public BiometricPromptCallback(Context c) {
        this.context = c;

        biometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle("지문 인증")
                .setSubtitle("기기에 등록된 지문을 이용하여 지문을 인증해주세요.")
                .setNegativeButton("취소", context.getMainExecutor(), (dialogInterface, i) -> {
                    // The cancel button ends the prompt without an error callback, so the
                    // listener hears failed() here.
                    authenticationListener.failed();
                })
                .build();
    }

    /**
     * Only configures the generator for a P-256 signing key under keyName. No key exists until
     * generateKeyPair is called.
     */
    private KeyPairGenerator createKey(String keyName, boolean invalidatedByBiometricEnrollment) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        keyPairGenerator.initialize(
                new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                        .setUserAuthenticationRequired(true) // 생체 인증을 요구한다.
                        .setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment) // 지문이 변경되면 생체 인증에 실패한다.(새로운 지문이 추가 된 경우)
                        .build());

        return keyPairGenerator;
    }

    public boolean init() {
        try {
            String KEY_NAME = "lorbelix";

            // Passing true makes the key unusable once another fingerprint is enrolled.
            KeyPairGenerator kpg = createKey(KEY_NAME, true);

            signature = Signature.getInstance("SHA256withECDSA");
            // Each call makes a new key pair, so a later prompt never reuses an earlier Signature.
            signature.initSign(kpg.generateKeyPair().getPrivate());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void startListening() {
        if(init()) {
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(this);

            biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(signature), cancellationSignal, context.getMainExecutor(), this);
        } else {
            authenticationListener.failed();
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onCancel() {
    }

    public void setAuthenticationListener(AuthenticationListener<BiometricPrompt.AuthenticationResult> authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        authenticationListener.succeeded(result);
    }

    /**
     * A fingerprint that doesn't match calls this while the prompt stays open, so failed() can
     * arrive more than once for one prompt.
     */
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        authenticationListener.failed();
    }

    /**
     * Every error code and message is dropped, and the listener only hears failed().
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        authenticationListener.failed();
    }
}
