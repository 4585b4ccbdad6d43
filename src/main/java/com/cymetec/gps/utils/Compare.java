/*
 * Orders strings by case-folded characters first and raw characters second, and bubble-sorts a
 * string array in place by that order.
 */
package com.cymetec.gps.utils;

public class Compare {
	 /**
	  * 比较两个字符串的大小，返回差值
	  * 返回差值为正数时：str1大于str2 ，返回差值为负数时：str1小于str2 
	  * 先忽略大小写比较，不相等时返回其差值
	  * 忽略大小写相等时，再比较字符本身，大写字母小
	  * */
	 public static int compare(String str1, String str2) {
		char[] ch1 = str1.toCharArray();
		char[] ch2 = str2.toCharArray();
		int length1 = ch1.length;
		int length2 = ch2.length;
		// count is the shorter length; if one string is a prefix of the other, the result is the
		// next char of the longer one, positive when str1 is longer and negated when str2 is.
		int count = length1 < length2 ? length1 : length2;
		for (int i = 0; i < count; i++) {
		char ch1Temp = ch1[i];
		char ch2Temp = ch2[i];
		// 转换为大写
		ch1Temp += (ch1Temp >= 97 ? -32 : 0);
		ch2Temp += (ch2Temp >= 97 ? -32 : 0);
		if (ch1Temp != ch2Temp) {
		return ch1Temp - ch2Temp;
		}
		// 忽略大小写相等时，再比较字符本身
		if (ch1[i] != ch2[i]) {
		return ch1[i] - ch2[i];
		}
		}

		// 前面部分相同，长度相同时返回0，否则较长的字符串大
		return length1 == length2 ? 0 : (length1 > length2 ? ch1[count]
		: -ch2[count]);
		}
	// 对数组进行排序
		public static void sort(String[] src) {
		// Each outer pass moves the largest remaining string to the end; equal strings are never
		// swapped, so they keep their order.
		for (int i = 0; i < src.length - 1; i++) {
		for (int k = 0; k < src.length - i - 1; k++) {
		// 前面大于后面，就交换
		if (compare(src[k], src[k + 1]) > 0) {
		String temp = src[k];
		src[k] = src[k + 1];
		src[k + 1] = temp;
		}
		}
		}
		}
}
