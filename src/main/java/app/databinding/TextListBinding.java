/*
 * Binds the text_list layout, a LinearLayout root containing a list container, a frame, a title
 * TextView and a RecyclerView. inflate creates the tree and calls bind, which looks up the four
 * children in a fixed order and either builds the binding or throws with the resource name of the
 * first ID it could not find.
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

public final class TextListBinding {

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
     * textRecyclerview is stored in recyclerView; bind passes the four children in the same order
     * as this parameter list.
     */
    public TextListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listContainer, @NonNull FrameLayout frameContainer, @NonNull TextView titleView, @NonNull RecyclerView textRecyclerview) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.frameContainer = frameContainer;
        this.titleView = titleView;
        this.recyclerView = textRecyclerview;
    }

    /**
     * Checks run listContainer, frameContainer, title_view, then text_recyclerview; a layout
     * missing only text_recyclerview passes three lookups before the exception names it.
     */
    @NonNull
    public static TextListBinding bind(@NonNull View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.listContainer;
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.listContainer);
        if (linearLayout != null) {
            missingId = R.id.frameContainer;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.frameContainer);
            if (frameLayout != null) {
                missingId = R.id.title_view;
                TextView textView = ViewBindings.findChildViewById(view, R.id.title_view);
                if (textView != null) {
                    missingId = R.id.text_recyclerview;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.text_recyclerview);
                    if (recyclerView != null) {
                        // The LinearLayout cast waits until this point, so a root of another type
                        // that has all four children fails with ClassCastException.
                        return new TextListBinding((LinearLayout) view, linearLayout, frameLayout, textView, recyclerView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static TextListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The root is inflated detached and attached through addView, which requires a non-null
        // viewGroup when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.text_list, viewGroup, false);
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
