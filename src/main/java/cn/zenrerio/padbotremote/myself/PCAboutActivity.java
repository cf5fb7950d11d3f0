package cn.zenrerio.padbotremote.myself;

import android.os.Bundle;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.Calendar;

public class PCAboutActivity extends PCActivity {

    private TextView versionTV;
    private TextView copyrightTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myself_about);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.about_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.myself_about));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int nIndex) {
                // Index 0 is the back button set up just above; other indexes are ignored.
                if (nIndex == 0) {
                    PCAboutActivity.this.finish();
                    // Called right after finish so the exit uses these slide animations instead of
                    // the default transition.
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        versionTV = (TextView) findViewById(R.id.about_version_text_view);
        versionTV.setText("Ver " + PadBotRemoteConstants.APP_VERSION);

        copyrightTV = (TextView) findViewById(R.id.about_copyright_text_view);

        Calendar calendar = Calendar.getInstance();
        // The trailing space is part of the year string, so the text reads the year, a space, then
        // the name.
        String currentYear = calendar.get(Calendar.YEAR) + " ";
        copyrightTV.setText("©2013-" + currentYear + "Example Robotics Co.");
    }
}
