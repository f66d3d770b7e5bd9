package ch.calnotec.oncam.helpers;

import ch.calnotec.oncam.OnCamConstants;

public class TypeHelper {
    /**
     * Return unit value from string.
     * Unknown or missing values map to 0.
     */
    public static short getUnit(String sunit) {
        // Case-sensitive match; null or "meters" falls through to UNIT_UNKNOWN.
        return "Meters".equals(sunit) ? OnCamConstants.UNIT_METERS :
               "Miles".equals(sunit) ? OnCamConstants.UNIT_MILES :
               "Hours".equals(sunit) ? OnCamConstants.UNIT_HOURS :
               OnCamConstants.UNIT_UNKNOWN;
    }
}
