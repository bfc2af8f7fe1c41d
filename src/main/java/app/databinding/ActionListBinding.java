/*
 * Holds typed references to the views of the action_list layout. inflate creates the layout and
 * hands its root to bind, which looks up six child views by ID in a fixed order and either builds
 * the binding or throws, naming the first ID it could not find. The root must be a LinearLayout,
 * because bind casts it. The fields are final and set once in the constructor, so a binding always
 * describes the view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBindings;

public final class ActionListBinding {
    public final LinearLayout rootView;
    public final MaterialButton addNewButton;
    /**
     * Filled from the view with ID actionContainer, the row's "see all" footer.
     */
    public final LinearLayout footerLayout;
    public final RecyclerView recyclerView;
    public final MaterialTextView subtitleView;
    public final LinearLayout subTitleLayout;
    public final MaterialTextView title;

    /**
     * Arguments follow layout order, not field order: listContainer is stored as footerLayout and
     * subTitle as subtitleView, and title comes before subTitleLayout, so callers must pass views
     * in exactly this sequence.
     */
    public ActionListBinding(LinearLayout rootView, MaterialButton addNewButton, LinearLayout listContainer, RecyclerView recyclerView, MaterialTextView title, LinearLayout subTitleLayout, MaterialTextView subTitle) {
        this.rootView = rootView;
        this.addNewButton = addNewButton;
        this.footerLayout = listContainer;
        this.recyclerView = recyclerView;
        this.title = title;
        this.subTitleLayout = subTitleLayout;
        this.subtitleView = subTitle;
    }

    /**
     * Checks IDs in the order addNewButton, actionContainer, recyclerView, title, subTitleLayout,
     * subTitle and stops at the first miss; for example, if both title and subTitle are absent,
     * the message names title only.
     */
    public static ActionListBinding bind(View view) {
        // Tracks the ID being looked up so the exception can name the missing view.
        int missingId = R.id.addNewButton;
        MaterialButton materialButton = ViewBindings.findChildViewById(view, R.id.addNewButton);
        if (materialButton != null) {
            missingId = R.id.actionContainer;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.actionContainer);
            if (linearLayout != null) {
                missingId = R.id.recyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
                if (recyclerView != null) {
                    missingId = R.id.title;
                    MaterialTextView materialTextView = ViewBindings.findChildViewById(view, R.id.title);
                    if (materialTextView != null) {
                        missingId = R.id.subTitleLayout;
                        LinearLayout subTitleLinearLayout = ViewBindings.findChildViewById(view, R.id.subTitleLayout);
                        if (subTitleLinearLayout != null) {
                            missingId = R.id.subTitle;
                            MaterialTextView subTitleTextView = ViewBindings.findChildViewById(view, R.id.subTitle);
                            if (subTitleTextView != null) {
                                // The root is cast only after all six lookups succeed, so a root
                                // that is not a LinearLayout fails with ClassCastException rather
                                // than the missing-view message.
                                return new ActionListBinding((LinearLayout) view, materialButton, linearLayout, recyclerView, materialTextView, subTitleLinearLayout, subTitleTextView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static ActionListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is called with attach false, so the parent only supplies layout parameters;
        // attaching is done by addView, which needs a non-null viewGroup when attachToParent is
        // true.
        View root = layoutInflater.inflate(R.layout.action_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
