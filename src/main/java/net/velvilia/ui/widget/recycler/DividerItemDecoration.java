/*
 * Draws the theme's list divider after each RecyclerView child and reserves room for it. The
 * constructor reads android:listDivider from the context theme. getItemOffsets adds the divider's
 * intrinsic height below each item in vertical mode, or its width to the right otherwise. onDraw
 * paints the divider into that gap using the same orientation test.
 */
package net.velvilia.ui.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single attribute, so the divider is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        // Returns the TypedArray to the framework once the drawable has been taken; the array must
        // not be read after this.
        a.recycle();
        // Compared with LinearLayoutManager.VERTICAL; any other value is drawn horizontally.
        this.orientation = orientation;
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // The divider spans the parent's width inside its padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {

            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Placed just below the child's bottom margin, e.g. child bottom 120, margin 8 and a 2
            // px divider cover y 128 to 130.
            int top = view.getBottom() + lp.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {

            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The horizontal mirror: the divider runs the padded height, to the right of the
            // child's right margin.
            int left = view.getRight() + lp.rightMargin;
            int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom or right is offset, so the last item also gets space after it and
            // the first gets none before it.
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Drawn in onDraw, which paints beneath the item views.
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            this.drawVertical(canvas, parent);
        } else {
            this.drawHorizontal(canvas, parent);
        }
    }
}
