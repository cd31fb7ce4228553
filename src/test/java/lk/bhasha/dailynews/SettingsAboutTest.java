package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.dailynews.activities.AboutActivity;
import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.activities.SettingsActivity;

public class SettingsAboutTest extends AppTest {

	private String footer(DashboardActivity dashboard) {
		ListView drawer = (ListView) dashboard.findViewById(R.id.listview_drawer);
		return ((TextView) drawer.getChildAt(drawer.getChildCount() - 1).findViewById(R.id.txt_footer_text)).getText().toString();
	}

	/** Settings as the dashboard's menu opens them. */
	private SettingsActivity openSettings(DashboardActivity dashboard) {
		shadowOf(dashboard).clickMenuItem(R.id.action_settings);
		Intent intent = nextStarted(dashboard);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private DashboardActivity leave(SettingsActivity settings) {
		settings.onBackPressed();
		Intent intent = nextStarted(settings);
		assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		settle();
		return dashboard;
	}

	@Test
	@SuppressWarnings("deprecation")
	public void choosingEnglishChangesTheDrawerFooterOfTheNextDashboard() {
		DashboardActivity dashboard = startDashboard();
		assertEquals(app.getString(R.string.preferenceNameSi), footer(dashboard));

		SettingsActivity settings = openSettings(dashboard);
		((ListPreference) settings.findPreference(app.getString(R.string.preferenceLanguageKey))).setValue("en");

		assertEquals("Settings", footer(leave(settings)));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void turningPicturesOffHidesTheListThumbnails() {
		SettingsActivity settings = openSettings(startDashboard());
		((CheckBoxPreference) settings.findPreference(app.getString(R.string.preferenceImagesKey))).setChecked(false);

		ListView list = tabList(leave(settings), 0);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_news_item_image).getVisibility());
	}

	@Test
	public void aboutShowsTheAppAndTheScreenshotOfTheDashboard() {
		DashboardActivity dashboard = startDashboard();
		shadowOf(dashboard).clickMenuItem(R.id.action_about);
		Intent intent = nextStarted(dashboard);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("Daily News 1.0", ((TextView) about.findViewById(R.id.txt_about_name)).getText().toString());
		BitmapDrawable shot = (BitmapDrawable) ((ImageView) about.findViewById(R.id.img_about_screenshot)).getDrawable();
		assertNotNull(shot);
		assertEquals(dashboard.getWindow().getDecorView().getWidth(), shot.getBitmap().getWidth());
	}
}
