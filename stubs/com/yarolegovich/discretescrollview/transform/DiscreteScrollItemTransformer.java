// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by Maven
// Central): how an item is drawn at its distance from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 centred, -1 one item to the left (or above), 1 one item to the right (or below) */
    void transformItem(View item, float position);
}
