/*
 * Crop screen content: loads a local image into CropImageView and applies an optional fixed aspect
 * ratio. On confirm, it crops into the given output file, returns that file's Uri to the hosting
 * activity and finishes it. The image path is read only in onViewCreated, so it must be set before
 * the view exists. A ProgressDialogFragment tagged ProgressDialog is added before picker-result
 * loads and crops, and the load, crop and save callbacks remove it. The instance is retained
 * across configuration changes, keeping these fields.
 */
package com.taobao.taopai.business.view.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.crop.callback.CropCallback;
import com.taobao.taopai.business.view.crop.callback.LoadCallback;
import com.taobao.taopai.business.view.crop.callback.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainCropFragment extends Fragment {

    private CropImageView mCropView;
    private String mLocalImagePath;
    private String mOutCropImagePath;
    /**
     * -1 means no fixed ratio; a ratio is applied only when both parts are above zero.
     */
    private int mRatioX = -1;
    private int mRatioY = -1;

    public final void cropImage() {
        showProgress();
        CropImageView cropImageView = mCropView;
        // Needs mOutCropImagePath set, because new File rejects null. If creating the file fails,
        // the error is only logged and the crop still starts on that file Uri, leaving the outcome
        // to the save callback.
        File file = new File(mOutCropImagePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("MainCropFragment", e.toString(), null);
            }
        }
        cropImageView.startCrop(Uri.fromFile(file), mCropCallback, mSaveCallback);
    }

    public final void dismissProgress() {
        // A detached fragment or a missing manager ends the call early, so a callback arriving
        // after detachment does nothing.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Removes one dialog found by tag, while showProgress adds a new dialog under that same
        // tag on each call.
        ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
        if (dialogFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(dialogFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 10011 loads the returned Uri as it is, with progress shown until the load
        // callback fires.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.startLoad(intent.getData(), mLoadCallback);
            return;
        }
        if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            showProgress();
            CropImageView cropImageView = mCropView;
            Context context = getContext();
            Uri data = intent.getData();
            // Request code 10012 keeps only the read-grant bit from the result flags and makes it
            // persistable, so read access to the Uri outlasts this process, then loads like the
            // branch above.
            int flags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
            context.getContentResolver().takePersistableUriPermission(data, flags);
            cropImageView.startLoad(data, mLoadCallback);
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the paths, ratio and callbacks survive configuration changes without new
        // setter calls.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_fragment_share_crop_main, null, false);
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            cropImage();
        }
    };

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = (CropImageView) view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).setOnClickListener(btnListener);

        if (mLocalImagePath != null && mCropView != null) {
            File file = new File(mLocalImagePath);
            Uri uri = Uri.parse(mLocalImagePath);
            boolean isExists = false;
            Context context = view.getContext();
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                AssetFileDescriptor fd = null;
                // The path is first tried as a Uri through the ContentResolver; a descriptor that
                // opens marks it present and is closed at once, since only the check is needed.
                try {
                    fd = cr.openAssetFileDescriptor(uri, "r");
                    if (fd != null) {
                        isExists = true;
                    }
                } catch (FileNotFoundException e) {
                    isExists = false;
                } finally {
                    try {
                        if (fd != null) {
                            fd.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            // A Uri that opens wins; otherwise a plain file at the path loads through a file Uri,
            // and if neither exists nothing loads. These loads pass no callback because no
            // progress dialog was shown for them.
            if (isExists) {
                mCropView.startLoad(uri, null);
                if (mRatioX > 0 && mRatioY > 0) {
                    mCropView.setCustomRatio(mRatioX, mRatioY);
                }
            } else if (file.exists()) {
                mCropView.startLoad(Uri.fromFile(file), null);
                if (mRatioX > 0 && mRatioY > 0) {
                    mCropView.setCustomRatio(mRatioX, mRatioY);
                }
            }
        }
    }

    public final void setLocalImagePath(String path) {
        mLocalImagePath = path;
    }

    public final void setOutCropImagePath(String path) {
        mOutCropImagePath = path;
    }

    public final void setRatio(int x, int y) {
        mRatioX = x;
        mRatioY = y;
        // Applies at once when the view exists; otherwise onViewCreated applies the stored values
        // after loading.
        if (mCropView != null) {
            mCropView.setCustomRatio(x, y);
        }
    }

    public final void showProgress() {
        ProgressDialogFragment rogressDialogFragment = new ProgressDialogFragment();
        rogressDialogFragment.setArguments(new Bundle());
        // commitAllowingStateLoss lets this run even after state is saved, at the cost of losing
        // the change if that state is restored.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(rogressDialogFragment, "ProgressDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Load success and failure both just close the progress dialog; no error is shown.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public final void onSuccess() {
            dismissProgress();
        }

        @Override
        public final void onError() {
            dismissProgress();
        }
    };

    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public final void onError() {
            dismissProgress();
        }
    };
    /**
     * On save success, the result carries the output Uri as data and the original path under the
     * extra output, and the activity finishes; on error only the dialog closes and the screen
     * stays open.
     */
    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public final void onSuccess(Uri outputUri) {
            dismissProgress();
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, new Intent().setData(outputUri).putExtra("output", mOutCropImagePath));
                activity.finish();
            }
        }

        @Override
        public final void onError() {
            dismissProgress();
        }
    };
}
