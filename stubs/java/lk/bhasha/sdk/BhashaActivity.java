/* Small replacement for the maker's SDK base activity: an AppCompatActivity. */
package lk.bhasha.sdk;

import android.support.v7.app.AppCompatActivity;

public class BhashaActivity extends AppCompatActivity {
}
