/*
 * Lets the user drive one of their bound robots from this screen. The selected robot arrives as
 * JSON in the launching intent, and its speed config is read from local storage first and then
 * from the server. The control panels, buttons and hand-gesture views all feed order strings into
 * sendRobotOrder. That method keeps or cancels a repeating task that resends "X" every 800 ms,
 * picks a receiver name, and calls sendOrderToRobot. sendOrderToRobot either posts a
 * ControlPushEvent built from the polled clientVo or sends a Hyphenate CMD message. For robots
 * whose app version is below 30700, a 3-second heartbeat poll counts unanswered sends, and each
 * HeartbeatReceiveEvent resets that count.
 */
package cn.zenrerio.padbotremote.robot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.lib.util.WindowUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.ClientVo;
import cn.zenrerio.padbotlib.domain.ClientVoResult;
import cn.zenrerio.padbotlib.domain.ControlRobotInfoResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.domain.RobotConfigVoResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.event.ControlPushEvent;
import cn.zenrerio.padbotlib.event.HeartbeatReceiveEvent;
import cn.zenrerio.padbotlib.event.HeartbeatSendEvent;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.common.RobotLeftHandGestureControlView;
import cn.zenrerio.padbotremote.common.RobotNewLeftControlView;
import cn.zenrerio.padbotremote.common.RobotNewRightControlView;
import cn.zenrerio.padbotremote.common.RobotRightHandGestureControlView;
import cn.zenrerio.padbotremote.robot.view.SelectRobotPopup;
import cn.zenrerio.padbotremote.ui.PCCommonPopup;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the common popup's button interface, and each of its callbacks sends the order "0",
 * which also cancels any repeating "X" task.
 */
public class PCRobotLocalControlActivity extends PCActivity implements PCCommonPopup.IPopupButtonInterface {
    
    private String TAG = PCRobotLocalControlActivity.class.getSimpleName();
    private Context mContext;

    /**
     * Username of the selected robot account. It is the friend key for loading and saving config
     * and for loading client info, and it is replaced whenever another robot is picked.
     */
    private String friendName;
    /**
     * Current robot config. It is set to null when another robot is picked, so the speed button
     * does nothing until a server or local config arrives and initView stores it again.
     */
    private RobotConfigVo configVo;

    /**
     * At most one repeating task is held here. Movement orders create it on timer and stop-type
     * orders cancel it; sendRobotOrder always cancels the old task before it schedules a new one.
     */
    private TimerTask robotHeartBeatTask;
    /**
     * Created in onCreate before any order can be sent, and cancelled and nulled in onDestroy,
     * which also stops any scheduled robotHeartBeatTask.
     */
    private Timer timer;
    private static final int ROBOT_HEART_BEAT_PERIOD = 800; //上报心跳的时间间隔
    
    private ListView robotListView;
    private TextView serialNumberTextView;
	private RelativeLayout backLayout;
	private RelativeLayout selectRobotLayout;
	private RelativeLayout selectRobotPopupLayout;
	private RelativeLayout robotLocalControlLayout;
	private ImageView stopImageView;
	private ImageView danceImageView;
	private ImageView chargeImageView;
	private ImageView speedImageView;
	private TextView danceTextView;
	private TextView speedTextView;

	private RobotNewLeftControlView robotLeftControlView;
	private RobotNewRightControlView robotRightControlView;
	private RobotLeftHandGestureControlView robotLeftHandGestureControlView;
	private RobotRightHandGestureControlView robotRightHandGestureControlView;

	private SelectRobotPopup selectRobotPopup;
	private RobotVoAdapter robotVoAdapter;
	/**
	 * Filtered list built in initView. It backs both RobotVoAdapter and SelectRobotPopup, and list
	 * positions index straight into it.
	 */
	private List<UserVo> friendVoList;
	/**
	 * Robot that every order is addressed to. It is parsed from the intent and replaced on
	 * selection; showHandControlView, onResume and both send methods read it without a null check,
	 * so it must be set before they run.
	 */
	private UserVo selectUserVo;
	
	private String robotModel;
	private String serialNumber;
	/**
	 * Last order sent by either control panel. Both panels share it, so moving from one panel to
	 * the other with the same order string does not resend it.
	 */
	private String lastOrder;
	
	/**
	 * Speed ordinal last loaded or saved. The speed button compares against it after each tap to
	 * decide whether a server save is needed.
	 */
	private int oldSpeedType;
	/**
	 * Previous gesture number. A repeat of the same gesture sends "0" instead of the movement
	 * order.
	 */
	private int lastGestureOrder;
	
	/**
	 * Heartbeat sends since the last reply. The timer thread increments it and the main thread
	 * resets it, so both sides touch it inside synchronized(this).
	 */
	private int count;
	private TimerTask connectStateTask;
	private Timer connectStateTimer;
	/**
	 * Client info loaded by LoadClientVoSyncTask. When it is null, heartbeat sends and push-path
	 * orders are dropped.
	 */
	private ClientVo clientVo;
	
	private RelativeLayout leftControlLayout;
	private RelativeLayout rightControlLayout;

