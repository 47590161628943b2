/*
 * Shows one or more chosen images in a swipeable pager titled "current/total" and, on confirm,
 * turns them into Image results with measured width and height. Items backed by a content URI are
 * first copied to a cache directory by a background task, while plain paths are measured directly
 * on the click. When params.syncUpload is set, each image is uploaded, all uploads are awaited
 * together and the returned CDN URLs are attached before the result is sent; otherwise the results
 * are sent at once. Sending sets the activity result and pops the controller stack. params is read
 * in onCreateView and must be present for both confirm paths.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.taopai2.helper.UISwitcher;
import com.uploader.export.ITaskResult;

import io.reactivex.Single;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeImageEditFragment extends Fragment implements ViewPager.OnPageChangeListener {
  private TaopaiParams params;
  private CompatViewPager mViewPager;
  private Toolbar mToolbar;
  private ArrayList<PageItem> mPageItems = new ArrayList<>();
  private ArrayList localImageList;
  private ArrayList uploadImageList;

  @Nullable
  @Override
  public View onCreateView(
    LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // startImageUpload and sendResult both read params, so this argument must be set.
    params = (TaopaiParams)getArguments().getSerializable("pissaro_taopai_param");
    View view =
        inflater.inflate(R.layout.taopai_degrade_image_edit_fragment, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without an activity nothing is wired: no toolbar handlers, no pager adapter.
    if (getActivity() == null) {
      return;
    }
    mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
    mToolbar.setTitleTextColor(Color.WHITE);
    mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
    // Back closes the hosting activity without setting any result.
    mToolbar.setNavigationOnClickListener(v -> getActivity().finish());

    view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);

    mViewPager = (CompatViewPager)view.findViewById(R.id.viewpager);
    // A non-empty single IMAGE_PATH wins over the PREVIEW_CHECKED list and yields exactly one
    // page.
    String imagePath = getArguments().getString("IMAGE_PATH");
    if (!TextUtils.isEmpty(imagePath)) {
      PageItem pageItem = new PageItem();
      MediaImage mediaImage = new MediaImage();
      mediaImage.setPath(imagePath);
      pageItem.data = mediaImage;
      mPageItems.add(pageItem);
    } else {
      List<MediaImage> mediaImages = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
      if (mediaImages == null) {
        // Returning here leaves the pager without an adapter and the toolbar untitled.
        return;
      }
      for (int i = 0; i < mediaImages.size(); i++) {
        PageItem pageItem = new PageItem();
        pageItem.data = mediaImages.get(i);
        mPageItems.add(pageItem);
      }
    }

    // Keeps two pages on each side of the current one alive, so their views stay attached.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.addOnPageChangeListener(this);
    // The adapter shares mPageItems, and each PageItem already inflated its own view in its
    // constructor.
    DegradeImageEditAdapter adapter = new DegradeImageEditAdapter(mPageItems);
    mViewPager.setAdapter(adapter);
    // The listener does not fire for the initial page, so the title is set by hand; three images
    // give "1/3".
    onPageSelected(0);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // position is zero-based: position 1 of 4 items shows "2/4".
    mToolbar.setTitle((position + 1) + "/" + mPageItems.size());
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  private final CustomClickListener nextClickListener = new CustomClickListener() {

    // Clicks routed here by CustomClickListener are ignored.
    @Override
    protected void onFastClick() {
    }

    @Override
    protected void onSingleClick() {
      ArrayList<Image> resultImages = new ArrayList<>();
      // Results are built from file paths until an item with a content URI is met; then the copy
      // task takes over for the whole list and the results gathered so far are dropped.
      for (DegradeImageEditFragment.PageItem pageItem : mPageItems) {
        Image image = new Image();
        if (pageItem.data.getContentUri() != null) {
          CopyImageTask task = new CopyImageTask(DegradeImageEditFragment.this);
          task.execute();
          return;
        } else {
          image.setPath(pageItem.data.getPath());
          // Dimensions are read from the file here, on the UI thread.
          Size size = BitmapSizeUtil.findImageSize(image.getPath());
          image.setWidth(size.getWidth());
          image.setHeight(size.getHeight());
          resultImages.add(image);
        }
      }
      // Reached only when no item had a content URI.
      startImageUpload(DegradeImageEditFragment.this, resultImages);
    }
  };

  // Copies content-URI images into the process cache directory before handing them on.
  private static final class CopyImageTask extends AsyncTask<Void, Void, List<Image>> {
    /**
     * Held weakly so a pending task does not keep a closed fragment alive; both callbacks check it
     * before use.
     */
    private final WeakReference<DegradeImageEditFragment> weakFragment;
    File cacheDir;

    CopyImageTask(DegradeImageEditFragment fragment) {
      weakFragment = new WeakReference<>(fragment);
      // Resolved here, where the fragment's context is still at hand.
      cacheDir = DirectoryLayout.getProcessCacheDirByType(fragment.getContext(), "image");
    }

    @Override
    protected final List<Image> doInBackground(Void... args) {
      DegradeImageEditFragment fragment = weakFragment.get();
      if (fragment == null || fragment.isDetached()) {
        return null;
      }
      // Creates the directory if missing; an existing directory is left as is.
      cacheDir.mkdirs();
      ArrayList<Image> resultImages = new ArrayList<>();
      for (DegradeImageEditFragment.PageItem pageItem : fragment.mPageItems) {
        // The name comes from the MediaImage hash code, e.g. hash 12345 gives "image12345.jpg".
        File cachedImage =
                new File(
                        cacheDir,
                        "image"
                                + pageItem.data.hashCode()
                                + ".jpg"
                );
        Image image = new Image();
        image.setPath(cachedImage.getAbsolutePath());
        // The copy must finish before the size lookup below, which reads the copied file.
        TPFileUtils.copyFile(fragment.getContext(), pageItem.data.getContentUri(), cachedImage);
        Size size = BitmapSizeUtil.findImageSize(image.getPath());
        image.setWidth(size.getWidth());
        image.setHeight(size.getHeight());
        resultImages.add(image);
      }
      // Null from the early exit above also reaches onPostExecute.
      return resultImages;
    }

    @Override
    protected final void onPostExecute(List<Image> images) {
      super.onPostExecute(images);
      DegradeImageEditFragment fragment = weakFragment.get();
      // The upload or send step is skipped when the fragment has gone.
      if (fragment == null || fragment.isDetached()) {
        return;
      }
      startImageUpload(fragment, images);
    }
  }

  private void sendResult(List<Image> resultImages) {
    Activity activity = getActivity();
    // Nothing is returned to the caller if the activity is gone or there are no images.
    if (activity == null || resultImages == null || resultImages.size() < 1) {
      return;
    }
    Intent intent = new Intent();
    // The new UI gets only the first image's path; the old UI gets every image, serialised to a
    // JSON array string under the same key.
    if (UISwitcher.isNewUi(params)) {
      intent.putExtra("IMAGE_PATH", resultImages.get(0).getPath());
    } else {
      intent.putExtra("IMAGE_PATH", JSON.toJSONString(JSON.parseArray(JSON.toJSONString(resultImages))));
    }
    activity.setResult(Activity.RESULT_OK, intent);
    // The controller manager, when there is one, closes its screens with the same intent.
    TPControllerManager manager = TPControllerManager.getInstance(activity);
    if (manager != null) {
      manager.popAll(intent);
    }
  }

  /**
   * Runs once every upload has succeeded; the results array follows the order of the upload tasks,
   * which matches the order of localImageList.
   */
  static void onUploadsFinished(DegradeImageEditFragment fragment, List<Image> resultImages, ITaskResult[] results) {
    for (ITaskResult result : results) {
      String url = result.getFileUrl();
      fragment.uploadImageList.add(url);
    }

    // Attach each CDN URL to its image while keeping the local path.
    ArrayList localFiles = fragment.localImageList;
    int n = fragment.uploadImageList.size();
    // Bounded by both sizes, so three URLs and two images update only two images.
    for (int i = 0; i < n && i < resultImages.size(); i++) {
      resultImages.get(i).setCdnURL((String) fragment.uploadImageList.get(i));
      // The local path is set again from localImageList, so each result carries both its CDN URL
      // and a local file.
      resultImages.get(i).setPath((String) localFiles.get(i));
    }
    fragment.sendResult(resultImages);
  }

  private void onUploadFailed() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    // Posted through runOnUiThread so the toast shows whatever thread the error arrives on.
    activity.runOnUiThread(() -> Toast.makeText(activity, "Image upload failed", Toast.LENGTH_SHORT).show());
  }

  static void startImageUpload(DegradeImageEditFragment fragment, List<Image> resultImages) {
    if (fragment.params.syncUpload) {
      // Both lists are recreated on each call, so a repeated confirm starts with empty lists.
      fragment.localImageList = new ArrayList();
      fragment.uploadImageList = new ArrayList();

      List<Single<ITaskResult>> taskList = new ArrayList<>(8);
      DataService service = DataService.newInstance(null);
      for (Image image : resultImages) {
        // Null images and images with null or empty paths get neither an upload task nor a local
        // path entry.
        if (image != null && image.getPath() != null && !image.getPath().equals("")) {
          fragment.localImageList.add(image.getPath());
          String key = image.getPath();
          taskList.add(service
              .sendImage(image.getPath(), null)
              .doOnError(PublishModuleTracker.TRACKER::onImageUploadError)
              .doOnSuccess(result -> {
                // The tracker calls only record the outcome; the result is handed on unchanged.
                PublishModuleTracker.TRACKER.onImageUploadSuccess();
              })
              );
          TaopaiParams tempParams = fragment.params;
          // One usage statistic is recorded per image that is uploaded.
          NavSupport.statImageUploadUsage(tempParams.bizScene, tempParams.bizLine, "m_tb_svideo_preimg", fragment.getClass().getSimpleName());
        }
      }
      // Single.zip waits for every upload and fails as soon as any one fails; the combiner only
      // casts the Object array into a typed ITaskResult array.
      Single<ITaskResult[]> observable = Single.zip(taskList, results -> {
        ITaskResult[] typedResults = new ITaskResult[results.length];
        for (int i = 0; i < results.length; i++) {
          typedResults[i] = (ITaskResult)results[i];
        }
        return typedResults;
      });
      // Success goes to onUploadsFinished, which ends in sendResult; any failure only shows a
      // toast, and no result is sent.
      observable.subscribe(results -> onUploadsFinished(fragment, resultImages, results), err -> fragment.onUploadFailed());
    } else {
      // Without syncUpload the local paths are returned as they are, with no CDN URLs.
      fragment.sendResult(resultImages);
    }
  }

  /**
   * An inner class because its constructor needs the fragment's context, so items can only be
   * built while the fragment is attached; the view is inflated without a parent so the adapter can
   * add it to the pager later.
   */
  public final class PageItem {
    public View itemView;
    public MediaImage data;

    PageItem() {
      itemView = LayoutInflater.from(getContext()).inflate(R.layout.taopai_degrade_image_edit_item, null);
    }
  }

}
