package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

import java.util.List;

/**
 * 录像模式选择适配器
 */
public final class RecordModeSelectorAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_PADDING = 2;


    private Context mContext;
    private List<RecordMode> mModeList;
    /**
     * The adapter never changes this itself; whoever calls setCurModeId must also call
     * notifyDataSetChanged for the colors to refresh.
     */
    private String mCurModeId;
    private DDRecordModeClickListener mListener;

    public interface DDRecordModeClickListener{
        void onRecordModeClicked(View view);
    }

    public RecordModeSelectorAdapter(Context context, List<RecordMode> modeList, DDRecordModeClickListener listener) {
        mContext = context;
        mModeList = modeList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.taopai_item_record_mode, parent, false);
            return new RecordModeSelectorVH(view);
        } else {
            // spacer so the first and last items can scroll to the center
            Space view = new Space(mContext);
            // For example, a value of 1080 from ScreenUtils.getScreenWidth with a 200px mode width gives
            // spacers 440px wide.
            view.setLayoutParams(new RecyclerView.LayoutParams((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width)) / 2, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecordModeSelectorVH(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordModeSelectorVH vh = (RecordModeSelectorVH) holder;
        // Positions 0 and size + 1 are spacers and get nothing bound.
        if (position > 0 && position <= mModeList.size()) {
            TextView view = (TextView) vh.itemView;
            RecordMode mode = mModeList.get(position - 1);
            if(mode == null) {
                return;
            }
            // The tag is how onTargetViewFind and the click path learn which mode a view
            // represents.
            view.setTag(mode.recodeModeId);
            view.setText(mode.recodeModeName);
            // The listener is set again on every bind, so a recycled view passes itself, and with
            // it its current tag, to the listener.
            view.setOnClickListener((textView) -> {
                if(mListener != null) {
                    mListener.onRecordModeClicked(textView);
                }
            });
            // A null current id never matches, so every item is then drawn gray.
            if (mode.recodeModeId.equals(mCurModeId)) {
                view.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            } else {
                view.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two modes, positions 0 and 3 are spacers, and positions 1 and 2 are mode items.
        if (position == 0 || (mModeList != null && position > mModeList.size())) {
            return VIEW_TYPE_PADDING;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mModeList != null ? mModeList.size() + 2 : 0;
    }

    public String getCurModeId() {
        return mCurModeId;
    }

    public void setCurModeId(String curModeId) {
        mCurModeId = curModeId;
    }
}
