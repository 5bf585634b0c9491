/*
 * Interleaves Audience Network native banner ads into the rows of another RecyclerView adapter,
 * which is passed in through Builder. Every outer position is either an ad slot or a wrapped row,
 * and getItemCount, getItemViewType and onBindViewHolder must use the same arithmetic for that
 * split. An ad row gets an empty container when it is created and a freshly loaded ad at each
 * bind, and the wrapped adapter's full data-set changes are forwarded so the outer list refreshes.
 */
package belrino.videostatus2018.oldhindisong;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * Wraps a list adapter and puts an Audience Network native ad row at every position p where
 * (p + 1) % 9 == 0, i.e. after each eight list rows. Any other position p shows list row
 * p - (p + 1) / 9.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type for ad rows. It must differ from every type the wrapped adapter returns, since any
     * other type is handed to that adapter to create.
     */
    private static final int AD_VIEW_TYPE = 900;
    private final String placementId;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    @SuppressWarnings("unchecked")
    private NativeAdAdapter(String placementId, RecyclerView.Adapter wrapped) {
        this.placementId = placementId;
        this.wrapped = wrapped;
        // Only onChanged is overridden, so notifyDataSetChanged on the wrapped adapter is the one
        // change that reaches the outer list.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    private static boolean isAdPosition(int position) {
        // Ads sit at 8, 17, 26 and so on: for 8, (8 + 1) % 9 == 0.
        return (position + 1) % 9 == 0;
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        // Adds one ad per full group of eight rows. 20 rows give 20 + 2 = 22 positions, with ads
        // at 8 and 17; 7 rows give no ad; 8 rows give 9 positions, with the ad last.
        return count + count / 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Subtracts the ads that come before the position: position 9 maps to row 9 - 10 / 9 = 8,
        // and 18 maps to row 18 - 19 / 9 = 16.
        return isAdPosition(position) ? AD_VIEW_TYPE : wrapped.getItemViewType(position - (position + 1) / 9);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return wrapped.onCreateViewHolder(parent, viewType);
        }
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isAdPosition(position)) {
            wrapped.onBindViewHolder(holder, position - (position + 1) / 9);
            return;
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        // A recycled ad holder may still hold an earlier ad's view, so it is emptied first.
        container.removeAllViews();
        // Each bind creates and loads a new ad, so an ad row scrolled back into view requests
        // another one.
        NativeBannerAd nativeAd = new NativeBannerAd(container.getContext(), placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // No fill leaves the row empty.
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the ad into the container captured at bind time, using the 100 height
                // template.
                View adView = NativeBannerAdView.render(container.getContext(), nativeAd, NativeBannerAdView.Type.HEIGHT_100);
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public static class Builder {
        private final String placementId;
        private final RecyclerView.Adapter adapter;

        private Builder(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(placementId, adapter);
        }

        public NativeAdAdapter build() {
            return new NativeAdAdapter(placementId, adapter);
        }
    }
}
