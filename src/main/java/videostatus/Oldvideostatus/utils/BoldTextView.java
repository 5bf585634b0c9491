/*
 * Text view that draws its text in the bold font from the asset "SF-UI-Text-Bold.otf"; each
 * constructor calls applyFont after super, so views inflated from XML and views built in code both
 * get it.
 */
package videostatus.Oldvideostatus.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView{

    public BoldTextView(Context context) {
        super(context);
        applyFont();
    }
    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }
    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }
    private void applyFont() {
        if (isInEditMode()) {
            // Do nothing while in edit mode, to prevent inflation exceptions in graphical editor tools.
        } else {
            // Each view loads the font again, and a missing asset throws while the view is
            // constructed.
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Text-Bold.otf");
            setTypeface(customFont);
        }
    }
}
