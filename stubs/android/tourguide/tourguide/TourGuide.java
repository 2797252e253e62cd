// Stand-in for tourguide.tourguide.TourGuide (TourGuide, not served here): one step of an in-app tour. Playing it lays
// the overlay and the tooltip over the activity's window, the tooltip placed by its gravity next to the target view;
// cleanUp() takes them away. A Sequence plays its steps in turn.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {
    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay;
    private View target;
    private Sequence sequence;
    private View overlayView;
    private View toolTipView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /** Shows this step on the target now. */
    public TourGuide playOn(View target) {
        this.target = target;
        show();
        return this;
    }

    /** Keeps the target for a Sequence to show later. */
    public TourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        for (TourGuide step : sequence.tourGuides) step.cleanUp();
        sequence.current = -1;
        advance(sequence);
        return this;
    }

    /** Moves a sequence on to its next step (the last step ends it); a single step just ends. */
    public void next() {
        if (sequence != null) advance(sequence);
        else cleanUp();
    }

    private static void advance(Sequence sequence) {
        if (sequence.current >= 0 && sequence.current < sequence.tourGuides.size()) {
            sequence.tourGuides.get(sequence.current).cleanUp();
        }
        sequence.current++;
        if (sequence.current < sequence.tourGuides.size()) {
            TourGuide step = sequence.tourGuides.get(sequence.current);
            step.sequence = sequence;
            if (step.overlay == null && sequence.defaultOverlay != null) step.overlay = sequence.defaultOverlay;
            step.show();
        }
    }

    public void cleanUp() {
        if (overlayView != null && overlayView.getParent() != null) ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        if (toolTipView != null && toolTipView.getParent() != null) ((ViewGroup) toolTipView.getParent()).removeView(toolTipView);
        overlayView = null;
        toolTipView = null;
    }

    private void show() {
        cleanUp();
        if (activity == null) return;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay != null) {
            final Overlay shown = overlay;
            overlayView = new OverlayView(activity, target, shown);
            boolean continues = sequence != null && sequence.continueMethod == Sequence.ContinueMethod.Overlay;
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shown.onClickListener != null) shown.onClickListener.onClick(v);
                    if (sequence != null && sequence.continueMethod == Sequence.ContinueMethod.Overlay) next();
                }
            });
            // setOnClickListener made it clickable; it keeps clicks only when they mean something.
            overlayView.setClickable(shown.disableClick || shown.onClickListener != null || continues);
            root.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (toolTip != null) {
            toolTipView = buildToolTipView(toolTip);
            toolTipView.setVisibility(View.INVISIBLE);
            root.addView(toolTipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            final View shownToolTip = toolTipView;
            shownToolTip.post(new Runnable() {
                @Override
                public void run() {
                    place(shownToolTip);
                    shownToolTip.setVisibility(View.VISIBLE);
                    if (toolTip.enterAnimation != null) shownToolTip.startAnimation(toolTip.enterAnimation);
                }
            });
        }
    }

    private View buildToolTipView(ToolTip toolTip) {
        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.backgroundColor);
        background.setCornerRadius(4 * density);
        ViewGroup box;
        if (toolTip.customView != null) {
            box = new FrameLayout(activity);
            if (toolTip.customView.getParent() != null) ((ViewGroup) toolTip.customView.getParent()).removeView(toolTip.customView);
            box.addView(toolTip.customView);
        } else {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (16 * density);
            layout.setPadding(padding, padding, padding, padding);
            if (toolTip.title != null) layout.addView(text(toolTip.title, 18, Typeface.BOLD, toolTip.textColor));
            if (toolTip.description != null) layout.addView(text(toolTip.description, 14, Typeface.NORMAL, toolTip.textColor));
            box = layout;
        }
        box.setBackground(background);
        if (toolTip.shadow) box.setElevation(4 * density);
        if (toolTip.onClickListener != null) box.setOnClickListener(toolTip.onClickListener);
        return box;
    }

    private TextView text(String text, int sp, int style, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTypeface(null, style);
        view.setTextColor(color);
        return view;
    }

    /** Puts the tooltip beside the target by the tooltip's gravity, kept inside the window. */
    private void place(View view) {
        View root = (View) view.getParent();
        if (root == null) return;
        int width = view.getWidth();
        int height = view.getHeight();
        float centerX = root.getWidth() / 2f;
        float centerY = root.getHeight() / 2f;
        float left = centerX, top = centerY, right = centerX, bottom = centerY;
        if (target != null && target.getWidth() > 0) {
            int[] rootLoc = new int[2];
            int[] loc = new int[2];
            root.getLocationInWindow(rootLoc);
            target.getLocationInWindow(loc);
            left = loc[0] - rootLoc[0];
            top = loc[1] - rootLoc[1];
            right = left + target.getWidth();
            bottom = top + target.getHeight();
            centerX = (left + right) / 2f;
            centerY = (top + bottom) / 2f;
        }
        int gravity = Gravity.getAbsoluteGravity(toolTip.gravity, root.getLayoutDirection());
        float x = centerX - width / 2f;
        float y = centerY - height / 2f;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) x = left - width;
        else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) x = right;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = top - height;
        else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y = bottom;
        view.setX(Math.max(0, Math.min(x, root.getWidth() - width)));
        view.setY(Math.max(0, Math.min(y, root.getHeight() - height)));
    }
}
