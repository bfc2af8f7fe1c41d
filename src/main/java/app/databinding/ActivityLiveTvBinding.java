/*
 * Looks up the toolbar, channel grid and banner container inside the activity_live_tv root and
 * keeps them as final fields, so callers reach each view without their own findViewById. inflate
 * builds the layout with no parent and passes the root to bind. bind checks the children in a
 * fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Binds activity_live_tv: the toolbar, the channel grid and the banner container.
 */
public final class ActivityLiveTvBinding {

    @NonNull
    public final LinearLayout bannerContainer;

    @NonNull
    public final RecyclerView recyclerViewGrid;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Fields are only assigned here; bind is the path that checks each view is non-null before
     * calling this constructor.
     */
    public ActivityLiveTvBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerViewGrid, @NonNull LinearLayout bannerContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerViewGrid = recyclerViewGrid;
        this.bannerContainer = bannerContainer;
    }

    @NonNull
    public static ActivityLiveTvBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            missingId = R.id.recyclerViewGrid;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerViewGrid);
            if (recyclerView != null) {
                missingId = R.id.bannerContainer;
                LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.bannerContainer);
                if (linearLayout != null) {
                    // The cast assumes the layout root is a LinearLayout; any other root type
                    // makes this throw ClassCastException.
                    return new ActivityLiveTvBinding((LinearLayout) view, toolbar, recyclerView, linearLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no layout params from one; the root comes back
        // unattached for the caller to attach.
        return bind(layoutInflater.inflate(R.layout.activity_live_tv, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
