/*
 * Static checks that pair a regular expression with length or checksum tests; each returns false
 * for null instead of throwing.
 */
package com.velritec.fgsdk.utils;

import java.util.regex.Pattern;

/**
 * Checks of what a user types in the phone login and the real-name form.
 */
public class Validator {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    /**
     * Fixes the format only: a first digit 1 to 9, a birth year from 1800 to 2099, month 01 to 12,
     * day 01 to 31, three digits, and a final digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A person's name in Chinese characters, 2 to 20 of them, parts of a foreign name joined by ·.
     */
    public static boolean isValidName(String name) {
        // The length counts chars, so a · separator counts toward the 20.
        return name != null && name.length() >= 2 && name.length() <= 20 && NAME.matcher(name).matches();
    }

    /**
     * An 18-character mainland resident ID number whose last character is its check code.
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        // Weighted sum of the first 17 characters; the regex above has already ensured they are
        // digits.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // sum % 11 picks the expected last character from ID_CHECK_CODES, so a remainder of 2
        // expects X, and a lowercase x passes as well.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
