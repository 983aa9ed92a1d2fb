/*
 * Attaches the group's shared checked-change listener to each RadioButtonEx added directly to it,
 * detaches it on removal, then forwards both events to any listener set through
 * setOnHierarchyChangeListener.
 */
package com.galbetia.component;

import android.view.View;
import android.view.ViewGroup;

final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
	private RadioGroupEx group;
    ViewGroup.OnHierarchyChangeListener delegate;

	HierarchyChangeListener(final RadioGroupEx group) {
		this.group = group;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public final void onChildViewAdded(final View parent, final View child) {
        // Buttons nested deeper than the group itself are not registered.
        if (parent == group && child instanceof RadioButtonEx) {
            // Buttons without an id get their hash code, so checkedId can track them and
            // findViewById can find them again.
            if (child.getId() == View.NO_ID) {
                // Generate an id if it's missing.
                child.setId(child.hashCode());
            }
            // Register a OnCheckedChangeListener
            ((RadioButtonEx) child).setOnCheckedChangeListener(group.checkedChangeListener);
        }

        // Forward to delegate.
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public final void onChildViewRemoved(final View parent, final View child) {
        if (parent == group && child instanceof RadioButtonEx) {
            ((RadioButtonEx) child).setOnCheckedChangeListener(null);
        }

        // Forward to delegate.
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
	}
}
