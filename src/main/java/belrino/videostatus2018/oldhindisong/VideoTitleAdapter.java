/*
 * Shows ModelVideo entries in a RecyclerView as cards with a thumbnail and a title, plus a
 * progress row for each null entry. The cards use the same list_item_video layout as
 * VideoOfDayAdapter, but this adapter does not touch the day label. getItemViewType selects the
 * holder type, createHolder inflates it, and bindItem sets the title from the image file name and
 * loads the thumbnail with Picasso from the T_Prelink prefix. No click listeners are attached.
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

public class VideoTitleAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList<ModelVideo> videos;

    public VideoTitleAdapter(Activity activity, ArrayList<ModelVideo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    public void bindItem(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") final int i) {
        if (baseHolder.getItemViewType() == 1) {
            // The prefix is read on every bind, so a change to the stored value applies to rows
            // bound after it; an empty default leaves just the path.
            String thumbPrelink = MainAppAds.prefs.getString("T_Prelink","");
            ModelVideo videoModel = this.videos.get(i);
            VideoHolder videoHolder = (VideoHolder) baseHolder;
            Typeface fontReg = Typeface.createFromAsset(this.activity.getAssets(), "Gotham Medium Regular.ttf");
            videoHolder.titleView.setTypeface(fontReg);
            File imageFile = new File(videoModel.getImgurl());
            // The title is the image path's file name with its last extension cut off, so "dir/Old
            // Song.jpg" shows as "Old Song".
            videoHolder.titleView.setText(imageFile.getName().substring(0, imageFile.getName().lastIndexOf(".")));

            // Only spaces are escaped before the path is appended to the prefix, so "a b.jpg"
            // becomes "a%20b.jpg".
            String imgurl = videoModel.getImgurl().replace(" ","%20");

            // Only a placeholder is set, for the time while the image loads; unlike
            // VideoOfDayAdapter, no error drawable is given.
            Picasso.get().load(thumbPrelink+imgurl).placeholder(R.drawable.placeholder).into(videoHolder.thumbnail);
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
        ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            this.progressBar =  view.findViewById(R.id.progressBar);
        }
    }

    public class VideoHolder extends BaseHolder {

        final TextView titleView;
        final ImageView thumbnail;
        final LinearLayout itemLayout;

        VideoHolder(View view) {
            super(view);
            this.titleView =  view.findViewById(R.id.txtVideoTitle);
            this.thumbnail =  view.findViewById(R.id.imgThumbVideo);
            this.itemLayout =  view.findViewById(R.id.layoutItemClicked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        // All the work is in bindItem and createHolder; these two overrides only cast and forward.
        bindItem((BaseHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
