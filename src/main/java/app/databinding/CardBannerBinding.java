/*
 * Wraps an inflated card_banner tree so callers can reach its icon and label without repeated
 * lookups. inflate builds the layout and passes its root to bind, which casts the root to
 * MaterialCardView and then requires an icon ImageView and a label MaterialTextView beneath it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Binds card_banner. Both rootView and cardView point at the root view given to bind.
 */
public final class CardBannerBinding {

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialTextView labelView;

    @NonNull
    public final MaterialCardView rootView;

    public CardBannerBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView icon, @NonNull MaterialTextView label) {
        this.rootView = rootView;
        this.cardView = card;
        this.iconView = icon;
        this.labelView = label;
    }

    @NonNull
    public static CardBannerBinding bind(@NonNull View view) {
        // The cast comes first, so a root of another type fails with ClassCastException before any
        // ID is checked.
        MaterialCardView materialCardView = (MaterialCardView) view;
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.icon;
        // If icon is missing, label is never looked up and the message names icon.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.icon);
        if (imageView != null) {
            missingId = R.id.label;
            MaterialTextView materialTextView = ViewBindings.findChildViewById(view, R.id.label);
            if (materialTextView != null) {
                return new CardBannerBinding(materialCardView, materialCardView, imageView, materialTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static CardBannerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The flag passed to the inflater is always false; attaching happens only through addView
        // below, which needs viewGroup to be non-null when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.card_banner, viewGroup, false);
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
