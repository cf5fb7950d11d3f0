package cn.zenrerio.padbotremote.onvif.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;

import com.bumptech.glide.Glide;

/**
 * The alarm of a security robot, shown as a dialog over the app while it is in the foreground:
 * the alarm text ("content"), the camera snapshot ("cameraUrl") and, when the robot is known
 * (its UserVo JSON under "UserVo"), a button that opens that robot's live camera. A later alarm
 * replaces the one shown.
 */
public class IpCameraAlarmDialogActivity extends PCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_camera_alarm_dialog);
        findViewById(R.id.ip_camera_alarm_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showAlarm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showAlarm();
    }

    private void showAlarm() {
        ((TextView) findViewById(R.id.ip_camera_alarm_content_text_view)).setText(getIntent().getStringExtra("content"));
        String cameraUrl = getIntent().getStringExtra("cameraUrl");
        ImageView snapshotImageView = (ImageView) findViewById(R.id.ip_camera_alarm_snapshot_image_view);
        if (cameraUrl != null && cameraUrl.length() > 0) {
            snapshotImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(cameraUrl).into(snapshotImageView);
        } else {
            snapshotImageView.setVisibility(View.GONE);
        }
        final String userVoJson = getIntent().getStringExtra(UserVo.class.getSimpleName());
        Button viewButton = (Button) findViewById(R.id.ip_camera_alarm_view_button);
        viewButton.setVisibility(userVoJson != null ? View.VISIBLE : View.GONE);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IpCameraAlarmDialogActivity.this, IpCameraListActivity.class);
                intent.putExtra(UserVo.class.getSimpleName(), userVoJson);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
