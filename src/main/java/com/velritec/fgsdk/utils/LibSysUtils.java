/*
 * Static helpers for text and number handling: placeholder formatting, charset re-decoding,
 * fixed-decimal patterns, conversion to primitives, query-string lookup and random keys. Most of
 * them pass values through toString, which maps null to "", and through isEmpty, which treats
 * whitespace-only text as empty. The numeric converters return 0 only for null or the specific
 * blank cases each one checks. Otherwise they let NumberFormatException from the parse methods
 * propagate.
 */
package com.velritec.fgsdk.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统公用工具
 */
public class LibSysUtils {

    /**
     * Turns {n} placeholders into 1-based %n$s specifiers, so FormatString("{1}-{2}", "a", "b")
     * gives "a-b". With no arguments the text is returned with its braces untouched, and any
     * literal % in format is still parsed by String.format.
     */
    public static String FormatString(String format, Object... objs) {
        if (objs.length == 0)
            return format;
        format = format.replace("{", "%").replace("}", "$s");
        return String.format(format, objs);
    }

    /**
     * Picks the first of ISO-8859-1, GBK, GB2312 and UTF-16BE that encodes and decodes sour back
     * unchanged. It then decodes that charset's bytes of sour with returnType as the charset name;
     * the GBK case uses getUTF8BytesFromGBKString instead. If no charset round-trips, or a name is
     * unsupported, sour is returned as is.
     */
    public static String encodeString(String sour, String returnType) {
        String m = sour;
        try {
            if (sour.equals(new String(sour.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                m = new String(sour.getBytes("ISO-8859-1"), returnType);
            } else if (sour.equals(new String(sour.getBytes("GBK"), "GBK"))) {
                m = new String(getUTF8BytesFromGBKString(sour), returnType);
            } else if (sour.equals(new String(sour.getBytes("GB2312"), "GB2312"))) {
                m = new String(sour.getBytes("GB2312"), returnType);
            } else if (sour.equals(new String(sour.getBytes("UTF-16BE"), "UTF-16BE"))) {
                m = new String(sour.getBytes("UTF-16BE"), returnType);
            }
        } catch (UnsupportedEncodingException e) {

        }
        return m;
    }

    /**
     * Builds a pattern of decimal zeros: decimal 2 gives "0.00", so 3.14159 formats as "3.14". A
     * decimal of 0 or less gives "0", a whole number; DecimalFormat rounds half-even by default.
     */
    public static String formatValue(double value, int decimal) {
        String sFormat = repeat('0', decimal);
        if (isEmpty(sFormat)) {
            sFormat = "0";
        } else {
            sFormat = "0." + sFormat;
        }
        DecimalFormat df1 = new DecimalFormat(sFormat);
        return df1.format(value);
    }

    /**
     * Same pattern as the double version; the float is widened to double when formatted.
     */
    public static String formatValue(float value, int decimal) {
        String sFormat = repeat('0', decimal);
        if (isEmpty(sFormat)) {
            sFormat = "0";
        } else {
            sFormat = "0." + sFormat;
        }
        DecimalFormat df1 = new DecimalFormat(sFormat);
        return df1.format(value);
    }

    /**
     * 根据整数位数和小数位数生成数字格式串
     *
     * @param value    数字（未使用）
     * @param integerDigits 整数位数
     * @param decimals 保留的小数位数
     * @return 格式串
     */
    public static String formatValue(float value, int integerDigits, int decimals) {
        // Returns the pattern text itself, not a formatted number: integerDigits 3 and decimals 2
        // give "000.00", and 0 and 0 give "0".
        String integerStr = repeat('0', integerDigits);
        String decimalsStr = repeat('0', decimals);
        if (isEmpty(integerStr)) {
            integerStr = "0";
        }
        String formatString = integerStr;
        if (!isEmpty(decimalsStr)) {
            formatString = integerStr + "." + decimalsStr;
        }
        return formatString;
    }

    /**
     * Builds repeatTime zeros whatever char is passed; zero or negative counts give "".
     */
    private static String repeat(char s, int repeatTime) {
        String reStr = "";
        for (int i = 0; i < repeatTime; i++) {
            reStr += "0";
        }
        return reStr;
    }

    /**
     * Returns 32 lowercase hex characters from a random UUID with its hyphens removed.
     */
    public static synchronized String getInternalKey() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String getQueryString(String url, String key) {
        Map<String, String> mapRequest = urlParamsToMap(url);
        // Returns null when the URL has no '?' or the key is not among the parameters.
        return mapRequest == null ? null : mapRequest.get(key);
    }

    /**
     * 根据key获取Resource配置文件中对应的值
     */
    public static String getResourceValue(String key) {
        // Throws MissingResourceException when no bundle named Resource is found or the key is
        // absent.
        ResourceBundle rb = ResourceBundle.getBundle("Resource");
        return rb.getString(key);
    }

    /**
     * Encodes each UTF-16 char on its own: ASCII stays one byte and every other char takes three
     * bytes, so U+4E2D gives E4 B8 AD, and each half of a surrogate pair is encoded separately.
     */
    public static byte[] getUTF8BytesFromGBKString(String gbkStr) {
        int n = gbkStr.length();
        // Three bytes per char is the largest possible output; the buffer is cut down to k
        // whenever an ASCII char used less.
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.charAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }

    public static boolean isEmpty(Object target) {
        String strContent = toString(target);
        // toString never returns null, so the result is true for null, "" or whitespace-only text
        // and false otherwise; an Integer 0 is not empty because it prints as "0".
        return strContent == null ? true : strContent.trim().length() > 0 ? strContent.isEmpty() : true;
    }

    public static boolean isNumber(String str) {
        // The * lets "" match, so an empty string counts as a number. Signs and decimal points do
        // not match, and null makes matcher throw.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean toBoolean(Object target) {
        if (target == null)
            return false;
        // Only text equal to "true", ignoring case, gives true.
        return Boolean.parseBoolean(toString(target));

    }

    public static double toDouble(Object target) {
        if (target == null)
            return 0;
        // Non-null input that does not parse, including "", throws NumberFormatException.
        return Double.parseDouble(toString(target));

    }

    public static float toFloat(Object target) {
        if (target == null)
            return 0;
        return Float.parseFloat(toString(target));

    }

    public static int toInt(Object target) {
        if (target == null)
            return 0;
        return Integer.parseInt(toString(target));

    }

    /**
     * Java picks this overload over toInt(Object) for String arguments. null and whitespace-only
     * text give 0, but spaces around digits still make parseInt throw.
     */
    public static int toInt(String target) {
        if (isEmpty(target))
            return 0;
        return Integer.parseInt(toString(target));

    }

    public static long toLong(Object target) {
        if (target == null)
            return 0;
        // "NaN" in any letter case maps to 0 before parsing.
        if ("NAN".equals(toString(target).toUpperCase())) {
            return 0;
        }
        return Long.parseLong(toString(target));

    }

    public static long toLong(String target) {
        // Only exactly "" gives 0; null or blank text reaches parseLong and throws
        // NumberFormatException.
        if ("".equals(target))
            return 0;
        return Long.parseLong(target);

    }

    /**
     * @param target 金额
     * @return 去掉全为0的小数部分后的金额
     */
    public static String toSignMoney(Object target) {
        // Splits on a literal dot and drops the fraction only when it parses as zero: "12.00"
        // becomes "12" and "12.50" stays. A fraction too long for an int makes toInt throw.
        String action_money = target.toString();
        String[] action_moneys = action_money.split("[.]");
        if (action_moneys.length > 1) { //有小数点的
            String action_money2 = action_moneys[1];
            if (LibSysUtils.toInt(action_money2) == 0) {  //小数点后面全为0
                action_money = action_moneys[0];
            }
        }
        return action_money;
    }

    public static String toString(Object target) {
        if (target == null)
            return "";
        return target.toString();
    }

    private static Map<String, String> urlParamsToMap(String url) {
        Map<String, String> mapRequest = null;
        // Without a '?' this returns null. Without any '=' in the query it returns an empty map.
        // Only the text between the first and second '?' is read. Pairs are not URL-decoded, a key
        // without a value maps to "", and a repeated key keeps its last value.
        if (url != null && url.indexOf("?") > -1) {
            mapRequest = new HashMap<String, String>();
            // The -1 limit keeps a trailing empty piece, so "page?" yields an empty query rather
            // than a missing second element.
            String[] arrSplit = url.split("\\?", -1);
            String strUrlParam = arrSplit[1];
            if (strUrlParam.indexOf("=") > -1) {
                arrSplit = strUrlParam.split("&");
                for (String strSplit : arrSplit) {
                    // A value holding '=' keeps only the text before it, so "k=a=b" maps k to "a".
                    String[] arrSplitEqual = strSplit.split("=");
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual.length > 1 ? arrSplitEqual[1] : "");
                }
            }
        }
        return mapRequest;
    }

}
