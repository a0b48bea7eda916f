package net.velvilia.crypt

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 (ECB), 密钥 16 字节.
 * instance: 不补位, 数据为 16 字节的整数倍 (蓝牙锁的帧);
 * create(): PKCS5 补位, 任意长度 (服务器下发的文字).
 */
class AES private constructor(padding: Boolean) {
  private val transformation = if (padding) "AES/ECB/PKCS5Padding" else "AES/ECB/NoPadding"

  fun encrypt(key: ByteArray, data: ByteArray): ByteArray = run(Cipher.ENCRYPT_MODE, key, data)

  fun decrypt(key: ByteArray, data: ByteArray): ByteArray = run(Cipher.DECRYPT_MODE, key, data)

  private fun run(mode: Int, key: ByteArray, data: ByteArray): ByteArray {
    val cipher = Cipher.getInstance(transformation)
    cipher.init(mode, SecretKeySpec(key, "AES"))
    return cipher.doFinal(data)
  }

  companion object {
    @JvmField
    val instance = AES(false)

    @JvmStatic
    fun create() = AES(true)
  }
}
