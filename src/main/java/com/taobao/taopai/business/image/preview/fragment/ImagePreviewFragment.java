/*
 * Lets the user page through a set of images, select or unselect each one, and then edit or
 * confirm the selection. onViewCreated must run first: it reads the all-images and checked lists
 * from the arguments, wires the pager, and adds a CheckedBottomFragment that mirrors the checked
 * list and moves the pager when an item is tapped. The pager position, kept in mCurrentPosition by
 * onPageSelected, decides which image the check box, the edit button and edit results apply to.
 * Confirming compresses the checked images and routes to a next page chosen from the TaopaiParams
 * in the arguments; a successful result from that page or the editor is passed up and the activity
 * finishes. Going back instead returns the checked list, the edited list and the position with
 * RESULT_CANCELED.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.preview.adapter.ImagePreviewAdapter;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;
import com.taobao.taopai.business.image.task.CompressTaskManager;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.util.Utils;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the media images in a ViewPager for preview and selection.
 */
public class ImagePreviewFragment extends ActionBarFragment implements
        ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 底部列表 当前选中的图片列表
     */
    private List<MediaBean> mCheckedMediaImages;

    /**
     * Every image shown in the pager, indexed by pager position; filled in onViewCreated and
     * edited in place when an edit result arrives.
     */
    private List<MediaBean> mAllMediaImages;

    /**
     * 编辑过的图片列表
     */
    private List<MediaBean> mEditedList = new ArrayList<>();

    private View mBottomBar;

    private CheckableView mCheckableView;

    private ImagePreviewAdapter mPreviewAdapter;

    private ViewPager mViewPager;

    /**
     * Created with this fragment, so its setters may run before it is attached; it is added to the
     * preview bar container in onViewCreated.
     */
    private CheckedBottomFragment mBottomFragment = new CheckedBottomFragment();
    private TextView mTextEnsure;

    /**
     * Read once when the fragment is constructed; supplies the maximum and minimum selection
     * counts and the definition mode used below.
     */
    private Config mConfig = Pissarro.instance().getConfig();

    /**
     * Set only by onPageSelected, including the direct call made in onViewCreated; used for check
     * toggling, edit results and the returned PREVIEW_POSITION.
     */
    private int mCurrentPosition;

    // Whether the ActionBar and the BottomBar are shown.
    private boolean mIsExpand = true;

    /**
     * 压缩任务
     */
    private CompressTaskManager mCompressManager;

    /**
     * Shared list of all images, used when the arguments carry no PREVIEW_ALL list.
     */
    public static List<MediaBean> mShareMemoryList;

    /**
     * indexOf matches by equals, so an image edited twice replaces its earlier entry instead of
     * being added again; after editing the same image twice the list still holds one entry.
     */
    private void addToEditedList(MediaBean mediaBean) {
        int position = mEditedList.indexOf(mediaBean);
        if (position >= 0) {
            mEditedList.set(position, mediaBean);
        } else {
            mEditedList.add(mediaBean);
        }
    }

    /**
     * The ArrayList casts require both lists to be ArrayList instances at this point; the result
     * code is RESULT_CANCELED even though data is attached.
     */
    private void backGalleryActivity() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mCheckedMediaImages);
        intent.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<? extends Parcelable>) mEditedList);
        intent.putExtra("PREVIEW_POSITION", mCurrentPosition);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * Change the state of ActionBar show or hide
     */
    private void changeExpandState(boolean isExpand) {
        // Returning early stops repeated calls with the same state from restarting the show or
        // hide animations.
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;
        if (isExpand) {
            showActionBar();
            mBottomBar.animate().translationY(0).start();
        } else {
            hideActionBar();
            // Translating by its own height slides the bar fully below its resting place;
            // translating back to 0 restores it.
            mBottomBar.animate().translationY(mBottomBar.getHeight()).start();
        }
    }

    private void handleCheckedState(View checkView) {
        CheckableView checkableView = (CheckableView) checkView;
        int maxSelect = mConfig.getMaxSelectCount();
        // The limit only blocks adding: with a maximum of 9 and 9 checked, tapping an unchecked
        // page shows the dialog, while tapping a checked page still removes it.
        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= maxSelect) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.format(getContext().getString(R.string.taopai_pissarro_maximum_pic), mConfig.getMaxSelectCount()));
            builder.setPositiveButton(getContext().getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
            return;
        }

        // Guards against a pager position past the end of the list, which onPageSelected stores
        // without checking.
        if (mCurrentPosition >= mAllMediaImages.size()) {
            return;
        }
        MediaBean mediaImage = mAllMediaImages.get(mCurrentPosition);
        if (!checkableView.isChecked()) {
            mCheckedMediaImages.add(mediaImage);
            mBottomFragment.addItem(mediaImage);
            // A new image is appended, so it is the last entry and its index is size minus one;
            // the badge number below then equals the new size.
            mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
            // show checked number
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
        } else {
            // Removal goes by equals, so an image updated through updateCheckedList is still
            // found.
            mCheckedMediaImages.remove(mediaImage);
            mBottomFragment.removeItem(mediaImage);
            mCheckableView.setChecked(false);
        }
        // Refreshes the ensure label, its enabled state and the bottom list's visibility after
        // every add or remove.
        updateBottomBar(mCheckedMediaImages);
    }

    /**
     * create a new instance of ImagePreviewFragment, initialize it use the provided
     * arguments.
     */
    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * set status bar with full screen
     */
    private void setStatusBarEnable(boolean isEnable) {
        // FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
        Window window = getActivity().getWindow();
        if (isEnable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupToolbar() {
        final View toolbar = getToolbar();
        final Window window = getActivity().getWindow();
        final View decorView = window.getDecorView();
        // The layout flags let content draw under the status bar, which is why the toolbar is
        // pushed down by the status bar height below.
        final int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        int statusBarHeight = TPViewUtil.getStatusBarHeight(getActivity());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = statusBarHeight;
        toolbar.setLayoutParams(lp);
    }

    /**
     * Sends only the current page's image, or an empty list if the pager is out of range, to the
     * editor with request code 138, whose OK result onActivityResult forwards upward.
     */
    private void toEffectsActivity() {
        final ArrayList<MediaBean> images = new ArrayList<>();
        MediaBean mediaBean = getCurrentItem();
        if (mediaBean != null) {
            images.add(mediaBean);
        }

        // The same TaopaiParams object from the arguments is copied into the new bundle unchanged.
        TaopaiParams tpParam = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle newBundle = new Bundle();
        newBundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        newBundle.putParcelableArrayList("PREVIEW_CHECKED", images);

        TPNavAdapter adapter = (TPNavAdapter) NavSupport.navigation(getContext());
        adapter.forResult(138);
        adapter.putExtra(newBundle);
        String bizScene = tpParam.bizScene;
        adapter.start("http://h5.m.taobao.com/taopai/imageedit.html");
    }

    /**
     * Uses every checked image, or the current page's image when nothing is checked.
     */
    private void toMultipleEditActivity() {
        final ArrayList<MediaBean> images = new ArrayList<>();
        images.addAll(mCheckedMediaImages);
        if (Utils.isEmpty(images)) {
            MediaBean mediaBean = getCurrentItem();
            if (mediaBean != null) {
                images.add(mediaBean);
            }
        }

        TaopaiParams tpParam = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle newBundle = new Bundle();
        newBundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        newBundle.putParcelableArrayList("PREVIEW_CHECKED", images);

        TPNavAdapter adapter = (TPNavAdapter) NavSupport.navigation(getContext());
        adapter.forResult(138);
        adapter.putExtra(newBundle);
        String bizScene = tpParam.bizScene;
        adapter.start("http://h5.m.taobao.com/taopai/imageedit.html");
    }

    /**
     * Three states: with nothing checked the label is plain, disabled and the bottom list is
     * hidden; below the minimum the count is shown but the button stays disabled; otherwise it is
     * enabled. With a minimum of 2 and one checked image, the label shows 1 and stays disabled.
     */
    private void updateBottomBar(List<MediaBean> checkedList) {
        if (Utils.isEmpty(checkedList)) {
            mTextEnsure.setText(getString(R.string.taopai_pissarro_ensure));
            mTextEnsure.setEnabled(false);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.hide(mBottomFragment);
            // Committing with state loss allowed avoids an exception if this runs after the
            // activity saved its state.
            transaction.commitAllowingStateLoss();
        } else if (checkedList.size() < mConfig.getMinSelectCount()) {
            mTextEnsure.setText(String.format(getString(R.string.taopai_pissarro_ensure_number), checkedList.size()));
            mTextEnsure.setEnabled(false);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.show(mBottomFragment);
            transaction.commitAllowingStateLoss();
        } else {
            mTextEnsure.setText(String.format(getString(R.string.taopai_pissarro_ensure_number), checkedList.size()));
            mTextEnsure.setEnabled(true);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.show(mBottomFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the checked entry equal to the edited image and redraws the bottom list; if the
     * image is not checked nothing changes.
     */
    private void updateCheckedList(MediaBean mediaBean) {
        int position = mCheckedMediaImages.indexOf(mediaBean);
        if (position >= 0) {
            mCheckedMediaImages.set(position, mediaBean);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    @Nullable
    public MediaBean getCurrentItem() {
        // Reads the pager directly rather than mCurrentPosition and returns null when the position
        // is outside the list, as with an empty list.
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition >= 0 && currentPosition < mAllMediaImages.size()) {
            return mAllMediaImages.get(currentPosition);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 132:
                case 138:
                    // The edit page's result (132 from ensure, 138 from edit) is passed straight
                    // up and the preview closes.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;

                // Result 133 carries the edited file in IMAGE_PATH; the current image is updated
                // in place, recorded as edited, synced into the checked list, and the pager is
                // redrawn.
                case 133:
                    if (data == null) {
                        return;
                    }
                    String path = data.getStringExtra("IMAGE_PATH");
                    MediaBean mediaBean = mAllMediaImages.get(mCurrentPosition);
                    mediaBean.setPath(path);
                    mediaBean.setEdited(true);
                    addToEditedList(mediaBean);
                    updateCheckedList(mediaBean);
                    mAllMediaImages.set(mCurrentPosition, mediaBean);
                    mPreviewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_check) {
            handleCheckedState(v);
        } else if (id == R.id.edit) {
            toEffectsActivity();
        } else if (id == R.id.ensure) {
            // Confirming with nothing checked selects the current page's image by adding it to the
            // checked list itself.
            if (Utils.isEmpty(mCheckedMediaImages)) {
                MediaBean mediaBean = getCurrentItem();
                if (mediaBean != null) {
                    mCheckedMediaImages.add(mediaBean);
                }
            }
            // Compression runs first and the next page is opened only from its completion
            // callback, with each compressed Image turned into a MediaImage carrying its path and
            // id.
            mCompressManager.startCompress(mCheckedMediaImages, new CompressTaskManager.OnCompressListener() {
                @Override
                public void onComplete(List<Image> result) {
                    final ArrayList<MediaImage> mediaImages = new ArrayList<>();
                    for (Image image : result) {
                        MediaImage mediaImage = new MediaImage();
                        mediaImage.setPath(image.getPath());
                        mediaImage.setId(image.getLongId());
                        mediaImages.add(mediaImage);
                    }
                    TaopaiParams tpParam = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
                    Bundle newBundle = new Bundle();
                    newBundle.putSerializable("pissaro_taopai_param", tpParam);
                    // The path array keeps the order of the compression result.
                    String[] pics = new String[mediaImages.size()];
                    for (int i = 0; i < mediaImages.size(); ++i) {
                        pics[i] = mediaImages.get(i).getPath();
                    }
                    newBundle.putStringArray("pic_path", pics);
                    // The checked MediaImages are attached only when the params do not target
                    // another bundle; the path array is always attached.
                    if (!tpParam.toOtherBundle()) {
                        newBundle.putParcelableArrayList("PREVIEW_CHECKED", mediaImages);
                    }
                    FragmentActivity activity = getActivity();
                    // The activity may be gone by the time compression completes, so nothing is
                    // launched then.
                    if (activity == null) {
                        return;
                    }
                    // The next page is chosen in order: the degrade flag, then the fitting room
                    // scene, then a uniSence of puzzle, otherwise the default editor; each uses
                    // request code 132.
                    if (tpParam.isDegradeTaopai) {
                        TPControllerGraph tpControllerGraph = (TPControllerGraph) TPControllerInstance.getInstance(activity);
                        tpControllerGraph.nextTo("http://h5.m.taobao.com/taopai/degradeimageedit.html", newBundle, 132);

                    } else if (tpParam.isOnionFittingRoomBizScene()) {
                        TPControllerGraph tpControllerGraph = (TPControllerGraph) TPControllerInstance.getInstance(activity);
                        tpControllerGraph.nextTo("http://h5.m.taobao.com/taopai/pose-photo-edit.html", newBundle, 132);
                    } else {
                        String uniScene = tpParam.uniSence;
                        // The equals call alone already returns false for a null scene.
                        if (uniScene != null && "puzzle".equals(uniScene)) {
                            TPControllerGraph tpControllerGraph = (TPControllerGraph) TPControllerInstance.getInstance(activity);
                            tpControllerGraph.nextTo("http://h5.m.taobao.com/unipublish/puzzle.html", newBundle, 132);
                        } else {
                            String url = "http://h5.m.taobao.com/taopai/imageedit.html";
                            TPControllerGraph tpControllerGraph = (TPControllerGraph) TPControllerInstance.getInstance(activity);
                            tpControllerGraph.nextTo(url, newBundle, 132, "");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears the static shared list so a later instance does not pick up images from this
        // one.
        mViewPager.clearOnPageChangeListeners();
        mShareMemoryList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back, returning the current selection with RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            backGalleryActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // The position is stored before the range check, so later users of mCurrentPosition must
        // check it themselves.
        if (position >= mAllMediaImages.size()) {
            return;
        }
        MediaBean mediaBean = mAllMediaImages.get(position);
        // The badge shows the 1-based order in the checked list: with [A, B] checked, the page for
        // B shows 2.
        if (mCheckedMediaImages.contains(mediaBean)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaBean) + 1);
        } else {
            mCheckableView.setChecked(false);
        }
        // Gives -1 for an unchecked image, which the bottom list receives as its highlight
        // position.
        int i = mCheckedMediaImages.indexOf(mediaBean);
        mBottomFragment.setCheckedPosition(i);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        com.taobao.taopai.business.image.util.Utils.transparencyBar(getActivity(), Color.WHITE);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The bottom list lives in the activity's container, added through the activity's fragment
        // manager.
        transaction.add(R.id.preview_bar_container, mBottomFragment);
        transaction.commitAllowingStateLoss();
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(MediaBean mediaBean) {
                // Tapping an image in the bottom list moves the pager to that image's index in the
                // all-images list.
                mViewPager.setCurrentItem(mAllMediaImages.indexOf(mediaBean));
            }
        });
        // One compression manager serves every confirm press during this view's life.
        mCompressManager = new CompressTaskManager(getContext());

        mBottomBar = view.findViewById(R.id.bottom_container);
        // Sets the bottom bar's background alpha to 243 out of 255.
        mBottomBar.getBackground().setAlpha(243);

        TextView textEdit = view.findViewById(R.id.edit);
        textEdit.setOnClickListener(this);
        mTextEnsure = view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);

        // The check box is listened to in every mode but shown only when the definition mode is 2,
        // and it starts from Pissarro's stored artwork flag.
        CheckBox checkOriginal = view.findViewById(R.id.original);
        checkOriginal.setOnCheckedChangeListener(this);
        if (mConfig.getDefinitionMode() == 2) {
            checkOriginal.setVisibility(View.VISIBLE);
            checkOriginal.setChecked(Pissarro.instance().isArtwork());
        } else {
            checkOriginal.setVisibility(View.GONE);
        }

        mCheckableView = view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);
        mViewPager = view.findViewById(R.id.viewpager);
        Bundle bundle = getArguments();

        // The all-images list comes from the PREVIEW_ALL JSON, then the shared static list, then
        // an empty list. The lists hold MediaImages, the type that the editor reads.
        if ((mAllMediaImages = (List) JSON.parseArray(bundle.getString("PREVIEW_ALL"), MediaImage.class)) == null) {
            mAllMediaImages = mShareMemoryList;
        }
        // A missing checked list becomes an empty mutable list, so later adds and removes work.
        if ((mCheckedMediaImages = (List) JSON.parseArray(bundle.getString("PREVIEW_CHECKED"), MediaImage.class)) == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        // With neither the argument nor the shared list present, the pager shows an empty list.
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }

        int position = bundle.getInt("PREVIEW_POSITION");
        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        // The listener is added after setCurrentItem, so onPageSelected is called directly to set
        // mCurrentPosition, the check badge and the bottom highlight for the first page.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(position);
        // Runs before the bottom fragment has a list, so its visibility matches the initial
        // checked count.
        updateBottomBar(mCheckedMediaImages);
        // 底部列表使用一份独立的拷贝
        List<MediaBean> newInstanceChecked = new ArrayList<>();
        for (MediaBean mediaBean : mCheckedMediaImages) {
            newInstanceChecked.add(mediaBean);
        }
        // The bottom fragment gets the copy, so its tap lookups use a list apart from
        // mCheckedMediaImages.
        mBottomFragment.setCheckedList(newInstanceChecked);

        if (getActionBar() != null) {
            // Clears the title so the toolbar shows only its buttons over the image.
            getActionBar().setTitle("");
        }
    }

    @Override
    @NonNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras rather than the default set built from the fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_preview_fragment;
    }

    /**
     * Called by the host on back; returns the selection the same way as the home button.
     */
    public void onBackPressed() {
        backGalleryActivity();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the check box state in the shared Pissarro instance rather than in this fragment.
        Pissarro.instance().setArtwork(isChecked);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onViewTap(View view) {
        // toggle state of ActionBar and state of BottomBar
        changeExpandState(!mIsExpand);
    }
}
