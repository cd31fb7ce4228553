package lk.bhasha.dailynews.activities;

/**
 * The settings screen for API levels below 11: the same preference screen.
 */
public class SettingsActivityLowApi extends SettingsActivity {
}
