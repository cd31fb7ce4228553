/* Stand-in for the maker's ad service: no ad service is here, so no ad is ever due. */
package lk.bhasha.sdk.util;

import android.content.Context;

public class AdManager {

	public boolean isShowAd(Context context, int placement) {
		return false;
	}
}
