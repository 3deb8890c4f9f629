/*
 * A Leanback vertical grid of categories in which, while rearrange mode is on, the arrow keys move
 * the focused item instead of moving focus. focusSearch works out the neighbouring position from
 * numColumns and passes both positions to moveItem. moveItem swaps the two entries in the
 * CategoryAdapter's items list, exchanges their order values and notifies the adapter. Scroll,
 * scroll-state, touch and key events all go to one TouchListPosition instance before the grid's
 * normal handling. The position arithmetic assumes items are laid out row by row, numColumns per
 * row.
 */
package com.calretec.plume4k.Rearrange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import app.adapter.CategoryAdapter;
import model.CategoryItem;

import com.syreria.ultra.sports.TouchListPosition;

public class RearrangeLiveTvCat extends VerticalGridView {
    /**
     * Columns per row used by the position arithmetic; with the default of 1, left and right moves
     * are never allowed, because every position % 1 is 0.
     */
    public int numColumns = 1;
    private final TouchListPosition touchListPosition;
    /**
     * When true, focusSearch swaps items instead of searching for the next view to focus.
     */
    public boolean reArrangeMode;

    public RearrangeLiveTvCat(Context context, AttributeSet attrs) {
        super(context, attrs);
        reArrangeMode = false;
        touchListPosition = new TouchListPosition();
    }

    @Override
    public View focusSearch(View focused, int direction ) {
        // In rearrange mode the focused view itself is returned, so focus stays put while its item
        // moves.
        View returnvalue = focused;
        if ((focused.hasFocus()) && (reArrangeMode)) {
            int currentPosition = getChildAdapterPosition(focused);
            // Ignores the key while a previous move is still animating, so swaps never overlap.
            if (getItemAnimator().isRunning()) {
                return focused;
            }
            // Move animations last 100 ms, which shortens the time the check above rejects keys.
            getItemAnimator().setMoveDuration(100);
            int lastPosition = getAdapter().getItemCount() - 1;
            boolean direction_sanity_ok = false;
            // Example with numColumns 4 and 10 items (last position 9): position 6 may go up to 2
            // or left to 5 or right to 7, but not down, since 10 > 9; position 7 is in the last
            // column, because 7 % 4 is 3, so it cannot go right.
            switch (direction) {
                case View.FOCUS_UP:
                    if (currentPosition - numColumns >= 0) {
                        direction_sanity_ok = true;
                    }
                    break;
                case View.FOCUS_DOWN:
                    if (currentPosition + numColumns <= lastPosition) {
                        direction_sanity_ok = true;
                    }
                    break;
                case View.FOCUS_LEFT:
                    if (currentPosition % numColumns > 0) { // not in the first column
                        direction_sanity_ok = true;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    // The last item has no right neighbour even when its row is short, e.g.
                    // position 9 of 10 with 4 columns.
                    if (currentPosition % numColumns < numColumns - 1 && currentPosition < lastPosition) { // not in the last column
                        direction_sanity_ok = true;
                    }
                    break;
            }
            // Any other direction leaves the flag false, so nothing moves and the focused view is
            // returned.
            if (direction_sanity_ok) {
                int newPosition = currentPosition;
                if (direction == View.FOCUS_UP) {
                    newPosition = currentPosition - numColumns;
                } else if (direction == View.FOCUS_DOWN) {
                    newPosition = currentPosition + numColumns;
                } else if (direction == View.FOCUS_LEFT) {
                    newPosition = currentPosition - 1;
                } else if (direction == View.FOCUS_RIGHT) {
                    newPosition = currentPosition + 1;
                } else {
                    return focused;
                }
                moveItem(currentPosition, newPosition);

            }
        } else {
            // Normal focus movement applies outside rearrange mode, or when the focused view does
            // not itself hold focus.
            returnvalue = super.focusSearch(focused, direction);
        }
        return returnvalue;
    }

    @Override
    public void onScrolled(int x,int y) {
        // The vertical scroll delta is passed on only after RecyclerView has processed the scroll.
        super.onScrolled(x,y);
        if (touchListPosition != null) {
            touchListPosition.onScroll(this, y);
        }
     }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (touchListPosition != null) {
            touchListPosition.onStateChanged(state);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch event reaches TouchListPosition, even one the grid then consumes.
        touchListPosition.onMotion(e);
        return super.dispatchTouchEvent(e);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent e) {
        // Key events reach TouchListPosition before the grid's own key handling, which includes
        // the arrow-key focusSearch above.
        touchListPosition.onKey(this, e);
        return super.dispatchKeyEvent(e);
    }

    public void setReArrangeMode(boolean mode) {
        reArrangeMode = mode;
    }


    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Only stores the count for the arithmetic above; the superclass's setNumColumns is not
     * called, so the grid's own column layout is set elsewhere.
     */
    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }


    /**
     * Positions outside 0..size-1 do nothing; an empty list rejects every position. Example: A
     * with order 3 at slot 2 and B with order 4 at slot 3; moveItem(2, 3) leaves B at slot 2 with
     * order 3 and A at slot 3 with order 4, so each slot keeps its order value while the items
     * trade places. The adapter must be a CategoryAdapter or the cast throws.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        CategoryAdapter adapter = (CategoryAdapter)getAdapter();
        if ((fromPosition >=0 ) && (fromPosition <= (adapter.items.size()-1))
                && (toPosition >=0) && (toPosition <= (adapter.items.size()-1)))
        {
            if (fromPosition != toPosition) {
                // Swap the two items and their order values
                CategoryItem temp = adapter.items.get(fromPosition);
                adapter.items.set(fromPosition, adapter.items.get(toPosition));
                adapter.items.set(toPosition, temp);
                int currentOrder = adapter.items.get(fromPosition).order;
                adapter.items.get(fromPosition).order = adapter.items.get(toPosition).order;
                adapter.items.get(toPosition).order = currentOrder;
            }
            // Notify the observers of the swap
            adapter.notifyItemMoved(fromPosition, toPosition);

            // Both positions are also marked changed so their views rebind to the swapped items
            // and order values.
            adapter.notifyItemRangeChanged(fromPosition,1);
            adapter.notifyItemRangeChanged(toPosition,1);

        }
    }

}
