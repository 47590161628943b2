/*
 * Reads TaopaiParams from the intent's serialized extra, or else from getTaopaiParams, and
 * finishes at once if neither gives any. The params configure the image pages before anything else
 * happens. After that, either the fallback launcher starts and takes all results, or a gallery
 * fragment is added once media permission is granted. Activity results and key presses go to
 * whichever of the two is in place.
 */
package com.taobao.taopai.business.image.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.UnityGalleryFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.TpPermissionUtil;
import com.taobao.taopai.utils.IntentSupport;

/**
 * image_gallery.html: configures the image pages from the params, then, once the device's images may
 * be read, hosts ImageGalleryFragment (more than one image may be picked) or UnityGalleryFragment
 * (one). Where the business's gallery is downgraded, the system picker (FallbackImagePickerLauncher)
 * takes the gallery's place.
 */
public class ImageGalleryActivity extends BaseControllerActivity {
    /**
     * Results with this request code go to the fallback launcher's picker handler.
     */
    private static final int REQUEST_SYSTEM_PICKER = 1;

    private BasicGalleryFragment mFragment;
    private FallbackImagePickerLauncher mFallbackLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The light base theme is set before super.onCreate; on the gallery path, the params' own
        // theme replaces it further down.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        TaopaiParams params = (TaopaiParams) IntentSupport.getSerializableExtra(getIntent(), TaopaiParams.class);
        if (params == null) {
            params = getTaopaiParams(getIntent());
        }
        if (params == null) {
            finish();
            return;
        }
        // This must run first, because the Pissarro config read next (maximum count, multiple
        // choice) reflects these params.
        ImageConfig.Config(params);
        Config config = Pissarro.instance().getConfig();
        // On this path no fragment is ever added, so mFragment stays null and results take the
        // fallback branches.
        if (OrangeUtil.getImageGalleryDowngrade(params.bizCode)) {
            mFallbackLauncher = new FallbackImagePickerLauncher(this, config.getMaxSelectCount());
            mFallbackLauncher.launch();
            return;
        }
        setTheme(ThemeType.getTheme(params.theme));
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        args.putSerializable("pissaro_taopai_param", params);
        // After a recreation the fragment manager has already restored the gallery. Reusing it
        // avoids a second fragment and a second permission request.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof BasicGalleryFragment) {
            mFragment = (BasicGalleryFragment) restored;
            return;
        }
        TpPermissionUtil.requestMediaPermissionWithPart(this, () -> {
            mFragment = config.isMultiple() ? new ImageGalleryFragment() : new UnityGalleryFragment();
            mFragment.setArguments(args);
            // The grant callback may arrive after the state is saved, and this kind of commit does
            // not throw in that case.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment)
                    .commitAllowingStateLoss();
        }, () -> {
            ToastUtil.toastShow(this, R.string.taopai_pissarro_album_rational_str);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a fragment exists, it receives every result whatever the request code.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mFallbackLauncher != null && requestCode == REQUEST_SYSTEM_PICKER) {
            mFallbackLauncher.onImagePickerResult(resultCode, data);
        } else if (mFallbackLauncher != null) {
            // the system picker has no page to come back to: the next page's result is the gallery's
            setResult(resultCode, data);
            // Any other result in fallback mode comes from a page that follows the picker, and it
            // is passed straight back to this gallery's caller.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first; only keys it does not handle reach the default
        // handling.
        if (mFragment != null && mFragment.onKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
