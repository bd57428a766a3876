package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

/**
 * 八字 Fragment 工厂模式
 */
public class MingpanFragmentFactory {
	/**
	 * Caches one fragment per position, so repeated calls return the same instance until
	 * clearCache() drops the whole map and the next call rebuilds it.
	 */
	private static SparseArray<BaseBaziFragment> fragments;

	public static BaseBaziFragment getFragment(int position) {
		if (fragments == null) {
			fragments = new SparseArray<BaseBaziFragment>();
		}

		BaseBaziFragment fragment = fragments.get(position);

		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new BaziChartFragment();
				break;
			case 1:
				fragment = new BaziProfessionalChartFragment();
				break;
			}

			fragments.put(position, fragment);
		}

		return fragment;
	}

	public static void clearCache() {
		if (fragments != null && fragments.size() >= 0) {
			fragments.clear();
			fragments = null;
		}
	}
}