	private TextView leftControlTextView;

	private TextView rightControlTextView;

	/**
	 * True between onResume and onPause. LoadClientVoSyncTask checks it so that a result arriving
	 * while paused does not restart polling.
	 */
	private boolean isScreenResumed;
	
	/**
	 * Resolves the dance button's taps. Message 1 arrives 310 ms after a tap and sends "dance". A
	 * second tap within 300 ms removes the pending 1 and posts 2, so only "next" is sent.
	 */
	private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://单击
                    Log.i("点击时间", "单击");
                    sendRobotOrder("dance");
                    break;
                case 2://双击
                    Log.i("点击时间", "双击");
                    sendRobotOrder("next");
                    break;
                }
            }
    };
    
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_robot_local_control);
      mContext=this;

      Intent intent = getIntent();
      friendName = intent.getStringExtra("selectFriendUsername");
      robotModel = intent.getStringExtra("robotModel");
      serialNumber = intent.getStringExtra("serialNumber");
      // Everything later dereferences selectUserVo, so this extra must hold valid UserVo JSON.
      selectUserVo = JsonUtils.jsonToObject(intent.getStringExtra("selectedRobotJson"), UserVo.class);

      // Must exist before initView wires listeners, because any listener may reach sendRobotOrder,
      // which schedules on it.
      timer = new Timer();

      // Cached config is shown at once. The server fetch below calls initView again with fresher
      // values when it returns.
      configVo = RobotService.getInstance().getRobotConfigFromLocal(this, LoginInfo.getInstance().getUsername(), friendName);
      initView(configVo);
      showHandControlView();
      // When the local config was null, initView already started one fetch, so in that case two
      // fetches run.
      new SyncGetRobotConfigAsyncTask().executeTask();
      // Fills mNavigationVersionMap for the initial serial, which sendOrderToRobot needs for
      // navigating robots.
      new GetControlRobotInfoAsyncTask(serialNumber).executeTask();
      
      // Registers for HeartbeatReceiveEvent. onDestroy unregisters it.
      EventBus.getDefault().register(this);
  }

  @Override
