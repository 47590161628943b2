/*
 * Shows a three-column grid of the device's images after a leading camera cell, and reports picks
 * and camera shots to the host activity, which must implement Callback. On each view creation it
 * reads the options that ImageSelector.open stored and queries MediaStore for all images, newest
 * first. It groups them into folders by parent directory and shows all of them; the folder popup
 * narrows the shown list through showFolder. In multi mode the checked paths live in mChecked,
 * keyed by each image's regular path and seeded once from the options' path list. A camera shot is
 * written to a cache file whose path survives state saving.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.material.filecache.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid: a camera cell, then the device's images, newest first, of all folders or of the one chosen.
 * A click on an image selects it (single mode) or checks and unchecks it (multi mode); the host is told through
 * {@link Callback}.
 */
public class ImageSelectorFragment extends Fragment {

    /**
     * Single mode reports through onSingleImageSelected; multi mode reports through
     * onImageSelected and onImageUnselected after mChecked is updated.
     */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);

        void onChangeAlbum(String albumName);
    }

    private static final int REQUEST_CAMERA = 100;

    /**
     * Holds all images in query order, newest first; mShown is the list the grid binds, filled
     * either from mAllImages or from one folder.
     */
    private final List<Image> mAllImages = new ArrayList<>();
    /**
     * Keyed by parent directory path; the LinkedHashMap keeps folders in the order their newest
     * image appeared.
     */
    private final Map<String, Folder> mFolders = new LinkedHashMap<>();
    private final List<Image> mShown = new ArrayList<>();
    private final ArrayList<String> mChecked = new ArrayList<>();
    private ImageConfig mConfig;
    private Callback mCallback;
    private File mCameraFile;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement Callback; any other context makes this cast throw
        // ClassCastException.
        mCallback = (Callback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file, so a camera result that arrives after the fragment is
        // recreated still finds the shot.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            mCameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_fragment_share_image_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // mConfig is null only for the first view of this instance, so a recreated view keeps the
        // current checks instead of adding the initial paths a second time.
        boolean firstView = mConfig == null;
        mConfig = ImageSelector.getImageConfig();
        if (firstView && mConfig.getPathList() != null) {
            mChecked.addAll(mConfig.getPathList());
        }
        // Images load before the adapter is created, so the first layout already sees them; the
        // query runs synchronously.
        loadImages();
        RecyclerView grid = view.findViewById(R.id.image_selector_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        Button folders = view.findViewById(R.id.image_selector_folder);
        folders.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            // The first entry is the all-folders title; showFolder finds no folder of that name
            // and so shows everything.
            menu.getMenu().add(getString(R.string.taopai_image_selector_all_folder));
            for (Folder folder : mFolders.values()) {
                menu.getMenu().add(folder.name);
            }
            menu.setOnMenuItemClickListener(item -> {
                showFolder(item.getTitle().toString());
                return true;
            });
            menu.show();
        });
    }

    private void loadImages() {
        // Column order matters: getString(0) is the id, 1 is the file path and 2 is the bucket
        // name.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // All three lists are cleared so that loading again for a new view doesn't duplicate
        // entries.
        mAllImages.clear();
        mFolders.clear();
        mShown.clear();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves all lists empty, and the grid then shows only the camera cell.
            while (cursor != null && cursor.moveToNext()) {
                Image image = new Image(cursor.getString(1), cursor.getString(0));
                mAllImages.add(image);
                File dir = new File(image.path).getParentFile();
                String dirPath = dir == null ? "" : dir.getAbsolutePath();
                Folder folder = mFolders.get(dirPath);
                if (folder == null) {
                    folder = new Folder();
                    folder.path = dirPath;
                    // The bucket name wins; otherwise the directory's name is used, or an empty
                    // name for a path with no parent.
                    folder.name = cursor.getString(2) != null ? cursor.getString(2) : dir == null ? "" : dir.getName();
                    // The first image seen in a folder is its newest, so it becomes the cover.
                    folder.cover = image;
                    folder.images = new ArrayList<Image>();
                    mFolders.put(dirPath, folder);
                }
                folder.images.add(image);
            }
        }
        mShown.addAll(mAllImages);
    }

    /** Shows the images of the folder of that name, or all of them. */
    final void showFolder(String name) {
        mShown.clear();
        // Starts from all images, then replaces them with any folder whose name matches. If two
        // folders share a name, the last one in map order wins.
        mShown.addAll(mAllImages);
        for (Folder folder : mFolders.values()) {
            if (folder.name.equals(name)) {
                mShown.clear();
                mShown.addAll(folder.images);
            }
        }
        mAdapter.notifyDataSetChanged();
        mCallback.onChangeAlbum(name);
    }

    final void onImageClick(Image image) {
        String path = image.getRegularPath();
        if (!mConfig.isMultiSelect()) {
            mCallback.onSingleImageSelected(path);
        } else if (mChecked.remove(path)) {
            mCallback.onImageUnselected(path);
        } else {
            mChecked.add(path);
            mCallback.onImageSelected(path);
        }
        // Refreshes the whole grid so that the checkmarks follow mChecked.
        mAdapter.notifyDataSetChanged();
    }

    final void showCamera() {
        Context context = requireContext();
        // The file is named by the current time in milliseconds inside the cache's "camera"
        // folder. It is kept in mCameraFile for onActivityResult and for state saving.
        mCameraFile = new File(PathConfig.getCacheDir(context, "camera"), System.currentTimeMillis() + ".jpg");
        // the camera app writes through a content uri that this app's file provider grants it
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".imgpicker.fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled shots report nothing; mCameraFile stays set until the next shot replaces it.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && mCameraFile != null) {
            mCallback.onCameraShot(mCameraFile);
        }
    }

    private final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.taopai_share_image_selector_item, parent, false);
            // An anonymous holder is enough because binding looks its views up by id each time.
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.image);
            View camera = holder.itemView.findViewById(R.id.camera);
            View check = holder.itemView.findViewById(R.id.checkmark);
            // Position 0 is always the camera cell. It clears the image and hides the check
            // because holders are recycled.
            if (position == 0) {
                camera.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
                holder.itemView.setOnClickListener(v -> showCamera());
                return;
            }
            // Image cells are offset by one: with 5 shown images there are 6 cells, and position 3
            // binds mShown.get(2).
            Image image = mShown.get(position - 1);
            camera.setVisibility(View.GONE);
            // Each bind sets both the camera and check visibility, since a recycled holder may
            // come from the camera cell or from a checked image.
            check.setVisibility(mChecked.contains(image.getRegularPath()) ? View.VISIBLE : View.GONE);
            mConfig.getImageLoader().displayImage(holder.itemView.getContext(), image.getRegularPath(), imageView);
            holder.itemView.setOnClickListener(v -> onImageClick(image));
        }

        @Override
        public int getItemCount() {
            // One extra cell for the camera, so an empty list still shows it.
            return mShown.size() + 1;
        }
    }
}
