/*
 * Binds card_thumb, a MaterialCardView root with an icon ImageView and a label MaterialTextView
 * inside. inflate creates the tree and calls bind, which resolves both children and stores the
 * root in both rootView and card.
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

public final class CardThumbBinding {

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialTextView labelView;

    @NonNull
    public final MaterialCardView rootView;

    public CardThumbBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView icon, @NonNull MaterialTextView label) {
        this.rootView = rootView;
        this.card = card;
        this.iconView = icon;
        this.labelView = label;
    }

    @NonNull
    public static CardThumbBinding bind(@NonNull View view) {
        // Because the cast comes before the lookups, a root of another type throws
        // ClassCastException before any missing ID can be reported.
        MaterialCardView materialCardView = (MaterialCardView) view;
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.icon;
        // icon is searched first and label only if icon was found, so the error names icon
        // whenever icon is absent, whatever the state of label.
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.icon);
        if (imageView != null) {
            missingId = R.id.label;
            MaterialTextView materialTextView = ViewBindings.findChildViewById(view, R.id.label);
            if (materialTextView != null) {
                return new CardThumbBinding(materialCardView, materialCardView, imageView, materialTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static CardThumbBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches; addView does, so a null viewGroup with attachToParent true
        // throws at that call.
        View root = layoutInflater.inflate(R.layout.card_thumb, viewGroup, false);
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
