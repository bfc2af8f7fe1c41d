/*
 * Gives typed access to a card_poster tree. inflate creates the layout and passes its root to
 * bind, which requires the root to be a MaterialCardView, finds an icon image and a label text
 * view under it, and throws if either is absent. The fields are final, so a binding stays tied to
 * the tree it was built from.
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
 * Binds card_poster. rootView and cardView hold the same root view, so changes through either field
 * affect one card.
 */
public final class CardPosterBinding {

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialTextView labelView;

    @NonNull
    public final MaterialCardView rootView;

    public CardPosterBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView icon, @NonNull MaterialTextView label) {
        this.rootView = rootView;
        this.cardView = card;
        this.iconView = icon;
        this.labelView = label;
    }

    @NonNull
    public static CardPosterBinding bind(@NonNull View view) {
        // The root cast precedes the ID checks, so a wrong root type ends in ClassCastException,
        // not the missing-view message.
        MaterialCardView materialCardView = (MaterialCardView) view;
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.icon;
        // Only the first missing ID is reported; a layout lacking both children yields a message
        // about icon.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.icon);
        if (imageView != null) {
            missingId = R.id.label;
            MaterialTextView materialTextView = ViewBindings.findChildViewById(view, R.id.label);
            if (materialTextView != null) {
                return new CardPosterBinding(materialCardView, materialCardView, imageView, materialTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static CardPosterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true needs a non-null viewGroup, since the root is added through addView
        // rather than by the inflater.
        View root = layoutInflater.inflate(R.layout.card_poster, viewGroup, false);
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
