/*
 * Shows one static text page. The same title resource goes on the toolbar and the page heading,
 * and the body joins the string array's items with a blank line between each pair.
 */
package oms.mmc.app.baziyunshi.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;

/**
 * 八字名家：历代八字名家及其著作
 */
public class BaziMingjiaActivity extends BaseActivity {

    @Override
    protected void setToolbarTitle(TextView titleTextView) {
        titleTextView.setText(R.string.eightcharacters_bazi_mingjia);
    }

    @Override
    protected View createContentView() {
        // Reuses the layout with item_title_text, item_content_text and layout_content, inflated
        // without a parent.
        View view = LayoutInflater.from(this).inflate(R.layout.eightcharacters_bazi_liunian_fenxi, null);
        ((TextView) view.findViewById(R.id.item_title_text)).setText(R.string.eightcharacters_bazi_mingjia);
        ((TextView) view.findViewById(R.id.item_content_text))
                .setText(TextUtils.join("\n\n", getResources().getStringArray(R.array.eightcharacters_bazi_mingjia)));
        // Sets the contentView field that BaseActivity provides, using the layout_content view
        // found above.
        contentView = view.findViewById(R.id.layout_content);
        return view;
    }
}
