/*
 * Shows a list of book entries loaded from a remote JSON array, and opens the tapped entry's link
 * in the app's web page. createContentView inflates the list and attaches an adapter over
 * bookList. loadData decodes the data address, parses the text it yields into BaziXuetang items
 * and hands that list to resolveLoadResult. Item taps read the item back from the adapter, so they
 * depend on the list the adapter holds.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.entity.BaziXuetang;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.StringUtils;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.pay.CodeDecoder;
import oms.mmc.util.ChineseConverter;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求数据的TabFragment
 */
public class BookListFragment extends BaseBaziFragment {

    private ListView listView;
    private List<BaziXuetang> bookList;

	@Override
	protected int getPageType() {
		// Page type 0, distinct from the 1 that LoveMarriageFragment returns.
		return 0;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eightcharacters_bazi_fragment_common_list, container, false);
		bindViews(view);
		setupList();
		return view;
	}

	@Override
	protected CommonPager.LoadResult loadData() {
		String encodeUrl = getDataUrl();
		// The address from getDataUrl goes through StringUtils.decode with UTF-8, and parseBooks
		// reads the returned text as a JSON array; bookList is replaced on every load.
		String url = StringUtils.decode(encodeUrl, null, "UTF-8");
		bookList = parseBooks(url);
		return resolveLoadResult(bookList);
	}

	private void bindViews(View view) {
		listView = view.findViewById(R.id.lv_fragment_content_list);
	}

	private void setupList() {
		// The adapter is built with whatever bookList holds when the view is created; each row
		// shows only the book name.
		listView.setAdapter(new CommonAdapter<BaziXuetang>(getActivity(), bookList, R.layout.eightcharacters_bazi_xuetang_listview_item) {
			@Override
			public void convert(ViewHolder viewHolder, BaziXuetang baziXuetang) {
				viewHolder.setText(R.id.bookName_textView_bazi_xuetang_item, baziXuetang.getName());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's item is fetched back from the adapter, and its link is opened
				// through BaziPayApi.
				BaziXuetang bean = (BaziXuetang) parent.getItemAtPosition(position);
				BaziPayApi.openBaziWebPage(getActivity(), bean.getLink());
			}
		});
	}

	private List<BaziXuetang> parseBooks(String url) {
		// With no live activity this returns null rather than an empty list, so callers receive
		// null in that case.
		if (getActivity() == null || getActivity().isFinishing()) {
			return null;
		}

		// The resource is parsed before the try block, so it must hold an integer; the value 1
		// runs every title through ChineseConverter.
		int isJian = Integer.parseInt(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_data_jianfanti));
		List<BaziXuetang> beans = new ArrayList<BaziXuetang>();
		try {
			JSONArray array = new JSONArray(url);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);

				// A missing or mistyped id, title or url throws, and the catch below then ends the
				// loop while keeping the books already added.
				int id = json.getInt("id");
				String bookName = json.getString("title");
				String link = json.getString("url");

				// Entries with id 0 are skipped; e.g. ids [3, 0, 5] yield two books.
				if (id != 0) {
					BaziXuetang bookBean = new BaziXuetang();
					bookBean.setId(id);
					if (isJian == 1) {
						bookName = ChineseConverter.convert(bookName);
					}
					bookBean.setName(bookName);
					bookBean.setLink(link);
					// Every parsed book gets type 1.
					bookBean.setType(1);
					beans.add(bookBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}

		return beans;
	}

	private static String getDataUrl() {
		// The address is kept as a code table and turned back into text by CodeDecoder only when
		// requested.
		int[] MY___ = {97, 72, 82, 48, 99, 68, 111, 118, 76, 51, 100, 104, 99, 67, 53, 110, 90, 51, 100, 104, 98, 105, 53, 106, 98, 50, 48, 118, 100, 50, 70, 115, 98, 72, 66, 104, 99, 71, 86, 121, 76, 50, 70, 107, 98, 87, 108, 117, 88, 51, 112, 52, 76, 51, 100, 104, 98, 71, 120, 119, 89, 88, 66, 108, 99, 105, 57, 117, 90, 88, 100, 51, 89, 88, 65, 118, 90, 71, 70, 48, 89, 83, 53, 119, 97, 72, 65, 47, 99, 50, 57, 109, 100, 71, 108, 107, 80, 87, 100, 108, 100, 71, 70, 121, 100, 71, 108, 106, 98, 71, 86, 102, 98, 87, 119, 61};
		return CodeDecoder.decode(MY___);
	}

}
