/*
 * Binds one flat list of smart-home items to rows: server devices come first, then remote-control
 * entries, then scenes, each block indexed by subtracting the sizes of the blocks before it.
 * getItem and getView both use this position mapping. getView takes a display name and a type
 * string from whichever block the position falls in, then picks an icon from the type. Device and
 * remote counts are captured once in the constructor, while getCount reads the remote and scene
 * list sizes each time it is called. Each row's image views are sized to one ninth of the screen
 * width.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SmartHomeSceneVo;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部设备适配器
 *
 */
public class AllDevicesAdapter extends BaseAdapter {

    private static final String TAG = "AllDevicesAdapter";

    private LayoutInflater mInflater = null;// 视图容器
    private Context mContext;
    private List<SmartHomeDeviceVo> serverDevicesList;// 服务器设备
    private List<SmartHomeRemoteVo> remoteVoList;// 遥控设备
    private List<SmartHomeSceneVo> sceneVoList;
    /**
     * Sizes of the device and remote lists as they were when the adapter was built; they mark
     * where each block of positions begins.
     */
    private int devicesCount;
    private int remotesCount;

    /**
     * A null remote list is replaced with an empty list so that the size calls and index lookups
     * below work. The device list and the scene list are stored as given.
     */
    public AllDevicesAdapter(Context context,
                             List<SmartHomeDeviceVo> serverDevList, List<SmartHomeRemoteVo> remoteVoList, List<SmartHomeSceneVo> sceneVoList) {
        this.mInflater = LayoutInflater.from(context); //视图容器
        if (remoteVoList == null) {
            remoteVoList = new ArrayList<SmartHomeRemoteVo>();
        }
        this.remoteVoList = remoteVoList;
        this.sceneVoList = sceneVoList;
        this.serverDevicesList = serverDevList;
        this.mContext = context;
        devicesCount = serverDevList.size();
        remotesCount = remoteVoList.size();
    }

    @Override
    public int getCount() {
        // Total rows across the three blocks. For example, 3 devices, 2 remotes and 4 scenes give
        // 9 rows.
        return devicesCount + remoteVoList.size() + sceneVoList.size();
    }

    // 每一个item的数据
    @Override
    public Object getItem(int position) {
        // Maps a flat position to its block. With 3 devices and 2 remotes, position 4 is remote
        // index 1 (4 - 3), and position 6 is scene index 1 (6 - 2 - 3).
        if (position < devicesCount) {
            return serverDevicesList.get(position);
        } else if (position < devicesCount + remotesCount) {
            return remoteVoList.get(position - devicesCount);
        } else {
            return sceneVoList.get(position - remotesCount - devicesCount);
        }
    }

    // 每一个item的id
    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow the order of the blocks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;

