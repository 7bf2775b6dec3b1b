// Stand-in for YoKeyword's Fragmentation 1.x (me.yokeyword:fragmentation) anim.DefaultNoAnimator: fragment changes without animation.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {

    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
