package com.github.library.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the bubbleview library's text bubble, which is not served: a plain TextView. */
public class BubbleTextVew extends TextView {
    public BubbleTextVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
