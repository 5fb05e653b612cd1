package com.mu.app.lock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Plain ListView subclass with all three constructors, so XML can inflate it with or without a
 * style.
 */
public class CommListView extends ListView {

    public CommListView(Context context) {
        super(context);

    }

    public CommListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }




    public CommListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
