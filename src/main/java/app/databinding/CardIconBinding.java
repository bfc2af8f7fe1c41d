/*
 * Binds the card_icon layout, whose root is a MaterialCardView holding a single ImageView; inflate
 * creates the tree and bind checks for that one child, storing the root twice, as rootView and
 * card.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

public final class CardIconBinding {

    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView iconView;

    public CardIconBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.card = card;
        this.iconView = icon;
    }

    @NonNull
    public static CardIconBinding bind(@NonNull View view) {
        // Casting before the lookup means a non-card root raises ClassCastException rather than
        // the missing-view error.
        MaterialCardView materialCardView = (MaterialCardView) view;
        // The iconView field is filled from ID icon_image, not icon.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.icon_image);
        if (imageView != null) {
            return new CardIconBinding(materialCardView, materialCardView, imageView);
        }
        // With only one required child there is no ID tracking, so the message always names
        // icon_image.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.icon_image)));
    }

    @NonNull
    public static CardIconBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup, because addView is called on it
        // directly.
        View root = layoutInflater.inflate(R.layout.card_icon, viewGroup, false);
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
