/*
 * Edits the text the robot speaks during a cruise, prefilled from the "cruiseSpeech" extra when
 * that is non-empty. Pressing the navigation bar's back button (button 0) posts an
 * OnCruiseSpeechInputedEvent with whatever the field holds, empty text included, and then closes
 * with a slide animation.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnCruiseSpeechInputedEvent;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import org.greenrobot.eventbus.EventBus;

public class PCCruiseSpeechActivity extends PCActivity {
    private EditText mInputSpeechEt;
    private Context  mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_speech);
        mContext = this;

        mInputSpeechEt = (EditText) findViewById(R.id.cruise_speech_edit_text);
        String cruiseSpeech = getIntent().getStringExtra("cruiseSpeech");
        // With a missing or empty extra, the field keeps its layout default.
        if (StringUtils.isNotEmpty(cruiseSpeech)) {
            mInputSpeechEt.setText(cruiseSpeech);
        }
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.cruise_speech_navigation_bar);

        navigationBar.setBarTitle(getString(R.string.cruise_speech_title));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    // The text is sent as typed, with no trimming or emptiness check.
                    String speech = mInputSpeechEt.getText().toString();
                    EventBus.getDefault().post(new OnCruiseSpeechInputedEvent(speech));
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
    }
}
