/*
 * Shows a searchable country picker and returns the chosen row to the activity that started it.
 * onCreate waits for SearchEngine.prepare to run its callback, then builds the screen on the UI
 * thread: a navigation bar whose button 0 cancels, the country list, and a search box whose text
 * changes filter the list. Tapping a country puts its name and code in the result Intent with
 * RESULT_OK and closes the page.
 */
package cn.zenrerio.padbotremote.country;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

public class CountryPageActivity extends PCActivity
        implements TextWatcher, GroupListView.OnItemClickListener {

	private CountryListView listView;
	private EditText editText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Layout and listeners are set up only once preparation calls back, so until then the
		// activity has no content view and listView and editText stay null.
		SearchEngine.prepare(this, new Runnable() {
			public void run() {
				// runOnUiThread keeps the view work on the main thread, whichever thread prepare
				// uses for its callback.
				runOnUiThread(new Runnable() {
					public void run() {
						setContentView(R.layout.country_list_page);
						NavigationBar navigationBar = (NavigationBar) findViewById(R.id.select_country_navigation_bar);
                        navigationBar.setBarTitle(getString(R.string.myself_country_or_region));
                        navigationBar.setLeftBarButton(getString(R.string.common_cancel));
                        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
                            @Override
                            public void OnNavigationButtonClick(int Which) {
                                // Finishing here without setResult leaves the result as
                                // RESULT_CANCELED for the caller.
                                if (Which == 0) {
                                    finish();
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                                }
                            }
                        });
						listView = (CountryListView) findViewById(R.id.clCountry);
						editText = (EditText) findViewById(R.id.et_put_identify);
						listView.setOnItemClickListener(CountryPageActivity.this);

						editText.addTextChangedListener(CountryPageActivity.this);
						((ImageView) findViewById(R.id.iv_clear)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// setText("") fires onTextChanged, so clearing the box searches
								// again with an empty string.
								editText.setText("");
							}
						});
					}
				});
			}
		});
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change re-runs the search with the whole current text, lowercased, not just the
        // edited part.
        listView.onSearch(s.toString().toLowerCase());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(GroupListView parent, View view, int groupPosition, int position) {
        // Negative positions are ignored, so getCountry is only asked for a real row index.
        if (position < 0) {
            return;
        }
		String nameAndCode[] = listView.getCountry(groupPosition, position);
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		// The caller reads these two keys from the result extras in onActivityResult; index 0 is
		// the name and index 1 the code, as split by CountryUtils.
		mBundle.putString("countryName", nameAndCode[0]);
		mBundle.putString("countryCode", nameAndCode[1]);
		mIntent.putExtras(mBundle);
		CountryPageActivity.this.setResult(RESULT_OK, mIntent);
		finish();
        
    }
}
