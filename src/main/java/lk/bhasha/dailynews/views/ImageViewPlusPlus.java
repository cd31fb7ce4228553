package lk.bhasha.dailynews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The large picture of a news row: as wide as its place, in a 16:9 frame.
 */
public class ImageViewPlusPlus extends ImageView {

	public ImageViewPlusPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * 9 / 16);
	}
}
