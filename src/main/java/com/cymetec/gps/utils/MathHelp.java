package com.cymetec.gps.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Text overloads clean their input with stringHelp first. Parsing failures in the ToXxx and Round
 * methods are swallowed and give 0 instead.
 */
public class MathHelp {
	/**
	 * String转换double
	 */
	public static double ToDouble(String stringToDouble) {
		// Text that still fails to parse after cleaning gives 0, so "abc" and "0" both return 0.
		double temd = 0;
		// Cleaning drops letters, so an exponent is lost: "1e5" becomes "15".
		stringToDouble = stringHelp(stringToDouble);

		try {
			temd = Double.parseDouble(stringToDouble);
		} catch (NumberFormatException e) {
		}
		return temd;
	}

	/**
	 * String转换int
	 */
	public static int ToInt(String stringToInt) {

		// DecimalFormat("0") rounds half-even: 2.5 gives 2, 3.5 gives 4. Values beyond the int
		// range make parseInt throw NumberFormatException.
		return Integer.parseInt(new DecimalFormat("0").format(MathHelp
				.ToDouble(stringHelp(stringToInt))));

	}

	/**
	 * double转换int
	 */
	public static int ToInt(double doubleToInt) {

		// Same half-even rounding. NaN or infinity does not format as digits, so parseInt throws.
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
		float temf = 0f;
		try {
			temf = Float.parseFloat(stringToFloat);
		} catch (NumberFormatException e) {
		}
		return temf;
	}

