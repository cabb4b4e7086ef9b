package com.solrabex.synergy.components.smartFragmentStatePagerAdapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Keeps the pager's fragments keyed by position so callers can reach the live instance for a page.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    // Sparse array to keep track of registered fragments in memory
    private SparseArray<T> registeredFragments = new SparseArray<T>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A later instantiation at the same position replaces the earlier entry, so lookups return
        // the newest fragment.
        registeredFragments.put(position, (T) fragment);
        return fragment;
    }

    // Items are never destroyed, so registered fragments stay available
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {

    }

    // Returns the fragment for the position (if instantiated)
    public T getRegisteredFragment(int position) {
        // Returns null for a position that was never instantiated.
        return registeredFragments.get(position);
    }
}
