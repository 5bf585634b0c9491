package videostatus.Oldvideostatus.support;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page when scrolling nears the end of a list laid out by a LinearLayoutManager.
 * Subclasses load the data in onLoadMore.
 */
public abstract class EndlessScrollListener2 extends RecyclerView.OnScrollListener
{
    private int         currentPage   = 1;
    private boolean     loading       = true;
    private int         previousTotal = 0;
    private final LinearLayoutManager layoutManager;

    protected EndlessScrollListener2(LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount   = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // With no children attached the list was cleared, so the baseline restarts and paging
        // waits for new items.
        if (visibleItemCount == 0)
        {
            previousTotal = 0;
            loading = true;
        }
        if (loading)
        {
            // Loading ends only when the total exceeds the last recorded total by at least two.
            if (totalItemCount > previousTotal + 1)
            {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: total 20, visible 5, first visible 14 gives 15 <= 15, so page 2 is requested. Loading stays
        // true until the total grows again, so each growth triggers one request.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 1))
        {
            currentPage += 1;
            onLoadMore(currentPage);
            loading = true;
        }
    }
    public abstract void onLoadMore(int page);

    /**
     * Call this after replacing the data with a first page. The next onLoadMore then receives
     * page 2.
     */
    public void resetState()
    {
        currentPage = 1;
        previousTotal = 0;
        loading = true;
    }
}
