package app.core;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;

import app.graphics.Base64;

import core.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Holds the public key of the application.
 * <p>
 * The key is loaded lazily from the application's resources and cached for future use.
 */
abstract class PublicKeyHolder {

    /**
     * Stays null until a load succeeds; a failed load leaves it null, so the next call tries
     * again.
     */
    private static PublicKey cachedKey;

    /**
     * Loads the public key from the application's resources.
     * 
     * @param context The application context to access resources.
     * @return The loaded {@link PublicKey}.
     * @throws IllegalStateException If key generation fails.
     */
    private static PublicKey loadPublicKey(Context context) {
        try {
            // The string resource must hold the Base64 text of an X.509 SubjectPublicKeyInfo
            // encoding of an RSA public key.
            byte[] decodedKey = Base64.decode(context.getString(R.string.publicKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            // Bad Base64, a missing RSA algorithm and a malformed key all end here and surface as
            // IllegalStateException, never as a null return.
            log.error("Error generating pk", e);
            throw new IllegalStateException(e);
        }
    }

    private static final Logger log = LoggerFactory.getLogger("GPLK");

    /**
     * Returns the cached public key, loading it if necessary.
     * 
     * @param context The application context.
     * @return The {@link PublicKey}.
     */
    static PublicKey getPublicKey(Context context) {
        // After the first successful load the context argument is no longer used.
        if (cachedKey == null) {
            cachedKey = loadPublicKey(context);
        }
        return cachedKey;
    }
}
