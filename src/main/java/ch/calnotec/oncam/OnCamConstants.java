/*
 * Shared constants: the webcam list size, a developer ID string, and short unit codes 0 to 3, with
 * 0 for unknown.
 */
package ch.calnotec.oncam;

public class OnCamConstants {
	public final static int NB_WEBCAMS_IN_LIST = 30;
	public final static String ID_DEV_WEBCAM_TRAVEL = "YOUR_WEBCAMS_TRAVEL_DEV_ID";
	public final static short UNIT_UNKNOWN = 0;
	public final static short UNIT_METERS = 1;
	public final static short UNIT_MILES = 2;
	public final static short UNIT_HOURS = 3;
}
