/*
 * Lazily creates the three explanation fragments by pager position and keeps them in a static
 * SparseArray. Repeated calls for the same position return the same instance until clearCache
 * drops the whole map.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

/**
 * 按页面位置创建并缓存八字解说页面。
 */
public class BaziFragmentFactory {
    private static SparseArray<BaseBaziFragment> fragmentCache;

    public static BaseBaziFragment getFragment(int position) {

        if (fragmentCache == null) {
            fragmentCache = new SparseArray<BaseBaziFragment>();
        }

        BaseBaziFragment baseFragment = fragmentCache.get(position);
        if (baseFragment == null) {
            switch (position) {
                case 0:
                    baseFragment = new ShishenFragment();
                    break;
                case 1:
                    baseFragment = new DishiMimiFragment();
                    break;
                case 2:
                    baseFragment = new GongHengFragment();
                    break;
                // Any other position leaves null, which is cached and returned, so callers get
                // null for it.
                default:
                    break;
            }
            fragmentCache.put(position, baseFragment);
        }

        return baseFragment;
    }

    /**
     * 清空缓存对象
     */
    public static void clearCache() {
        if (fragmentCache != null && fragmentCache.size() >= 0) {
            // Setting the field to null lets the next getFragment start a fresh map with fresh
            // fragments.
            fragmentCache.clear();
            fragmentCache = null;
        }
    }
}
