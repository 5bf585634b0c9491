/*
 * Binds a list of ModelVideo entries to a RecyclerView. Each non-null entry shows as a thumbnail
 * with a title, and each null entry shows as a progress row. getItemViewType picks type 0 or 1
 * from whether the slot is null, onCreateViewHolder inflates the matching holder through
 * createHolder, and onBindViewHolder fills it through bindItem. A tap on a thumbnail builds an
 * Intent for LoadVideoActivity carrying the tapped entry and the whole list, and hands it to the
 * host activity as an OpenListener. A tap on the delete area goes to the DeleteListener registered
 * with setDeleteListener.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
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

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;

public class DownloadVideoAdapter extends RecyclerView.Adapter {

    private DeleteListener deleteListener;
    private Activity activity;
    private OpenListener openListener;
    private ArrayList<ModelVideo> videos;

    public DownloadVideoAdapter(Activity activity, ArrayList<ModelVideo> videos) {
        this.activity = activity;
        this.videos = videos;
        // The cast throws ClassCastException at construction if the activity does not implement
        // OpenListener, so every host of this adapter must implement it.
        this.openListener=(OpenListener)activity;
    }

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindItem(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") int i) {
        if (baseHolder.getItemViewType() == 1) {
            VideoHolder videoHolder = (VideoHolder) baseHolder;
            ModelVideo videoModel = this.videos.get(i);
            // Spaces in the stored path become %20 before the path is appended to the T_Prelink
            // prefix read from shared preferences, so "a b.jpg" loads as prefix + "a%20b.jpg".
            // With no stored prefix, the empty default leaves the path alone as the URL.
            String imgurl = videoModel.getImgurl().replace(" ", "%20");
            String thumbPrelink = MainAppAds.prefs.getString("T_Prelink", "");
            Picasso.get().load(thumbPrelink + imgurl).placeholder(R.drawable.placeholder).into(videoHolder.thumbnail);
            // The title uses the unescaped path: its file name with the last extension cut off, so
            // "dir/My Song.jpg" shows as "My Song".
            File imageFile = new File(videoModel.getImgurl());
            videoHolder.titleView.setText(imageFile.getName().substring(0, imageFile.getName().lastIndexOf(".")));
        }
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot marks a loading row and maps to type 0 (progress); every other entry maps to
        // type 1 (video).
        return this.videos.get(position) != null ? 1 : 0;
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(this.activity).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new VideoHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_item_videodownload, viewGroup, false));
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
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class VideoHolder extends BaseHolder {
        ImageView thumbnail;
        View itemLayout;
        TextView titleView;
        LinearLayout deleteButton;

        @SuppressLint("WrongConstant")
        VideoHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txtVideoTitle);
            this.thumbnail =  view.findViewById(R.id.imgThumbVideo);
            this.itemLayout = view.findViewById(R.id.layoutItemClicked);
            this.deleteButton = view.findViewById(R.id.delete_linear);
            // Listeners are attached once per holder and read the holder's adapter position at tap
            // time, not a bound index, so they still point at the right entry after the holder is
            // rebound.
            this.thumbnail.setOnClickListener((view1)->openVideo(view1));
            this.deleteButton.setOnClickListener((view1)->onDeleteClicked(view1));
        }

        private void openVideo(View view) {
            try {
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                // If getAdapterPosition returns NO_POSITION (-1), get throws, and the catch below
                // only logs it.
                intent.putExtra("array", videos.get(this.getAdapterPosition()));
                // The whole list travels with the tapped entry, and the intent goes to the host
                // through openListener instead of being started here.
                intent.putExtra("modelarray",videos);
                openListener.openIntent(intent);
            } catch (Exception e) {
                Log.e("exception","",e);
            }
        }

        private void onDeleteClicked(View view) {
            // The current adapter position is passed on as is, so setDeleteListener must have been
            // called before the first delete tap.
            deleteListener.onDeleteButtonClicked(this.getAdapterPosition(),deleteButton);
        }
    }

    public interface OpenListener{
        void openIntent(Intent intent);
    }
    public interface DeleteListener {
        void onDeleteButtonClicked(int position, LinearLayout deleteButton);
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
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