	/**
	 * String转换long
	 */
	public static long ToLong(String stringToLong) {
		// Fractions do not parse as long, so "12.5" returns 0. Null also returns 0, since
		// parseLong throws NumberFormatException for it.
		long teml = 0;
		try {
			teml = Long
					.parseLong(stringToLong);
		} catch (NumberFormatException e) {
		}
		return teml;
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

		return new BigDecimal(ToDouble(stringHelp(stringToDouble))).setScale(0,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * double四舍五入ROUND
	 */
	public static double Round(double double_1, int point) {
		double temd = 0;
		try {
			// new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67.
			// HALF_UP rounds away from zero: -2.5 gives -3. NaN or infinity throws and returns 0.
			temd = new BigDecimal(double_1).setScale(point,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return temd;
	}

	/**
	 * double四舍五入ROUND
	 */
	public static String StringRound(double double_1, int point) {
		// Pads zeros so the text shows point decimals. For 1.5 with point 3: length 3, dot at 1,
		// so the loop adds 3-3+1+1=2 zeros, giving "1.500". Any exception leaves "0".
		String result = "0";
		try {
			String temstring = "";
			double rounded = Round(new BigDecimal(double_1).setScale(point,
					BigDecimal.ROUND_HALF_UP).doubleValue(), point);
			// Plain digits with at least one decimal, never E-notation: 5.1E-4 gives "0.00051".
			String temd = BigDecimal.valueOf(rounded).setScale(Math.max(BigDecimal.valueOf(rounded).scale(), 1)).toPlainString();
			if (new StringBuilder(String.valueOf(temd)).toString()
					.lastIndexOf(".") == -1)
				for (int i = 0; i < point
						- new StringBuilder(String.valueOf(temd)).toString()
								.length()
						+ new StringBuilder(String.valueOf(temd)).toString()
								.lastIndexOf(".") + 1; i++) {

					temstring += "0";
				}
			else {

				for (int i = 0; i < point
						- new StringBuilder(String.valueOf(temd)).toString()
								.length()
						+ new StringBuilder(String.valueOf(temd)).toString()
								.lastIndexOf(".") + 1; i++) {

					temstring += "0";
				}
			}
			if (new StringBuilder(String.valueOf(temd)).toString().lastIndexOf(
					".") == -1) {
				result = new StringBuilder(String.valueOf(temd)).append(".")
						.append(temstring).toString();
			} else {
				result = new StringBuilder(String.valueOf(temd)).append(
						temstring).toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * double四舍五入ROUND
	 */
	public static double Round(double double_1) {
		double temd = 0;
		try {
			temd = new BigDecimal(double_1).setScale(0,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return temd;
	}

	/**
	 * Parses decimal text exactly, so "2.675" gives "2.68". Invalid text throws
	 * NumberFormatException, which is not caught here.
	 */
	public static String keepPrecision(String num, int precision) {
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	public static double keepPrecision(double num, int precision) {
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * A boxed Double selects this overload over keepPrecision(double, int), since widening to
	 * Number needs no unboxing. Double.valueOf(2.675) yields "2.68" while the primitive gives
	 * 2.67.
	 */
	public static String keepPrecision(Number Double_1, int precision) {
		return keepPrecision(String.valueOf(Double_1), precision);
	}

	public static float keepPrecision(float num, int precision) {
		BigDecimal decimal = new BigDecimal(num);
		return decimal.setScale(precision, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	/**
	 * 返回一个数的x次方
	 */
	public static double Power(String string_1, double double_1) {

		return Math.pow(ToDouble(stringHelp(string_1)), double_1);
	}

	/**
	 * 返回一个数的x次方
	 */
	public static double Power(double double_1, double double_2) {

		return Math.pow(double_1, double_2);
	}

	/**
	 * 返回一个数的x次方，并保留point位小数
	 */
	public static double PowerRound(String double_1, double double_2, int point) {

		return Round(Math.pow(ToDouble(stringHelp(double_1)), double_2), point);
	}

	/**
	 * 返回一个数的x次方，并保留point位小数
	 */
	public static double PowerRound(double double_1, double double_2, int point) {

		return Round(Math.pow(double_1, double_2), point);
	}

	/**
	 * 开n次方根
	 */
	public static double Sqrt(String stringDouble_1, double double_2) {

		// A negative base with a fractional root gives NaN: Sqrt(-8, 3) is NaN, not -2. An n of 0
		// makes the exponent infinite.
		return Math.pow(ToDouble(stringHelp(stringDouble_1)), 1 / double_2);
	}

	/**
	 * 开n次方根
	 */
	public static double Sqrt(double Double_1, double double_2) {

		return Math.pow(Double_1, 1 / double_2);
	}

	/**
	 * 开n次方根并保留point位小数
	 */
	public static double SqrtRound(String double_1, double double_2, int point) {

		return Round(
				Math.pow(ToDouble(stringHelp(double_1)), 1 / double_2), point);
	}

	/**
	 * 开n次方根并保留point位小数
	 */
	public static double SqrtRound(double double_1, double double_2, int point) {

		return Round(Math.pow(double_1, 1 / double_2), point);
	}

	/**
	 * 余弦
	 */
	public static double cos(String double_1) {

		// Angles are taken in degrees. String input is cleaned, so "30°" is read as 30.
		return Math.cos(ToDouble(stringHelp(double_1)) * (Math.PI / 180));
	}

	/**
	 * 余弦
	 */
	public static double cos(double double_1) {

		return Math.cos(Math.PI / 180 * double_1);
	}

	/**
	 * 正弦
	 */
	public static double sin(String double_1) {

		return Math.sin(ToDouble(stringHelp(double_1)) * (Math.PI / 180));
	}

	/**
	 * 正弦
	 */
	public static double sin(double double_1) {

		return Math.sin(Math.PI / 180 * double_1);
	}

	/**
	 * 正切
	 */
	public static double tan(String double_1) {

		return Math.tan(ToDouble(stringHelp(double_1)) * (Math.PI / 180));
	}

	/**
	 * 正切
	 */
	public static double tan(double double_1) {

		return Math.tan(Math.PI / 180 * double_1);
	}

	/**
	 * 余切
	 */
	public static double cot(String double_1) {

		// cot(0) is 1/0.0, which gives positive infinity.
		return 1.0 / Math.tan(ToDouble(stringHelp(double_1)) * (Math.PI / 180));
	}

	/**
	 * 余切
	 */
	public static double cot(double double_1) {

		return 1.0 / Math.tan(Math.PI / 180 * double_1);
	}

	/**
	 * 反正弦
	 */
	public static double asin(String double_1) {

		// Returns degrees. Arguments outside -1..1 give NaN.
		return Math.asin(ToDouble(stringHelp(double_1))) * 180 / Math.PI;
	}

	/**
	 * 反正弦
	 */
	public static double asin(double double_1) {

		return Math.asin(double_1) * 180 / Math.PI;
	}

	/**
	 * 反余弦
	 */
	public static double acos(String double_1) {

		return Math.acos(ToDouble(stringHelp(double_1))) * (180 / Math.PI);
	}

	/**
	 * 反余弦
	 */
	public static double acos(double double_1) {

		return Math.acos(double_1) * 180 / Math.PI;
	}

	/**
	 * 反正切
	 */

	public static double atan(double double_1) {

		return Math.atan(double_1) * 180 / Math.PI;
	}

	/**
	 * double[]求和
	 */
	public static double Sum(double[] double_1) {

		double temd = 0;
		for (int i = 0; i < double_1.length; i++) {
			temd += double_1[i];
		}
		return temd;
	}

	/**
	 * String[]求和
	 */
	public static double Sum(String[] string_1) {

		double temd = 0;
		for (int i = 0; i < string_1.length; i++) {
			temd += ToDouble(string_1[i]);
		}
		return temd;
	}

	/**
	 * double[]平均数
	 */
	public static double Average(double[] double_1) {

		double temd = 0;
		for (int i = 0; i < double_1.length; i++) {
			temd += double_1[i];
		}
		return double_1.length > 0 ? temd / double_1.length : 0;
	}

	/**
	 * String[]平均数
	 */
	public static double Average(String[] string_1) {

		double temd = 0;
		for (int i = 0; i < string_1.length; i++) {
			// Unparseable entries add 0 but still count in the divisor: {"2","x"} averages 1.0. An
			// empty array returns 0.
			temd += ToDouble(string_1[i]);
		}
		return string_1.length > 0 ? temd / string_1.length : 0;
	}

	/**
	 * 字符串规范化
	 */
	private static String stringHelp(String str) {
		// Removes CJK ideographs, ASCII letters and the listed punctuation. Digits, minus and plus
		// signs stay.
		String regEx = "[\u4e00-\u9fa5a-zA-Z，,。：:？@！!#￥%&*（）()【】；;、/]";
		// 过滤指定字符
		Pattern p = Pattern.compile(regEx);

		String retrunString = p.matcher(str).replaceAll("");
		// Keeps only the last dot: "1.2.3" becomes "12.3". With no dot, substring(0, -1) throws
		// and the text is left unchanged.
		try {
			// 只保留最后一个小数点
			String tem = retrunString.substring(0, retrunString.lastIndexOf("."))
					.replace(".", "");
			String tem1 = retrunString.substring(retrunString.lastIndexOf("."));
			retrunString = tem + tem1;
		} catch (Exception ex) {

		}
		// Example: "N 30.5°" ends as "30.5".
		return retrunString.replace(" ", "").replace("°", "");
	}

}
