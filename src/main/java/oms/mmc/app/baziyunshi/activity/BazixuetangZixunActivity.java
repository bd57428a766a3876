/*
 * Shows one book's text. The position from the intent indexes both the book-title array and the
 * book-content array, so the two arrays must keep the same order and length.
 */
package oms.mmc.app.baziyunshi.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;

/**
 * 八字学堂：一本书的内容，书在书目中的位置由 key_book_position 给出
 */
public class BazixuetangZixunActivity extends BaseActivity {

    @Override
    protected void setToolbarTitle(TextView titleTextView) {
        titleTextView.setText(R.string.eightcharacters_bazi_xuetang);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.eightcharacters_bazi_liunian_fenxi, null);
        // Without the extra, the position defaults to 0, the first book. A position past either
        // array's end throws ArrayIndexOutOfBoundsException below.
        int position = getIntent().getIntExtra("key_book_position", 0);
        ((TextView) view.findViewById(R.id.item_title_text))
                .setText(getResources().getStringArray(R.array.eightcharacter_bazi_xuetang_books)[position]);
        ((TextView) view.findViewById(R.id.item_content_text))
                .setText(getResources().getStringArray(R.array.eightcharacter_bazi_xuetang_book_contents)[position]);
        contentView = view.findViewById(R.id.layout_content);
        return view;
    }
}
