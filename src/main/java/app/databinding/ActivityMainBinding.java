/*
 * Holds the bottom navigation view of activity_main next to its LinearLayout root. bind fails with
 * a NullPointerException naming navView when that child is absent; inflate creates the layout
 * without a parent and binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds activity_main. The NavHost fragment is found by MainActivity through its ID.
 */
public final class ActivityMainBinding {

    @NonNull
    public final BottomNavigationView navView;

    @NonNull
    public final LinearLayout rootView;

    public ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView navView) {
        this.rootView = rootView;
        this.navView = navView;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(view, R.id.navView);
        if (bottomNavigationView != null) {
            // The root is cast to LinearLayout, so a layout whose root is another type fails here
            // rather than in the lookup.
            return new ActivityMainBinding((LinearLayout) view, bottomNavigationView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.navView)));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // The root is returned unattached, for the caller to attach.
        return bind(layoutInflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
