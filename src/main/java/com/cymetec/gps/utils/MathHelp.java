package com.cymetec.gps.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Text overloads clean their input with normalize first. Parsing failures in the ToXxx and Round
 * methods are swallowed and give 0 instead.
 */
public class MathHelp {
	/**
	 * String转换double
	 */
	public static double ToDouble(String stringToDouble) {
		double result = 0;
		// Cleaning runs outside the try and parsing inside it, so text that cleans to nothing,
		// e.g. "abc", fails to parse and gives 0.
		stringToDouble = normalize(stringToDouble);

		try {
			result = Double.parseDouble(stringToDouble);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * String转换int
	 */
	public static int ToInt(String stringToInt) {

		// DecimalFormat("0") rounds half-even by default, so 2.5 gives 2 and 3.5 gives 4; a value
		// past the int range makes parseInt throw, and nothing here catches it.
		return Integer.parseInt(new DecimalFormat("0").format(MathHelp
				.ToDouble(normalize(stringToInt))));

	}

	/**
	 * double转换int
	 */
	public static int ToInt(double doubleToInt) {

		return Integer.parseInt(new DecimalFormat("0").format(doubleToInt));
	}

	/**
	 * float转换int
	 */
	public static int ToInt(float floatToInt) {

		return Integer.parseInt(new DecimalFormat("0").format(floatToInt));
	}

	/**
	 * String转换float
	 */
	public static float ToFloat(String stringToFloat) {
		float result = 0f;
		try {
			result = Float.parseFloat(stringToFloat);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * String转换long
	 */
	public static long ToLong(String stringToLong) {
		long result = 0;
		try {
			// Raw text again: "1.5" is rejected by parseLong and gives 0.
			result = Long
					.parseLong(stringToLong);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * String转换四舍五入ROUND
	 */
	public static double Round(String stringToDouble, int point) {

		return Round(ToDouble(stringToDouble), point);
	}

	/**
	 * String转换四舍五入ROUND
	 */
	public static double Round(String stringToDouble) {

		return new BigDecimal(ToDouble(normalize(stringToDouble))).setScale(0,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * double四舍五入ROUND
	 */
	public static double Round(double value, int point) {
		double result = 0;
		try {
			// new BigDecimal(double) uses the exact binary value, so 2.675, stored just below it,
			// rounds to 2.67 at point 2; NaN or infinite input throws inside the try and yields 0.
			result = new BigDecimal(value).setScale(point,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * double四舍五入ROUND
	 */
	public static String StringRound(double value, int point) {
		String result = "0";
		try {
			String zeros = "";
			double rounded = Round(new BigDecimal(value).setScale(point,
					BigDecimal.ROUND_HALF_UP).doubleValue(), point);
			// Plain digits with at least one decimal, never E-notation: 5.1E-4 gives "0.00051".
			String text = BigDecimal.valueOf(rounded).setScale(Math.max(BigDecimal.valueOf(rounded).scale(), 1)).toPlainString();
			// Pads up to point decimals with point minus the digits after the dot, e.g. 3.1 with
			// point 3 gives text "3.1", 3 - 3 + 1 + 1 = 2 zeros, "3.100"; with point 0 the count
			// is negative, so 2.5 comes out as "3.0".
			if (text.lastIndexOf(".") == -1)
				for (int i = 0; i < point - text.length() + text.lastIndexOf(".") + 1; i++) {

					zeros += "0";
				}
			else {

				for (int i = 0; i < point - text.length() + text.lastIndexOf(".") + 1; i++) {

					zeros += "0";
				}
			}
			if (text.lastIndexOf(".") == -1) {
				result = text + "." + zeros;
			} else {
				result = text + zeros;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * double四舍五入ROUND
	 */
	public static double Round(double value) {
		double result = 0;
		try {
			result = new BigDecimal(value).setScale(0,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return result;
	}

	public static String keepPrecision(String num, int precision) {
		// Parses the decimal text exactly, so "2.675" at precision 2 gives "2.68", unlike the
		// double overload; no normalize or try is applied, so text that BigDecimal rejects throws
		// to the caller.
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	public static double keepPrecision(double num, int precision) {
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	public static String keepPrecision(Number num, int precision) {
		// A boxed Double becomes its shortest decimal text, so Double.valueOf(2.675) with
		// precision 2 gives "2.68" where the primitive double overload gives 2.67.
		return keepPrecision(String.valueOf(num), precision);
	}

	public static float keepPrecision(float num, int precision) {
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	/**
	 * 返回一个数的x次方
	 */
	public static double Power(String base, double exponent) {

		return Math.pow(ToDouble(normalize(base)), exponent);
	}

	/**
	 * 返回一个数的x次方
	 */
	public static double Power(double base, double exponent) {

		return Math.pow(base, exponent);
	}

	/**
	 * 返回一个数的x次方，并保留point位小数
	 */
	public static double PowerRound(String base, double exponent, int point) {

		return Round(Math.pow(ToDouble(normalize(base)), exponent), point);
	}

	/**
	 * 返回一个数的x次方，并保留point位小数
	 */
	public static double PowerRound(double base, double exponent, int point) {

		return Round(Math.pow(base, exponent), point);
	}

	/**
	 * 开n次方根
	 */
	public static double Sqrt(String value, double n) {

		// 1 / n is floating division because n is a double; a negative value with a fractional
		// exponent, e.g. -8 and n 3, gives NaN from Math.pow.
		return Math.pow(ToDouble(normalize(value)), 1 / n);
	}

	/**
	 * 开n次方根
	 */
	public static double Sqrt(double value, double n) {

		return Math.pow(value, 1 / n);
	}

	/**
	 * 开n次方根并保留point位小数
	 */
	public static double SqrtRound(String value, double n, int point) {

		return Round(
				Math.pow(ToDouble(normalize(value)), 1 / n), point);
	}

	/**
	 * 开n次方根并保留point位小数
	 */
	public static double SqrtRound(double value, double n, int point) {

		// A NaN root makes Round's BigDecimal throw inside its try, so SqrtRound(-8, 3, 2) returns
		// 0.
		return Round(Math.pow(value, 1 / n), point);
	}

	/**
	 * 余弦
	 */
	public static double cos(String degrees) {

		return Math.cos(ToDouble(normalize(degrees)) * (Math.PI / 180));
	}

	/**
	 * 余弦
	 */
	public static double cos(double degrees) {

		return Math.cos(Math.PI / 180 * degrees);
	}

	/**
	 * 正弦
	 */
	public static double sin(String degrees) {

		return Math.sin(ToDouble(normalize(degrees)) * (Math.PI / 180));
	}

	/**
	 * 正弦
	 */
	public static double sin(double degrees) {

		return Math.sin(Math.PI / 180 * degrees);
	}

	/**
	 * 正切
	 */
	public static double tan(String degrees) {

		return Math.tan(ToDouble(normalize(degrees)) * (Math.PI / 180));
	}

	/**
	 * 正切
	 */
	public static double tan(double degrees) {

		return Math.tan(Math.PI / 180 * degrees);
	}

	/**
	 * 余切
	 */
	public static double cot(String degrees) {

		// At 0 degrees tan is 0.0, so the result is positive infinity, not an exception.
		return 1.0 / Math.tan(ToDouble(normalize(degrees)) * (Math.PI / 180));
	}

	/**
	 * 余切
	 */
	public static double cot(double degrees) {

		return 1.0 / Math.tan(Math.PI / 180 * degrees);
	}

	/**
	 * 反正弦
	 */
	public static double asin(String value) {

		return Math.asin(ToDouble(normalize(value))) * 180 / Math.PI;
	}

	/**
	 * 反正弦
	 */
	public static double asin(double value) {

		return Math.asin(value) * 180 / Math.PI;
	}

	/**
	 * 反余弦
	 */
	public static double acos(String value) {

		return Math.acos(ToDouble(normalize(value))) * (180 / Math.PI);
	}

	/**
	 * 反余弦
	 */
	public static double acos(double value) {

		return Math.acos(value) * 180 / Math.PI;
	}

	/**
	 * 反正切
	 */

	public static double atan(double value) {

		return Math.atan(value) * 180 / Math.PI;
	}

	/**
	 * double[]求和
	 */
	public static double Sum(double[] values) {

		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum;
	}

	/**
	 * String[]求和
	 */
	public static double Sum(String[] values) {

		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += ToDouble(values[i]);
		}
		return sum;
	}

	/**
	 * double[]平均数
	 */
	public static double Average(double[] values) {

		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return values.length > 0 ? sum / values.length : 0;
	}

	/**
	 * String[]平均数
	 */
	public static double Average(String[] values) {

		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			// Unparsable strings add 0 yet still count in the length, so {"2", "x"} averages to 1;
			// an empty array gives 0.
			sum += ToDouble(values[i]);
		}
		return values.length > 0 ? sum / values.length : 0;
	}

	/**
	 * 字符串规范化
	 */
	private static String normalize(String str) {
		// Removes the CJK ideographs in the escaped range, ASCII letters and the listed full- and
		// half-width punctuation; digits, plus and minus signs, dots and spaces survive, and since
		// letters go, "1E3" becomes "13".
		String regEx = "[\u4e00-\u9fa5a-zA-Z，,。：:？@！!#￥%&*（）()【】；;、/]";
		// 过滤指定字符
		Pattern p = Pattern.compile(regEx);

		String result = p.matcher(str).replaceAll("");
		try {
			// 只保留最后一个小数点
			String beforeLastDot = result.substring(0, result.lastIndexOf("."))
					.replace(".", "");
			String fromLastDot = result.substring(result.lastIndexOf("."));
			result = beforeLastDot + fromLastDot;
		} catch (Exception ex) {

		}
		// Spaces and degree signs go last, so " 30°15" becomes "3015".
		return result.replace(" ", "").replace("°", "");
	}

}
