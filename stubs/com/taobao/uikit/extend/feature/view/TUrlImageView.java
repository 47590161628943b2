// Stand-in for the UI kit's URL image view (com.taobao.uikit.extend.feature.view.TUrlImageView): an ImageView that shows
// the image that the Phenix stand-in loads from a URL.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

public class TUrlImageView extends ImageView {

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        Phenix.instance().load(url).succListener(event -> {
            setImageDrawable(event.getDrawable());
            return true;
        }).fetch();
    }
}
