/*
 * Checks AES against a known single-block test vector for a 16-byte key, and checks that text of
 * any length round-trips through encrypt and decrypt.
 */
package net.velvilia.crypt

import android.app.Application
import net.velvilia.util.Hex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AESTest {
    /**
     * Turns each pair of hex digits into one byte, so "0a0b" gives 10 and 11.
     */
    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    @Test
    fun blockMatchesFips197VectorAndTextRoundTrips() {
        // FIPS-197 appendix C.1 (AES-128): one 16-byte frame, no padding
        val key = hex("000102030405060708090a0b0c0d0e0f")
        val plain = hex("00112233445566778899aabbccddeeff")
        val cipher = AES.instance.encrypt(key, plain)
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", Hex.bytesToHex(cipher).lowercase())
        assertArrayEquals(plain, AES.instance.decrypt(key, cipher))

        // text of any length, keyed by the first 16 characters of a token
        val token = "0123456789abcdef-token".substring(0, 16).toByteArray()
        // The token's first 16 ASCII characters give exactly 16 key bytes. This 38-byte text is
        // not a whole number of 16-byte blocks.
        val text = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16"
        val sealed = AES.create().encrypt(token, text.toByteArray())
        // The output is padded up to a multiple of 16.
        assertEquals(0, sealed.size % 16)
        // Decryption strips the padding and returns the exact text.
        assertEquals(text, String(AES.create().decrypt(token, sealed)))
    }
}
