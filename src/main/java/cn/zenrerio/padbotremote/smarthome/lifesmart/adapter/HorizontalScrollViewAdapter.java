/*
 * Builds avatar views for a list of smart-home robots and lets the user authorize or deauthorize
 * each robot by tapping its avatar. It follows the adapter method shapes (count, item, id, view)
 * but does not extend an Android adapter class, so the caller must call getView itself. A tap
 * flips the selection background at once, then calls the LifeSmart service to save or cancel the
 * authorization for the logged-in user, the stored LifeSmart user id and the robot's username. The
 * callback either updates the robot's auth flag in the shared list or reverts the background and
 * shows a toast.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SmartHomeRobotVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;

import java.util.List;

/**
 * 功能描述：智能家居 控制界面机器人头像适配器
 */
public class HorizontalScrollViewAdapter {
    protected static final String TAG = "HorizontalViewAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SmartHomeRobotVo> robotList; //机器人列表
    private String localKey;

    /**
     * Keeps the caller's robot list by reference, so later auth changes made here are seen by the
     * caller's list as well.
     */
    public HorizontalScrollViewAdapter(Context context, List<SmartHomeRobotVo> robots) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.robotList = robots;
    }

    /**
     * 功能描述：获取机器人数量
     */
    public int getCount() {
        return robotList.size();
    }

    /**
     * 功能描述：获取机器人
     */
    public Object getItem(int position) {
        return robotList.get(position);
    }

    /**
     * 功能描述：获取索引
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 功能描述：选择是否给机器人授权
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // With an empty list no view is built and null is returned, so callers must handle a null
        // view.
        if (robotList.size() == 0) {
            return null;
        }
        final ViewHolder holder;
        // The robot serial number is tagged on the selection background only when the row is first
        // inflated, not when it is rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_smart_home_robot, null);
            holder = new ViewHolder();
            holder.robotName = (TextView) convertView.findViewById(R.id.robot_name_text_view);
            holder.robotHeadPhoto = (HeadPortraitImageView) convertView.findViewById(R.id.smart_home_head_photo_image_view);
            holder.selectBackground = (ImageView) convertView.findViewById(R.id.smart_home_head_photo_selected_background);
            holder.selectBackground.setTag(robotList.get(position).getRobotSerialNumber());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An authorized robot shows its selection background; this block does not change the
        // background when the robot is not authorized.
        if (robotList.get(position).isAuth()) {
            Log.d(TAG, "已授权的机器人：" + position + "," + robotList.get(position).getNickname());
            holder.selectBackground.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on each bind. It captures this position and holder,
        // and reads the robot's current auth flag only at tap time.
        holder.robotHeadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in username, the user id from the locally stored LifeSmart data and
                // the robot's username together identify the authorization record sent to the
                // service.
                String userUsername = LoginInfo.getInstance().getUsername();
                LifeSmartService.getInstance(mContext);
                String ekahomeId = LifeSmartService.getLifeSmartVoFromLocal().getUserid();
                String robotUsername = robotList.get(position).getRobotUsername();

                //如果机器人没有被授权
                if (!robotList.get(position).isAuth()) {
                    //1.勾选UI显示
                    holder.selectBackground.setVisibility(View.VISIBLE);

                    //2.保存授权信息
                    LifeSmartService.getInstance(mContext).saveSmartHomeRobotAuth(userUsername, ekahomeId,
                            robotUsername, new AsyncTaskCallbackListener() {
                                @Override
                                public void onResult(Object result) {
                                    // When the message code is 10000 the robot is marked
                                    // authorized in the list. A code of 90000 shows the
                                    // network-error message; any other code shows the generic
                                    // failure message. In both of those cases the background that
                                    // was shown up front is hidden again.
                                    HandleResult handleResult = (HandleResult) result;
                                    if (handleResult.getMessageCode() == 10000) {
                                        Log.d(TAG, "保存机器人授权：" + robotList.get(position).getNickname());
                                        robotList.get(position).setAuth(true);
                                    } else if (handleResult.getMessageCode() == 90000) {
                                        ToastUtils.show(mContext, R.string.network_error_to_auth_robot);
                                        holder.selectBackground.setVisibility(View.INVISIBLE);
                                    } else {
                                        ToastUtils.show(mContext, R.string.auth_robot_failed);
                                        holder.selectBackground.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                } else {
                    //1.取消勾选，UI显示
                    holder.selectBackground.setVisibility(View.INVISIBLE);

                    // 2.取消授权
                    LifeSmartService.getInstance(mContext).cancelSmartHomeRobotAuth(userUsername, ekahomeId,
                            robotUsername, new AsyncTaskCallbackListener() {
                                @Override
                                public void onResult(Object result) {
                                    // Mirrors the save callback: code 10000 clears the auth flag.
                                    // Any other code shows an error toast and restores the
                                    // selection background that the tap had hidden.
                                    HandleResult handleResult = (HandleResult) result;
                                    if (handleResult.getMessageCode() == 10000) {
                                        Log.d(TAG, "取消机器人授权：" + robotList.get(position).getNickname());
                                        robotList.get(position).setAuth(false);
                                    } else if (handleResult.getMessageCode() == 90000) {
                                        ToastUtils.show(mContext, R.string.network_error_to_cancel_auth_robot);
                                        holder.selectBackground.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.show(mContext, R.string.cancel_auth_robot_failed);
                                        holder.selectBackground.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                }
            }
        });

        //设置机器人昵称
        if (!StringUtils.isEmpty(robotList.get(position).getNickname())) {
            // The label falls back from nickname to serial number to robot username. If all three
            // are empty, the text view is left unchanged.
            holder.robotName.setText(robotList.get(position).getNickname());
        } else if (!StringUtils.isEmpty(robotList.get(position).getRobotSerialNumber())) {
            holder.robotName.setText(robotList.get(position).getRobotSerialNumber());
        } else {
            if (!StringUtils.isEmpty(robotList.get(position).getRobotUsername())) {
                holder.robotName.setText(robotList.get(position).getRobotUsername());
            }
        }

        // The avatar URL is the image prefix constant followed by the robot's small logo id, with
        // the default robot logo as the fallback drawable.
        holder.robotHeadPhoto.setLogoImage(
                PadBotConstants.IMAGE_URL_PREFIX + robotList.get(position).getSmallLogoId(),
                R.drawable.logo_default_robot);
        return convertView;
    }

    /**
     * Caches the name, avatar and selection background views of an inflated row.
     */
    public class ViewHolder {
        public TextView robotName; //机器人昵称
        public HeadPortraitImageView robotHeadPhoto; //机器人头像
        public ImageView selectBackground; //选择背景
    }
}
