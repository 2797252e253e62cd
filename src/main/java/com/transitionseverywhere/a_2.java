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
        setOrdering(1);

        addTransition(new Fade(2))
                .addTransition(new ChangeBounds())
                .addTransition(new Fade(1));

    }

}
