package net.zalnera.pro.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The output is Base64 of a random 16-byte IV followed by the ciphertext.
 * The AES key is the SHA-256 of only the first 16 characters of the key string, so key strings
 * that share those characters (Preferences encrypts under candy(40, 7) and decrypts under
 * candy(40, 7) + "1") give the same key.
 */
public class Angry {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_CHARS = 16;
    private static final int IV_LENGTH = 16;
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    public String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        IV_RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        byte[] output = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, output, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Input that is null or not Base64 throws IOException. Input too short to hold an IV and at
     * least one block, a wrong key or damaged data throws a GeneralSecurityException.
     */
    public String decrypt(String data, String key) throws GeneralSecurityException, IOException {
        if (data == null) {
            throw new IOException("No data to decrypt");
        }
        byte[] input;
        try {
            input = Base64.decode(data.trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("Data is not Base64", e);
        }
        if (input.length <= IV_LENGTH || (input.length - IV_LENGTH) % 16 != 0) {
            throw new IllegalBlockSizeException("Data is not an IV followed by whole blocks");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(input, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Returns length characters from [a-z0-9], drawn by java.util.Random seeded with seed, so the
     * same arguments give the same string on every device and JVM.
     */
    public static String candy(int length, int seed) {
        Random random = new Random(seed);
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    private static SecretKeySpec secretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String prefix = key.length() > KEY_CHARS ? key.substring(0, KEY_CHARS) : key;
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(prefix.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }
}
