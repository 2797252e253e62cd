// Stand-in for ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration (header-decor, not served here).
// Draws a header above the first item of each header group; the header of the top group sticks to the top of the
// list until the next group's header pushes it up. Unless rendered inline, each header takes its own space above its
// group. Header views are made by the adapter and kept per header id until invalidateHeaders().
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps two kinds of state: headerCache, keyed by header id, holds a header holder that is
 * created, bound to the first position asked for with that id and measured once (list width; the
 * layout height when positive, else unspecified). Both getItemOffsets and onDrawOver reuse that
 * holder. drawnHeaders is rebuilt on each onDrawOver in draw order, so findHeaderViewUnder returns
 * the last drawn header whose rectangle holds the point, and null before any draw.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public static final long NO_HEADER_ID = -1L;

    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;
    private final boolean renderInline;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    private final Map<View, Rect> drawnHeaders = new LinkedHashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter<?> adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter<?> adapter, boolean renderInline) {
        this.adapter = adapter;
        this.renderInline = renderInline;
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    public void invalidateHeaders() {
        headerCache.clear();
        drawnHeaders.clear();
    }

    /** The header view drawn at the given point of the list at the last draw, or null. */
    public View findHeaderViewUnder(float x, float y) {
        View found = null;
        for (Map.Entry<View, Rect> e : drawnHeaders.entrySet()) {
            if (e.getValue().contains((int) x, (int) y)) found = e.getKey();
        }
        return found;
    }

    private boolean hasHeader(int position) {
        if (position == 0) return adapter.getHeaderId(0) != NO_HEADER_ID;
        long id = adapter.getHeaderId(position);
        return id != NO_HEADER_ID && id != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && !renderInline && hasHeader(position)) {
            top = getHeader(parent, position).getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawnHeaders.clear();
        int count = parent.getChildCount();
        long previousId = NO_HEADER_ID - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            long id = adapter.getHeaderId(position);
            if (id == NO_HEADER_ID || id == previousId) continue;
            previousId = id;
            if (i != 0 && !hasHeader(position)) continue;
            View header = getHeader(parent, position);
            int left = child.getLeft();
            int top = headerTop(parent, child, header, position, i);
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            drawnHeaders.put(header, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    private int headerTop(RecyclerView parent, View child, View header, int position, int layoutIndex) {
        int height = header.getHeight();
        int top = (int) child.getY() - (renderInline ? 0 : height);
        if (layoutIndex != 0) return top;
        long id = adapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION) continue;
            if (adapter.getHeaderId(nextPosition) != id) {
                int nextHeaderTop = (int) next.getY() - (renderInline ? 0 : getHeader(parent, nextPosition).getHeight());
                return Math.min(Math.max(0, top), nextHeaderTop - height);
            }
        }
        return Math.max(0, top);
    }
}
