/*
 * Feeds a grouped, searchable country list to GroupListView. The constructor loads letter-keyed
 * groups from CountryUtils, fills the SearchEngine index with every country name, then calls
 * search(null). search rebuilds titles and countries, two parallel lists in which titles.get(i)
 * heads the rows in countries.get(i). The view methods read those lists by group and row position,
 * so positions are only valid against the most recent search. Each row is a String[] whose index 0
 * is the name and index 1 the code shown after a plus sign.
 */
package cn.zenrerio.padbotremote.country;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CountryAdapter extends GroupListView.GroupAdapter {
    /**
     * Groups keyed by capital letter, filled once in the constructor and not modified here, so
     * every search filters from the full set.
     */
    private HashMap<Character, ArrayList<String[]>> rawData;
    /**
     * Parallel to countries: entry i is the letter heading for countries.get(i); both lists are
     * replaced together on each search.
     */
    private ArrayList<String> titles;
    private ArrayList<ArrayList<String[]>> countries;
    private SearchEngine sEngine;

    public CountryAdapter(Context context, GroupListView listView) {
        super(listView);
        rawData = CountryUtils.getGroupedCountryList(context);
        initSearchEngine();
        // Builds the initial lists; if the engine returns null or nothing for a null keyword,
        // every country is shown.
        search(null);
    }

    private void initSearchEngine() {
        // 搜索引擎需要的列表
        this.sEngine = new SearchEngine();
        // Only names (index 0) are indexed, so matches come back as names and search maps them
        // back to rows by comparing names.
        ArrayList<String> list = new ArrayList<>();
        Iterator<Map.Entry<Character, ArrayList<String[]>>> iterator = rawData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Character, ArrayList<String[]>> entry = iterator.next();
            ArrayList<String[]> array = entry.getValue();
            for (String[] country : array) {
                list.add(country[0]);
            }
        }
        this.sEngine.setIndex(list);
    }

    public void search(String keywords) {
        ArrayList<String> searched;
        boolean searchAll;
        searched = this.sEngine.match(keywords);
        // A null or empty result means show everything, so a keyword that matches nothing lists
        // all countries rather than none.
        searchAll = searched == null || searched.size() <= 0;
        if (searchAll) {
            searched = new ArrayList<>();
        }
        // Matched names kept as keys for constant-time lookup; only containsKey is consulted. If
        // two rows share a name, both pass the filter.
        HashMap<String, String> inserted = new HashMap<>();
        for (String s : searched) {
            inserted.put(s, s);
        }

        this.titles = new ArrayList<>();
        this.countries = new ArrayList<>();

        // rawData is a LinkedHashMap from CountryUtils, so groups are visited, and titles built,
        // in A to Z order.
        Iterator<Map.Entry<Character, ArrayList<String[]>>> iterator = this.rawData
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Character, ArrayList<String[]>> entry = iterator.next();
            ArrayList<String[]> apps = entry.getValue();
            ArrayList<String[]> childList = new ArrayList<String[]>();
            for (String[] app : apps) {
                if (searchAll || inserted.containsKey(app[0])) {
                    childList.add(app);
                }
            }

            // Groups with no surviving rows are dropped, so group positions are not letter
            // positions: if only C and F match, group 0 is C and group 1 is F.
            if (childList.size() > 0) {
                titles.add(String.valueOf(entry.getKey()));
                countries.add(childList);
            }
        }
    }

    public int getGroupCount() {
        // Zero only before the first search; the constructor always sets titles.
        return titles == null ? 0 : titles.size();
    }

    public int getCount(int groupPosition) {
        if (countries == null) {
            return 0;
        }

        // groupPosition must be below getGroupCount(), otherwise ArrayList.get throws.
        ArrayList<String[]> app = countries.get(groupPosition);
        return app == null ? 0 : app.size();
    }

    public String getGroupTitle(int groupPosition) {
        // Returns null only when no groups exist.
        return titles.size() == 0 ? null : titles.get(groupPosition).toString();
    }

    public String[] getItem(int groupPosition, int position) {
        if (countries.size() == 0) {
            return null;
        }

        String[] country = null;
        try {
            country = countries.get(groupPosition).get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * When convertView is null, builds a vertical layout with the title TextView at child 0 and a
     * 1-pixel divider at child 1; this method and onGroupChange read child 0 by index, so that
     * order must be kept.
     */
    public View getTitleView(int groupPosition, View convertView,
            ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xffffffff);
            TextView titleView = new TextView(parent.getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            int color = parent.getContext().getResources()
                    .getColor(R.color.smssdk_lv_title_color);
            titleView.setTextColor(color);
            // 6dip padding above and below the heading; on a density 2.0 screen that is 12 px.
            int p = dipToPx(parent.getContext(), 6);
            titleView.setPadding(0, p, 0, p);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(titleView, lp);

            View HLine = new View(parent.getContext());
            HLine.setBackgroundColor(0xffe3e3e3);
            layout.addView(HLine, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            convertView = layout;
        }

        String title = getGroupTitle(groupPosition);
        layout = (LinearLayout) convertView;
        TextView titleView = (TextView) layout.getChildAt(0);
        titleView.setText(title);

        return layout;
    }

    /**
     * Expects a view built by getTitleView, since it casts to LinearLayout and takes child 0 as
     * the text.
     */
    public void onGroupChange(View titleView, String newTitle) {
        LinearLayout layout = (LinearLayout) titleView;
        TextView title = (TextView) layout.getChildAt(0);
        title.setText(newTitle);
    }

    public View getView(int groupPosition, int position, View convertView,
            ViewGroup parent) {
        RelativeLayout layout;
        // A new row gets the name TextView first (child 0) and the code TextView second (child 1,
        // aligned right); the binding below reads them by those indices.
        if (convertView == null) {
            layout = new RelativeLayout(parent.getContext());
            layout.setBackgroundColor(0xffffffff);
            RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView tv = new TextView(parent.getContext());
            int color = parent.getContext().getResources()
                    .getColor(R.color.smssdk_lv_tv_color);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int p = dipToPx(parent.getContext(), 16);
            tv.setPadding(0, p, 0, p);
            layout.addView(tv, nameLp);

            tv = new TextView(parent.getContext());
            color = parent.getContext().getResources()
                    .getColor(R.color.smssdk_lv_tv_color);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            p = dipToPx(parent.getContext(), 16);
            // The code text also gets right padding so it keeps clear of the row's right edge.
            tv.setPadding(0, p, p, p);
            RelativeLayout.LayoutParams codeLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            codeLp.addRule(RelativeLayout.CENTER_VERTICAL);
            codeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(tv, codeLp);
            convertView = layout;
        }

        String[] country = getItem(groupPosition, position);
        if (country != null) {
            layout = (RelativeLayout) convertView;
            TextView tvCountry = (TextView) layout.getChildAt(0);
            tvCountry.setText(country[0]);

            TextView tvCode = (TextView) layout.getChildAt(1);
            // A row {"Abc","93"} shows Abc on the left and +93 on the right.
            tvCode.setText("+" + country[1]);
        }

        return convertView;
    }

    private int dipToPx(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 6dip at density 1.5 gives 9.0
        // + 0.5 = 9.5, truncated to 9; 16dip at 2.0 gives 32.5, truncated to 32.
        return (int) (dipValue * scale + 0.5f);
    }
}
