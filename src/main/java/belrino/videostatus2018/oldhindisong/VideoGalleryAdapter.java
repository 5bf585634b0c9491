/*
 * Binds ModelVideo entries to rows: null entries become progress rows and the rest become rows
 * with a thumbnail and a title taken from the image file name. Taps go back to the hosting
 * activity. A thumbnail tap builds a LoadVideoActivity intent for OnVideoOpenListener, and a
 * delete tap passes the entry and its delete area to OnDeleteListener. getItemViewType picks the
 * row type, createItemViewHolder inflates the matching layout, and bindItem fills only video rows.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class VideoGalleryAdapter extends RecyclerView.Adapter {

    /**
     * Must be set with setDeleteListener before any delete tap, because deleteVideo calls it
     * without a null check.
     */
    private OnDeleteListener deleteListener;

    private OnVideoOpenListener clickListener;

    private ArrayList<ModelVideo> videos;

    private Activity activity;

    /**
     * Receives the entry to delete together with the row area that was tapped.
     */
    public interface OnDeleteListener {
        void onDeleteButtonClicked(ModelVideo modelVideo, LinearLayout linearLayout);
    }

    class BaseVideoViewHolder extends RecyclerView.ViewHolder {
        BaseVideoViewHolder(View view) {
            super(view);
        }
    }

    public class ProgressViewHolder extends BaseVideoViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class VideoViewHolder extends BaseVideoViewHolder {

        TextView title;

        ImageView thumbnail;

        LinearLayout deleteArea;

        View clickArea;

        @SuppressLint("WrongConstant")
        VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.imgThumbVideo);
            this.title = view.findViewById(R.id.txtVideoTitle);
            this.clickArea = view.findViewById(R.id.layoutItemClicked);
            this.deleteArea = view.findViewById(R.id.delete_linear);
            // Only the thumbnail opens the video; the delete area has its own handler.
            this.thumbnail.setOnClickListener(view1 -> openVideo(view1));
            this.deleteArea.setOnClickListener(view1 -> deleteVideo(view1));
        }

        /**
         * Builds the intent with the tapped entry and the whole list, but leaves starting it to
         * the activity's OnVideoOpenListener.
         */
        private void openVideo(View view) {
            Intent intent = new Intent(VideoGalleryAdapter.this.activity, LoadVideoActivity.class);
            intent.putExtra("array", VideoGalleryAdapter.this.videos.get(getAdapterPosition()));
            intent.putExtra("modelarray", VideoGalleryAdapter.this.videos);
            VideoGalleryAdapter.this.clickListener.onVideoOpen(intent);
        }

        private void deleteVideo(View view) {
            VideoGalleryAdapter.this.deleteListener.onDeleteButtonClicked(VideoGalleryAdapter.this.videos.get(getAdapterPosition()), this.deleteArea);
        }
    }

    public interface OnVideoOpenListener {
        void onVideoOpen(Intent intent);
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void  onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,@SuppressLint("RecyclerView") int i) {
        bindItem((BaseVideoViewHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public VideoGalleryAdapter(Activity activity, ArrayList<ModelVideo> videos) {
        this.activity = activity;
        this.videos = videos;
        // The activity must implement OnVideoOpenListener, or this cast throws ClassCastException.
        this.clickListener = (OnVideoOpenListener) activity;

    }


    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindItem(@NonNull BaseVideoViewHolder baseVideoViewHolder,@SuppressLint("RecyclerView") int i) {
        // Progress rows (type 0) have nothing to bind.
        if (baseVideoViewHolder.getItemViewType() == 1) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) baseVideoViewHolder;
            ModelVideo modelVideo = this.videos.get(i);

            // Spaces in the path become %20 before the path is joined to the stored T_Prelink
            // prefix and loaded with Picasso.
            String imagePath = modelVideo.getImgurl().replace(" ", "%20");
            File file = new File(modelVideo.getImgurl());
            // The title is the file name without its extension, e.g. "songs/My Song.jpg" gives "My
            // Song". The name must contain a dot, because lastIndexOf would return -1 and
            // substring would throw.
            String title = file.getName().substring(0, file.getName().lastIndexOf("."));



            SharedPreferences myPref = activity.getSharedPreferences("MyPref",Activity.MODE_PRIVATE);
            String thumbPrelink = myPref.getString("T_Prelink","");

            Picasso.get().load(thumbPrelink + imagePath).into(videoViewHolder.thumbnail);
            videoViewHolder.title.setText(title);


        }
    }

    public void setDeleteListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public int getItemViewType(int i) {
        // A null entry marks a progress row (0); any other entry is a video row (1).
        return this.videos.get(i) != null ? 1 : 0;
    }

    @NonNull
    public BaseVideoViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.list_videogallary, viewGroup, false));
            // Not reached, since getItemViewType returns only 0 or 1.
            default:
                return null;
        }
    }
}
