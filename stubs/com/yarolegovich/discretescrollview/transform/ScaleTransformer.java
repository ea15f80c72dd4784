// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by Maven
// Central): scales the centred item to maxScale and items one step away down to minScale.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales each item uniformly around its pivots, linearly from maxScale at position 0 down to
 * minScale at distance 1 or more; with the defaults 1 and 0.8, position 0.5 gives 0.9.
 */
public final class ScaleTransformer implements DiscreteScrollItemTransformer {
    private final float mMaxScale;
    private final float mMinScale;
    private final Pivot.X mPivotX;
    private final Pivot.Y mPivotY;

    private ScaleTransformer(final float maxScale, final float minScale, final Pivot.X pivotX,
            final Pivot.Y pivotY) {
        mMaxScale = maxScale;
        mMinScale = minScale;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    @Override
    public void transformItem(final View item, final float position) {
        mPivotX.setOn(item);
        mPivotY.setOn(item);
        final float distance = Math.min(1f, Math.abs(position));
        final float scale = mMaxScale - (mMaxScale - mMinScale) * distance;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static final class Builder {
        private float mMaxScale = 1f;
        private float mMinScale = 0.8f;
        private Pivot.X mPivotX = Pivot.X.CENTER;
        private Pivot.Y mPivotY = Pivot.Y.CENTER;

        public Builder setMaxScale(final float maxScale) {
            mMaxScale = maxScale;
            return this;
        }

        public Builder setMinScale(final float minScale) {
            mMinScale = minScale;
            return this;
        }

        public Builder setPivotX(final Pivot.X pivotX) {
            mPivotX = pivotX;
            return this;
        }

        public Builder setPivotY(final Pivot.Y pivotY) {
            mPivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(mMaxScale, mMinScale, mPivotX, mPivotY);
        }
    }
}