protected void onStart() {
      super.onStart();
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Set before the client-info task starts so that its result handler may start the heartbeat
      // timer.
      isScreenResumed = true;
      showHandControlView();
      // Only robots reporting an app version below 30700 use the push path, so only they need
      // clientVo and heartbeat polling.
      if (selectUserVo.getAppVersion() < 30700) {
          new LoadClientVoSyncTask(friendName).execute();
      }
      WindowUtils.hideBar(getWindow());
  }

  @Override
  protected void onPause() {
      super.onPause();
      // Cleared so a late client-info result does not restart polling. The timer is stopped here
      // and restarted only by a new client-info load.
      isScreenResumed = false;
      stopConnectStateTimer();
      WindowUtils.showBar(getWindow());
  }

  @Override
  protected void onStop() {
      super.onStop();
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      // The null check keeps a second call from failing. Cancelling the Timer also stops
      // robotHeartBeatTask.
      if (null != timer) {
          timer.cancel();
          timer = null;
      }
      EventBus.getDefault().unregister(this);
  }

  
  @SuppressLint("ClickableViewAccessibility") 
  private void initView(RobotConfigVo configVo) {
      robotListView = (ListView) findViewById(R.id.robot_local_control_robot_list);
      backLayout = (RelativeLayout) findViewById(R.id.robot_local_control_back_layout);
      selectRobotLayout = (RelativeLayout) findViewById(R.id.robot_local_control_select_robot_layout);
      selectRobotPopupLayout = (RelativeLayout) findViewById(R.id.robot_local_control_select_robot_popup_layout);
      robotLocalControlLayout = (RelativeLayout) findViewById(R.id.robot_local_control_layout);
      stopImageView = (ImageView)findViewById(R.id.robot_local_control_stop_image_view);
      danceImageView = (ImageView)findViewById(R.id.robot_local_control_dance_image_view);
      chargeImageView = (ImageView)findViewById(R.id.robot_local_control_charge_image_view);
      speedImageView = (ImageView)findViewById(R.id.robot_local_control_speed_image_view);
      robotLeftHandGestureControlView = (RobotLeftHandGestureControlView) findViewById(R.id.robot_left_hand_control_view);
      robotRightHandGestureControlView = (RobotRightHandGestureControlView) findViewById(R.id.robot_right_hand_control_view);
      serialNumberTextView = (TextView) findViewById(R.id.robot_local_control_serial_number_text_view);
      danceTextView = (TextView) findViewById(R.id.robot_local_control_dance_text_view);
      speedTextView = (TextView) findViewById(R.id.robot_local_control_speed_text_view);
      leftControlLayout = (RelativeLayout) findViewById(R.id.left_contorl_layout);
      rightControlLayout = (RelativeLayout) findViewById(R.id.right_contorl_layout);
      leftControlTextView = (TextView) findViewById(R.id.left_contorl_hint_text_view);
      rightControlTextView = (TextView) findViewById(R.id.right_contorl_hint_text_view);

      // Keeps only friends whose admin relation is 1 or 2 and that are bound. This list is what
      // both the robot list and the popup offer.
      List<UserVo> friendList = LoginInfo.getInstance().getFriendList();
      List<UserVo> tempFriendVoList = new ArrayList<UserVo>();
      for (UserVo userVo : friendList) {
          if ((userVo.getAdminRelation() == 1 || userVo.getAdminRelation() == 2) && userVo.getIsBind()){
              tempFriendVoList.add(userVo);
          }
      }

      friendVoList = tempFriendVoList;
      
      serialNumberTextView.setText(serialNumber);
      if (configVo != null){
          this.configVo = configVo;
          // getRobotSpeedType must be a valid ordinal of ROBOT_SPEED, or values()[...] throws.
          // Each matching branch stores the ordinal as oldSpeedType and shows its label.
          PadBotConstants.ROBOT_SPEED speed = PadBotConstants.ROBOT_SPEED.values()[this.configVo.getRobotSpeedType()];
          
          if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW == speed) {
              this.oldSpeedType = this.configVo.getRobotSpeedType();
              speedTextView.setText(getString(R.string.robot_local_control_button_speed_one));
          }
          if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID == speed) {
              this.oldSpeedType = this.configVo.getRobotSpeedType();
              speedTextView.setText(getString(R.string.robot_local_control_button_speed_two));
          }
          if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST == speed) {
              this.oldSpeedType = this.configVo.getRobotSpeedType();
              speedTextView.setText(getString(R.string.robot_local_control_button_speed_three));
          }
          if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER == speed) {
              this.oldSpeedType = this.configVo.getRobotSpeedType();
              speedTextView.setText(getString(R.string.robot_local_control_button_speed_four));
          }
      } else {
          // With no config, another server fetch is started, and its handler calls initView again.
          new SyncGetRobotConfigAsyncTask().executeTask();
      }

      robotVoAdapter = new RobotVoAdapter(this);
      robotListView.setAdapter(robotVoAdapter);

      backLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });

      selectRobotLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // The selector toggles the popup. The first click creates and shows it, and the next
              // click dismisses and forgets it.
              if (selectRobotPopup == null) {
                  selectRobotPopup = new SelectRobotPopup(mContext, friendVoList, selectUserVo, selectRobotLayout.getWidth());
                  int[] location = new int[2];
                  selectRobotLayout.getLocationInWindow(location);
                  // Places the popup 5 dp below the selector's bottom edge. For example, with the
                  // selector at y=100, a height of 40 px and a density of 2, y = 100 + 40 + 10 =
                  // 150.
                  int y = location[1] + selectRobotLayout.getHeight() + UnitConversion.dip2px(mContext, 5);
                  selectRobotPopup.showAtLocation(selectRobotLayout, Gravity.NO_GRAVITY, location[0], y);
                  selectRobotPopup.setRobotSelectedListener(new SelectRobotPopup.OnRobotSelectedListener() {
                      @Override
                      public void selectedRobot(UserVo userVo) {
                          serialNumberTextView.setText(userVo.getRobotSerialNumber());
                          serialNumber = userVo.getRobotSerialNumber();
                          selectUserVo = userVo;
                          stopConnectStateTimer();
                          friendName = userVo.getUsername();
                          // The speed button ignores taps until the new robot's config arrives
                          // through SyncGetRobotConfigAsyncTask.
                          PCRobotLocalControlActivity.this.configVo = null;
                          if (userVo.getAppVersion() < 30700 ) {
                              new LoadClientVoSyncTask(friendName).execute();
                          }
                          showHandControlView();
                          new SyncGetRobotConfigAsyncTask().execute();
                          selectRobotPopup.dismiss();
                          selectRobotPopup = null;
                      }
                  });
              } else {
                  selectRobotPopup.dismiss();
                  selectRobotPopup = null;
              }
          }
      });
      
      robotLocalControlLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	selectRobotPopupLayout.setVisibility(View.GONE);
        	if (selectRobotPopup != null) {
        		selectRobotPopup.dismiss();
        		selectRobotPopup = null;
        	}
        }
    });

      robotLeftControlView = (RobotNewLeftControlView) findViewById(R.id.robot_control_left_view_id);
      // The surface is put above the window and made translucent so the panel draws over the
      // layout behind it.
      robotLeftControlView.setZOrderOnTop(true);
      robotLeftControlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      robotLeftControlView.setRobotLeftControlPanelListener(new RobotNewLeftControlView.RobotLeftControlPanelListener() {
          @Override
          public void touchBegin() {
              selectRobotPopupLayout.setVisibility(View.GONE);
          }
          
          @Override
          public void touchEnd() {
              
          }
          
          @Override
          public void sendOrder(String orderString) {
              Log.d("order","控制盘改变 : " + orderString);
              // Equal consecutive orders are dropped, so only changes reach sendRobotOrder.
              if (!orderString.equals(lastOrder)){ //控制盘控制
                  sendRobotOrder(orderString);
                  lastOrder = orderString;
              }
          }
      });

      robotRightControlView = (RobotNewRightControlView) findViewById(R.id.robot_control_right_view_id);
      robotRightControlView.setZOrderOnTop(true);
      robotRightControlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      robotRightControlView.setRobotRightControlPanelListener(new RobotNewRightControlView.RobotRightControlPanelListener() {
          @Override
          public void touchBegin() {
              selectRobotPopupLayout.setVisibility(View.GONE);
          }
          
          @Override
          public void touchEnd() {
              
          }
          
          @Override
          public void sendOrder(String orderString) {
              Log.d("order","控制盘改变 : " + orderString);
              if (!orderString.equals(lastOrder)){//控制盘控制
                  sendRobotOrder(orderString);
                  lastOrder = orderString;
              }
          }
      });
      
      robotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              selectRobotPopupLayout.setVisibility(View.GONE);

              // The position indexes the same friendVoList that the adapter displays. The steps
              // after it repeat the popup's selection flow: reset serial, friend name and config,
              // restart client lookup for older app versions, and reload config.
              UserVo userVo = friendVoList.get(position);
              if (userVo == null){
                  return;
              }
              serialNumberTextView.setText(userVo.getRobotSerialNumber());
              serialNumber = userVo.getRobotSerialNumber();
              selectUserVo = userVo;
              stopConnectStateTimer();
              friendName = userVo.getUsername();
              PCRobotLocalControlActivity.this.configVo = null;
              if (userVo.getAppVersion() < 30700 ) {
                  new LoadClientVoSyncTask(friendName).execute();
              }
              showHandControlView();
              new SyncGetRobotConfigAsyncTask().execute();
          }
      });

      stopImageView.setOnClickListener(new View.OnClickListener() {
      	
      	@Override
      	public void onClick(View view) {
      		selectRobotPopupLayout.setVisibility(View.GONE);
      		sendRobotOrder("stop");
      	}
      });
      
      chargeImageView.setOnClickListener(new View.OnClickListener() {
      	
      	@Override
      	public void onClick(View view) {
      		selectRobotPopupLayout.setVisibility(View.GONE);
      		// "<" is one of the stop-type orders in sendRobotOrder, so it also cancels the
      		// repeating "X" task.
      		sendRobotOrder("<");
      	}
      });
      
      danceImageView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
              // Example: taps at 1000 ms and 1200 ms differ by 200 < 300, so both times are zeroed
              // and only message 2 is sent. Taps 500 ms apart each schedule message 1 after 310
              // ms, which is just past the 300 ms window.
              mLastTime = mCurTime; 
              mCurTime = System.currentTimeMillis(); 
              if(mCurTime - mLastTime < 300){
                  // 双击
                  mCurTime=0;
                  mLastTime=0;
                  handler.removeMessages(1);
                  handler.sendEmptyMessage(2);
              }else{ 
                  handler.sendEmptyMessageDelayed(1, 310);
              } 
          }
      });
      
      speedImageView.setOnClickListener(new View.OnClickListener() {
      	
      	@Override
      	public void onClick(View view) {
      		selectRobotPopupLayout.setVisibility(View.GONE);
      		RobotConfigVo configVo = PCRobotLocalControlActivity.this.configVo;
      		if (configVo == null) {
      			return;
      		}
      		// Cycles LOW, MID, FAST, FASTER and back to LOW, sending each level's own order. The
      		// if chain is not else-linked, but speed was read before the change, so only one
      		// branch matches.
      		PadBotConstants.ROBOT_SPEED speed = PadBotConstants.ROBOT_SPEED.values()[configVo.getRobotSpeedType()];
      		if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW == speed) {
      			configVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal());
      			speedTextView.setText(getString(R.string.robot_local_control_button_speed_two));
      	    	sendRobotOrder("E");
      		}
      		if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID == speed) {
      			configVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal());
      			speedTextView.setText(getString(R.string.robot_local_control_button_speed_three));
      	    	sendRobotOrder("V");
      		}
      		if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST == speed) {
      			configVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal());
      			speedTextView.setText(getString(R.string.robot_local_control_button_speed_four));
      	    	sendRobotOrder("]");
      		}
      		if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER == speed) {
      			configVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal());
      			speedTextView.setText(getString(R.string.robot_local_control_button_speed_one));
      	    	sendRobotOrder("D");
      		}
      		
      		// A save runs only when the level changed. saveRobotConfigAsyncTask writes the local
      		// copy only if the server accepts it.
      		int currentSpeedType = configVo.getRobotSpeedType();
      		if (oldSpeedType != currentSpeedType){
      		    oldSpeedType = configVo.getRobotSpeedType();
              new saveRobotConfigAsyncTask(configVo).execute();
            }
      	}
      });
      
      robotRightHandGestureControlView.setRobotLeftControlListener(new RobotRightHandGestureControlView.RobotRightHandControlListener() {
          @Override
          public void touchBegin() {
              selectRobotPopupLayout.setVisibility(View.GONE);
          }

          @Override
          public void touchEnd() {

          }

          @Override
          public void sendOrder(int translateType) {
              // Gesture types 0, 1 and 2 map to three orders, and any other value falls back to
              // the order for 0.
              switch (translateType) {
                  case 0:
                      sendRobotOrder("z");
                      break;
                  case 1:
                      sendRobotOrder("x");
                      break;
                  case 2:
                      sendRobotOrder("y");
                      break;
                  default:
                      sendRobotOrder("z");
              }
          }
      });

      robotLeftHandGestureControlView.setZOrderOnTop(true);
      robotLeftHandGestureControlView.setRobotLeftHandControlListener(new RobotLeftHandGestureControlView.RobotLeftHandControlListener() {
          @Override
          public void touchBegin() {
              selectRobotPopupLayout.setVisibility(View.GONE);
          }

          @Override
          public void touchEnd() {

          }

          @Override
          public void sendOrder(int translateType) {
              // Same mapping as the right-hand view but with this side's order strings, and other
              // values again fall back to case 0.
              switch (translateType) {
                  case 0:
                      sendRobotOrder(".");
                      break;
                  case 1:
                      sendRobotOrder("=");
                      break;
                  case 2:
                      sendRobotOrder(",");
                      break;
                  default:
                      sendRobotOrder(".");
              }
          }
      });

      DisplayMetrics dm = new DisplayMetrics();  
      getWindowManager().getDefaultDisplay().getMetrics(dm); 
  }

  /**
   * Returns the cached navigation version for the selected serial, or -1 when none is cached. A
   * miss starts a fetch so a later call can find the value. For example, a cached "10600" gives
   * 10600.
   */
  private int getNavigationVersionCode() {
        String serialNumber = selectUserVo.getRobotSerialNumber();
        String versionCode = mNavigationVersionMap.get(serialNumber);
        int result = -1;
        // Map values come from String.valueOf of the fetched code, so they always parse as
        // integers.
        if(StringUtils.isNotEmpty(versionCode)) {
            result = Integer.valueOf(versionCode);
        }
        if(result < 0) {
            new GetControlRobotInfoAsyncTask(selectUserVo.getRobotSerialNumber()).executeTask();
        }
        return result;
  }
  
  private void showHandControlView() {
      // Only the robot model string "P3" shows the hand-gesture layouts and views. Every other
      // model hides them.
      if ("P3".equals(selectUserVo.getRobotModel())){
          leftControlLayout.setVisibility(View.VISIBLE);
          rightControlLayout.setVisibility(View.VISIBLE);
          robotLeftHandGestureControlView.show();
          robotRightHandGestureControlView.show();
      } else {
          leftControlLayout.setVisibility(View.INVISIBLE);
          rightControlLayout.setVisibility(View.INVISIBLE);
          robotLeftHandGestureControlView.hide();
          robotRightHandGestureControlView.hide();
      }
  }
  
  /**
   * Gestures 1, 4, 2 and 3 map to movement orders. A repeated gesture or any other number sends
   * "0". For example, 1 then 1 sends "X5", which starts the repeating task, and then "0", which
   * cancels it.
   */
  public void gestureRecognizerOrder(int gestureOrder) {
	  if (1 == gestureOrder && lastGestureOrder != gestureOrder) {
		  sendRobotOrder("X5");
	  } else if (4 == gestureOrder && lastGestureOrder != gestureOrder) {
		  sendRobotOrder("XA");
	  } else if (2 == gestureOrder && lastGestureOrder != gestureOrder) {
		  sendRobotOrder("XB");
	  } else if (3 == gestureOrder && lastGestureOrder != gestureOrder) {
		  sendRobotOrder("XC");
	  } else {
		  sendRobotOrder("0");
	  }
	  // Updated on every call, so gestures that alternate between two numbers always send the
	  // movement orders.
	  lastGestureOrder = gestureOrder;
  }

  /**
   * Reads friendVoList through the outer field, so it always shows the list set by the latest
   * initView.
   */
  private class RobotVoAdapter extends BaseAdapter {
      private Context context;
      
      public RobotVoAdapter(Context context) {
          this.context = context;
      }

      @Override
      public int getCount() {
          return friendVoList.size();
      }

      @Override
      public Object getItem(int position) {
          return friendVoList.get(position);
      }

      @Override
      public long getItemId(int position) {
          return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          TextView serialNumberTextView;
          // Reuses rows by keeping the text view in a list stored as the row's tag.
          if(convertView==null){
              convertView=LayoutInflater.from(context).inflate(R.layout.item_robot_local_control,null);
              serialNumberTextView = (TextView) convertView.findViewById(R.id.serial_number_text_view);
              List<Object> viewList=new ArrayList<>();
              viewList.add(serialNumberTextView);
              convertView.setTag(viewList);
          }else{
              List<Object> viewList = (List<Object>) convertView.getTag();
              serialNumberTextView = (TextView) viewList.get(0);
          }
          UserVo userVo = friendVoList.get(position);
          serialNumberTextView.setText(userVo.getRobotSerialNumber());
          return convertView;
      }
  }

  ////////////////////////////////////////////////////////////[  START 检查机器人在线状态相关 ]////////////////////////////////////////////////////////////
  /**
   * 开启定时器请求用户在线状态
   */
  private void startConnectStateTimer() {
      if (connectStateTimer == null) {
      	connectStateTimer = new Timer();
      }
      if (connectStateTask == null) {
      	connectStateTask = new TimerTask() {
  			@Override
  			public void run() {
  				sendConnectOrder();
  			}
          };
      }
      // Delay 0 and period 3000 ms, so the first heartbeat goes out at once. A TimerTask can be
      // scheduled only once, so callers stop the timer first, as LoadClientVoSyncTask does.
      connectStateTimer.schedule(connectStateTask, 0, 3000);
  }

  /**
   * 停止用户在线状态定时器
   */
  private void stopConnectStateTimer() {
      // Both are cancelled and nulled so the next start builds a fresh Timer and task.
      if (connectStateTask != null) {
          connectStateTask.cancel();
          connectStateTask = null;
      }
      if (connectStateTimer != null) {
          connectStateTimer.cancel();
          connectStateTimer = null;
      }
  }

  /**
   * 发送心跳检查在线状态
   */
  private void sendConnectOrder() {
  	// Without client info nothing is sent and count is not incremented.
  	if (clientVo == null) {
  		return;
  	}

  	HeartbeatSendEvent heartbeatSendEvent = new HeartbeatSendEvent();
  	heartbeatSendEvent.setClientId(clientVo.getClientId());
  	heartbeatSendEvent.setUsername(clientVo.getUsername());
  	EventBus.getDefault().post(heartbeatSendEvent);

      synchronized (this) {
      // Five sends with no reply in between end polling. Sends go out at 0, 3, 6, 9 and 12 s; the
      // fifth raises count to 5, so the timer stops, count resets and message 1 goes to mHandler.
      count++;
      if (count >= 5) {
      	stopConnectStateTimer();
      	count = 0;
      	mHandler.sendEmptyMessageDelayed(1, 0);
      }
      }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRobotConnectHeartbeartReceive(HeartbeatReceiveEvent heartbeatReceiveEvent) {
      if (heartbeatReceiveEvent != null) {
      	synchronized (this) {
      	count = 0;
      	}
      }
  }
  ////////////////////////////////////////////////////////////[  END 检查机器人在线状态相关 ]////////////////////////////////////////////////////////////
  
  private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          runOnUiThread(new Runnable() {

              @Override
              public void run() {
              }
          });

      }
  };

  /**
   * Loads client info for the friend name captured at construction. On message code 10000 it
   * stores clientVo and restarts polling while the screen is resumed.
   */
  private class LoadClientVoSyncTask extends CommonAsyncTask<String> {

      private String friendName;

      public LoadClientVoSyncTask(String friendName) {
          this.friendName = friendName;
      }

      @Override
      protected BaseResult doInBackground(String... params) {
          // An empty name returns null, and handlePostExecute then leaves clientVo and the timer
          // untouched.
          if (StringUtils.isNotEmpty(friendName)) {
              return UserService.getInstance().loadUserWebSyncClientInfo(LoginInfo.getInstance().getUsername(), friendName);
          }
          return null;
      }

      @Override
      protected void onPostExecute(BaseResult result) {
          super.onPostExecute(result, PCRobotLocalControlActivity.this);
      }

      @Override
      protected void handlePostExecute(BaseResult result) {
          if (result == null) {
              return;
          }
          
          ClientVoResult clientVoResult = (ClientVoResult) result;
          // Message code 10000 stores the client and restarts polling while the screen is
          // resumed. Any other code clears clientVo, so push-path orders stop being sent.
          if (clientVoResult != null && clientVoResult.getMessageCode() == 10000) {
              clientVo = clientVoResult.getClientVo(); 
              stopConnectStateTimer();
              if (isScreenResumed) {
                  startConnectStateTimer();
              }
          } else {
              // Any code other than 10000 shows the offline toast.
              ToastUtils.show(getApplicationContext(), R.string.robot_current_user_state_offline);
              clientVo = null;
              stopConnectStateTimer();
              
          }
      }
  }
  
  
  /**
   * 获取机器人最新配置
   * 
   */
  private class SyncGetRobotConfigAsyncTask extends CommonAsyncTask<RobotConfigVoResult> {
      @Override
      protected RobotConfigVoResult doInBackground(RobotConfigVoResult... params) {
          // Reads the outer friendName when it runs, not when the task was created.
          RobotConfigVoResult robotConfigVoResult = RobotService.getInstance().loadRobotConfigFromServer(LoginInfo.getInstance().getUsername(), friendName);

          if (robotConfigVoResult != null) {
              return robotConfigVoResult;
          }

          return null;
      }

      @Override
      protected void handleNullResult() {
          super.handleNullResult();
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(PCRobotLocalControlActivity.this, R.string.common_message_network_error);
                configVo = RobotService.getInstance().getRobotConfigFromLocal(PCRobotLocalControlActivity.this, LoginInfo.getInstance().getUsername(), friendName);
                if (configVo != null) {
                    initView(configVo);
                }
            }
        });
      }

      @Override
      protected void onPostExecute(BaseResult result) {
          super.onPostExecute(result, PCRobotLocalControlActivity.this);
      }

      @Override
      protected void handlePostExecute(BaseResult result) {
          // Three cases: a null result loads the local config and shows the network toast; a
          // result without a config loads the local config silently; otherwise initView gets the
          // server config.
          RobotConfigVoResult robotConfigVoResult = (RobotConfigVoResult) result;
          if (robotConfigVoResult == null) {
              configVo = RobotService.getInstance().getRobotConfigFromLocal(PCRobotLocalControlActivity.this, LoginInfo.getInstance().getUsername(), friendName);
              if (configVo != null) {
                  initView(configVo);
              }
              ToastUtils.show(PCRobotLocalControlActivity.this, R.string.common_message_network_error);
              return;
          }
          if (robotConfigVoResult.getRobotConfigVo() == null) {
              configVo = RobotService.getInstance().getRobotConfigFromLocal(PCRobotLocalControlActivity.this, LoginInfo.getInstance().getUsername(), friendName);
              if (configVo != null) {
                  initView(configVo);
              }
          } else {
              initView(robotConfigVoResult.getRobotConfigVo());
          }
      }
  }


  /**
   * Each popup callback sends "0", the same stop-type order that cancels the repeating task.
   */
  @Override
  public void confirmButton() {
      sendRobotOrder("0");
  }

  @Override
  public void cancelButton() {
      sendRobotOrder("0");
      // Leaves with the slide-out pair of animations after the stop order is sent.
      finish();
      this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);  
  }
  
  @Override
  public void cancel() {
      sendRobotOrder("0");
  }
  
  /**
   * Sends every config field, with the new speed, to the server for the current friendName.
   */
  private class saveRobotConfigAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {

      private RobotConfigVo robotConfigVo;
      
      public saveRobotConfigAsyncTask(RobotConfigVo robotConfigVo) {
          this.robotConfigVo = robotConfigVo;
      }

      @Override
      protected HandleResult doInBackground(String... params) {
          return RobotService.getInstance().saveRobotConfigToServer(LoginInfo.getInstance().getUsername(), friendName, robotConfigVo.getRobotSpeedType(), 
          		robotConfigVo.getAutoInfra(), robotConfigVo.getUsbChargingType(), robotConfigVo.getRoboticCharge(), robotConfigVo.isLocalQaMode());
      }

      @Override
      protected void onPostExecute(HandleResult result) {
          // The local copy is written only on code 10000, so getRobotConfigFromLocal returns the
          // new speed only after the server accepted it.
          if (result != null && 10000 == result.getMessageCode()) {
              RobotService.getInstance().saveRobotConfigToLocal(PCRobotLocalControlActivity.this, LoginInfo.getInstance().getUsername(), friendName, robotConfigVo);
          }
      }
  }
  
    /**
     * Shared by the dance button's click listener to measure the gap between taps. Both are zeroed
     * after a double tap so a third tap starts a new pair.
     */
    long mLastTime = 0L; // 上次点击的时间
    long mCurTime = 0L; // 当前的时间
    /**
     * Null or empty orders are ignored. Orders fall into three groups: stop-type orders cancel the
     * repeating task, movement orders restart it, and all others, including "X" itself, leave it
     * as it is.
     */
    public void sendRobotOrder(String orderString) {
        if(StringUtils.isNotEmpty(orderString)) {
        	// Stop-type set: "0", "X0", "<", ">" and "%".
        	if (orderString.equals("0") || orderString.equals("X0") || orderString.equals("<") || orderString.equals(">") || orderString.equals("%")) {
        		if (robotHeartBeatTask != null) {
        			robotHeartBeatTask.cancel();
        			robotHeartBeatTask = null;
        			Log.i(TAG, "robotHeartBeatTask set nil");
        		}
        	} else if (orderString.equals("X5") || orderString.equals("XA") || orderString.equals("X1") 
                    || orderString.equals("X2") || orderString.equals("X3") || orderString.equals("X4") 
                    || orderString.equals("X6") || orderString.equals("X7") || orderString.equals("X8")
                    || orderString.equals("X9") || orderString.equals("XB") || orderString.equals("XC")
                    || orderString.equals("XF") || orderString.equals("XG") || orderString.equals("XH")
                    || orderString.equals("XI") || orderString.equals("XJ") || orderString.equals("XK") 
                    || orderString.equals("XL") || orderString.equals("XM") || orderString.equals("XN") 
                    || orderString.equals("XO") || orderString.equals("XP") || orderString.equals("XQ")
                    || orderString.equals("XR") || orderString.equals("XS") || orderString.equals("XT") 
                    || orderString.equals("XU")) {
        		// A movement order always replaces the current task, so the 800 ms period restarts
        		// from this order.
        		if (robotHeartBeatTask != null) {
        			robotHeartBeatTask.cancel();
        			robotHeartBeatTask = null;
        			Log.i(TAG, "robotHeartBeatTask set nil");
        		}
        		if (robotHeartBeatTask == null) {
        			robotHeartBeatTask = new TimerTask() {
        				@Override
        				public void run() {
        					sendRobotOrder("X");
        				}
        			};
        			// The first resend comes 800 ms after scheduling and then every 800 ms on the
        			// Timer thread. "X" is in neither set, so those resends never reschedule.
        			timer.schedule(robotHeartBeatTask, ROBOT_HEART_BEAT_PERIOD, ROBOT_HEART_BEAT_PERIOD);
        			Log.i(TAG, "robotHeartBeatTask build");
        		}
        	}

		// Receiver names: a username "Abc" with serial "S1" gives "inbot_abc" and "S1_Nav".
		String tempName = "inbot_" + selectUserVo.getUsername().toLowerCase();
		String navName = selectUserVo.getRobotSerialNumber() + "_Nav";
		// "dance" and "next" always go to the inbot name. "stop" goes to both names when the robot
		// navigates (navigateType > 0). Other orders go to the nav name when it navigates and to
		// the inbot name otherwise.
		if ("dance".equals(orderString) || "next".equals(orderString)) {
			sendOrderToRobot(orderString, tempName);
		} else if("stop".equals(orderString) && selectUserVo.getNavigateType() > 0) {
			sendOrderToRobot(orderString, tempName);
			sendOrderToRobot(orderString, navName);
		} else {
			if(selectUserVo.getNavigateType() > 0) {
				sendOrderToRobot(orderString, navName);
			} else {
				sendOrderToRobot(orderString, tempName);
			}
		}
        }
    }
    private void sendOrderToRobot(String orderString, String receiverName) {
        Log.d(TAG, "发送的数据是：" + orderString);
      // The push path is taken for app versions below 30700 when the robot does not navigate or
      // its navigation version is at most 10504. Since a missing version returns -1, the push path
      // is also used until the version fetch completes.
      if (selectUserVo.getAppVersion() < 30700 && (selectUserVo.getNavigateType() <= 0 || getNavigationVersionCode() <= 10504)) {
            // On the push path receiverName is not used, and without clientVo the order is
            // dropped.
            if (clientVo == null) {
                return;
            }
            ControlPushEvent controlPushEvent = new ControlPushEvent();
            controlPushEvent.setClientId(clientVo.getClientId());
            controlPushEvent.setUsername(clientVo.getUsername());
            controlPushEvent.setCommand(orderString);
            EventBus.getDefault().post(controlPushEvent);
        } else {
            //创建一条消息
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            // The order string is the CMD action, addressed to the chosen receiver name.
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(orderString);
            cmdMsg.setTo(receiverName);
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
            // The callback only logs the send result.
            cmdMsg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "本地发送数据给对方成功");
                }

                @Override
                public void onError(int i, String s) {
                    Log.i(TAG, "本地发送数据给对方失败,code:" + i + ",error:" + s);
                }

                @Override
                public void onProgress(int i, String s) {
                    Log.i(TAG, "本地发送数据给对方进度：" + s);
                }
            });
        }
    }

    /**
     * Maps a serial to its navigation version code as a string. Entries are added on code 10000
     * and never removed, so versions of earlier robots stay cached across selections.
     */
    private Map<String, String> mNavigationVersionMap = new HashMap<>();
    private class GetControlRobotInfoAsyncTask extends BaseAsyncTask<String, Integer, ControlRobotInfoResult> {
		private String deviceId;
    	public GetControlRobotInfoAsyncTask(String deviceId) {
    		this.deviceId = deviceId;
    	}
        @Override
        protected ControlRobotInfoResult doInBackground(String... params) {
            // Fetches robot info by the serial given at construction.
            return RobotService.getInstance().getControlRobotInfo(deviceId);
        }
        @Override
        protected void onPostExecute(ControlRobotInfoResult result) {
            if (result != null && 10000 == result.getMessageCode()) {
                // Stored under the deviceId from the constructor, which may differ from the serial
                // selected by the time the result arrives.
                mNavigationVersionMap.put(deviceId, String.valueOf(result.getVersionCode()));
            }
        }
    }
  
  /**
   * Turns a dotted version into an int by left-padding one-character parts to two digits. For
   * example, "1.5.4" becomes "0" + "01" + "05" + "04" = "0010504", which is 10504.
   */
  private int transVersionStringToInt(String version) {
      try {
          if (StringUtils.isNotEmpty(version)) {
              // Parts of two or more characters are kept as they are: "10.2" gives "0" + "10" +
              // "02" = "01002", which is 1002.
              String[] versionArray = version.split("\\.");
              String temp = "0";
              for (int i = 0; i < versionArray.length; i++) {
                  if (versionArray[i].length() <= 1) {
                      temp += "0"  + versionArray[i];
                  } else {
                      temp += versionArray[i];
                  }
              }
              return Integer.valueOf(temp);
          }
          return 0;
      } catch (Exception e) {
          // Any parse failure, including a result too large for int, is printed and returns 0. An
          // empty input also returns 0.
          System.out.println("the value of versionStr : " + version);
          return 0;
      }
}

}
