/* Small replacement for the maker's SDK helper: loads a drawable resource. */
package lk.bhasha.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class AppHandler {

	public static Drawable getDrawable(Context context, int id) {
		return ContextCompat.getDrawable(context, id);
	}
}
