/*
 * Collects the views of the shimmer_search layout: a LinearLayout root holding a list container, a
 * frame, a RecyclerView, a search text field inside a TextInputLayout, a ShimmerFrameLayout and a
 * SwipeRefreshLayout. inflate builds the tree and passes the root to bind, which finds seven
 * children in a fixed order and returns a binding, or throws naming the first ID it did not find.
 * Each field is final and set once, so a binding always points into the tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class ShimmerSearchBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the view with ID text_recyclerview. Renaming either side means updating the
     * lookup in bind.
     */
    @NonNull
    public final RecyclerView recyclerViewGrid;

    @NonNull
    public final TextInputEditText searchEditText;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextInputLayout tilSearch;

    /**
     * Parameter names follow the layout IDs, not the fields: searchRecyclerview fills
     * recyclerViewGrid, searchView fills searchEditText, shimmerViewContainer fills shimmerView
     * and swipeRefresh fills swipeRefreshLayout; bind passes them in this order.
     */
    public ShimmerSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer, @NonNull FrameLayout frameContainer, @NonNull RecyclerView searchRecyclerview, @NonNull TextInputEditText searchView, @NonNull ShimmerFrameLayout shimmerViewContainer, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextInputLayout tilSearch) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.frameContainer = frameContainer;
        this.recyclerViewGrid = searchRecyclerview;
        this.searchEditText = searchView;
        this.shimmerView = shimmerViewContainer;
        this.swipeRefreshLayout = swipeRefresh;
        this.tilSearch = tilSearch;
    }

    /**
     * Seven lookups run in the order listContainer, frameContainer, text_recyclerview,
     * search_view, shimmer_view_container, swipeRefresh, tilSearch. Each runs only if all before
     * it succeeded, so if shimmer_view_container and tilSearch are both absent the message names
     * shimmer_view_container.
     */
    @NonNull
    public static ShimmerSearchBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.listContainer;
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.listContainer);
        if (linearLayout != null) {
            missingId = R.id.frameContainer;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.frameContainer);
            if (frameLayout != null) {
                missingId = R.id.text_recyclerview;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.text_recyclerview);
                if (recyclerView != null) {
                    missingId = R.id.search_view;
                    // The search field is found by the ID search_view and is assigned as a
                    // TextInputEditText, separately from the tilSearch layout looked up later.
                    TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, R.id.search_view);
                    if (textInputEditText != null) {
                        missingId = R.id.shimmer_view_container;
                        ShimmerFrameLayout shimmerFrameLayout = ViewBindings.findChildViewById(view, R.id.shimmer_view_container);
                        if (shimmerFrameLayout != null) {
                            missingId = R.id.swipeRefresh;
                            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view, R.id.swipeRefresh);
                            if (swipeRefreshLayout != null) {
                                missingId = R.id.tilSearch;
                                TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, R.id.tilSearch);
                                if (textInputLayout != null) {
                                    // The root is cast to LinearLayout only after every child is
                                    // found, so a wrong root type gives ClassCastException, not
                                    // the missing-view message.
                                    return new ShimmerSearchBinding((LinearLayout) view, linearLayout, frameLayout, recyclerView, textInputEditText, shimmerFrameLayout, swipeRefreshLayout, textInputLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ShimmerSearchBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true the root is added by addView, so viewGroup must then be
        // non-null.
        View root = layoutInflater.inflate(R.layout.shimmer_search, viewGroup, false);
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
