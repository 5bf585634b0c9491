/*
 * Shows a centered prompt offering a reward for watching a video, with the reward count read from
 * stored settings. Callers chain setCoverImage and setListener before showing it; pressing watch
 * reports to the listener, then dismisses, while cancel only dismisses.
 */
package videostatus.Oldvideostatus.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.support.MainAppAds;

public class RewardDialog extends BaseCenteredDialog
{
    private ResultCallback listener = null;
    private int coverImageResId = -1;
    private int rewardAmount;

    public RewardDialog(Context context)
    {
        super(context);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.dialog_vip;
    }

    @Override
    public void setupViews()
    {
        // An empty or non-numeric "old_reward" leaves rewardAmount unchanged, which is 0 on the
        // first show.
        String reward = MainAppAds.prefs.getString("old_reward", "");
        try {
            assert reward != null;
            rewardAmount =  Integer.parseInt(reward);

            Log.e("main)listid", "tamil_reward  " + rewardAmount);

        } catch(NumberFormatException e)
        {
            System.out.println("Could not parse " + e);
        }

        TextView title = findViewById(R.id.watchtext);
        // Uses the last parsed amount; for example a stored "3" reads "Watch a short video and you
        // will get 3 free Video download".
        title.setText("Watch a short video and you will get "+rewardAmount +" free Video download");

        ImageView coverImage = findViewById(R.id.cover);


        findViewById(R.id.watchVideo).setOnClickListener(this::onWatchVideoClicked);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);
        if (coverImage != null)
        {
            try
            {
                coverImage.setImageResource(coverImageResId);
                coverImage.setSelected(true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void onWatchVideoClicked(View view)
    {
        // Passes one result, the integer 0, so the listener sees results[0] == 0.
        if (listener != null) listener.onResult(0);
        dismiss();
    }

    private void onCancelClicked(View view)
    {
        dismiss();
    }

    public RewardDialog setCoverImage(int coverImageResId)
    {
        this.coverImageResId = coverImageResId;
        return this;
    }

    public RewardDialog setListener(ResultCallback listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss()
    {
        // Clearing the listener first means no later click on this instance can call it and the
        // dialog stops holding a reference to it; a listener must be set again before reuse.
        listener = null;
        super.dismiss();
    }
}
