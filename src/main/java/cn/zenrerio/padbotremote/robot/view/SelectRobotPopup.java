/*
 * Pops up a fixed-height list of robots, each shown by serial number, and reports the tapped robot
 * to a registered listener. The constructor stores the caller's list and the current selection,
 * then builds the content view, list and adapter in initView. The adapter and the click handler
 * both read that same list reference, so rows and reported items line up by position. The robot
 * whose serial number equals the selected one's is drawn highlighted.
 */
package cn.zenrerio.padbotremote.robot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRobotPopup extends PopupWindow {
    private Context mContext;
    private OnRobotSelectedListener robotSelectedListener;
    private ListView robotListView;
    private RobotVoAdapter robotVoAdapter;
    private UserVo selectedRobot;
    /**
     * Popup width in pixels as passed by the caller; the height is set separately in initView.
     */
    private int mWdith;
    private List<UserVo> friendVoList;

    public SelectRobotPopup(Context mContext, List<UserVo> friendVoList, UserVo selectedRobot, int width){
        this.mContext = mContext;
        this.mWdith = width;
        this.friendVoList = friendVoList;
        this.selectedRobot = selectedRobot;
        this.initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.popup_robot_control_select_robot, null);
        setContentView(menuView);
        setWidth(mWdith);
        // Height is fixed at 140 dp, converted to pixels for the screen density, so longer lists
        // scroll inside the ListView.
        setHeight(UnitConversion.dip2px(mContext, 140));

        this.robotListView = (ListView) menuView.findViewById(R.id.robot_local_control_robot_list);
        this.robotVoAdapter = new RobotVoAdapter(mContext);
        robotListView.setAdapter(robotVoAdapter);
        robotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With no listener registered a tap does nothing; the item is looked up by row
                // position in the same list the adapter shows.
                if (robotSelectedListener != null) {
                    robotSelectedListener.selectedRobot(friendVoList.get(position));
                }
            }
        });
    }

    public void setRobotSelectedListener(OnRobotSelectedListener robotSelectedListener){
        this.robotSelectedListener = robotSelectedListener;
    }

    public interface OnRobotSelectedListener{
        void selectedRobot(UserVo robotVo);
    }

    private class RobotVoAdapter extends BaseAdapter {
        private Context context;

        public RobotVoAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return friendVoList.size();
        }

        @Override
        public Object getItem(int i) {
            return friendVoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TextView textView;

            // Reuses recycled rows: the TextView is cached in a one-element list stored as the
            // view's tag, so findViewById runs only when a row is first inflated.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.item_robot_local_control, null);
                textView = (TextView) view.findViewById(R.id.serial_number_text_view);

                ArrayList<TextView> tagArray = new ArrayList<>();
                tagArray.add(textView);
                view.setTag(tagArray);

            }else{
                ArrayList<TextView> tagArray = (ArrayList<TextView>) view.getTag();
                textView = tagArray.get(0);
            }

            UserVo robotVo = friendVoList.get(i);
            // The highlight check below requires selectedRobot and each row's serial number to be
            // non-null; both branches set background and text colour because a recycled row may
            // still carry another robot's highlight.
            textView.setText(robotVo.getRobotSerialNumber());

            // 如果是当前选中的机器人，背景和字体颜色进行特殊处理
            if(robotVo.getRobotSerialNumber().equals(selectedRobot.getRobotSerialNumber())){
                textView.setBackgroundResource(R.drawable.robot_control_white_button_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.login_font_blue_color));
            } else{
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                textView.setTextColor(mContext.getResources().getColor(R.color.robot_control_font_gray_color));
            }

            return view;
        }
    }

}
