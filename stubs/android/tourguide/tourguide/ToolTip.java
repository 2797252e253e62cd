// Stand-in for tourguide.tourguide.ToolTip (TourGuide, not served here): what the tooltip of a tour step shows and
// where it sits next to its target (gravity), with its colours, enter animation and shadow, or a custom view instead.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ToolTip {
    String title;
    String description;
    int backgroundColor = Color.parseColor("#3498db");
    int textColor = Color.WHITE;
    Animation enterAnimation;
    int gravity = Gravity.CENTER;
    boolean shadow = true;
    View customView;
    View.OnClickListener onClickListener;

    public ToolTip() {
        enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
    }

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public View getCustomView() {
        return customView;
    }
}
