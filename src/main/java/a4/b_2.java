package a4;

/**
 * Static helper the shrinker left under a short name: puts a phone number picked from the contacts
 * into the local mobile form the transfer screens check (ten digits, "05" and eight more).
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * A number with an international prefix ("+970", "+972", "00970", "00972", "970", "972")
     * followed by a 5x mobile number becomes the same number with a leading 0, for example
     * "+972591234567" gives "0591234567". Any other number is returned unchanged.
     */
    public static String q(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.trim();
        if (digits.matches("^(\\+|00)?97[02]5\\d{8}$")) {
            return "0" + digits.substring(digits.length() - 9);
        }
        return digits;
    }
}
