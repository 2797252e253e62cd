// Stand-in for com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration (RecyclerView-FlexibleDivider, not
// served here): the shared part of a divider decoration, with its builder. A divider is drawn after each item but the
// last (unless showLastDivider), except where the VisibilityProvider hides it; it is a drawable when one is given,
// else a rectangle of the paint colour.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Drawable drawable;
    protected final Paint paint;
    protected final int size;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        if (builder.drawable != null || builder.color == null) {
            Drawable d = builder.drawable;
            if (d == null) {
                TypedArray a = builder.context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                d = a.getDrawable(0);
                a.recycle();
            }
            drawable = d;
            paint = null;
        } else {
            drawable = null;
            paint = new Paint();
            paint.setColor(builder.color);
        }
        int s = builder.size;
        if (s < 0) s = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
        size = s;
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
    }

    /** The bounds of the divider that follows the child. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /** Sets the space the divider takes after the item. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (!showLastDivider && adapter != null && position >= adapter.getItemCount() - 1) return false;
        return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) continue;
            Rect bounds = getDividerBound(position, parent, child);
            if (drawable != null) {
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                c.drawRect(bounds, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            setItemOffsets(outRect, position, parent);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        protected final Resources resources;
        private Drawable drawable;
        private Integer color;
        private int size = -1;
        private VisibilityProvider visibilityProvider;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        public T color(int color) {
            this.color = color;
            this.drawable = null;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T drawable(int id) {
            return drawable(ContextCompat.getDrawable(context, id));
        }

        public T drawable(Drawable drawable) {
            this.drawable = drawable;
            this.color = null;
            return (T) this;
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(resources.getDimensionPixelSize(sizeId));
        }

        public T visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }
    }
}
