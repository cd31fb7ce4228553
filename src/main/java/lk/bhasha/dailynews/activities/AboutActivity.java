/*
 * Shows the app name followed by the installed version, and the screenshot held by the application
 * object. The screenshot is read from PuvathController, so the image stays empty unless some
 * screen stored one there first.
 */
package lk.bhasha.dailynews.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.configs.PuvathController;

/**
 * The app's name and version, and the screenshot of the screen it was opened from.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stays empty if the package lookup fails, so the title then ends with a trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_about_name)).setText(getString(R.string.app_name) + " " + version);
        ((ImageView) findViewById(R.id.img_about_screenshot))
                .setImageBitmap(((PuvathController) getApplication()).getScreenShot());
    }
}
