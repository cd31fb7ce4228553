/* Stand-in for the maker's sign-in SDK: sign-in services are not rebuilt here, so init signs nobody in. */
package lk.bhasha.sdk;

import android.content.Context;

public class AuthManager {

	public void init(Context context) {
	}
}
