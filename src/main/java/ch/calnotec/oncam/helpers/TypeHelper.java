package ch.calnotec.oncam.helpers;

public class TypeHelper {
    /**
     * Return unit value from string.
     * Unknown or missing values map to 0.
     */
    public static short getUnit(String sunit) {
        // Case-sensitive match; null or "meters" falls through to 0.
        return "Meters".equals(sunit) ? (short) 1 :
               "Miles".equals(sunit) ? (short) 2 :
               "Hours".equals(sunit) ? (short) 3 :
               (short) 0;
    }
}
