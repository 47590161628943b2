/*
 * Lets the picked-videos list be reordered by long-press dragging, with swiping turned off. While
 * an item is dragged it is enlarged. The last dragged holder is kept so its scale can be restored
 * once the gesture ends. Each move is forwarded to the adapter as a pair of adapter positions.
 */
package com.taobao.taopai.business.record.videopicker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class VideoPickedItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private VideoPickeredAdapter mAdapter;

    /**
     * Holder being dragged, kept because the idle callback arrives without it. It is null whenever
     * no drag is in progress.
     */
    RecyclerView.ViewHolder lastDragViewHolder;

    public VideoPickedItemTouchHelperCallback(VideoPickeredAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // packed drag and swipe direction flags
        return 787468;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;    // 代表可以长按拖动
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2: drag state
        if(viewHolder!=null&& actionState == 2){
            // Saved here so the idle branch below can undo the enlargement on the same view.
            lastDragViewHolder = viewHolder;

            //1.1f自己定，为高亮样子效果
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }

        // 0: idle state
        if(lastDragViewHolder!=null && actionState == 0){
            //在这里清除放大效果
            lastDragViewHolder.itemView.setScaleX(1.0f);
            // Resetting to 1.0 is needed because recycled views keep their scale and would
            // otherwise reappear enlarged.
            lastDragViewHolder.itemView.setScaleY(1.0f);

            //释放之后
            lastDragViewHolder = null;
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read at move time, so each step of a long drag reports neighbouring
        // positions, for example 2 to 3 and then 3 to 4.
        this.mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was accepted for every drag step.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // onSwiped不处理滑动
    }

}
