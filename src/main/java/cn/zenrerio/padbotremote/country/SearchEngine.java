package cn.zenrerio.padbotremote.country;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the indexed names that contain a keyword, ignoring case.
 */
public class SearchEngine {
    private ArrayList<String> index = new ArrayList<String>();

    /**
     * The index needs no loading, so the callback runs at once on the calling thread.
     */
    public static void prepare(Context context, Runnable afterPrepare) {
        afterPrepare.run();
    }

    public SearchEngine() {
    }

    public void setIndex(ArrayList<String> index) {
        this.index = index;
    }

    /**
     * Null for an empty keyword.
     */
    public ArrayList<String> match(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return null;
        }
        String key = keyword.trim().toLowerCase(Locale.getDefault());
        ArrayList<String> matched = new ArrayList<String>();
        for (String name : index) {
            if (name.toLowerCase(Locale.getDefault()).contains(key)) {
                matched.add(name);
            }
        }
        return matched;
    }
}
