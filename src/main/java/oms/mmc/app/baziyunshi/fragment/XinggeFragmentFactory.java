/*
 * Hands out one shared fragment per pager position from a static SparseArray, creating it on first
 * request. Position 0 gives the personality page, 1 EightCharactersFragment, 2 the impression list
 * and 3 the strengths list. clearCache drops the array, so later calls build new instances.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

/**
 * 功能：fragment的工厂类，带fragment缓存
 */
public class XinggeFragmentFactory {

    /**
     * Static, so cached fragments outlive any single caller until clearCache runs; the array is
     * created lazily by getFragment.
     */
    private static SparseArray<BaseBaziFragment> sFragmentCache;

    public static BaseBaziFragment getFragment(int position) {
        if (sFragmentCache == null) {
            sFragmentCache = new SparseArray<>();
        }

        BaseBaziFragment fragment = sFragmentCache.get(position);

        if (fragment == null) {
            switch (position) {
                case 0://性格分析
                    fragment = new PersonalityFragment();
                    break;
                case 1: //八字排盘
                    fragment = new EightCharactersFragment();
                    break;
                case 2: //别人眼中的
                    fragment = new ImpressionListFragment();
                    break;
                case 3: //我的优势
                    fragment = new StrengthListFragment();
                    break;
                // Any other position yields null, and that null is cached. SparseArray.get cannot
                // tell it from a missing entry, so the next call for that position goes through
                // the switch again and still returns null.
                default:
                    fragment = null;
                    break;
            }
            sFragmentCache.put(position, fragment);
        }

        return fragment;
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        if (sFragmentCache != null && sFragmentCache.size() >= 0) {
            sFragmentCache.clear();
            // Setting the field to null makes the next getFragment allocate a fresh array and new
            // fragments.
            sFragmentCache = null;
        }
    }
}
