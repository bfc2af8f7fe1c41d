/*
 * Pairs the MaterialCardView root of circle_ad with its ImageView child. inflate builds the card,
 * adds it to the given parent only when asked and then binds it; bind throws a
 * NullPointerException naming iconView if that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Binds circle_ad, a round card holding one image.
 */
public final class CircleAdBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialCardView rootView;

    public CircleAdBinding(@NonNull MaterialCardView rootView, @NonNull ImageView iconView) {
        this.rootView = rootView;
        this.iconView = iconView;
    }

    @NonNull
    public static CircleAdBinding bind(@NonNull View view) {
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.iconView);
        if (imageView != null) {
            return new CircleAdBinding((MaterialCardView) view, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.iconView)));
    }

    @NonNull
    public static CircleAdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed for layout params but attach is false, because inflating with
        // attach true returns the parent, not the card; the card is then added by hand below so
        // bind still receives the card itself.
        View root = layoutInflater.inflate(R.layout.circle_ad, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
