/*
 * Bottom panel for choosing stickers. PasterGroupLoader loads the sticker groups using the
 * TaopaiParams from the arguments and reports back through a success or failure callback. The
 * groups are then shown both as pages in a ViewPager and as a list in a RecyclerView, and the two
 * stay in step: picking a group moves the pager to it, and selecting a page marks its group.
 * Sticker clicks and the close button are handed to listeners set by the host.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterGroupLoader;
import com.taobao.taopai.business.util.ToastUtil;

import java.util.List;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener {
    public static final String TAG_ADD_NAME = BottomPasterFragment.class.getName();
    private PasterPagerAdapter mAdapter;
    private StickerGroupAdapter mGroupAdapter;
    private View.OnClickListener mOnCloseClickListener;
    private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private TaopaiParams params;

    /**
     * Scroll progress is not used; only onPageSelected drives the group list.
     */
    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The arguments must be set and must hold the TaopaiParams under "pissaro_taopai_param".
     */
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        // The close listener is read at this point, so setOnCloseClickListener must be called
        // before the view is created; a later call does not reach the button.
        view.findViewById(R.id.close).setOnClickListener(this.mOnCloseClickListener);
        this.mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        this.mViewPager.addOnPageChangeListener(this);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        this.mRecyclerView.setHasFixedSize(true);
        this.mGroupAdapter = new StickerGroupAdapter(getContext());
        this.mGroupAdapter.setOnGroupSelectedListener(this);
        this.mRecyclerView.setAdapter(this.mGroupAdapter);
        // On failure only a toast is shown, and the pager keeps no adapter.
        new PasterGroupLoader(getActivity(), this.params).start(new PasterGroupLoader.OnPasterLoaderListener() {
            public final void onLoaderFail() {
                ToastUtil.toastShow(BottomPasterFragment.this.getContext(), BottomPasterFragment.this.getString(R.string.taopai_request_data_fail));
            }

            // The same list backs the pager and the group list, so a page index and a group
            // position name the same group.
            public final void onLoaderSuccess(List<PasterGroup> list) {
                BottomPasterFragment.this.mAdapter = new PasterPagerAdapter(BottomPasterFragment.this.getContext(), list);
                BottomPasterFragment.this.mViewPager.setAdapter(BottomPasterFragment.this.mAdapter);
                // The sticker click listener is passed on only here, when loading succeeds, so
                // setOnPasterClickListener must be called before then.
                BottomPasterFragment.this.mAdapter.setOnPasterClickListener(BottomPasterFragment.this.mOnPasterClickListener);
                BottomPasterFragment.this.mGroupAdapter.replace(list);
            }
        });
    }

    public final int getLayoutResId() {
        return R.layout.taopai_bottom_paster_fragment;
    }

    /**
     * Moving the pager makes it report onPageSelected, which in turn marks the group as selected.
     */
    public final void onGroupSelected(int position) {
        this.mViewPager.setCurrentItem(position);
    }

    public final void onPageSelected(int position) {
        this.mGroupAdapter.setSelected(position);
    }

    public final void setOnCloseClickListener(View.OnClickListener onClickListener) {
        this.mOnCloseClickListener = onClickListener;
    }

    public final void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }
}
