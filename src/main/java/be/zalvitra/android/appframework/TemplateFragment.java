package be.zalvitra.android.appframework;

import android.support.v4.app.Fragment;

/**
 * Expands the Fragment class to force IDs, titles and more.
 *
 */
public abstract class TemplateFragment extends Fragment {

    /**
     * Default of -1 is a non-positive ID. The title logic in onResume likewise only uses IDs above
     * zero.
     */
    public int getIconResourceId() {
        return -1;
    }

    public abstract int getTitleResourceId();

    /**
     * Returns a dynamic title. When a non-null String is returned, this value is
     * used as the title of this fragment. When an empty String is returned, the
     * title is not shown.
     *
     * @return the dynamic title of this page.
     */
    public String getDynamicTitle() {
        return null;
    }

    /**
     *
     * @return true if the actionbar switcher should show a separator line before
     *         this tab.
     */
    public boolean startsWithSeparator() {
        return false;
    }

    /**
     *
     * @return true if the actionbar switcher should show a separator line after
     *         this tab.
     */
    public boolean endsWithSeparator() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null dynamic title, including an empty one, wins over the resource title. If
        // neither is set, the activity title is left unchanged.
        if (getDynamicTitle() != null) {
            getActivity().setTitle(getDynamicTitle());
        } else if (getTitleResourceId() > 0) {
            getActivity().setTitle(getString(getTitleResourceId()));
        }
    }

    @Override
    public String toString() {
        // Only the simple class name, e.g. "ControlFragment", is used wherever this fragment is
        // shown as text.
        return getClass().getSimpleName();
    }
}
