/*
 * Collects static helpers for string checks and number formatting, login state kept in
 * PreferenceUtil, handling of server error codes, password hashing, bank-card check digits and the
 * distance between coordinates. The login helpers read and clear the token, secret and uid keys.
 * getRequestJson builds the base request body from the saved token. getError logs the user out and
 * opens LoginActivity when the server returns code 10. The methods keep no state of their own.
 */
package com.syvaria.brick.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.syvaria.brick.activity.LoginActivity;
import com.syvaria.brick.easemodel.DemoHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

	/**
	 * @Description: This function is used for checking null or blank
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		} else {
			// A string of only whitespace counts as blank, so "  " returns true.
			if ("".equals(str.trim())) {
				return true;
			}
			return false;
		}
	}

	/**
	 *
	 * @param str
	 * @return Pattern.compile("[0-9]+(\\.[0-9]+)?") title：is this number
	 */
	public static boolean isNum(String str) {
		boolean isNum = false;
		if (!isBlank(str)) {
			try {
				// Accepts only unsigned digits with an optional fractional part: "12.5" matches,
				// while "-3", ".5" and "1e3" do not.
				Pattern p = Pattern.compile("[0-9]+(\\.[0-9]+)?");
				Matcher m = p.matcher(str);
				if (m.matches()) {
					isNum = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isNum;
	}

	public static boolean isInteger(String str) {
		boolean isInteger = false;
		if (!isBlank(str)) {
			try {
				// Overflow counts as failure: "2147483648" throws and yields false, and each
				// failure prints a stack trace.
				Integer.parseInt(str);
				isInteger = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isInteger;
	}

	/**
	 * is 1000's times?
	 */
	public static boolean checknum(int num) {
		System.out.println(num % 1000);
		boolean isCanBy = false;
		// Zero and negative multiples also pass; for example, -2000 % 1000 is 0.
		if (num % 1000 == 0) {
			System.out.println("true");
			isCanBy = true;
		} else {
			System.out.println("false");
			isCanBy = false;
		}
		return isCanBy;
	}

	// 保留n位小数
	public static String getNum(double num, int n) {
		// A negative precision is clamped to 0, so the pattern becomes %.0f.
		if (n < 0) {
			n = 0;
		}
		// String.format uses the default locale, so the decimal separator may not be a dot.
		return String.format("%." + n + "f", num);
	}

	/**
	 * @Description: 去掉string中的换行，制表符等符号后的string
	 */
	public static String getStringWithoutEnter(String str) {
		String dest = "";
		if (str != null) {
			// \s* matches every run of whitespace, spaces included, so "a b\n" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// 有效数字的格式化
	public static String parseNumber(double s) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Only positive values get a plus sign: 1.5 gives "+1.50", 0 gives "0.00" and -2 gives
		// "-2.00".
		if (s > 0)
			return "+" + df.format(s);
		else
			return df.format(s);

	}

	public static String parseNum(double num) {
		// DecimalFormat rounds half-even by default, so 2.5 gives "+2" and 3.5 gives "+4".
		DecimalFormat mDf = new DecimalFormat("#0");
		if (num > 0)
			return "+" + mDf.format(num);
		else
			return mDf.format(num);
	}

	public static String parseNum(int num) {
		DecimalFormat mDf = new DecimalFormat("#0");
		if (num > 0)
			return "+" + mDf.format(num);
		else
			return mDf.format(num);
	}

	/**
	 * split string
	 * */
	public static String[] splitStr(String str, String cutting) {
		// cutting is a regular expression, so a separator such as "." or "|" must be escaped; a
		// null str throws.
		return str.split(cutting);
	}
	
	/**
	 * 格式化输出到两位小数（带千分位）
	 * 
	 * @param data
	 */
	public static String formatTosepara(float data) {
		// Values below 1 have no leading zero under this pattern: 0.5 gives ".50", and 1234.5
		// gives "1,234.50".
		DecimalFormat df = new DecimalFormat("#,###.00");
		return df.format(data);
	}

	/**
	 * 格式化输出到整数（带千分位）
	 * 
	 * @param data
	 */
	public static String formatToseparaInt(float data) {
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(data);
	}

	public static String[] splitStr(String str) {
		return splitStr(str, ",");
	}

	/** 手机号验证 */
	public static boolean isMobile(String mobiles) {
		// Matches only 11-digit strings whose leading digits fall in the listed ranges; for
		// example, 13800138000 passes and 12345678901 fails. A null argument throws.
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0,6-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 判断是否为空 */
	public static boolean isNull(EditText editText) {
		String content = editText.getText().toString().trim();
		// Because of the trim, a field holding only spaces counts as empty.
		if (null == content || content.length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 将秒数转换成时分秒
	 * 
	 * @param second
	 *            秒数
	 * @return 转换后的时分秒
	 */
	public static String SconvertH(int second) {
		StringBuilder dStringBuilder = new StringBuilder();
		int h = 0;
		int d = 0;
		int s = 0;
		// Example: 3725 seconds gives h=1, temp=125, d=2 and s=5, formatted as 01:02:05. Below one
		// hour, h stays 0 and the minutes come from second/60.
		int temp = second % 3600;
		if (second >= 3600) {
			h = second / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					d = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
		} else {
			d = second / 60;
			if (second % 60 != 0) {
				s = second % 60;
			}
		}
		dStringBuilder
				.append(h < 10 ? "0" + h : h + "")
				.append(":")
				.append(d < 10 ? "0" + d : d + "")
				.append(":")
				.append(s < 10 ? "0" + s : s + "");
		return dStringBuilder.toString();
	}

	/** 名字规范限制 */
	public static boolean nameContentCheck(String names) {
		boolean flag = true;
		char[] tempName = names.toCharArray();
		for (int i = 0; i < tempName.length; i++) {
			// Allows only ASCII digits (48-57), upper-case letters (65-90), lower-case letters
			// (97-122) and underscore (95). The first other character stops the loop, and an empty
			// name returns true.
			if ((tempName[i] > 47 && tempName[i] < 58)
					|| (tempName[i] > 64 && tempName[i] < 91)
					|| (tempName[i] > 96 && tempName[i] < 123)
					|| (tempName[i] == 95)) {
				flag = true;
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public static boolean is_number(String number) {
		if (number == null) {
			return false;
		}
		// Allows an optional sign and no leading zeros: "-0.5" and "12" match, while "012" and
		// "1." do not.
		return number.matches("[+-]?(0|[1-9][0-9]*)(\\.[0-9]+)?");
	}

	public static boolean is_alpha(String alpha) {
		if (alpha == null) {
			return false;
		}
		return alpha.matches("[a-zA-Z]+");
	}

	public static boolean is_chinese(String chineseContent) {
		if (chineseContent == null) {
			return false;
		}
		// The range U+4E00 to U+9FA5 covers CJK ideographs only, so Chinese punctuation and digits
		// fail.
		return chineseContent.matches("[\u4e00-\u9fa5]+");
	}

	/**
	 * 根据本地保存的 token、secret、uid 判断是否已登录
	 */
	public static boolean islogin() {
		String token = PreferenceUtil.getString("token");
		String secret = PreferenceUtil.getString("secret");
		String uid = PreferenceUtil.getString("uid");
		// All three keys must be non-empty, so a blank token alone makes this return false.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)
				|| TextUtils.isEmpty(uid)) {
			return false;
		}
		return true;
	}

	/**
	 * 清除本地保存的登录信息
	 */
	public static void exitLogin() {
		PreferenceUtil.putInt("extcredits3", 0);
		PreferenceUtil.putInt("extcredits1", 0);
		PreferenceUtil.putString("username", "");
		// Blanking token, secret and uid makes islogin return false afterwards.
		PreferenceUtil.putString("token", "");
		PreferenceUtil.putString("secret", "");
		PreferenceUtil.putString("uid", "");
		PreferenceUtil.putString("avatar", "");
	}

	// 暂不校验，始终返回 true
	public static boolean checkBankCard(String cardId) {
		return true;
	}

	/**
	 * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
	 *
	 * @param nonCheckCodeCardId
	 */
	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		if (nonCheckCodeCardId == null
				|| nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数字则抛出异常
			throw  new IllegalArgumentException("Bank card code must be number!");
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// j counts from the rightmost given digit, which is the one doubled, because the check
		// digit goes to its right. A doubled value above 9 is reduced by adding its digits, so 7
		// becomes 14 and then 5.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// Example: for "7992739871" the sum is 67, and 10 - 7 gives the check digit '3'.
		return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
	}

	public static Spanned getColorWords(String text, String oldType,
			String color) {
		// Every occurrence of oldType is wrapped, and the whole text is then parsed as HTML, so
		// any markup already in text is interpreted as well.
		text = text.replace(oldType, "<font color=" + color + ">" + oldType+ "</font>");
		return Html.fromHtml(text);
	}
	
	/**
	 * 处理接口错误码，code 为 10 时退出登录并跳转登录页
	 *
	 * @return String 提示信息
	 */
	public static String getError(String msg, int code, final Context mContext,
			JSONObject json) {

		Intent intent = new Intent();
		Class<?> c = null;
		boolean isIntent = false;
		if (TextUtils.isEmpty(msg)) {
			msg = "网络不给力,请稍后再试";
		}
		// Code 10 logs out, blanks the saved token and opens LoginActivity; any other code only
		// returns the message.
		switch (code) {

		case 10:
			DemoHelper.getInstance().logout(false, null);
			intent.setClass(mContext, LoginActivity.class);
			PreferenceUtil.putString("token", "");
			try {
				// A Context that is not an Activity fails this cast and falls back to
				// startActivity.
				Activity activity = (Activity) mContext;
				activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				mContext.startActivity(intent);
			}
			break;
		default:
			isIntent = false;
			break;
		}

		if (isIntent) {
			intent.setClass(mContext, c);
			mContext.startActivity(intent);
		}
		return msg;
	}

	public static String getPwd(String pwd) {
		String userName = PreferenceUtil.getString("username");
		// The MD5 input is the saved username, the password and a fixed suffix joined together, so
		// the same password hashes differently for each username.
		String s = userName + pwd + "anxinlicai";
		String result = "";
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(s.getBytes("UTF-8"));
			byte[] encryption = m.digest();
			StringBuffer strBuf = new StringBuffer();

			for (int i = 0; i < encryption.length; i++) {
				// Each byte becomes two hex digits, with a zero added in front of values below
				// 0x10, so a successful digest yields 32 characters. If MD5 or UTF-8 is
				// unavailable, the empty string is returned.
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(
							Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}
			result = strBuf.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e) {

		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}
	
	public static JSONObject getRequestJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The token is whatever PreferenceUtil holds, so after exitLogin it is empty.
		jsonObject.put("token", PreferenceUtil.getString("token"));
		return jsonObject;
	}

	/**
	 * 求两点间的球体距离
	 * 
	 * @param lat1
	 *            纬度
	 * @param lng1
	 *            经度
	 * @param lat2
	 * @param lng2
	 * @return 距离（km）
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
									 double lng2) {
		// 转换成弧度
		lat1 *= Math.PI / 180;
		lat2 *= Math.PI / 180;
		lng1 *= Math.PI / 180;
		lng2 *= Math.PI / 180;
		double R = 6371; // km
		// Uses the spherical law of cosines: the central angle times the radius of 6371 km gives
		// the great-circle distance. Two points on the equator one degree of longitude apart come
		// out at about 111.2 km.
		double cosValue = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lng2 - lng1);
		// 防止浮点误差使 acos 的参数超出 [-1, 1]
		cosValue = Math.max(-1.0, Math.min(1.0, cosValue));
		return R * Math.acos(cosValue);
	}
	
}
