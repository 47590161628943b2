/*
 * Loads the image named by the IMAGE_PATH extra into a crop view, locking the crop ratio when the
 * shared config gives one. On confirm, the cropped bitmap is scaled down when not in artwork mode,
 * saved as a JPEG on a background thread, and passed with the incoming params to the image edit
 * step through the controller graph. Loading is asynchronous through an RxJava Single, and failure
 * or an empty result closes the activity.
 */
package com.taobao.taopai.business.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.utils.TpPathHelper;
import com.taobao.taopai2.album.TPBusinessUt;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class ImageClipActivity extends BaseControllerActivity {
    /**
     * Package-private because the anonymous listeners and observers below reach it directly.
     */
    PissarroCropView mCropView;
    /**
     * Captured when the activity object is constructed, so the config must be in place before the
     * activity starts.
     */
    private Config mPissarroConfig;

    public ImageClipActivity() {
        mPissarroConfig = Pissarro.instance().getConfig();
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_clip_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCropView = (PissarroCropView) findViewById(R.id.cropview);
        AspectRatio aspectRatio = mPissarroConfig.getAspectRatio();
        // The ratio is locked only when both parts are positive; otherwise the crop view keeps its
        // default mode.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            // Multiplying by 1f forces float division: 4 and 3 give 1.333 rather than 1.
            mCropView.getCropImageView().setTargetAspectRatio(aspectRatio.getAspectRatioX() * 1f / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }


        ((TextView) findViewById(R.id.ensure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                //获取裁剪后的图片
                final Bitmap croppedBitmap = mCropView.getCroppedBitmap();
                // A null crop closes the screen without saving anything.
                if (croppedBitmap == null) {
                    finish();
                } else {
                    // Scaling, JPEG encoding and the file write run on the shared AsyncTask pool,
                    // off the UI thread.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ImageClipActivity.this;
                            Bitmap bitmap = croppedBitmap;
                            BitmapSize size = BitmapSizeUtil.getSize(activity);
                            // Outside artwork mode, a crop bigger than the limit on either side is
                            // scaled by the smaller of the two ratios, so both sides fit and the
                            // shape is kept. Example: limit 1080x1920 and crop 2160x1440 give
                            // min(0.5, 1.333) = 0.5, so the result is 1080x720.
                            if (!Pissarro.instance().isArtwork()) {
                                if (bitmap.getWidth() > size.getWidth() || bitmap.getHeight() > size.getHeight()) {
                                    Matrix matrix = new Matrix();
                                    float scale = Math.min(size.getWidth() * 1.0f / bitmap.getWidth(), size.getHeight() * 1.0f / bitmap.getHeight());
                                    matrix.setScale(scale, scale);
                                    try {
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                    } catch (OutOfMemoryError oomError) {
                                        oomError.printStackTrace();
                                    }
                                }
                            }
                            // The time in ms and the hash code are added as numbers before ".jpg"
                            // is appended; 1000 plus 5 gives "1005.jpg".
                            String targetFilePath = TpPathHelper.getImageFilePath(activity, System.currentTimeMillis() + activity.hashCode() + ".jpg");
                            // Saved at quality 90.
                            BitmapLoadUtils.saveBitmapToFile(bitmap, targetFilePath, 90);
                            final Intent intent = activity.getIntent();
                            // The incoming param object is forwarded under the same key, together
                            // with the saved path.
                            TaopaiParams taopaiParams = (TaopaiParams) intent.getSerializableExtra("pissaro_taopai_param");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pissaro_taopai_param", taopaiParams);
                            bundle.putString("IMAGE_PATH", targetFilePath);
                            bundle.putBoolean("action_need_exit", true);
                            String bizScene = taopaiParams.bizScene;

                            final TPControllerGraph graph = (TPControllerGraph) TPControllerInstance.getInstance(activity);
                            // Goes to the image edit route with this bundle, 132 and the
                            // "imageEdit" name, still on the background thread.
                            graph.nextTo("http://h5.m.taobao.com/taopai/imageedit.html", bundle, 132, "imageEdit");
                        }
                    });
                }
            }
        });
        // A missing or empty path closes the screen right after the listeners are set up.
        final String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        } else {
            //获取加载尺寸
            BitmapSize toSize = BitmapSizeUtil.getLoadedBitmapSize(this);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Decoding at this target size bounds the bitmap's memory.
            builder.override(toSize.getWidth(), toSize.getHeight());
            ImageOptions options = new ImageOptions(builder);
            // The content root is disabled before loading starts.
            findViewById(android.R.id.content).setEnabled(false);
            io.reactivex.Single<? extends Drawable> p = ImageSupport.getImageBitmap(imagePath, options);
            p.subscribe(
                    new SingleObserver<Drawable>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The result is cast to BitmapDrawable; a null bitmap closes the
                            // screen.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                mCropView.getCropImageView().setImageBitmap(bitmap);
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failure is logged and reported with its message, then the screen
                            // closes.
                            TLog.loge("Taopai", "TpLog", "ImageClip getImageBitmap Fail " + e.getMessage());
                            UTStatHelper.custom("Tixel", null, "load_path", "image_clip", e.getMessage());
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up item closes the screen, and the event still goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Records a page view each time the screen resumes.
        TPBusinessUt.statPage("TP_ImageCut", "", null, null);
    }
}
