package lk.bhasha.dailynews.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import lk.bhasha.dailynews.R;

/**
 * The settings: language, font size, pictures and YouTube. Its callers finish themselves, so
 * leaving it opens the dashboard.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }
}
