/*
 * Encrypts and decrypts strings with a key derived from a key string, and builds repeatable
 * pseudo-random strings with candy. encrypt draws a fresh IV on every call, so the same text and
 * key give a different output each time. decrypt reads that IV back from the front of the decoded
 * bytes. Both methods build the AES key through secretKey, so they agree whenever they are given
 * matching key strings.
 */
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

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM/NoPadding. The output is Base64 of a random 12-byte IV followed by the ciphertext and its
 * tag. Data that was not encrypted by this class under the same key fails the tag check and reads
 * as an empty string.
 * The AES key is the SHA-256 of only the first 16 characters of the key string, so key strings
 * that share those characters (Preferences encrypts under candy(40, 7) and decrypts under
 * candy(40, 7) + "1") give the same key.
 */
public class Angry {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_CHARS = 16;
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes to every ciphertext. So 5 bytes of UTF-8 text encrypt to 12 + 5
     * + 16 = 33 bytes, which Base64 encodes as 44 characters.
     */
    private static final int TAG_BITS = 128;
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One SecureRandom is shared by all instances and is used only for IVs, never by candy.
     */
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    public String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        // A GCM IV must not repeat under one key, and drawing 12 random bytes per call makes a
        // repeat unlikely.
        IV_RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
        // A null data throws NullPointerException here. The text is encoded as UTF-8, so decrypt's
        // UTF-8 decoding returns it exactly.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // Layout is bytes 0 to 11 for the IV, then the ciphertext with its tag at the end, which
        // is the layout decrypt expects.
        byte[] output = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, output, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, output, IV_LENGTH, encrypted.length);
        // NO_WRAP keeps the Base64 on one line, with no newline characters.
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Input that is null or not Base64 throws IOException. Input that is not this class's output
     * under the same key returns an empty string.
     */
    public String decrypt(String data, String key) throws GeneralSecurityException, IOException {
        if (data == null) {
            throw new IOException("No data to decrypt");
        }
        byte[] input;
        try {
            // trim drops whitespace around the text, such as a trailing newline, before decoding.
            input = Base64.decode(data.trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("Data is not Base64", e);
        }
        // Input shorter than 12 IV bytes plus 16 tag bytes (28 in all) cannot be this class's
        // output, so it returns empty before reaching the cipher. Exactly 28 bytes is an encrypted
        // empty string.
        if (input.length < IV_LENGTH + TAG_BITS / 8) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read from the first 12 bytes of the decoded input itself, with no separate
        // array.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, input, 0, IV_LENGTH));
        try {
            // Decrypts everything after the IV; GCM verifies the tag before returning any text.
            return new String(cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH), "UTF-8");
        } catch (AEADBadTagException e) {
            // A wrong key or altered bytes fail the tag check.
            return "";
        }
    }

    /**
     * Returns length characters from [a-z0-9], drawn by java.util.Random seeded with seed, so the
     * same arguments give the same string on every device and JVM.
     */
    public static String candy(int length, int seed) {
        // Seeding fixes the sequence, so the same length and seed always give the same string.
        // Each character draws the next value, so a longer length with the same seed extends the
        // shorter string: candy(41, s) starts with candy(40, s).
        Random random = new Random(seed);
        // A length of 0 gives an empty string; a negative length makes the StringBuilder
        // constructor throw NegativeArraySizeException.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(36) picks an index from 0 to 35, so each character of ALPHABET is equally
            // likely.
            builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    private static SecretKeySpec secretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Length is counted in UTF-16 chars, and a null key throws NullPointerException here.
        String prefix = key.length() > KEY_CHARS ? key.substring(0, KEY_CHARS) : key;
        // SHA-256 always yields 32 bytes, so every key string becomes a 256-bit AES key whatever
        // its length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(prefix.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }
}
