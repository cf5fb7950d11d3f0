/*
 * Tests text for at least one CJK ideograph in U+4E00 to U+9FA5, or at least one ASCII letter;
 * find() accepts a match anywhere in the text.
 */
package cn.zenrerio.lib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpValidateUtils {

	/**
	 * 判断一段文本中是否包含中文
	 * 
	 * @param txt
	 *            需要判断的文本内容
	 * @return
	 */
	public static boolean isContainChinese(String txt) {
		Pattern p = Pattern
				.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(txt);
		if (m.find()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断一段文本中是否包含英文字符
	 * 
	 * @param txt
	 *            需要判断的文本内容
	 * @return
	 */
	public static boolean isContainEnglish(String txt) {
		Pattern p = Pattern
				.compile("[a-zA-Z]{1,}");
		Matcher m = p.matcher(txt);
		if (m.find()) {
			return true;
		}
		return false;
	}
	
}
