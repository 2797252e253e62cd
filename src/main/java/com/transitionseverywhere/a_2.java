package com.transitionseverywhere;

/**
 * Transition set whose three children are fixed once per instance.
 */
public class a_2 extends TransitionSet {

    public a_2() {
        super();
        initTransitions();
    }

    private void initTransitions(){
        // Sequential ordering: fade out, change bounds, then fade in.
        e0(1);

        W(new Fade(2))
                .W(new ChangeBounds())
                .W(new Fade(1));

    }

}
