/*
 * Shows the analysis for one flow year. createContentView inflates the layout and binds the title
 * and content views; then onCreate, after super, calls showAnalysis. It reads the year from the
 * intent extra "key_liunian" and combines it with the stored birth date to build the title. It
 * looks up the body text by the year's ten-god index.
 */
package oms.mmc.app.baziyunshi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.YearFortune;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.numerology.Lunar;

public class LiunianFenxiActivity extends BaseActivity {
    private TextView titleText;
    private TextView contentText;

    private void initViews(View view) {
        titleText = view.findViewById(R.id.item_title_text);
        contentText = view.findViewById(R.id.item_content_text);

        contentView = view.findViewById(R.id.layout_content);
    }

    private void showAnalysis() {
        Lunar l = BirthDateProvider.getBirthLunar(this);
        // Without the extra, the year is 0.
        int year = getIntent().getIntExtra("key_liunian", 0);
        titleText.setText(YearFortune.getLiuNianAnalysis(this, l, year));
        int shiShen = YearFortune.getLiuNianShiShen(l, year);
        // The flow year's ten-god index is used directly as the lookup key in the analysis file.
        String content = DataSourceReader.queryFenxi(getContext(), "paipan_data_bazimingyun_liunianfenxi.xml", String.valueOf(shiShen));
        contentText.setText(content);
    }

    @Override
    protected void setToolbarTitle(TextView tv) {
        super.setToolbarTitle(tv);
        tv.setText(R.string.eightcharacters_liunian_fenxi);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.eightcharacters_bazi_liunian_fenxi, null);
        initViews(view);
        return view;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleText and contentText come from initViews in createContentView. They must already be
        // assigned here, or setText throws.
        showAnalysis();
    }
}
