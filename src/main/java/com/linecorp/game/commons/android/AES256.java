/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, through one lazily
 * created instance whose cipher and SHA1 digest are shared static state. Each call derives a
 * 32-byte key and a block-sized IV from a password and the native seed with EVP_BytesToKey, then
 * initializes the cipher and runs doFinal. The pair is derived deterministically, so matching
 * passwords and seed let decrypt undo encrypt. Every failure is logged and returned as null.
 */
package com.linecorp.game.commons.android;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for AES256 cipher
 *
 */
public class AES256 {

    private static final int KEY_INDEX = 0;
    private static final int IV_INDEX = 1;
    /**
     * Hash applications per digest block in EVP_BytesToKey: one initial digest plus four
     * re-hashes.
     */
    private static final int ROUND = 5;
    private static final int KEY_SIZE = 32;

    private static final String TAG = AES256.class.getName();

    private static final Object sInstanceLock = new Object();
    private static AES256 mInstance = null;

    private static Cipher m_aesCipher = null;
    private static MessageDigest m_digest = null;

    /**
     * If either algorithm cannot be obtained, both statics are left null, which getInstance reads
     * as a failed setup.
     */
    private AES256() {

        try {
            m_aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            m_digest = MessageDigest.getInstance("SHA1");
        } catch (Exception e) {
            Log.e(TAG, "Exception happens:" + e);
            m_aesCipher = null;
            m_digest = null;
        }
    }

    public static AES256 getInstance() {

        synchronized (sInstanceLock) {
            if (mInstance == null) {
                mInstance = new AES256();
            }
            // A failed constructor clears the instance, so this call returns null and the next
            // call builds a new one and tries again.
            if (m_aesCipher == null || m_digest == null) {
                mInstance = null;
            }
            return mInstance;
        }
    }


    /**
     * Decrypt with the default password
     */
    public synchronized byte[] decrypt(final byte[] aInput) {

        byte[] decryptedData = null;

        try {

            // A fresh key and IV are derived on every call from the native key string, converted
            // with the platform default charset, and the native seed; nothing is cached between
            // calls.
            final byte[][] ret = AES256.EVP_BytesToKey(
                    KEY_SIZE,
                    m_aesCipher.getBlockSize(),
                    m_digest,
                    Lspg.getSeed(),
                    Lspg.getKey().getBytes(),
                    ROUND
            );

            final SecretKeySpec key = new SecretKeySpec(ret[KEY_INDEX], "AES");
            final IvParameterSpec iv = new IvParameterSpec(ret[IV_INDEX]);

            // init and doFinal both use the shared cipher; the method lock keeps calls through
            // this instance from re-initializing it between these two steps.
            m_aesCipher.init(Cipher.DECRYPT_MODE, key, iv);
            // A wrong password or seed usually shows up here as a padding exception, which is
            // caught and turned into null.
            decryptedData = m_aesCipher.doFinal(aInput);
        } catch (Exception e) {
            Log.e(TAG, "Exception happens:" + e);
            return null;
        }

        return decryptedData;
    }

    /**
     * Decrypt with custom password
     */
    public synchronized byte[] decrypt(final byte[] aKey, final byte[] aInput) {

        byte[] decryptedData = null;

        try {

            final byte[][] ret = AES256.EVP_BytesToKey(
                    KEY_SIZE,
                    m_aesCipher.getBlockSize(),
                    m_digest,
                    Lspg.getSeed(),
                    aKey,
                    ROUND
            );

            final SecretKeySpec key = new SecretKeySpec(ret[KEY_INDEX], "AES");
            final IvParameterSpec iv = new IvParameterSpec(ret[IV_INDEX]);

            m_aesCipher.init(Cipher.DECRYPT_MODE, key, iv);
            decryptedData = m_aesCipher.doFinal(aInput);
        } catch (Exception e) {
            Log.e(TAG, "Exception happens:" + e);
            return null;
        }

        return decryptedData;
    }

    /**
     * Encrypt with the default password
     */
    public synchronized byte[] encrypt(final byte[] aInput) {

        byte[] encryptedData = null;

        try {

            final byte[][] ret = AES256.EVP_BytesToKey(
                    KEY_SIZE,
                    m_aesCipher.getBlockSize(),
                    m_digest,
                    Lspg.getSeed(),
                    Lspg.getKey().getBytes(),
                    ROUND
            );

            final SecretKeySpec key = new SecretKeySpec(ret[KEY_INDEX], "AES");
            final IvParameterSpec iv = new IvParameterSpec(ret[IV_INDEX]);

            // The IV comes from the derivation rather than being random, so equal plaintexts under
            // the same password give equal ciphertexts.
            m_aesCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encryptedData = m_aesCipher.doFinal(aInput);
        } catch (Exception e) {
            Log.e(TAG, "Exception happens:" + e);
            return null;
        }

        return encryptedData;
    }

