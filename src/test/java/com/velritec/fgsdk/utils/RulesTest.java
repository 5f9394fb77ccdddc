/*
 * Pins the low-level rules the SDK's requests and input checks rest on by direct calls against
 * fixed expected values: parameter signing and MD5, pay bean signing and JSON output, URL query
 * lookup, numbered placeholders, answer parsing into RetRecord, phone, name and ID-card checks,
 * and version comparison. Only the pay bean test needs SDK state, so it alone resets the device
 * and calls FGSDKApi.onCreate.
 */
package com.velritec.fgsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.veltevio.sdkf.util.VersionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Device;

/**
 * The rules the jobs rest on: signs, placeholders, answers, typed input and versions.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theSignJoinsSortedParamsAndHashesThemWithMd5() throws Exception {
        // Keys sort by code point, so "B" precedes "a" and "b", and the number 1 is written as
        // "1"; an empty object yields null, not an empty string.
        assertEquals("B=1&a=x&b=2", SignUtils.joinSortedParams(new JSONObject().put("b", "2").put("a", "x").put("B", 1)));
        assertNull(SignUtils.joinSortedParams(new JSONObject()));
        // Fixed digests pin the output as lowercase hex, 32 characters long.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.md5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", SignUtils.md5("a"));
    }

    @Test
    public void aPayBeanSignsMoneyOrderAppAndUserWithTheAppKey() throws Exception {
        Device.reset();
        // getMD5Sign appends the app key, which this test expects the SDK to supply after a reset
        // and onCreate.
        FGSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        PayBean bean = new PayBean();
        bean.setMoney(10);
        bean.setOrderid("O1");
        bean.setSdkappid("143");
        bean.setUid("u1");
        // Keys appear alphabetically with the key last, and money 10 is written as "10.0", so the
        // sign depends on the float formatting.
        assertEquals(SignUtils.md5("money=10.0&orderid=O1&sdkappid=143&uid=u1&key=fg_app_key_zlzy"), bean.getMD5Sign());
        bean.setGoodsname("Tom's pack");
        bean.setGoodsdesc("a\\b");
        // An apostrophe and a backslash survive the JSON round trip unchanged.
        assertEquals("Tom's pack", new JSONObject(bean.bean2String()).getString("goodsname"));
        assertEquals("a\\b", new JSONObject(bean.bean2String()).getString("goodsdesc"));
    }

    @Test
    public void aQueryParameterIsReadFromTheUrl() {
        assertEquals("1", LibSysUtils.getQueryString("http://h/p?a=1&b&c=", "a"));
        // A parameter with no "=" and one with an empty value both give "", while a missing query
        // gives null.
        assertEquals("", LibSysUtils.getQueryString("http://h/p?a=1&b&c=", "b"));
        assertEquals("", LibSysUtils.getQueryString("http://h/p?a=1&b&c=", "c"));
        assertNull(LibSysUtils.getQueryString("http://h/p?", "a"));
        assertNull(LibSysUtils.getQueryString("http://h/p", "a"));
    }

    @Test
    public void formatStringFillsNumberedPlaceholders() {
        // Placeholders count from 1, so "{2}" takes the second argument, "b".
        assertEquals("b-a", LibSysUtils.FormatString("{2}-{1}", "a", "b"));
        assertEquals("http://h/p?code=t0", LibSysUtils.FormatString("http://h/p?code={1}", "t0"));
        // A placeholder with no matching argument stays as written.
        assertEquals("{1}", LibSysUtils.FormatString("{1}"));
    }

    @Test
    public void anAnswerParsesIntoARecordOnlyWhenComplete() throws Exception {
        RetRecord record = RetRecordFactory.parse(new JSONObject("{\"errno\":1001,\"message\":\"ok\",\"statusCode\":200,\"data\":{\"a\":1}}"));
        assertEquals(1001, record.getErrno());
        assertEquals("ok", record.getMessage());
        assertEquals(200, record.getStatusCode());
        assertEquals(1, record.getData().optInt("a"));
        // A data field that is null or not an object becomes an empty object rather than null.
        assertEquals("{}", RetRecordFactory.parse(new JSONObject("{\"errno\":0,\"message\":\"\",\"statusCode\":302,\"data\":null}")).getData().toString());
        assertEquals("{}", RetRecordFactory.parse(new JSONObject("{\"errno\":0,\"message\":\"\",\"statusCode\":302,\"data\":\"text\"}")).getData().toString());
        // Without errno the answer is incomplete and parses to null, as does a null input.
        assertNull(RetRecordFactory.parse(new JSONObject("{\"message\":\"\",\"statusCode\":302,\"data\":{}}")));
        assertNull(RetRecordFactory.parse(null));
    }

    @Test
    public void phonesNamesAndIdNumbersAreChecked() {
        assertTrue(Validator.isValidPhone("13800138000"));
        // A second digit of 2 is rejected, and so are ten digits.
        assertFalse(Validator.isValidPhone("12800138000"));
        assertFalse(Validator.isValidPhone("1380013800"));
        assertTrue(Validator.isValidName("张三"));
        assertTrue(Validator.isValidName("阿卜杜·热合曼"));
        // A single character fails, and so does Latin text; the middle-dot form passes.
        assertFalse(Validator.isValidName("张"));
        assertFalse(Validator.isValidName("Zhang San"));
        assertTrue(Validator.isValidIdCard("11010519491231002X"));
        // The check character may be X in either case; changing it to 1 fails the check.
        assertTrue(Validator.isValidIdCard("11010519491231002x"));
        assertFalse(Validator.isValidIdCard("110105194912310021"));
        // The month field 13 is rejected, and so is a 16-digit number.
        assertFalse(Validator.isValidIdCard("110105194913310028"));
        assertFalse(Validator.isValidIdCard("1101051949123100"));
    }

    @Test
    public void versionsCompareByTheirNumberedParts() {
        // Parts compare as numbers, not text, so 9 is below 10; missing trailing parts count as
        // zero.
        assertTrue(VersionUtils.compare("1.9", "1.10") < 0);
        assertEquals(0, VersionUtils.compare("1.0", "1.0.0"));
        assertTrue(VersionUtils.compare("2.0.1", "2.0") > 0);
    }
}
