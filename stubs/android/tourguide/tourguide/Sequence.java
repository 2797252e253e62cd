// Stand-in for tourguide.tourguide.Sequence (TourGuide, not served here): tour steps played one after another. With
// ContinueMethod.Overlay a tap on the overlay moves on; with OverlayListener each overlay's own listener decides.
package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Sequence {
    public enum ContinueMethod {
        Overlay, OverlayListener
    }

    final List<TourGuide> tourGuides;
    final tourguide.tourguide.Overlay defaultOverlay;
    final ContinueMethod continueMethod;
    int current = -1;

    private Sequence(SequenceBuilder builder) {
        tourGuides = Collections.unmodifiableList(new ArrayList<>(builder.tourGuides));
        defaultOverlay = builder.defaultOverlay;
        continueMethod = builder.continueMethod;
    }

    public ContinueMethod getContinueMethod() {
        return continueMethod;
    }

    public List<TourGuide> getTourGuides() {
        return tourGuides;
    }

    public static class SequenceBuilder {
        private final List<TourGuide> tourGuides = new ArrayList<>();
        private tourguide.tourguide.Overlay defaultOverlay;
        private ContinueMethod continueMethod = ContinueMethod.Overlay;

        public SequenceBuilder add(TourGuide... tourGuides) {
            this.tourGuides.addAll(Arrays.asList(tourGuides));
            return this;
        }

        public SequenceBuilder setDefaultOverlay(tourguide.tourguide.Overlay defaultOverlay) {
            this.defaultOverlay = defaultOverlay;
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            this.continueMethod = continueMethod;
            return this;
        }

        public Sequence build() {
            if (tourGuides.isEmpty()) throw new IllegalArgumentException("Sequence has no TourGuide");
            return new Sequence(this);
        }
    }
}
