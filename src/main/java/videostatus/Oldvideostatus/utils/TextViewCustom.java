/*
 * Text view that replaces its typeface with a font from the app's assets in each of the three
 * constructors, so it applies whether built in code or inflated from XML.
 */
package videostatus.Oldvideostatus.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustom extends AppCompatTextView{

    public TextViewCustom(Context context) {
        super(context);
        applyFont();
    }
    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }
    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }
    private void applyFont() {
        if (isInEditMode()) {
            // Do nothing while in edit mode, to prevent inflation exceptions in graphical editor tools.
        } else {
            // Loads the font from assets at every construction; a missing asset makes
            // createFromAsset throw.
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Text-Medium.otf");
            setTypeface(customFont);
        }
    }
}
