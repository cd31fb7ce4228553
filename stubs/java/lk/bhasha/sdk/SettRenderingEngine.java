/* Stand-in for the maker's Sinhala/Tamil rendering engine: a renderer is not rebuilt here, so text is returned as Unicode, unchanged. */
package lk.bhasha.sdk;

import android.content.Context;

public class SettRenderingEngine {

	public SettRenderingEngine(Context context) {
	}

	public String getSettString(String text) {
		return text;
	}
}
