/*
 * A GroupListView that builds its CountryAdapter in both constructors. onSearch passes the text to
 * the adapter's search and refreshes the rows, and getCountry returns the adapter's string array
 * for a group and a position.
 */
package cn.zenrerio.padbotremote.country;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 国家或地区列表，按首字母分组，可按名称搜索
 */
public class CountryListView extends GroupListView {
    private CountryAdapter adapter;

    public CountryListView(Context context) {
        super(context);
        init(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new CountryAdapter(context, this);
        setAdapter(adapter);
    }

    public void onSearch(String text) {
        adapter.search(text);
        adapter.notifyDataSetChanged();
    }

    public String[] getCountry(int group, int position) {
        return adapter.getItem(group, position);
    }
}