    /**
     * Encrypt with custom password
     */
    public synchronized byte[] encrypt(final byte[] aKey, final byte[] aInput) {

        byte[] encryptedData = null;

        try {

            // Output can only be decrypted by decrypt(aKey, ...) given the same aKey bytes and the
            // same native seed.
            final byte[][] ret = AES256.EVP_BytesToKey(
                    KEY_SIZE,
                    m_aesCipher.getBlockSize(),
                    m_digest,
                    Lspg.getSeed(),
                    aKey,
                    ROUND
            );

            final SecretKeySpec key = new SecretKeySpec(ret[KEY_INDEX], "AES");
            final IvParameterSpec iv = new IvParameterSpec(ret[IV_INDEX]);

            m_aesCipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encryptedData = m_aesCipher.doFinal(aInput);
        } catch (Exception e) {
            Log.e(TAG, "Exception happens:" + e);
            return null;
        }

        return encryptedData;
    }


    /**
     * This is a replication of EVP_BytesToKey() in openssl library
     *
     * @param key_len     this is the length of the key that needs to be generated
     * @param iv_len      this is the length of the IV that needs to be generated
     * @param md          the message digest function to use
     * @param salt        this is a salt that can be used as described below
     * @param data        this is the passphrase to generate a key/iv pair
     * @param count       this is the number of iterations to perform
     * @return a two element byte array, the first being the key, second being the
     * iv
     */
    public static byte[][] EVP_BytesToKey(final int key_len, final int iv_len,
                                           final MessageDigest md, final byte[] salt, final byte[] data, final int count) {
        // both holds references to key and iv, so filling those arrays below fills the returned
        // pair.
        byte[][] both = new byte[2][];
        byte[] key = new byte[key_len];
        int key_ix = 0;
        byte[] iv = new byte[iv_len];
        int iv_ix = 0;
        both[0] = key;
        both[1] = iv;
        byte[] md_buf = null;
        int nkey = key_len;
        int niv = iv_len;
        int i;

        // With no password nothing is derived and both arrays are returned as allocated.
        if (data == null) {
            return both;
        }
        int addmd = 0;

        for (; ; ) {
            md.reset();
            // Every block after the first starts from the previous block's final digest: D(n) =
            // H^count(D(n-1) || data || salt).
            if (addmd++ > 0) {
                md.update(md_buf);
            }
            md.update(data);

            if (null != salt) {
                // Only the first 8 salt bytes are hashed, so a shorter salt makes update throw and
                // longer salts add nothing.
                md.update(salt, 0, 8);
            }
            md_buf = md.digest();

            /**
             * Iterate. The output of the hash function is fed back as the
             * input of the next iteration.
             */
            i = 1;
            while (i < count) {
                md.reset();
                md.update(md_buf);
                md_buf = md.digest();
                i++;
            }

            i = 0;
            // Digest bytes fill the key first; i keeps its position so leftover bytes of the same
            // digest go to the IV.
            if (nkey > 0) {
                while (true) {
                    if (nkey == 0) {
                        break;
                    }
                    if (i == md_buf.length) {
                        break;
                    }
                    key[key_ix++] = md_buf[i];
                    nkey--;
                    i++;
                }
            }
            // With SHA1 (20 bytes), key 32 and IV 16: block 1 fills key[0..19]; block 2 fills
            // key[20..31] and iv[0..7]; block 3 fills iv[8..15], leaving both counters at zero.
            if ((niv > 0) && (i != md_buf.length)) {
                while (true) {
                    if (niv == 0) {
                        break;
                    }
                    if (i == md_buf.length) {
                        break;
                    }
                    iv[iv_ix++] = md_buf[i];
                    niv--;
                    i++;
                }
            }
            // The loop ends only when key and IV are both full; otherwise another chained block is
            // computed.
            if (nkey == 0 && niv == 0) {
                break;
            }
        }
        // Clears the last digest so it no longer holds derived bytes after return.
        for (i = 0; i < md_buf.length; i++) {
            md_buf[i] = 0;
        }
        return both;
    }

}
