/*
 * Lists book names from a string-array resource and opens BazixuetangZixunActivity with the tapped
 * book's index. The list is built in createContentView, and loadData reports success because it
 * has nothing to fetch.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.activity.BazixuetangZixunActivity;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.entity.BaziXuetang;
import oms.mmc.app.baziyunshi.widget.CommonPager.LoadResult;

public class XuetangBooksFragment extends BaseBaziFragment {
	private ListView listView;

	private void initViews(View view) {
		listView = view.findViewById(R.id.lv_fragment_content_list);
	}

	private void bindData() {
		String[] names = getResources().getStringArray(R.array.eightcharacter_bazi_xuetang_books);
		List<BaziXuetang> list = new ArrayList<>();
		// Each row's id is its array index, so three names give ids 0, 1 and 2.
		for (int i = 0; i < names.length; i++) {
			BaziXuetang xuetang = new BaziXuetang();
			xuetang.setName(names[i]);
			xuetang.setId(i);
			list.add(xuetang);
		}
        listView.setAdapter(new CommonAdapter<BaziXuetang>(getActivity(), list, R.layout.eightcharacters_bazi_xuetang_listview_item) {
            @Override
            public void convert(ViewHolder holder, BaziXuetang item) {
                holder.setText(R.id.bookName_textView_bazi_xuetang_item, item.getName());
            }
        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast expects the row object to be the BaziXuetang built in bindData. Its id,
				// which equals the row index here, is sent as key_book_position.
				BaziXuetang bookitem = (BaziXuetang) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), BazixuetangZixunActivity.class);
				intent.putExtra("key_book_position", bookitem.getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.eightcharacters_bazi_fragment_common_list, container, false);
		initViews(rootView);
		bindData();
		return rootView;
	}

	@Override
	protected LoadResult loadData() {
		// The rows come from resources in bindData, so the result is always SUCCEED.
		return LoadResult.SUCCEED;
	}

	@Override
	protected int getPageType() {
		// Uses page type 0, the same value as ShishenFragment. contentView is never set in this
		// class, so share() here sends text only.
		return 0;
	}

}
