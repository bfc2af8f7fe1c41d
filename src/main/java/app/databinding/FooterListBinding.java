/*
 * Holds the views of the footer_list layout: a LinearLayout root with a list container, a frame, a
 * footer row, a title and a RecyclerView. inflate builds the tree and hands its root to bind,
 * which finds the five children in a fixed order and either returns a binding or throws with the
 * name of the first ID it could not find. The fields are final and set only by the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

public final class FooterListBinding {

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleView;

    /**
     * The RecyclerView comes last and is passed as textRecyclerview, then stored in recyclerView;
     * bind supplies arguments in this order.
     */
    public FooterListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer, @NonNull FrameLayout frameContainer, @NonNull LinearLayout footerLayout, @NonNull TextView titleView, @NonNull RecyclerView textRecyclerview) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.frameContainer = frameContainer;
        this.footerLayout = footerLayout;
        this.titleView = titleView;
        this.recyclerView = textRecyclerview;
    }

    /**
     * Checks run in the order listContainer, frameContainer, footerLayout, title_view,
     * text_recyclerview; for example, a layout with neither footerLayout nor title_view reports
     * footerLayout.
     */
    @NonNull
    public static FooterListBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.listContainer;
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.listContainer);
        if (linearLayout != null) {
            missingId = R.id.frameContainer;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.frameContainer);
            if (frameLayout != null) {
                missingId = R.id.footerLayout;
                LinearLayout footerLinearLayout = ViewBindings.findChildViewById(view, R.id.footerLayout);
                if (footerLinearLayout != null) {
                    missingId = R.id.title_view;
                    TextView textView = ViewBindings.findChildViewById(view, R.id.title_view);
                    if (textView != null) {
                        missingId = R.id.text_recyclerview;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.text_recyclerview);
                        if (recyclerView != null) {
                            // The root is cast to LinearLayout only here, after all children are
                            // found, so a wrong root type throws ClassCastException instead of the
                            // missing-view message.
                            return new FooterListBinding((LinearLayout) view, linearLayout, frameLayout, footerLinearLayout, textView, recyclerView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static FooterListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup, as the root is attached by addView.
        View root = layoutInflater.inflate(R.layout.footer_list, viewGroup, false);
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
