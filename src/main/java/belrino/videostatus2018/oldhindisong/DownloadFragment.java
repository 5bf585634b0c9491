/*
 * Builds the Download tab's view from fragment_download and wires its two entries, so that a tap
 * starts DownloadVideoActivity or WatchHistoryActivity from the hosting activity.
 */
package belrino.videostatus2018.oldhindisong;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import videostatus.Oldvideostatus.Activity.DownloadVideoActivity;
import videostatus.Oldvideostatus.Activity.WatchHistoryActivity;

/**
 * The Download tab: one entry opens the downloaded videos, the other the watch history.
 */
public class DownloadFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        view.findViewById(R.id.openDownloads).setOnClickListener(v -> startActivity(new Intent(getActivity(), DownloadVideoActivity.class)));
        view.findViewById(R.id.openHistory).setOnClickListener(v -> startActivity(new Intent(getActivity(), WatchHistoryActivity.class)));
        return view;
    }
}
