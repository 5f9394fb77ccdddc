/*
 * Holds two independent helpers. md5 returns the 32-char lowercase hex MD5 of a string.
 * joinSortedParams joins a JSONObject's entries as key=value pairs with '&' in sorted key order.
 */
package com.velritec.fgsdk.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {
	private final static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	public static String md5(String str){
        try{
            // getBytes() uses the default charset, so the digest of non-ASCII text depends on it.
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char chars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The high nibble comes first, so a byte 0xAB gives 'a' then 'b'; & 0xf drops the
                // sign bits that >>> leaves on a negative byte.
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(chars);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按key排序后拼接参数
     */
    public static String joinSortedParams(JSONObject obj){
        // An empty or null object gives null rather than "".
        if(obj == null || obj.length() <= 0) return null;
        //拼接
        String params = null;

        //遍历key
        Iterator iterator = obj.keys();
        //获取key的数组
        Object[] keys = new Object[obj.length()];
        int i = 0;
        while(iterator.hasNext()){
            keys[i] = iterator.next();
            i++;
        }

        //排序
        Arrays.sort(keys);

        try{
            // {"b":"2","a":"x"} gives "a=x&b=2", and values are not escaped. If getString throws,
            // params keeps the pairs joined before it.
            params = keys[0] + "=" + obj.getString((String) keys[0]);
            for(i = 1; i < keys.length; i++){
                params += ("&" + keys[i] + "=" + obj.getString((String) keys[i]));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return params;
    }
}
