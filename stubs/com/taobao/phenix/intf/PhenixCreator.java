// Stand-in for the Phenix image loader (com.taobao.phenix.intf.PhenixCreator): one image request; fetch() decodes it and
// calls the success or the failure listener.
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.LocalSchemeHandler;
import com.taobao.tao.Globals;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    public static final int RESULT_NOT_FOUND = 404;
    public static final int RESULT_DECODE_FAILED = 415;
    public static final int RESULT_IO_ERROR = 500;

    private final Phenix phenix;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    /** Drawables handed out are always releasable here. */
    public PhenixCreator releasableDrawable(boolean releasable) {
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /**
     * Decodes the image and calls the listeners on the calling thread before returning, network
     * reads included, unlike Phenix, which loads on its own worker threads and hands back the
     * ticket at once.
     */
    public PhenixTicket fetch() {
        PhenixTicket ticket = new PhenixTicket(url);
        Bitmap bitmap = url == null ? null : phenix.memoryCache.get(url);
        boolean immediate = bitmap != null;
        int resultCode = 0;
        if (bitmap == null) {
            try {
                bitmap = decode();
                if (bitmap == null) {
                    resultCode = RESULT_DECODE_FAILED;
                } else {
                    phenix.memoryCache.put(url, bitmap);
                }
            } catch (FileNotFoundException e) {
                resultCode = RESULT_NOT_FOUND;
            } catch (IOException e) {
                resultCode = RESULT_IO_ERROR;
            }
        }
        if (ticket.isCancelled()) {
            return ticket;
        }
        if (bitmap != null) {
            if (succListener != null) {
                ReleasableBitmapDrawable drawable = new ReleasableBitmapDrawable(
                        Globals.getApplication() == null ? null : Globals.getApplication().getResources(), bitmap);
                succListener.onHappen(new SuccPhenixEvent(ticket, url, drawable, immediate));
            }
        } else if (failListener != null) {
            failListener.onHappen(new FailPhenixEvent(ticket, url, resultCode));
        }
        ticket.done();
        return ticket;
    }

    private Bitmap decode() throws IOException {
        if (url == null) {
            throw new FileNotFoundException("null url");
        }
        for (LocalSchemeHandler handler : phenix.localSchemeHandlers) {
            if (handler.isSupported(url)) {
                ResponseData data = handler.handleScheme(url);
                return BitmapFactory.decodeByteArray(data.data, 0, data.length);
            }
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            int id = Integer.parseInt(url.substring("res://".length()));
            return BitmapFactory.decodeResource(Globals.getApplication().getResources(), id);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new FileNotFoundException(url);
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        }
        if ("content".equals(scheme)) {
            try (InputStream in = Globals.getApplication().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        String path = "file".equals(scheme) ? uri.getPath() : url;
        if (path == null || !new java.io.File(path).isFile()) {
            throw new FileNotFoundException(url);
        }
        return BitmapFactory.decodeFile(path);
    }
}
