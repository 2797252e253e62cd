// Part of the stand-in for TourGuide (not served here): the view that draws an Overlay, a shade over the whole window
// with a hole around the target. Touches in the hole go through to the target unless the overlay forbids it;
// elsewhere the overlay takes clicks when it is clickable.
package tourguide.tourguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

final class OverlayView extends View {
    private final View target;
    private final Overlay overlay;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

    OverlayView(Context context, View target, Overlay overlay) {
        super(context);
        this.target = target;
        this.overlay = overlay;
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The target's bounds in this view's coordinates, or null when there is no hole. */
    RectF holeBounds() {
        if (target == null || overlay.style == Overlay.Style.NoHole || target.getWidth() == 0) return null;
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        float left = its[0] - mine[0];
        float top = its[1] - mine[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlay.backgroundColor);
        RectF hole = holeBounds();
        if (hole == null) return;
        float density = getResources().getDisplayMetrics().density;
        switch (overlay.style) {
            case Rectangle:
                canvas.drawRect(hole, clear);
                break;
            case RoundedRectangle:
                canvas.drawRoundRect(hole, 8 * density, 8 * density, clear);
                break;
            default:
                float radius = overlay.holeRadius > 0 ? overlay.holeRadius
                        : Math.max(hole.width(), hole.height()) / 2f + 10 * density;
                canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clear);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF hole = holeBounds();
        if (hole != null && !overlay.disableClickThroughHole && hole.contains(event.getX(), event.getY())) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
