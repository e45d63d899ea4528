// Stands in for PhotoView (com.github.chrisbanes:PhotoView), which the registry does not serve: a
// plain ImageView without the pinch-zoom; view_rankings' ImageViewerActivity only sets its bitmap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
