/*
 * One app-wide switch, showLog, that can be changed and is on by default.
 */
package lk.bhasha.dailynews.configs;

public class AppConfig {
	public static boolean showLog = true;
}
