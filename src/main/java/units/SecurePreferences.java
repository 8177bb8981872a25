/*
 * Wraps SharedPreferences so that values, and optionally key names, are stored AES-encrypted and
 * Base64-encoded. The constructor builds three ciphers from one SHA-256 key derived from the
 * passed secret. Values go through the CBC pair, and key names through a separate cipher with no
 * IV. Strings pass through putValue and getString; booleans are stored on top of them as "yes" or
 * "no", and resource ids resolve to key names through the context.
 */
package units;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
	
	private final static String SP_KEY_CHARSET = "UTF-8";
	
    private final static String SP_KEY_CIPHER = "AES/CBC/PKCS5Padding";
    
    private final SharedPreferences prefs;
    
    private final boolean encryptKeys;
    /**
     * encryptCipher and decryptCipher are reused for every call; doFinal returns a cipher to its
     * initialised state, which lets one instance serve repeated operations.
     */
    private final Cipher encryptCipher;
    
    private final Cipher decryptCipher;
    
	/**
	 * Encrypts key names deterministically, so the same name always maps to the same stored key
	 * for contains and lookups.
	 */
	private final Cipher keyCipher;
	
	private Context context;
	
	public SecurePreferences(final Context context, 
			final String preferenceName, 
			final String secureKey, 
			final boolean encryptKeys) {

		try {
            this.encryptCipher = Cipher.getInstance(SP_KEY_CIPHER);
            this.decryptCipher = Cipher.getInstance(SP_KEY_CIPHER);
            this.keyCipher     = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // Keeps the application context, so the instance does not hold on to an activity.
            this.context = context.getApplicationContext();
            
            initCiphers(secureKey);
            
            prefs = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
            
        } catch (final GeneralSecurityException e) {
            // Setup failures surface as the unchecked CryptoException.
            throw new CryptoException(e);

        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
	}
	
	protected void initCiphers(final String secureKey) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException {
		
		final IvParameterSpec ivSpec = createIv();
    	final SecretKeySpec secretKey = createKey(secureKey);
    	
    	this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        this.keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
	}
	
	protected IvParameterSpec createIv() {
		
		// The block size is 16 for AES, so the IV is the first 16 bytes of the constant string;
		// the constant must be at least that long, or arraycopy throws.
		final byte[] iv = new byte[this.encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(),
            0, iv, 0, this.encryptCipher.getBlockSize());
        
        return new IvParameterSpec(iv);
    }
	
	protected SecretKeySpec createKey(final String password) throws UnsupportedEncodingException,
					NoSuchAlgorithmException {
		
		// The 32-byte SHA-256 digest serves directly as a 256-bit AES key.
		final byte[] keyBytes = hashKey(password);
		
		return new SecretKeySpec(keyBytes, SP_KEY_CIPHER);
	}
	
	protected byte[] hashKey(final String password) throws UnsupportedEncodingException,
								NoSuchAlgorithmException {
		
		final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        
        final byte[] keyBytes = md.digest(password.getBytes(SP_KEY_CHARSET));
        
        return keyBytes;
    }
	
	/**
	 * Synchronized because the shared ciphers are not thread-safe. A null value removes the entry,
	 * and commit writes to disk before returning.
	 */
	public synchronized void putValue(final String key, final String value){
        if (value == null) {
            this.prefs.edit().remove(toStorageKey(key)).commit();
        } else {
            storeEncrypted(toStorageKey(key), value);
        }
    }
	
	public void putBoolean(final String key, final boolean value) {
		
		if (value)
			putValue(key, "yes");
        else
        	putValue(key, "no");
    }
	
	public boolean getBoolean(final String key, final boolean defaultValue) {
		
		final String v = getString(key);
		
        boolean result = defaultValue;
        if (v != null) {
            // Any stored text other than "yes" or "no", including "0" from a failed decryption,
            // leaves the default.
            if (v.equals("yes")) {
            	result = true;
            } else if (v.equals("no")) {
            	result = false;
            }
        }
        return result;
    }
	
	/** Reads a boolean whose key is the given string resource. */
    public boolean getBooleanById(final int resId, final boolean defaultValue) {
        return getBoolean(this.context.getString(resId), defaultValue);
    }
    
	 /** Stores a boolean whose key is the given string resource. */
    public void putBooleanById(final int resId, final boolean value) {
    	
    	putBoolean(this.context.getString(resId), value);
    }
	
    public synchronized String getString(final String key){
    	
        final String res;
        final String storageKey = toStorageKey(key);
        
        // A missing key returns null. A present entry always yields text: the decrypted value, "0"
        // if decryption fails, or "" if it decrypts to "null".
        if (this.prefs.contains(storageKey)) {
            final String encoded = this.prefs.getString(toStorageKey(key), "null");
            final String v = decrypt(encoded);
            
            if (v != null && !v.equals("null")) {
            	res = v;
            } else {
            	res = "";
            }
        } else {
            Log.e("SecurePreferences", "NULL KEY: " + key);
            res = null;
        }
        return res;
    }
	
	private String toStorageKey(final String key) {
        // With encryptKeys false the plain name is used, so turning the flag on for existing data
        // makes earlier entries unreachable by name.
        return encryptKeys ? encrypt(key, keyCipher) : key;
    }

    private void storeEncrypted(final String key, final String value) {
    	
        final String encoded = encrypt(value, encryptCipher);
        this.prefs.edit().putString(key, encoded).commit();
    }
	
	protected String encrypt(final String plaintext, final Cipher cipher)
	{
		final String res;
		final byte[] plain;
		
		try {
			plain = plaintext.getBytes(SP_KEY_CHARSET);
			final byte[] enc = doCipher(cipher, plain);
	        // NO_WRAP keeps the Base64 text on one line, matching the flag that decrypt uses.
	        res = Base64.encodeToString(enc, Base64.NO_WRAP);
	        
		} catch (final UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
		
		return res;
	}
	
	protected String decrypt(final String ciphertext)
	{
		final byte[] enc = Base64.decode(ciphertext, Base64.NO_WRAP);
		
		String res = "0";
		final byte[] dec;
		
        // Cipher failures, such as padding errors from a wrong key, return "0" instead of
        // throwing.
        try {
            dec = doCipher(decryptCipher, enc);
        	
        } catch (final CryptoException e){
        	return res;
        	
        } catch (final NullPointerException ne) {
            return res;
        }

        try {
            res = new String(dec, SP_KEY_CHARSET);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        } catch (final Exception e) {
            res = "0";
        }

        return res;
	}
	
	private static byte[] doCipher(final Cipher cipher, byte[] data) {

        try {
            // Any cipher exception, checked or not, becomes a CryptoException.
            return cipher.doFinal(data);
        } catch (final Exception e) {
            throw new CryptoException(e);
        }
    }
}
