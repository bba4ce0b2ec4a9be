// Stand-in for the IM kit's zoomable image view (io.rong.photoview.PhotoView): a plain ImageView, no zoom.
package io.rong.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * Only the XML constructor exists; the library's PhotoView also takes a Context alone.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
