/*
 * Encrypts and decrypts strings with AES under a 16-character key, in ECB or CBC mode with PKCS5
 * padding, and carries the ciphertext as Base64 text through Base64Utils. Plaintext and keys are
 * turned into bytes as UTF-8. Each method returns null instead of throwing when the key or input
 * is rejected or the cipher operation fails, logging the cause.
 */
package cn.zenrerio.padbotlib.util;

import cn.zenrerio.lib.util.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 注意问题：密钥必须是16位的;算法/模式/补码方式
 */

public class AESEncryptUtil {

    private static final String TAG = "AESEncryptUtil";

    /**
     * 加密
     *
     * @param sSrc
     * @param sKey sKey必须为16位
     * @return
     */
    public static String encryptECB(String sSrc, String sKey) {
        try {
            // The check counts characters, not bytes; 16 ASCII characters give the 16 UTF-8 bytes
            // AES-128 needs, while multibyte characters give a longer byte array.
            if (StringUtils.isEmpty(sKey) || sKey.length() != 16) {
                System.out.println("sKey错误");
                return null;
            }
            if (sSrc == null) {
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/填充"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] data = sSrc.getBytes("utf-8");
            // PKCS5 always adds padding, so 16 bytes of input still grow to 32 because a full
            // padding block is appended.
            byte[] encrypted = cipher.doFinal(data);
            StringBuilder sb = new StringBuilder();
            if (encrypted != null && encrypted.length > 0) {
                for (int i = 0; i < encrypted.length; i++) {
                    String hex = Integer.toHexString(encrypted[i] & 0xFF);
                    if (hex.length() < 2) {
                        sb.append(0);// 左（高）位补0
                    }
                    sb.append(hex);// 转成16进制字符串
                }
            } else {
                return null;
            }
            String ecbEnrpt = Base64Utils.encode(encrypted);
            return ecbEnrpt;
        } catch (Exception e) {
            LogUtil.e(TAG, "加密错误");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param sSrc
     * @param sKey sKey必须为16位
     * @return
     */
    public static String encryptCBC(String sSrc, String sKey) {
        try {
            if (StringUtils.isEmpty(sKey) || sKey.length() != 16) {
                System.out.println("sKey错误");
                return null;
            }
            if (sSrc == null) {
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/填充"
            // The IV is the key's own bytes in the platform default charset, so decryptCBC
            // rebuilds the same IV from the same key and no IV travels with the ciphertext.
            IvParameterSpec iv = new IvParameterSpec(sKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // Output length is the UTF-8 length rounded up to the next multiple of 16, e.g. 20
            // bytes give 32 cipher bytes, which are 44 characters in padded Base64.
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            return Base64Utils.encode(encrypted);
        } catch (Exception e) {
            LogUtil.e(TAG, "加密错误");
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 解密
     *
     * @param sSrc
     * @param sKey sKey必须为16位
     * @return
     */
    public static String decryptECB(String sSrc, String sKey) {
        try {
            // 判断Key是否正确
            if (StringUtils.isEmpty(sKey) || sKey.length() != 16) {
                System.out.println("sKey错误");
                return null;
            }
            // Padding makes even empty plaintext one 16-byte block, which takes 24 characters in
            // padded Base64, so shorter text can't be a valid ciphertext.
            if (StringUtils.isEmpty(sSrc) || sSrc.length() < 24) {
                System.out.println("密文串错误:" + sSrc);
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64Utils.decode(sSrc.toCharArray());
            // A wrong key or corrupted data usually fails the padding check here and ends in the
            // catch, returning null.
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");
            return originalString;
        } catch (Exception e) {
            LogUtil.e(TAG, "解密错误, sSrc:" + sSrc);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param sSrc
     * @param sKey sKey必须为16位
     * @return
     */
    public static String decryptCBC(String sSrc, String sKey) {
        try {
            // 判断Key是否正确
            if (StringUtils.isEmpty(sKey) || sKey.length() != 16) {
                System.out.println("sKey错误");
                return null;
            }
            // Same minimum as decryptECB: one padded block encodes to 24 Base64 characters.
            if (StringUtils.isEmpty(sSrc) || sSrc.length() < 24) {
                System.out.println("密文串错误:" + sSrc);
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Must equal the IV used by encryptCBC, which is built from the key the same way.
            IvParameterSpec iv = new IvParameterSpec(sKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64Utils.decode(sSrc.toCharArray());
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");
            return originalString;
        } catch (Exception e) {
            LogUtil.e(TAG, "解密错误, sSrc:" + sSrc);
            e.printStackTrace();
            return null;
        }
    }
}
