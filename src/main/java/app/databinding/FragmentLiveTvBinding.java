/*
 * Resolves the views of fragment_live_tv: the LinearLayout root, the search field, the category
 * and language spinners, the shimmer, the swipe-refresh wrapper, the channel grid and the ad
 * container. inflate creates the layout against the optional parent, adds it only when
 * attachToParent is true and hands the root to bind. bind searches the seven children in a fixed
 * order and throws a NullPointerException with the resource name of the first one it does not
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Binds fragment_live_tv: the search box, the category and language spinners, the loading
 * shimmer, the refreshable channel grid and the ad container.
 */
public final class FragmentLiveTvBinding {

    @NonNull
    public final LinearLayout adContainer;

    @NonNull
    public final RecyclerView recyclerViewGrid;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    @NonNull
    public final Spinner spinnerCategory;

    @NonNull
    public final Spinner spinnerLanguage;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The parameter order differs from the field declaration order; it follows the order in which
     * bind resolves the views, searchEditText first and adContainer last.
     */
    public FragmentLiveTvBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEditText, @NonNull Spinner spinnerCategory, @NonNull Spinner spinnerLanguage, @NonNull ShimmerFrameLayout shimmerView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerViewGrid, @NonNull LinearLayout adContainer) {
        this.rootView = rootView;
        this.searchEditText = searchEditText;
        this.spinnerCategory = spinnerCategory;
        this.spinnerLanguage = spinnerLanguage;
        this.shimmerView = shimmerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerViewGrid = recyclerViewGrid;
        this.adContainer = adContainer;
    }

    @NonNull
    public static FragmentLiveTvBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.searchEditText;
        // Lookups nest, so each child is searched only once the ones before it are found. With
        // spinnerLanguage absent, the message names spinnerLanguage, and the shimmer, refresh
        // wrapper, grid and ad container are never looked up.
        EditText editText = ViewBindings.findChildViewById(view, R.id.searchEditText);
        if (editText != null) {
            missingId = R.id.spinnerCategory;
            Spinner categorySpinner = ViewBindings.findChildViewById(view, R.id.spinnerCategory);
            if (categorySpinner != null) {
                missingId = R.id.spinnerLanguage;
                Spinner languageSpinner = ViewBindings.findChildViewById(view, R.id.spinnerLanguage);
                if (languageSpinner != null) {
                    missingId = R.id.shimmerView;
                    ShimmerFrameLayout shimmerFrameLayout = ViewBindings.findChildViewById(view, R.id.shimmerView);
                    if (shimmerFrameLayout != null) {
                        missingId = R.id.swipeRefreshLayout;
                        // The swipe-refresh ID and field here are swipeRefreshLayout, unlike
                        // swipeRefresh in fragment_home, so the two bindings are not
                        // interchangeable on this view.
                        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view, R.id.swipeRefreshLayout);
                        if (swipeRefreshLayout != null) {
                            missingId = R.id.recyclerViewGrid;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerViewGrid);
                            if (recyclerView != null) {
                                missingId = R.id.adContainer;
                                LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.adContainer);
                                if (linearLayout != null) {
                                    // Requires a LinearLayout root; a different root type throws
                                    // ClassCastException here.
                                    return new FragmentLiveTvBinding((LinearLayout) view, editText, categorySpinner, languageSpinner, shimmerFrameLayout, swipeRefreshLayout, recyclerView, linearLayout);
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
    public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attach false even when attaching, so the value returned is the fragment
        // root and not the parent; the root is then added by hand.
        View root = layoutInflater.inflate(R.layout.fragment_live_tv, viewGroup, false);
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
