/*
 * Parses the PREVIEW_ALL JSON argument into MediaBean items and gives them to a
 * MediaPreviewAdapter, which feeds the pager. The pager then opens at PREVIEW_POSITION. The
 * adapter is the shared state: the scroll listener and onPause stop its playback, and onDestroy
 * releases it. onBackPressed is not a Fragment callback, so it runs only when some other code
 * calls it, and it needs the view to exist because it reads the pager.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.adapter.MediaPreviewAdapter;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of media_preview.html: pages through the items of PREVIEW_ALL (images and videos), from
 * PREVIEW_POSITION. A playing video stops when a drag to another page starts or the page pauses; back returns the position shown.
 */
public class MediaPreviewFragment extends Fragment {
    private ViewPager mViewPager;
    private MediaPreviewAdapter mPreviewAdapter;

    /**
     * The bundle must not be null, because onViewCreated reads both PREVIEW_ALL and
     * PREVIEW_POSITION from getArguments() without a check.
     */
    public static MediaPreviewFragment newInstance(Bundle bundle) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_media_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When parsing gives null, the next line hands the adapter an empty list instead, so the
        // pager never gets a null list.
        List<MediaBean> all = JSON.parseArray(getArguments().getString("PREVIEW_ALL"), MediaBean.class);
        mPreviewAdapter = new MediaPreviewAdapter(getActivity(), all != null ? all : new ArrayList<>());
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPreviewAdapter);
        // This runs after setAdapter so the pager has items to move to. A missing PREVIEW_POSITION
        // reads as 0, the first page.
        mViewPager.setCurrentItem(getArguments().getInt("PREVIEW_POSITION"));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // the page shown is still the adapter's primary item when a drag starts
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mPreviewAdapter.stopVideoPlay();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // This assumes onViewCreated has already set the adapter.
        mPreviewAdapter.stopVideoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before its view was ever created, when the adapter
        // was never built.
        if (mPreviewAdapter != null) {
            mPreviewAdapter.destroy();
        }
    }

    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is RESULT_CANCELED, but it still carries the page shown last, so the
        // activity's starter can read the position from the extras.
        intent.putExtra("PREVIEW_POSITION", mViewPager.getCurrentItem());
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }
}
