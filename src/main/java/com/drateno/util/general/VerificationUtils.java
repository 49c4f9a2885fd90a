package com.drateno.util.general;

import android.util.Patterns;

/**
 * Checks of e-mail addresses, identity numbers and card numbers typed into the forms.
 */
public final class VerificationUtils {

    private VerificationUtils() {
    }

    public static boolean isValidEmailAddress(String email) {
        return !StringUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A Turkish identity number: 11 digits, no leading zero, the 10th digit is
     * ((sum of odd places) * 7 - (sum of even places)) mod 10 and the 11th is the sum of the first
     * ten digits mod 10.
     */
    public static boolean isValidTcNo(String tcNo) {
        if (tcNo == null || !tcNo.matches("[1-9][0-9]{10}")) {
            return false;
        }
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) {
            d[i] = tcNo.charAt(i) - '0';
        }
        int odd = d[0] + d[2] + d[4] + d[6] + d[8];
        int even = d[1] + d[3] + d[5] + d[7];
        int tenth = ((odd * 7 - even) % 10 + 10) % 10;
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += d[i];
        }
        return d[9] == tenth && d[10] == sum % 10;
    }

    /**
     * An Iranian national code: 10 digits whose last digit is the check digit of the first nine.
     */
    public static boolean validIRKNNo(String irknNo) {
        if (irknNo == null || !irknNo.matches("[0-9]{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (irknNo.charAt(i) - '0') * (10 - i);
        }
        int remainder = sum % 11;
        int check = irknNo.charAt(9) - '0';
        return remainder < 2 ? check == remainder : check == 11 - remainder;
    }

    /**
     * A card number of 13 to 19 digits that passes the Luhn check.
     */
    public static boolean isValidCreditCard(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
