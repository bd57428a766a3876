/*
 * Hands out one shared fragment per tab index from a lazily created static cache, building each
 * fragment on its first request. clearCache drops the cache, so the next request starts over with
 * new instances.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.util.SparseArray;

/**
 * FragmentFactory
 * 1.缓存FragmentView
 * 2.生成FragmentView
 */
public class FragmentFactory {
	
    private static SparseArray<BaseBaziFragment> fragmentCache;

    public static BaseBaziFragment getFragment(int index){

    	if (fragmentCache == null) {
    		fragmentCache = new SparseArray<>();
    	}
    	
		// Indices 0 to 3 map to the four tabs; any other index leaves fragment null, which is
		// stored and returned.
		BaseBaziFragment fragment = fragmentCache.get(index);
		if(fragment == null){
			switch (index) {
			case 0:
				fragment = new HunlianJianyiFragment();
				break;
			case 1:
				fragment = new LoveMarriageFragment();
				break;
			case 2:
				fragment = new LianaiShijiFragment();
				break;
			case 3:
				fragment = new JiehunShijiFragment();
				break;
			}
			fragmentCache.put(index, fragment);
		}
		return fragment;
    }

    public static void clearCache() {
    	if (fragmentCache != null
    			&& fragmentCache.size() >=0) {
    		fragmentCache.clear();
    		fragmentCache = null;
    	}
    }
	
}
