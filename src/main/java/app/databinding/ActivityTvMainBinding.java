/*
 * Wraps the DrawerLayout root of activity_tv_main and its NavigationView. bind casts the given
 * view straight to DrawerLayout before any lookup, so it expects the layout root itself, and only
 * navView is searched for among its children. inflate builds the layout unattached and binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

/**
 * Binds activity_tv_main. rootView and drawerLayout are the same root view; the NavHost
 * fragmentHome is found by TvMainActivity through the fragment manager.
 */
public final class ActivityTvMainBinding {

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final DrawerLayout rootView;

    public ActivityTvMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @NonNull
    public static ActivityTvMainBinding bind(@NonNull View view) {
        // The cast comes first, so a root that is not a DrawerLayout throws ClassCastException
        // before navView is looked up.
        DrawerLayout drawerLayout = (DrawerLayout) view;
        NavigationView navigationView = ViewBindings.findChildViewById(view, R.id.navView);
        if (navigationView != null) {
            return new ActivityTvMainBinding(drawerLayout, drawerLayout, navigationView);
        }
        // Only reached when navView is absent; the message takes its resource name from the view's
        // Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.navView)));
    }

    @NonNull
    public static ActivityTvMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return bind(layoutInflater.inflate(R.layout.activity_tv_main, null, false));
    }

    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }
}
