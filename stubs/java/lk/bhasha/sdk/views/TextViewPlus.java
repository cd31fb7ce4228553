/* Small replacement for the maker's SDK text view: a plain TextView that shows Unicode text. */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
