// Stand-in for ExoMedia 4's controls (not served): only the full-screen button the app uses.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class VideoControls extends Button {

    public VideoControls(Context context) {
        super(context);
        setText("Full screen");
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
