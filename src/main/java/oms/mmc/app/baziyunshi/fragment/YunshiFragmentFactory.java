/*
 * Lazily builds one YearYunshiFragment per pager position and caches it in a static map, with
 * positions 0 and 1 differing only in the flag passed to newInstance. clearCache drops the map, so
 * the next call builds fresh instances.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

/**
 * 流年运势工厂
 */
public class YunshiFragmentFactory {

    private static SparseArray<BaseBaziFragment> cache;

    public static BaseBaziFragment getFragment(int pos) {
        if (cache == null) {
            cache = new SparseArray<>();
        }
        BaseBaziFragment fragment = cache.get(pos);
        // Positions other than 0 and 1 store and return null, so every call rebuilds them, again
        // as null.
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = YearYunshiFragment.newInstance(false);
                    break;
                case 1:
                    fragment = YearYunshiFragment.newInstance(true);
                    break;
            }
            cache.put(pos, fragment);
        }
        return fragment;
    }

    public static void clearCache() {
        if (cache != null && cache.size() >= 0) {
            cache.clear();
            cache = null;
        }
    }
}
