/*
 * Gives typed access to the TabLayout and ViewPager2 under the LinearLayout root of
 * favourite_fragment. inflate inflates against the optional parent, adds the root to it only when
 * asked, then calls bind. bind checks tabLayout before viewPager and throws a NullPointerException
 * naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds favourite_fragment: the tabs and the pager of the two favourites pages.
 */
public final class FavouriteFragmentBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public FavouriteFragmentBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FavouriteFragmentBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.tabLayout;
        TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tabLayout);
        if (tabLayout != null) {
            missingId = R.id.viewPager;
            // Reached only when tabLayout was found, so a failure from here on is reported as
            // viewPager.
            ViewPager2 viewPager2 = ViewBindings.findChildViewById(view, R.id.viewPager);
            if (viewPager2 != null) {
                return new FavouriteFragmentBinding((LinearLayout) view, tabLayout, viewPager2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static FavouriteFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false returns the fragment root itself; with true, LayoutInflater
        // would return the parent and bind would cast and search the wrong view.
        View root = layoutInflater.inflate(R.layout.favourite_fragment, viewGroup, false);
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
