// Stands in for the support library's android.support.v7.widget.RecyclerView: every item gets its
// own view (no recycling), laid out in scrollable lines of spanCount items as the layout manager says.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private LinearLayout lines;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        populate();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    /**
     * The animator is ignored, so no add, remove or change animations run, unlike in the library.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    @SuppressWarnings("unchecked")
    void populate() {
        boolean vertical = layoutManager == null || layoutManager.orientation == LinearLayoutManager.VERTICAL;
        if (lines == null || (lines.getOrientation() == VERTICAL) != vertical) {
            removeAllViews();
            FrameLayout scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
            lines = new LinearLayout(getContext());
            lines.setOrientation(vertical ? VERTICAL : HORIZONTAL);
            scroller.addView(lines);
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        lines.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = Math.max(1, layoutManager.spanCount);
        LinearLayout line = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (i % span == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(vertical ? HORIZONTAL : VERTICAL);
                line.setWeightSum(span);
                lines.addView(line, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            View child = holder.itemView;
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (span > 1) {
                // A grid cell takes 1/span of the line, as in GridLayoutManager.
                FrameLayout cell = new FrameLayout(getContext());
                cell.addView(child);
                child = cell;
                child.setLayoutParams(vertical ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            }
            line.addView(child);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Rebuilds every item view at once on the calling thread; the library only marks the data
         * as changed and rebinds on the next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.populate();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }

        /**
         * Always returns the position bound in populate(); the library returns NO_POSITION while
         * adapter updates await layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
        int spanCount = 1;
    }

    public abstract static class ItemAnimator {
    }
}
