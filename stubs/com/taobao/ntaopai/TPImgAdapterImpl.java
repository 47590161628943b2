// Stand-in for the host app's image adapter (com.taobao.ntaopai.TPImgAdapterImpl): loads images through the Phenix
// stand-in, with the taopai-thumb scheme served by ThumbnailHandler, and puts them on views.
package com.taobao.ntaopai;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.embed.phenix.ThumbnailHandler;
import com.taobao.taopai.reactive.android.PhenixJob;

import io.reactivex.SingleEmitter;

import java.util.Map;
import java.util.WeakHashMap;

public class TPImgAdapterImpl implements ITPImageAdapter {
    private static ThumbnailHandler sThumbnailHandler;
    private final Map<ImageView, ImageOptions> viewOptions = new WeakHashMap<>();

    public TPImgAdapterImpl() {
        synchronized (TPImgAdapterImpl.class) {
            if (sThumbnailHandler == null) {
                sThumbnailHandler = new ThumbnailHandler(Globals.getApplication());
                Phenix.instance().registerLocalSchemeHandler(sThumbnailHandler);
            }
        }
    }

    public void loadImage(String url, ImageOptions options, SingleEmitter<SuccPhenixEvent> emitter) {
        new PhenixJob(emitter).fetch(Phenix.instance().load(url));
    }

    public void setImage(String url, ImageView view) {
        setImage(view, url, null);
    }

    /** The options that later loads into this view use when they give none. */
    public void setImageOptions(ImageView view, ImageOptions options) {
        viewOptions.put(view, options);
    }

    public void setImage(ImageView view, String url, ImageOptions options) {
        if (options == null) {
            options = viewOptions.get(view);
        }
        if (options != null && options.placeholderResId != 0) {
            view.setImageResource(options.placeholderResId);
        }
        PhenixCreator creator = Phenix.instance().load(url);
        creator.succListener(event -> {
            view.setImageDrawable(event.getDrawable());
            return true;
        }).fetch();
    }
}
