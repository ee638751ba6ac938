/*
 * Keys come from generateKey, are kept as text by keyString and read back by keys; encrypt yields
 * a CipherTextIvMac whose toString is the stored form, and the String constructor plus
 * decryptString reverse it. The same SecretKeys must be used on both sides, since the MAC check
 * refuses values made under any other pair.
 */
package com.elrilix.whitelabel.util

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypt-then-MAC for values kept in shared preferences: AES-128-CBC with a random IV, and an
 * HMAC-SHA256 over IV + cipher text under a second, independent key. Decryption checks the MAC
 * first and refuses anything that was altered or written under other keys.
 */
object AesCbcWithIntegrity {
    private const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val CIPHER = "AES"
    private const val AES_KEY_LENGTH_BITS = 128
    private const val IV_LENGTH_BYTES = 16
    private const val HMAC_ALGORITHM = "HmacSHA256"
    private const val HMAC_KEY_LENGTH_BITS = 256
    private const val BASE64_FLAGS = Base64.NO_WRAP

    private val random = SecureRandom()

    /**
     * The two keys: one for the cipher, one for the MAC.
     */
    class SecretKeys(val confidentialityKey: SecretKey, val integrityKey: SecretKey)

    /**
     * Cipher text, its IV and the MAC over both; stored as "iv:mac:cipherText" in base64.
     */
    class CipherTextIvMac(val cipherText: ByteArray, val iv: ByteArray, val mac: ByteArray) {
        // The parts list is in stored order iv, mac, cipherText, so indexes 2, 0 and 1 map them
        // onto the primary constructor's cipherText, iv, mac order.
        private constructor(parts: List<String>) : this(
                Base64.decode(parts[2], BASE64_FLAGS),
                Base64.decode(parts[0], BASE64_FLAGS),
                Base64.decode(parts[1], BASE64_FLAGS)
        )

        constructor(base64IvAndCiphertext: String) : this(split(base64IvAndCiphertext))

        override fun toString(): String =
                Base64.encodeToString(iv, BASE64_FLAGS) + ":" +
                        Base64.encodeToString(mac, BASE64_FLAGS) + ":" +
                        Base64.encodeToString(cipherText, BASE64_FLAGS)

        private companion object {
            // Base64 text never contains a colon, so a stored value always splits into exactly
            // three pieces; anything else is rejected before any decoding.
            fun split(value: String): List<String> = value.split(":").also {
                if (it.size != 3) throw IllegalArgumentException("Cannot parse iv:mac:cipherText")
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun generateKey(): SecretKeys {
        val keyGen = KeyGenerator.getInstance(CIPHER)
        keyGen.init(AES_KEY_LENGTH_BITS, random)
        val confidentialityKey = keyGen.generateKey()
        // The MAC key is 32 random bytes (256 / 8), wrapped directly as an HmacSHA256 key rather
        // than made by a KeyGenerator.
        val integrityKeyBytes = ByteArray(HMAC_KEY_LENGTH_BITS / 8).also { random.nextBytes(it) }
        return SecretKeys(confidentialityKey, SecretKeySpec(integrityKeyBytes, HMAC_ALGORITHM))
    }

    /**
     * "confidentialityKey:integrityKey" in base64, the form AccountManager stores and keys() reads.
     */
    fun keyString(keys: SecretKeys): String =
            Base64.encodeToString(keys.confidentialityKey.encoded, BASE64_FLAGS) + ":" +
                    Base64.encodeToString(keys.integrityKey.encoded, BASE64_FLAGS)

    fun keys(keysStr: String): SecretKeys {
        val parts = keysStr.split(":")
        if (parts.size != 2) throw IllegalArgumentException("Cannot parse aesKey:hmac")
        return SecretKeys(
                SecretKeySpec(Base64.decode(parts[0], BASE64_FLAGS), CIPHER),
                SecretKeySpec(Base64.decode(parts[1], BASE64_FLAGS), HMAC_ALGORITHM)
        )
    }

    @Throws(GeneralSecurityException::class)
    fun encrypt(plaintext: String, secretKeys: SecretKeys): CipherTextIvMac {
        // A fresh random IV per call makes the same plaintext encrypt differently each time; the
        // IV travels with the result because decryption needs it.
        val iv = ByteArray(IV_LENGTH_BYTES).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(iv))
        // PKCS5 padding rounds up to whole 16-byte blocks, so a 5-byte text gives 16 bytes of
        // cipher text and a 16-byte text gives 32.
        val cipherText = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        return CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys.integrityKey))
    }

    @Throws(GeneralSecurityException::class)
    fun decryptString(civ: CipherTextIvMac, secretKeys: SecretKeys): String {
        // Constant-time comparison, so the check leaks nothing about how much of the MAC matched.
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys.integrityKey), civ.mac)) {
            throw GeneralSecurityException("MAC check failed: the value was changed or the keys differ")
        }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(civ.iv))
        return String(cipher.doFinal(civ.cipherText), Charsets.UTF_8)
    }

    private fun mac(iv: ByteArray, cipherText: ByteArray, integrityKey: SecretKey): ByteArray {
        val mac = Mac.getInstance(HMAC_ALGORITHM)
        mac.init(integrityKey)
        // The MAC covers the IV first and then the cipher text, so changing either fails the
        // check; encrypt and decryptString both go through here, so the order always matches.
        mac.update(iv)
        return mac.doFinal(cipherText)
    }
}
