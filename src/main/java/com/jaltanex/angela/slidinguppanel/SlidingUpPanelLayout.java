package com.jaltanex.angela.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding player panel: the library's SlidingUpPanelLayout (com.sothree.slidinguppanel 3.2.1)
 * under the name the layouts use. It needs exactly two children: the main content, then the panel.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    /**
     * There is only the inflation constructor, so this view has to come from a layout and cannot
     * be built in code.
     */
    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
