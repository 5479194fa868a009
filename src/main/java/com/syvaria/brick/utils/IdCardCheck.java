package com.syvaria.brick.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chinese resident ID numbers: the 18-digit form (birth date yyyyMMdd at 6-13, ISO 7064 MOD 11-2
 * check character 0-9 or X) and the old 15-digit form (birth date yyMMdd at 6-11, 19xx).
 */
public class IdCardCheck {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean validateCard(String card) {
        // card must not be null. A 15-digit number has no check character, so only its birth date
        // is checked, and the century is taken as 19.
        if (card.matches("\\d{15}")) {
            return isBirthday("19" + card.substring(6, 12));
        }
        // A lower-case x is accepted as the check character.
        if (!card.matches("\\d{17}[0-9Xx]") || !isBirthday(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a sum whose remainder mod 11 is 2 requires the last character to be X.
        return Character.toUpperCase(card.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * A real calendar date (yyyyMMdd) that is not in the future.
     */
    private static boolean isBirthday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 19990230.
        format.setLenient(false);
        try {
            // A birth date of today is accepted.
            return !format.parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
