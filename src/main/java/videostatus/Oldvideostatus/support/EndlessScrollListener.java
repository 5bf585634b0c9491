/*
 * Turns RecyclerView scroll events into paged load requests: it remembers the item count at the
 * last load, waits until the list grows before allowing another, and asks the subclass for the
 * next page once the end of the list is near. Every scroll also reports the first visible
 * position.
 */
package videostatus.Oldvideostatus.support;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private boolean loading = true;
    private int previousTotal = 0;

    protected EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (visibleItemCount == 0) {
            previousTotal = 0;
            loading = true;
        }

        // A load counts as finished only when the count has grown by at least two: with
        // previousTotal 20, a total of 21 keeps loading true and 22 ends it.
        if (loading && totalItemCount > previousTotal + 1) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example: total 20, 5 visible, first 14 gives 15 <= 15, so the next page is requested;
        // currentPage starts at 1, so the first request is for page 2.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + 1) {
            onLoadMore(++currentPage);
            loading = true;
        }

        onFirstVisibleItemChanged(firstVisibleItem);
    }

    public abstract void onLoadMore(int currentPage);

    public abstract void onFirstVisibleItemChanged(int firstVisibleItem);
}
