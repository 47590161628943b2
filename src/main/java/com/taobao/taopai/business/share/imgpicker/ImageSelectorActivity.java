/*
 * Hosts an image-picking screen and returns the chosen image paths to the caller as a string list
 * under EXTRA_RESULT. onCreate adds the grid fragment on first creation, and the fragment reports
 * back through the Callback methods, which add or remove paths in pathList. A single pick or
 * camera shot either finishes at once or, when the config asks for cropping, opens a crop page
 * through the controller graph with request code 1003. onActivityResult then appends the cropped
 * output path and finishes. cropImagePath is shared between crop() and onActivityResult, so it is
 * saved with the instance state.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.ut.ImagePickerPageTracker;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.filecache.PathConfig;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageSelectorActivity extends ShareBaseActivity implements ImageSelectorFragment.Callback{
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Paths gathered so far; init() replaces this empty list with the config's list when a config
     * exists, and SelectedFinish sends whatever it holds.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ImageConfig imageConfig;
    /**
     * Output file chosen by crop(); read back in onActivityResult once the crop page returns.
     */
    private String cropImagePath;
    private TextView title_text;

    /**
     * Puts the current pathList into the result intent with RESULT_OK and closes the screen, so
     * every finishing path must add its image to pathList first.
     */
    private void SelectedFinish() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, pathList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The output name is the current time to the second plus ".jpg" under the cache directory, so
     * two crops started in the same second would share one file. The ratio, source and output go
     * in a bundle, and request code 1003 must match the check in onActivityResult.
     */
    private void crop(String path, int aspectX, int aspectY){
        File cameraFile = new File(PathConfig.getTaopaiBaseCachePath(this),
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        cropImagePath = cameraFile.getAbsolutePath();

        Bundle bundle=new Bundle();
        bundle.putInt("video_cover_crop_ratio_x", aspectX);
        bundle.putInt("video_cover_crop_ratio_y", aspectY);
        bundle.putString("IMAGE_PATH", path);
        bundle.putString("output", cropImagePath);
        TPControllerGraph graph = (TPControllerGraph) TPControllerInstance.getInstance(this);
        graph.nextTo("http://h5.m.shop.example/taopai/crop.html", bundle, 1003);
    }

    private void init() {
        if (imageConfig != null){
            pathList = imageConfig.getPathList();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(pathList != null){
            // Only a successful return from the crop page counts; a cancelled crop leaves the
            // screen open with pathList unchanged.
            if(requestCode == 1003 && resultCode == RESULT_OK){
                pathList.add(cropImagePath);
                SelectedFinish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the crop output path across recreation, so a crop that finishes after the activity
        // was rebuilt still has a path to add.
        outState.putString("crop_image_path", cropImagePath);
    }

    @Override
    public final void onCameraShot(File imageFile) {
        if (imageFile != null) {
            // Camera shots check isCrop only and go straight to crop() when it is set, without the
            // size limits applied to picked images.
            if(imageConfig.isCrop()){
                crop(imageFile.getAbsolutePath(), imageConfig.getAspectX(), imageConfig.getAspectY());
            }else{
                if (pathList != null) {
                    pathList.add(imageFile.getAbsolutePath());
                    SelectedFinish();
                }
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_activity_share_image_selector);
        initToolbar(R.id.toolbar_taopai_share_img_picker, R.id.title_text,getString(R.string.taopai_image_selector_all_folder));
        imageConfig = ImageSelector.getImageConfig();
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment manager restores the grid fragment itself after recreation, so it is added
        // only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            final Fragment imageFragment = Fragment.instantiate(this, ImageSelectorFragment.class.getName(), null);
            fragmentTransaction.add(R.id.image_grid, imageFragment);
            fragmentTransaction.commit();
        } else {
            cropImagePath = savedInstanceState.getString("crop_image_path");
        }

        this.title_text = (TextView)findViewById(R.id.title_text);
        // Runs after imageConfig is read, since init() takes its list from that config.
        init();
    }

    @Override
    public final void onImageSelected(String path) {
        // The contains check keeps each path at most once, even if the fragment reports the same
        // image twice.
        if(pathList!=null&&!pathList.contains(path)){
            pathList.add(path);
        }
    }

    @Override
    public final void onImageUnselected(String path) {
        if(pathList!=null&&pathList.contains(path)){
            pathList.remove(path);
        }
    }

    @Override
    protected final void onPause() {
        ImagePickerPageTracker.TRACKER.onActivityPause();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        ImagePickerPageTracker.TRACKER.onActivityResume(this,null);
    }

    @Override
    public final void onSingleImageSelected(String path) {
        // 裁剪照片
        if(imageConfig!=null&&imageConfig.isCrop()){
            int width ;
            int height ;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Paths with the content scheme are read through the resolver; anything else is
            // treated as a file path for bounds-only decoding.
            if (path.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            width = options.outWidth;
            height = options.outHeight;

            // images above 1440x2560 pixels or 10 MB are rejected
            if(height > 2560 || width > 1440){
                ToastUtil.toastShow(getApplicationContext(),getString(R.string.taopai_image_too_large));
                return;
            }

            // The byte limit is read from the descriptor when the path opens as a URI, and from the
            // file otherwise.
            AssetFileDescriptor fd = null;
            long fileLength = -1;
            try {
                // A file path that cannot be opened as a URI throws here, and the catch falls back
                // to the file's own length; a null descriptor leaves the length at -1, which is
                // under the limit.
                fd = getContentResolver().openAssetFileDescriptor(Uri.parse(path),"r");
                if (fd != null) {
                    fileLength = fd.getLength();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileLength = new File(path).length();
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The limit is 10,485,760 bytes; a 12,000,000-byte image is rejected with the same
            // toast as oversized dimensions.
            if(fileLength > 10 * 1024 * 1024){
                ToastUtil.toastShow(getApplicationContext(),getString(R.string.taopai_image_too_large));
                return;
            }
            // isCrop enables these checks, while isUseCrop decides whether the checked image is
            // cropped or returned as picked.
            if(imageConfig.isUseCrop()){
                crop(path, imageConfig.getAspectX(), imageConfig.getAspectY());
                return;
            }
            pathList.add(path);
            SelectedFinish();
        }else if (pathList != null) {
            pathList.add(path);
            SelectedFinish();
        }
    }

    @Override
    public final void onChangeAlbum(String albumName) {
        // Shows the album name reported by the fragment in the toolbar title, replacing the
        // all-folders label set in onCreate.
        this.title_text.setText(albumName);
    }
}
