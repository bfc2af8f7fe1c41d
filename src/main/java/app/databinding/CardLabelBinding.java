/*
 * Binds card_label, a MaterialCardView root containing an icon ImageView and a label
 * MaterialTextView. inflate builds the tree and delegates to bind, which returns a binding whose
 * rootView and card fields both hold the root itself.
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

public final class CardLabelBinding {

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialTextView labelView;

    @NonNull
    public final MaterialCardView rootView;

    public CardLabelBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView icon, @NonNull MaterialTextView label) {
        this.rootView = rootView;
        this.card = card;
        this.iconView = icon;
        this.labelView = label;
    }

    @NonNull
    public static CardLabelBinding bind(@NonNull View view) {
        // The cast happens before any lookup, so a root that is not a MaterialCardView throws
        // ClassCastException first.
        MaterialCardView materialCardView = (MaterialCardView) view;
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.icon;
        // Lookups run icon then label; when both are absent the exception reports icon, because
        // the search stops at the first null.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.icon);
        if (imageView != null) {
            missingId = R.id.label;
            MaterialTextView materialTextView = ViewBindings.findChildViewById(view, R.id.label);
            if (materialTextView != null) {
                return new CardLabelBinding(materialCardView, materialCardView, imageView, materialTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static CardLabelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The tree is inflated detached and then added by hand. Layout parameters come from
        // viewGroup when it is given, and attachToParent true with a null viewGroup fails at
        // addView.
        View root = layoutInflater.inflate(R.layout.card_label, viewGroup, false);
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
