package app.util;

/**
 * Checks a mainland resident ID number: 18 characters, a real birth date, and the last character
 * matching the ISO 7064 MOD 11-2 check of the first 17 digits.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        String s = id.trim().toUpperCase();
        if (!s.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int year = Integer.parseInt(s.substring(6, 10));
        int month = Integer.parseInt(s.substring(10, 12));
        int day = Integer.parseInt(s.substring(12, 14));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        if (day > c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) || c.get(java.util.Calendar.YEAR) > java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * WEIGHTS[i];
        }
        return s.charAt(17) == CHECKS[sum % 11];
    }
}
