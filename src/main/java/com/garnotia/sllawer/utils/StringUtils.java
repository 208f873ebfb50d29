package com.garnotia.sllawer.utils;

public class StringUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Resident ID number: 18 characters, 17 digits then a digit or X (x accepted), and the last
     * character must match the ISO 7064 MOD 11-2 check code of the first 17. Old 15-digit numbers
     * are rejected.
     */
    public static boolean checkIdentityCode(String code) {
        if (code == null || !code.matches("^[1-9]\\d{16}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(code.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * Password of 6 to 16 letters or digits.
     */
    public static boolean checkPsw(String psw) {
        return psw != null && psw.matches("^[A-Za-z0-9]{6,16}$");
    }
}
