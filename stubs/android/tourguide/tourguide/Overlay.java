// Stand-in for tourguide.tourguide.Overlay (TourGuide, not served here): the shade laid over the screen during a tour
// step, with a hole of the given style around the target, optionally swallowing clicks.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

public class Overlay {
    public enum Style {
        Circle, Rectangle, NoHole, RoundedRectangle
    }

    int backgroundColor = Color.parseColor("#55000000");
    boolean disableClick;
    boolean disableClickThroughHole;
    Style style = Style.Circle;
    int holeRadius = -1;
    View.OnClickListener onClickListener;

    public Overlay() {
    }

    public Overlay(boolean disableClick, int backgroundColor, Style style) {
        this.disableClick = disableClick;
        this.backgroundColor = backgroundColor;
        this.style = style;
    }

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay disableClickThroughHole(boolean disableClickThroughHole) {
        this.disableClickThroughHole = disableClickThroughHole;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setHoleRadius(int holeRadius) {
        this.holeRadius = holeRadius;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
