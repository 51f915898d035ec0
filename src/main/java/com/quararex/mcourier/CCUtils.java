package com.quararex.mcourier;

/**
 * Card number check used by the card reader screens.
 */
public class CCUtils {

    /**
     * Luhn check: true for a non-empty string of digits whose Luhn sum is a multiple of 10.
     */
    public static boolean validCCNumber(String number) {
        if (number == null || !number.matches("\\d+"))
            return false;
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
