/*
 * Base for dialogs with no title that fill 85% of the screen width, centered on a transparent
 * background; subclasses name a layout and wire its views in setupViews, which runs after the
 * layout is inflated.
 */
package videostatus.Oldvideostatus.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseCenteredDialog extends Dialog
{

    BaseCenteredDialog(Context context)
    {
        super(context);
    }

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // A window feature must be requested before content is set, so this comes ahead of
        // super.setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);

        final float screenWidth       = ScreenUtils.getScreenWidth(getContext());
        // Example: a 1080 px wide screen gives a 918 px dialog.
        final float dialogWindowWidth = screenWidth * 0.85F;
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) dialogWindowWidth;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setupViews();
    }

    public abstract void setupViews();
}
