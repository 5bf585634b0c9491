/*
 * Shows ModelVideo entries in a RecyclerView as thumbnail cards, with a progress row for each null
 * entry. getItemViewType picks the holder type from whether the slot is null, createHolder
 * inflates the holder, and bindItem fills in the title, the thumbnail and the day label. The label
 * shows only on the row at position 0. Thumbnails are fetched with Picasso from the T_Prelink
 * preference followed by the escaped image path, and no click handling is set up here.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;

public class VideoOfDayAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList<ModelVideo> videos;

    public VideoOfDayAdapter(Activity activity, ArrayList<ModelVideo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    public void bindItem(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") final int i) {
        if (baseHolder.getItemViewType() == 1) {
            VideoHolder videoHolder = (VideoHolder) baseHolder;
            // only the first item carries the "video of the day" label
            if (i == 0){
                // Both branches must set the visibility because holders are recycled: without the
                // GONE branch, a holder first bound at position 0 would keep its label when reused
                // at another position.
                videoHolder.dayLabel.setVisibility(View.VISIBLE);}
            else {
                videoHolder.dayLabel.setVisibility(View.GONE);
            }
            Typeface fontReg = Typeface.createFromAsset(this.activity.getAssets(), "Gotham Medium Regular.ttf");
            videoHolder.titleView.setTypeface(fontReg);
            // With no stored prefix, the empty default leaves just the image path as the URL.
            String thumbPrelink = MainAppAds.prefs.getString("T_Prelink", "");
            ModelVideo videoModel = this.videos.get(i);
            File imageFile = new File(videoModel.getImgurl());
            // The title is the image path's file name with its last extension cut off, so "dir/Old
            // Song.jpg" shows as "Old Song".
            videoHolder.titleView.setText(imageFile.getName().substring(0, imageFile.getName().lastIndexOf(".")));

            // Only spaces are escaped here, so "a b.jpg" becomes "a%20b.jpg".
            String imgurl = videoModel.getImgurl().replace(" ", "%20");

            // The placeholder image is shown both while the thumbnail loads and if the load fails.
            Picasso.get().load(thumbPrelink+imgurl).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(videoHolder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row (type 0); every other entry is a card (type 1).
        return this.videos.get(position) != null ? 1 : 0;
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(this.activity).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new VideoHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_item_video, viewGroup, false));
            default:
                // getItemViewType only returns 0 or 1, so this adapter's own types never reach
                // this branch.
                return null;
        }
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressHolder extends BaseHolder {
        final ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            this.progressBar =  view.findViewById(R.id.progressBar);
        }
    }

    public class VideoHolder extends BaseHolder {
        final TextView titleView;
        final TextView dayLabel;

        final ImageView thumbnail;
        final LinearLayout itemLayout;

        VideoHolder(View view) {
            super(view);
            this.dayLabel =  view.findViewById(R.id.videoofday);
            this.titleView =  view.findViewById(R.id.txtVideoTitle);
            this.thumbnail =  view.findViewById(R.id.imgThumbVideo);
            this.itemLayout =  view.findViewById(R.id.layoutItemClicked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        bindItem((BaseHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
