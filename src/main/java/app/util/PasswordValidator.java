package app.util;

import java.util.regex.Pattern;

/**
 * Password rule shared by the login, register and change-password screens. The rule is set once
 * with configure (or validate, the same call) and then applies to every isValid call.
 */
public class PasswordValidator {

    private static Pattern pattern = buildPattern(false, false, false, false, 0, Integer.MAX_VALUE);

    /**
     * Each flag, when true, requires at least one upper-case letter, lower-case letter, special
     * (neither letter nor digit) character or digit, in that order. The length must lie between
     * minLength and maxLength inclusive; configure(false, false, false, true, 6, 12) accepts
     * "abc123" and rejects "abcdef".
     */
    public static void configure(boolean upperCase, boolean lowerCase, boolean specialChar, boolean digit,
                                 int minLength, int maxLength) {
        pattern = buildPattern(upperCase, lowerCase, specialChar, digit, minLength, maxLength);
    }

    /**
     * Same as configure.
     */
    public static void validate(boolean upperCase, boolean lowerCase, boolean specialChar, boolean digit,
                                int minLength, int maxLength) {
        configure(upperCase, lowerCase, specialChar, digit, minLength, maxLength);
    }

    /**
     * A null password is never valid.
     */
    public static boolean isValid(String password) {
        return password != null && pattern.matcher(password).matches();
    }

    private static Pattern buildPattern(boolean upperCase, boolean lowerCase, boolean specialChar, boolean digit,
                                        int minLength, int maxLength) {
        StringBuilder regex = new StringBuilder("^");
        if (upperCase) regex.append("(?=.*\\p{Lu})");
        if (lowerCase) regex.append("(?=.*\\p{Ll})");
        if (specialChar) regex.append("(?=.*[^\\p{L}\\p{Nd}])");
        if (digit) regex.append("(?=.*\\p{Nd})");
        regex.append(".{").append(minLength).append(',');
        if (maxLength != Integer.MAX_VALUE) regex.append(maxLength);
        return Pattern.compile(regex.append("}$").toString(), Pattern.DOTALL);
    }
}