        // Inflates a row only when there is no recycled view, and caches its child views in a
        // ViewHolder stored as the view tag. A recycled row reuses those cached views through
        // getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_smart_home_device, null);
            holder = new ViewHolder();
            holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.item_device_name);
            holder.deviceImageView = (ImageView) convertView.findViewById(R.id.item_device_image_view);
            holder.wallToggleImageViewOne = (ImageView) convertView.findViewById(R.id.item_wall_toggle_image_view_one);
            holder.wallToggleImageViewTwo = (ImageView) convertView.findViewById(R.id.item_wall_toggle_image_view_two);
            holder.wallToggleImageViewThree = (ImageView) convertView.findViewById(R.id.item_wall_toggle_image_view_three);
            holder.wallToggleImageViewLayout = (LinearLayout) convertView.findViewById(R.id.item_wall_toggle_image_view_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type stays empty when the position falls outside all three ranges, and the icon
        // chain below then tests that empty value.
        String type = "";// 设备类型
        // For each block the custom name wins over the default name when it is not empty. The type
        // comes from getDeviceType for devices, getCategory for remotes and getCls for scenes.
        if (position < devicesCount) {
            if (!StringUtils.isEmpty(serverDevicesList.get(position).getCustomDeviceName())) {
                holder.deviceNameTextView.setText(serverDevicesList.get(position).getCustomDeviceName());
            } else {
                holder.deviceNameTextView.setText(serverDevicesList.get(position).getDeviceName());
            }
            type = serverDevicesList.get(position).getDeviceType();
        } else if (position < devicesCount + remotesCount) {
            if (!StringUtils.isEmpty(remoteVoList.get(position - devicesCount).getCustomName())) {
                holder.deviceNameTextView.setText(remoteVoList.get(position - devicesCount).getCustomName());
            } else {
                holder.deviceNameTextView.setText(remoteVoList.get(position - devicesCount).getName());
            }
            type = remoteVoList.get(position - devicesCount).getCategory();
        } else if (position < devicesCount + remotesCount + sceneVoList.size()) {
            if (!StringUtils.isEmpty(sceneVoList.get(position - devicesCount - remotesCount).getCustomName())) {
                holder.deviceNameTextView.setText(sceneVoList.get(position - devicesCount - remotesCount).getCustomName());
            } else {
                holder.deviceNameTextView.setText(sceneVoList.get(position - devicesCount - remotesCount).getName());
            }
            type = sceneVoList.get(position - devicesCount - remotesCount).getCls();
        }
        // 设置item高度
        DisplayMetrics dm = new DisplayMetrics();
        // The freshly created metrics object is replaced by the resources' own metrics, which
        // supply the screen width used below.
        dm = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = holder.deviceImageView.getLayoutParams();
        // The icon side is one ninth of the screen width; for example, 1080 px wide gives 120 ×
        // 120 px. The same LayoutParams object is then set on the device image and on all three
        // wall toggle images.
        layoutParams.width = dm.widthPixels / 9;
        layoutParams.height = dm.widthPixels / 9;
        holder.deviceImageView.setLayoutParams(layoutParams);
        holder.wallToggleImageViewOne.setLayoutParams(layoutParams);
        holder.wallToggleImageViewTwo.setLayoutParams(layoutParams);
        holder.wallToggleImageViewThree.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams wallLayoutParams = holder.wallToggleImageViewLayout.getLayoutParams();
        wallLayoutParams.height = dm.widthPixels / 9;
        holder.wallToggleImageViewLayout.setLayoutParams(wallLayoutParams);
        // On every bind the toggle row is hidden and the single device image is shown, so a
        // recycled row starts from the same visibility state.
        holder.wallToggleImageViewLayout.setVisibility(View.GONE);
        holder.deviceImageView.setVisibility(View.VISIBLE);

        // 三键开关
        if (LifeSmartService.isThreeWallSwitch(type)) {
            holder.deviceImageView.setImageResource(R.drawable.sh_switch_three);
            holder.deviceImageView.setTag(R.drawable.sh_switch_three);
        } else if (LifeSmartService.isTwoWallSwith(type)) {
            holder.deviceImageView.setImageResource(R.drawable.sh_switch_two);
            holder.deviceImageView.setTag(R.drawable.sh_switch_two);
        } else if (LifeSmartService.isOneWallSwith(type)) {
            holder.deviceImageView.setImageResource(R.drawable.sh_switch_one);
            holder.deviceImageView.setTag(R.drawable.sh_switch_one);
        } else if (type.equals("SL_SC_MHW")) {// 人体热释红外传感器
            holder.deviceImageView.setImageResource(R.drawable.sh_motion_on);
            holder.deviceImageView.setTag(R.drawable.sh_motion_on);
        } else if (type.equals("SL_SC_THL")) {//环境感应器
            holder.deviceImageView.setImageResource(R.drawable.sh_enviorment_on);
            holder.deviceImageView.setTag(R.drawable.sh_enviorment_on);
            holder.deviceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (type.equals("SL_OL_3C") || type.equals("SL_OL") || type.equals("OD_WE_OT1")) {//智能插座
            holder.deviceImageView.setImageResource(R.drawable.sh_socket);
            holder.deviceImageView.setTag(R.drawable.sh_socket);
        } else if (type.equals("SL_SC_G")) {//门磁探测器
            holder.deviceImageView.setImageResource(R.drawable.sh_guard_on);
            holder.deviceImageView.setTag(R.drawable.sh_guard_on);
        } else if (type.equals("SL_CT_RGBW") || type.equals("SL_LI_RGBW")) {//RGBW灯
            holder.deviceImageView.setImageResource(R.drawable.sh_rgbw);
            holder.deviceImageView.setTag(R.drawable.sh_rgbw);
        } else if (type.equals("MSL_IRCTL") || type.equals("OD_WE_IRCTL")) {//万能遥控
            holder.deviceImageView.setImageResource(R.drawable.sh_spot);
            holder.deviceImageView.setTag(R.drawable.sh_spot);

        } else if (!type.equals("SL_SW_WIN") && !type.equals("SL_CN_IF") && !type.equals("SL_DOOYA")) { //非窗帘
            if (type.equals("ac")) {// 空调
                holder.deviceImageView.setImageResource(R.drawable.sh_ac);
                holder.deviceImageView.setTag(R.drawable.sh_ac);
            } else {
                holder.deviceImageView.setImageResource(R.drawable.sh_default);
                holder.deviceImageView.setTag(R.drawable.sh_default);
                holder.deviceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            holder.deviceImageView.setImageResource(R.drawable.sh_curtains);
            holder.deviceImageView.setTag(R.drawable.sh_curtains);
        }
        return convertView;
    }

    /**
     * Holds the child views found at inflation so that recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView deviceNameTextView;
        public ImageView deviceImageView;
        public ImageView wallToggleImageViewOne;
        public ImageView wallToggleImageViewTwo;
        public ImageView wallToggleImageViewThree;
        public LinearLayout wallToggleImageViewLayout;
    }
}
