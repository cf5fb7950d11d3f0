/*
 * Computes the MD5 digest of a string or a file and renders it through bytesToHex as 32 lowercase
 * hex characters; the string form returns "" on failure and the file form returns null.
 */
package cn.zenrerio.padbotlib.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串和文件的MD5计算
 */
public class Md5Utils {

	private final static String TAG = Md5Utils.class.getSimpleName();
	
	/**
	 * Prints the digest of a fixed sample string to standard error.
	 */
	public static void main(String args[]) {
		String md5Result = getMD5("1234qwer");
		System.err.println(md5Result);
	}

	/**
	 * 得到字符串的MD5码
	 * @param s
	 * @return
	 */
	public static String getMD5(String s) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text may hash differently
			// across devices; a null s throws inside the try and gives "".
			md.update(s.getBytes());

			result = bytesToHex(md.digest());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();

		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			// Example: byte -1 becomes 255 and prints "ff"; byte 10 prints "a" padded to "0a".
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}

		return md5str.toString();
	}

	public static String getMD5(File file) {
		if (file == null) {
			return null;
		}
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 8192-byte chunks so the whole file is never held in memory; the stream is
			// closed in finally on every path.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			String md5 =  bytesToHex(digest.digest());
			return md5;
		} catch (FileNotFoundException e) {
			Log.e(TAG,"找不到文件");
			return null;
		} catch (IOException e) {
			Log.e(TAG,"IO异常");
			return null;
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG,"错误：no such algrithm exception");
			return null;
		} catch(Exception e) {
			Log.e(TAG,"错误：failed to get the file MD5");
			return null;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG,"IO异常");
				}
			}
			
		}
	}
	
}
