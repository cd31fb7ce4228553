/*
 * Holds ad dimensions as width&height strings that AdView.setAdSize parses.
 */
package lk.bhasha.adlink.sdk;

public class AdSize {
	public final static String BANNER = "320&50";
	public final static String MEDIUM_RECTANGLE = "300&250";
	public final static String SQUARE = "250&250";
}
