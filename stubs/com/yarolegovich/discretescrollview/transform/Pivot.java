// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by Maven
// Central): the point of an item that a transformation keeps in place.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public final class Pivot {
    public enum X {
        LEFT, CENTER, RIGHT;

        void setOn(final View view) {
            view.setPivotX(this == LEFT ? 0f : this == CENTER ? view.getWidth() * 0.5f : view.getWidth());
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        void setOn(final View view) {
            view.setPivotY(this == TOP ? 0f : this == CENTER ? view.getHeight() * 0.5f : view.getHeight());
        }
    }

    private Pivot() {
    }
}
