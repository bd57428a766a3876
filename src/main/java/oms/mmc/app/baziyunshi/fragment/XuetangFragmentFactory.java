/*
 * Lazily creates the study-section fragments by position and caches them in a static SparseArray.
 * Position 0 gives XuetangBooksFragment and position 1 gives BookListFragment.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

public class XuetangFragmentFactory {
	private static SparseArray<BaseBaziFragment> fragmentCache;
	
	public static BaseBaziFragment getFragment(int position) {
		if (fragmentCache == null)
			fragmentCache = new SparseArray<BaseBaziFragment>();

		BaseBaziFragment fragment = fragmentCache.get(position);

		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new XuetangBooksFragment();
				break;
			case 1:
				fragment = new BookListFragment();
				break;
			// Other positions cache and return null.
			default:
				break;
			}
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}
	
	public static void clearCache() {
		if (fragmentCache != null && fragmentCache.size() >= 0) {
			fragmentCache.clear();
			// Nulling the field makes the next getFragment build new instances.
			fragmentCache = null;
		}
	}
}
