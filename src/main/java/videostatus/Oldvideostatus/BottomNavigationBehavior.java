/*
 * CoordinatorLayout behavior that slides a BottomNavigationView below its place while content
 * scrolls toward the end, and back when it scrolls toward the start. It takes part only in purely
 * vertical nested scrolls. Each pre-scroll step picks a direction from the sign of dy alone, so
 * the bar follows the latest movement, whatever the distance. Each overridden callback hands its
 * work to a public method with the same purpose.
 */
package videostatus.Oldvideostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
    }

    /**
     * This signature lets CoordinatorLayout create the behavior when a layout names it in XML.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child,
                                   View dependency) {
        return dependsOnFrameLayout(parent, child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                  View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       BottomNavigationView child, View directTargetChild, View target,
                                       int nestedScrollAxes) {
        return shouldStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes);
    }

    public boolean dependsOnFrameLayout(CoordinatorLayout parent, BottomNavigationView child,
                                        View dependency) {

        // Any FrameLayout sibling counts as a dependency, so the bar is laid out after it.
        return dependency instanceof FrameLayout;
    }

    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                      BottomNavigationView child, View target, int dx, int dy,
                                      int[] consumed) {
        // Positive dy hides the bar and negative dy shows it, while zero leaves it as it is.
        // Nothing is written to consumed, so the scrolling view still gets the full distance.
        if (dy < 0) {
            showBar(child);
        } else if (dy > 0) {
            hideBar(child);
        }
    }

    private void hideBar(BottomNavigationView child) {

        // Moving the bar down by its own height puts it just out of its laid-out area; showBar
        // moves it back to 0.
        child.animate().translationY(child.getHeight());
    }

    private void showBar(BottomNavigationView child) {
        child.animate().translationY(0);
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                           BottomNavigationView child, View directTargetChild, View target,
                                           int nestedScrollAxes) {

        // The check is an exact match, so a scroll on both axes is declined and the bar stays put.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
