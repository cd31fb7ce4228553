/*
 * Reads the language, picture and YouTube settings from the default shared preferences. It also
 * wraps HTML rendering, the screen width and window screenshots for the screens. The analytics
 * calls only write a debug log line.
 */
package lk.bhasha.dailynews.utill;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.configs.PuvathController;

/**
 * Reads the user's settings and offers the small helpers the screens share.
 */
public class AppHandler {

	private static SharedPreferences getSettings(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Defaults to "si" when the user has not chosen a language.
	 */
	public static String getSelelctedLanguage(Context context) {
		return getSettings(context).getString(context.getString(R.string.preferenceLanguageKey), "si");
	}

	/**
	 * Pictures, like YouTube below, stay on until the user turns them off.
	 */
	public static boolean loadImages(Context context) {
		return getSettings(context).getBoolean(context.getString(R.string.preferenceImagesKey), true);
	}

	public static boolean loadYouTube(Context context) {
		return getSettings(context).getBoolean(context.getString(R.string.preferenceYoutubeKey), true);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The text is not escaped, so any markup inside it is parsed too.
	 */
	public static Spanned getBoldString(String text) {
		return getHtmlString("<b>" + text + "</b>");
	}

	@SuppressWarnings("deprecation")
	public static Spanned getHtmlString(String html) {
		return Html.fromHtml(html);
	}

	/**
	 * Draws the activity's window into a bitmap.
	 */
	public static Bitmap takeScreenshot(Activity activity) {
		View view = activity.getWindow().getDecorView().getRootView();
		// Before the first layout the view measures 0 by 0, and createBitmap throws for a zero
		// size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// No analytics service is here: the events are logged.
	public static void sendFirebaseAnalytics(Context context, String screen, String event) {
		BhashaLog.d("Analytics", screen + " " + event);
	}

	public static void GoogleAnalyticSendAction(PuvathController application, String screen, String action, String label) {
		BhashaLog.d("Analytics", screen + " " + action + " " + label);
	}
}
