/*
 * Encrypts a string with AES under a key derived from an application id, and returns the
 * ciphertext as lowercase hex. The plaintext is given a fixed "LG," prefix before encryption. The
 * key is the app id repeated or cut to exactly 16 characters. Any checked crypto or encoding
 * exception is logged and makes getEncrypt return null.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.game.commons.android.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class Encrypt {
    private static final String TAG = Encrypt.class.getName();

    /**
     * Put in front of every plaintext with a comma, so "abc" is encrypted as "LG,abc".
     */
    private static final String HASH_KEY = "LG";
    
    private Encrypt() {
        //NOP
    }

	/**
	 * AES128 bit encrypt function.
	 * @param appId Application id used to derive the key.
	 * @param data data to need encrypt.
	 * @return Encrypted string data.
	 */
	public static String getEncrypt(String appId, String data) {
        Log.d(TAG, "is called. appId:"+appId);
        String mydata = HASH_KEY+","+data;
        // appId must be non-null and non-empty. Length 0 fails the division in generate16byteKey,
        // and that exception is not one of those caught below.
        String mkey = generate16byteKey(appId);
        Log.d(TAG, "key generated");
        
        byte[] raw = null;
        try {
            // The key is 16 bytes, the AES-128 size, only when every key character encodes to a
            // single UTF-8 byte.
            SecretKeySpec skeySpec = new SecretKeySpec(mkey.getBytes("UTF-8"), "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES");
           
            if(cipher != null){
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                raw = cipher.doFinal(mydata.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "UnsupportedEncodingException. e:"+e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, "NoSuchAlgorithmException. e:"+e.toString());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Log.e(TAG, "NoSuchPaddingException. e:"+e.toString());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Log.e(TAG, "IllegalBlockSizeException. e:"+e.toString());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Log.e(TAG, "BadPaddingException. e:"+e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.e(TAG, "InvalidKeyException. e:"+e.toString());
        }
        
        // When any catch ran, raw is still null, so the method returns null.
        String strReturn = byteArrayToHex(raw);
        
        Log.d(TAG, "is finished");

		return strReturn;
	}
		
	/**
	 * Key generate function. Repeats the given key until it is 16 characters long.
	 * @param key Source string of the key.
	 * @return 16 character key string.
	 */
	private static String generate16byteKey(String key) {
        // Keys of 16 or more characters are cut to their first 16. Shorter keys are repeated whole
        // 16 / length times, then padded with their first 16 % length characters. For example,
        // "abcde" gives three copies (15 characters) plus "a".
        String rtn = "";
        if (key.length() >= 16) {
            rtn = key.substring(0, 16);
            return rtn;
        }

        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 16 / key.length(); i++) {
            temp.append(key);
        }
        temp.append(key.subSequence(0, 16 % key.length()));
        rtn = temp.toString();
        return rtn;
	}
	
	/**
	 * Byte array to hex string function.
	 * @param ba The byte array.
	 * @return The String which translated from the byte array.
	 */
	private static String byteArrayToHex(byte[] ba) {
		// Null or empty input gives null rather than "".
		if (ba == null || ba.length == 0) {
			return null;
		}
        
		StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        
        for (int x = 0; x < ba.length; x++) {
            // Masking with 0xff maps the signed byte to 0–255. The added "0" plus taking the last
            // two characters always gives two hex digits: -1 becomes "0ff" and then "ff", and 10
            // becomes "0a".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
}
