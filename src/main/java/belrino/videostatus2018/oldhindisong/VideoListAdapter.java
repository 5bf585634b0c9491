/*
 * Shows ModelVideo entries in a RecyclerView as plain text rows, with a progress row for each null
 * entry. getItemViewType maps null to 0 and anything else to 1, createHolder inflates the matching
 * layout, and bindItem fills the title rows. Tapping a title starts LoadVideoActivity directly
 * from the stored Context, passing the tapped entry and the whole list.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.model.ModelVideo;

public class VideoListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ModelVideo> videos;

    public VideoListAdapter(Context context, ArrayList<ModelVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void bindItem(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") final int i) {
        if (baseHolder.getItemViewType() == 1) {
            ModelVideo video = this.videos.get(i);
            TitleHolder titleHolder = (TitleHolder) baseHolder;
            // The typeface is created from assets on every bind of a title row, not kept in a
            // field.
            Typeface fontReg = Typeface.createFromAsset(this.context.getAssets(), "Gotham Medium Regular.ttf");
            titleHolder.productName.setTypeface(fontReg);
            File temp = new File(video.getImgurl());
            // The title is the image path's file name with its last extension cut off, so
            // "songs/Old Song.jpg" gives "Old Song".
            titleHolder.productName.setText(temp.getName().substring(0, temp.getName().lastIndexOf(".")));
            // The lambda captures the bound index i, so a tap opens the entry at the position this
            // row had when it was last bound.
            titleHolder.productName.setOnClickListener(view->openVideo(i,view));
        }
    }

    private void openVideo(int position, View view) {
        try {
            Intent intent = new Intent(this.context, LoadVideoActivity.class);
            intent.putExtra("array",this.videos.get(position));
            intent.putExtra("modelarray",this.videos);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity,
            // such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row (type 0); every other entry is a title row (type 1).
        return this.videos.get(position) != null ? 1 : 0;
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(this.context).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new TitleHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item, viewGroup, false));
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

    public class TitleHolder extends BaseHolder {
        TextView productName;

        TitleHolder(View view) {
            super(view);
            this.productName = view.findViewById(R.id.product_name);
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
