/*
 * Collects the views of fragment_home (the LinearLayout root, the slider pager and its tabs, the
 * shimmer, the swipe-refresh wrapper, the list and the banner container) into final fields.
 * inflate inflates the layout against the optional parent, attaches it only when attachToParent is
 * true and passes the root to bind. bind looks up the six children in a fixed order, viewPager
 * first and bannerContainer last. It throws a NullPointerException naming the first missing one,
 * so a layout with several missing IDs reports only the earliest.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds fragment_home: the slider with its tab dots, the loading shimmer, the refreshable list of
 * rows and the banner container.
 */
public final class FragmentHomeBinding {

    @NonNull
    public final LinearLayout bannerContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Takes views already resolved and checks none of them, so code that builds the binding
     * directly instead of through bind has to pass non-null views itself.
     */
    public FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 viewPager, @NonNull TabLayout tabLayout, @NonNull ShimmerFrameLayout shimmerView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull LinearLayout bannerContainer) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.shimmerView = shimmerView;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.bannerContainer = bannerContainer;
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.viewPager;
        // Each lookup runs only after the previous one succeeded. For example, if shimmerView is
        // absent, missingId is R.id.shimmerView when the chain falls through, and swipeRefresh,
        // recyclerView and bannerContainer are never searched.
        ViewPager2 viewPager2 = ViewBindings.findChildViewById(view, R.id.viewPager);
        if (viewPager2 != null) {
            missingId = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tabLayout);
            if (tabLayout != null) {
                missingId = R.id.shimmerView;
                ShimmerFrameLayout shimmerFrameLayout = ViewBindings.findChildViewById(view, R.id.shimmerView);
                if (shimmerFrameLayout != null) {
                    missingId = R.id.swipeRefresh;
                    SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view, R.id.swipeRefresh);
                    if (swipeRefreshLayout != null) {
                        missingId = R.id.recyclerView;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
                        if (recyclerView != null) {
                            missingId = R.id.bannerContainer;
                            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.bannerContainer);
                            if (linearLayout != null) {
                                // The root must be a LinearLayout for this cast to hold.
                                return new FragmentHomeBinding((LinearLayout) view, viewPager2, tabLayout, shimmerFrameLayout, swipeRefreshLayout, recyclerView, linearLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        // viewGroup is only dereferenced when attachToParent is true; with false, a null parent is
        // accepted and the root is returned unattached.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
