/*
 * Shows the detail of one security alarm system message: its creation time, a title chosen by
 * business type, the robot name and the camera snapshot. onCreate does all the work in one pass.
 * It wires the back button, reads the SystemMsgVo parcel from the intent extras and, for business
 * types "6", "7" and "8", parses its info JSON into an SMSecurityAlarmVo to fill the robot line
 * and load the image.
 */
package cn.zenrerio.padbotremote.myself;

import android.os.Bundle;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.SMSecurityAlarmVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.github.chrisbanes.photoview.PhotoView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PCSecurityAlarmActivity extends PCActivity {

    private TextView robotTV;
    private PhotoView snapshootIV;
    private TextView timeTV;
    /**
     * Turns the message creation time, passed through new Date as epoch milliseconds, into a
     * date-time string for timeTV.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_alarm);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                // Index 0 is the back button; closing plays the left-in/right-out slide that
                // mirrors the list's opening animation.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        snapshootIV = (PhotoView) findViewById(R.id.snapshoot_iv);
        robotTV = (TextView) findViewById(R.id.robot_tv);
        timeTV = (TextView) findViewById(R.id.time_tv);

        Bundle bundle = this.getIntent().getExtras();
        // The key "systemMsgVo" must match the one PCSystemMessageActivity uses when it opens this
        // page; without a parcel, no view is filled.
        SystemMsgVo msgVo = bundle.getParcelable("systemMsgVo");
        if (msgVo != null) {
            timeTV.setText(format.format(new Date(msgVo.getCreateTime())));
            // Each of the three alarm types sets its own bar title; any other type sets no title
            // here.
            if ("6".equals(msgVo.getBizType())) {
                navigationBar.setBarTitle(getString(R.string.suspicious_person_warning));
            } else if ("7".equals(msgVo.getBizType())) {
                navigationBar.setBarTitle(getString(R.string.high_temperature_warning));
            } else if ("8".equals(msgVo.getBizType())) {
                navigationBar.setBarTitle(getString(R.string.security_smoke_detected));
            }
            // Only these types have their info parsed as SMSecurityAlarmVo; a null parse result
            // leaves the robot line and snapshot untouched.
            if ("6".equals(msgVo.getBizType()) || "7".equals(msgVo.getBizType()) || "8".equals(msgVo.getBizType())) {
                SMSecurityAlarmVo data = JsonUtils.jsonToObject(msgVo.getInfo(), SMSecurityAlarmVo.class);
                if (data != null) {
                    if (StringUtils.isNotEmpty(data.getRobotNickname())) {
                        // With a nickname the line is the robot label, the nickname and the serial
                        // in brackets, e.g. nickname "Hall" and serial "A1" give "<label>: Hall
                        // (A1)"; otherwise only the serial follows the label.
                        robotTV.setText(getString(R.string.robot_robot) + ": " + data.getRobotNickname() + " (" + data.getRobotSerialNumber() + ")");
                    } else {
                        robotTV.setText(getString(R.string.robot_robot) + ": " + data.getRobotSerialNumber());
                    }

                    // Glide shows icon_image while loading and icon_load_image_failed if the URL
                    // fails, fits the snapshot with FitCenter and skips the fade-in, so the
                    // zoomable PhotoView starts from the fitted image.
                    Glide.with(this)
                            .load(data.getCameraScreenUrl())
                            .placeholder(R.drawable.icon_image)
                            .error(R.drawable.icon_load_image_failed)
                            .transform(new FitCenter(this))
                            .dontAnimate()
                            .into(snapshootIV);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
