/*
 * Lets the user drive a remote robot from a touch screen and turns every control input into a
 * short command string posted on EventBus as a ControlPushEvent. The events are addressed to the
 * ClientVo that LoadClientVoSyncTask fetches for the intent's "selectFriendUsername" each time the
 * screen resumes. Three input sources feed the commands: a single-hand panel, a pair of left and
 * right dials, and gestures. While a movement command is active, a shared Timer re-sends "X" every
 * 800 ms, and a stop command cancels that repeat. A second timer posts a HeartbeatSendEvent every
 * 3 s, and if two go out without a HeartbeatReceiveEvent in between, it shows a disconnected popup
 * whose cancel action stops the robot and closes the screen.
 */
package cn.zenrerio.padbotremote.robot;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.ClientVo;
import cn.zenrerio.padbotlib.domain.ClientVoResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.event.ControlPushEvent;
import cn.zenrerio.padbotlib.event.HeartbeatReceiveEvent;
import cn.zenrerio.padbotlib.event.HeartbeatSendEvent;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PCCommonPopup;
import cn.zenrerio.padbotremote.ui.PCRobotControlPanelView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the button listener for the disconnected popup built in mHandler.
 */
public class PCRobotControlActivity extends PCActivity implements
        PCCommonPopup.IPopupButtonInterface {

    private static final String TAG = "PCRobotControlActivity";

    /**
     * Target of every ControlPushEvent and HeartbeatSendEvent; it stays null until the load task
     * succeeds, and while it is null both senders return without posting anything.
     */
    private ClientVo clientVo;

    private TextView singleModeTextView, doubleModeTextView;//单双手控制

    private LinearLayout controlModeLayout;

    private PCRobotControlPanelView robotControlPanelView;//控制面板

    private RobotLeftControlView robotLeftControlView;//左控制盘

    private RobotRightControlView robotRightControlView;//右控制盘

    private RobotGestureControlView robotGestureControlView;//手势控制

    /**
     * Last command sent from the single-hand panel, so repeats of the same order are dropped;
     * onPause sets it to null so the first order after resuming always differs and is sent.
     */
    private String lastOrder;

    /**
     * The last left and right dial values are combined into one command, so each dial's change is
     * sent together with the other dial's remembered value.
     */
    private int lastLeftOrder, lastRightOrder, lastGestureOrder;

    /**
     * While this or either dial flag is true, gesture input is ignored, so a gesture cannot
     * override a manual drive command.
     */
    private boolean isIncontrol;//是否在控制中

    private boolean isLeftInControl;//左控制盘

    private boolean isRightInControl;//右控制盘

    /**
     * Lets a load result that arrives after onPause skip restarting the connection timer.
     */
    private boolean isScreenResumed;


    private RelativeLayout singleControlLayout;

    private RelativeLayout doubleControlLayout;

    /**
     * Shared by every movement keep-alive task; it is created in onCreate and cancelled in
     * onDestroy.
     */
    private Timer timer;

    /**
     * At most one keep-alive task exists; each movement command replaces it and each stop command
     * cancels it.
     */
    private TimerTask robotHeartBeatTask;

    /**
     * Number of heartbeats sent since the last reply; both the timer thread and the main thread
     * touch it, always inside methods synchronized on the activity.
     */
    private int count;
    private Timer connectStateTimer;

    private TimerTask connectStateTask;

    /**
     * Used both as the first delay and as the period, so "X" goes out 800 ms after a movement
     * command and every 800 ms after that.
     */
    private static final int ROBOT_HEART_BEAT_PERIOD = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_robot_control_robot);

        // Created before initView, so the timer exists before any listener can schedule a
        // keep-alive task on it.
        timer = new Timer();

        // Must follow setContentView, because every findViewById in initView looks in that layout.
        initView();
    }

    @Override
    public void confirmButton() {
    }

    @Override
    public void cancelButton() {
        // The stop order goes out before finish so the robot does not keep its last motion after
        // the screen closes.
        sendRobotOrder("0");
        this.finish();
        this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    @Override
    public void cancel() {
    }

    // 获取远程端的clientId和username等信息
    private class LoadClientVoSyncTask extends CommonAsyncTask<String> {

        private String friendName;

        /**
         * The friend name may be null or empty, in which case doInBackground makes no request.
         */
        public LoadClientVoSyncTask(String friendName) {
            this.friendName = friendName;
        }

        @Override
        protected BaseResult doInBackground(String... params) {
            if (StringUtils.isNotEmpty(friendName)) {
                // Asks the service for the friend's sync client info on behalf of the logged-in
                // username, on the background thread.
                BaseResult loadMemberResult = UserService.getInstance()
                        .loadUserWebSyncClientInfo(
                                LoginInfo.getInstance().getUsername(),
                                friendName);
                return loadMemberResult;
            }

            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // Hands the result and this activity to the shared base handling in CommonAsyncTask.
            super.onPostExecute(result, PCRobotControlActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            // A null result means there was no friend name, so nothing is shown and clientVo keeps
            // its old value.
            if (result == null)
                return;

            ClientVoResult clientVoResult = (ClientVoResult) result;
            // Message code 10000 is the only case treated as success; any other code only shows
            // the offline toast and leaves clientVo and the timer as they were.
            if (clientVoResult != null
                    && clientVoResult.getMessageCode() == 10000) {
                clientVo = clientVoResult.getClientVo();
                // Stopping first gives a fresh Timer and TimerTask, since a cancelled Timer or
                // TimerTask cannot be scheduled again.
                stopConnectStateTimer();
                // The task can finish after onPause; the check keeps heartbeats from starting on a
                // paused screen.
                if (isScreenResumed) {
                    startConnectStateTimer();
                }
            } else {
                ToastUtils.show(getApplicationContext(),
                        R.string.robot_current_user_state_offline);
            }
        }
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread; sendConnectOrder
     * sends it a message from the timer thread once replies stop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The popup's listener is this activity, so its cancel action runs
                    // cancelButton, which stops the robot and closes the screen.
                    final PCCommonPopup congirmPopup = new PCCommonPopup(
                            PCRobotControlActivity.this,
                            getString(R.string.robot_control_robot_disconnected),
                            getString(R.string.common_confirm), null);
                    congirmPopup.setPopupButtonInterface(PCRobotControlActivity.this);
                    congirmPopup.showAtLocation((View) findViewById(R.id.robot_control_layout), Gravity.CENTER, 0, 0);
                }
            });
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so heartbeat replies are received only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isScreenResumed = true;
        // Runs on every resume, so clientVo is reloaded and the connection timer restarted each
        // time the screen returns.
        String friendName = getIntent().getStringExtra("selectFriendUsername");
        new LoadClientVoSyncTask(friendName).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScreenResumed = false;
        // No heartbeats go out while paused, so an unanswered count cannot build up and raise the
        // popup in the background.
        this.stopConnectStateTimer();
        // The robot is stopped when the screen leaves the foreground, and the next input is sent anew.
        sendRobotOrder("0");
        // Clearing the remembered orders makes the next identical input count as new;
        // lastGestureOrder is already zeroed by the "0" order above.
        lastOrder = null;
        lastLeftOrder = 0;
        lastRightOrder = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the shared timer also ends any keep-alive task still scheduled on it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        controlModeLayout = (LinearLayout) findViewById(R.id.control_mode_layout);
        singleModeTextView = (TextView) findViewById(R.id.single_control_mode_text_view);
        doubleModeTextView = (TextView) findViewById(R.id.double_control_mode_text_view);

        robotControlPanelView = (PCRobotControlPanelView) findViewById(R.id.robot_control_panel_view);
        // Drawing the surface above the window with a transparent format lets the layout beneath
        // show through the control drawing.
        robotControlPanelView.setZOrderOnTop(true);
        robotControlPanelView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        robotControlPanelView.setRobotControlPanelListener(new PCRobotControlPanelView.RobotControlPanelListener() {
            @Override
            public void onCurrentAngle(int angle) {

            }

            @Override
            public void currentDirection(int direction) {

            }

            @Override
            public void sendOrder(String order) {
                // Any order other than "0" marks the panel as driving, which blocks gestures until
                // the panel sends "0".
                if(!order.equals("0"))
                    isIncontrol = true;
                else
                    isIncontrol = false;
                // Only changes are sent; for example, "X1" arriving twice in a row is sent once.
                if (!order.equals(lastOrder)) {
                    sendRobotOrder(order);
                    lastOrder = order;
                }
            }

            @Override
            public void touchBegin() {

            }

            @Override
            public void touchEnd() {

            }
        });

        robotLeftControlView = (RobotLeftControlView) findViewById(R.id.robot_control_left_view_id);
        robotLeftControlView.setZOrderOnTop(true);
        robotLeftControlView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        robotLeftControlView.setRobotLeftControlListener(new RobotLeftControlView.RobotLeftControlListener() {

            @Override
            public void sendOrder(int order) {
                Log.d("order", "控制盘改变 : " + order);
                // A non-zero value marks the left dial as driving, which blocks gestures.
                if(order != 0)
                    isLeftInControl = true;
                else
                    isLeftInControl = false;

                if (lastLeftOrder != order) {
                    // The new left value is paired with the remembered right value; for example,
                    // left 1 with a stored right 0 gives "X1" (forward).
                    sendOrderToRobot(order, lastRightOrder);
                    lastLeftOrder = order;
                }
            }

            @Override
            public void touchBegin() {
            }

            @Override
            public void touchEnd() {
            }
        });

        robotRightControlView = (RobotRightControlView) findViewById(R.id.robot_control_right_view_id);
        robotRightControlView.setZOrderOnTop(true);
        robotRightControlView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        robotRightControlView.setRobotRightControlListener(new RobotRightControlView.RobotRightControlListener() {

            @Override
            public void sendOrder(int order) {
                if(order != 0)
                    isRightInControl = true;
                else
                    isRightInControl = false;
                if (lastRightOrder != order) {
                    // The remembered left value is paired with the new right value; for example, a
                    // stored left 2 with a new right 8 gives "XS".
                    sendOrderToRobot(lastLeftOrder, order);
                    lastRightOrder = order;
                }
            }

            @Override
            public void touchBegin() {

            }

            @Override
            public void touchEnd() {

            }
        });

        robotGestureControlView = (RobotGestureControlView) findViewById(R.id.robot_control_gesture_view);
        robotGestureControlView.setRobotGestureControlListener(new RobotGestureControlView.RobotGestureControlListener() {

            @Override
            public void touchTab() {
            }

            @Override
            public void sendGestureOrder(int order) {
                // Gestures are dropped while any manual control is active.
                if(isIncontrol||isLeftInControl||isRightInControl)
                    return;

                // Only a gesture different from the last one is handled, so holding the same
                // gesture sends one command.
                if(lastGestureOrder != order)
                    gestureRecognizerOrder(order);
            }

            @Override
            public void touchBegin() {
                // Starting a gesture hides the mode chooser.
                controlModeLayout.setVisibility(View.GONE);
            }

            @Override
            public void touchEnd() {
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 导航条
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.robot_control_navigation_bar);

        navigationBar.setBarTitle(getString(R.string.robot_control_robot));
        navigationBar.setCommonBlackBackButton();

        View rightItemView = LayoutInflater.from(this).inflate(
                R.layout.view_navigation_bar_left_item, null);
        final TextView textView = (TextView) rightItemView
                .findViewById(R.id.control_mode_text_view);
        navigationBar.setRightItemView(rightItemView);
        navigationBar
                .setNavigationBarListener(new NavigationBar.NavigationBarListener() {
                    @Override
                    public void OnNavigationButtonClick(int which) {
                        // Button 0 stops the robot and leaves; every other index toggles the mode
                        // chooser's visibility.
                        switch (which) {
                            case 0:
                                sendRobotOrder("0");
                                PCRobotControlActivity.this.finish();
                                PCRobotControlActivity.this
                                        .overridePendingTransition(
                                                R.anim.push_left_in,
                                                R.anim.push_right_out);
                                break;
                            default:
                                if (controlModeLayout.getVisibility() == View.VISIBLE) {
                                    controlModeLayout.setVisibility(View.GONE);
                                } else {
                                    controlModeLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                });

        singleControlLayout = (RelativeLayout) findViewById(R.id.robot_control_single_hand_control_layout);
        doubleControlLayout = (RelativeLayout) findViewById(R.id.robot_control_touch_control_layout);
        singleModeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single mode shows only the panel and hides both dials, so only one input path is
                // on screen at a time.
                controlModeLayout.setVisibility(View.INVISIBLE);
                textView.setText(getResources().getString(
                        R.string.robot_control_mode_single));
                singleControlLayout.setVisibility(View.VISIBLE);
                doubleControlLayout.setVisibility(View.GONE);

                robotControlPanelView.setVisibility(View.VISIBLE);
                robotLeftControlView.setVisibility(View.GONE);
                robotRightControlView.setVisibility(View.GONE);

            }
        });
        doubleModeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlModeLayout.setVisibility(View.INVISIBLE);
                textView.setText(getResources().getString(
                        R.string.robot_control_mode_double));
                // Double mode is the reverse: both dials show and the panel is hidden.
                singleControlLayout.setVisibility(View.GONE);
                doubleControlLayout.setVisibility(View.VISIBLE);

                robotControlPanelView.setVisibility(View.GONE);
                robotLeftControlView.setVisibility(View.VISIBLE);
                robotRightControlView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Example: gesture 1 after 0 sends "X5" and starts the keep-alive. An unlisted value such as 7
     * sends "0", which zeroes lastGestureOrder, and the last line then stores 7. The inner
     * inequality checks mean that a call repeating the current gesture falls through to "0".
     */
    public void gestureRecognizerOrder(int order) {
        // Gestures 1-4 map to commands; anything else stops the robot
        if (1 == order && lastGestureOrder != order)
            sendRobotOrder("X5");
        else if (4 == order && lastGestureOrder != order)
            sendRobotOrder("XA");
        else if (2 == order && lastGestureOrder != order)
            sendRobotOrder("XB");
        else if (3 == order && lastGestureOrder != order)
            sendRobotOrder("XC");
        else
            sendRobotOrder("0");

        // Set after the send, because sendRobotOrder("0") resets this field to 0 and the new value
        // must win.
        lastGestureOrder = order;
    }

    private synchronized void startConnectStateTimer() {
        // The timer and task are created only when absent; handlePostExecute stops both first, so
        // schedule never gets a cancelled pair.
        if (connectStateTimer == null)
            connectStateTimer = new Timer();

        if (connectStateTask == null) {
            connectStateTask = new TimerTask() {

                @Override
                public void run() {
                    sendConnectOrder();
                }
            };
        }
        // The first heartbeat goes out at once and then one every 3000 ms, measured from the end
        // of each run.
        connectStateTimer.schedule(connectStateTask, 0, 3000);
    }

    private synchronized void stopConnectStateTimer() {
        // Cancelling both the task and its timer ends the timer thread; the fields are nulled so
        // the next start rebuilds them.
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
     * 发送连接状态指令
     */
    private synchronized void sendConnectOrder() {
        // Without a target client, no heartbeat is sent and the count is not raised.
        if (clientVo == null)
            return;

        HeartbeatSendEvent heartbeatSendEvent = new HeartbeatSendEvent();
        heartbeatSendEvent.setClientId(clientVo.getClientId());
        heartbeatSendEvent.setUsername(clientVo.getUsername());
        EventBus.getDefault().post(heartbeatSendEvent);
        // Example: the first send makes count 1 and the send 3 s later makes count 2 unless a
        // reply has reset it, so one missed reply window raises the popup.
        count++;
        if (count >= 2) {
            // This is called from inside a synchronized method on the timer thread, and reentrant
            // locking allows the nested synchronized stop.
            stopConnectStateTimer();
            count = 0;
            // A zero-delay message hands the popup work from the timer thread to mHandler.
            mHandler.sendEmptyMessageDelayed(1, 0);
        }
    }
    /**
     * 收到心跳回复后重置计数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onRobotConnectHeartbeartReceive(HeartbeatReceiveEvent event) {
        // Any reply resets the count, whichever client sent it.
        if (event != null)
            count = 0;
    }

    /**
     * 发送报文
     */
    public void sendRobotOrder(final String command) {
        // Null or empty commands are ignored entirely, with no send and no change to the
        // keep-alive.
        if (StringUtils.isNotEmpty(command)) {
            // These five commands count as stops: they cancel the keep-alive and clear the gesture
            // memory so the next gesture is handled.
            if (command.equals("0") || command.equals("X0")
                    || command.equals("<") || command.equals(">")
                    || command.equals("%")) {
                lastGestureOrder = 0;
                if (robotHeartBeatTask != null) {
                    robotHeartBeatTask.cancel();
                    robotHeartBeatTask = null;
                    Log.i(TAG, "robotHeartBeatTask set nil");
                }
            } else if (command.equals("X5") || command.equals("XA")
                    || command.equals("X1") || command.equals("X2")
                    || command.equals("X3") || command.equals("X4")
                    || command.equals("X6") || command.equals("X7")
                    || command.equals("X8") || command.equals("X9")
                    || command.equals("XB") || command.equals("XC")
                    || command.equals("XF") || command.equals("XG")
                    || command.equals("XH") || command.equals("XI")
                    || command.equals("XJ") || command.equals("XK")
                    || command.equals("XL") || command.equals("XM")
                    || command.equals("XN") || command.equals("XO")
                    || command.equals("XP") || command.equals("XQ")
                    || command.equals("XR") || command.equals("XS")
                    || command.equals("XT") || command.equals("XU")) {
                // Every movement command replaces the old keep-alive, so the 800 ms delay restarts
                // from the latest command.
                if (robotHeartBeatTask != null) {
                    robotHeartBeatTask.cancel();
                    robotHeartBeatTask = null;
                    Log.i(TAG, "robotHeartBeatTask set nil");
                }

                if (robotHeartBeatTask == null) {
                    robotHeartBeatTask = new TimerTask() {
                        @Override
                        public void run() {
                            // "X" is in neither list, so this send does not touch the keep-alive
                            // task and only posts the command.
                            sendRobotOrder("X");
                        }
                    };
                    timer.schedule(robotHeartBeatTask, ROBOT_HEART_BEAT_PERIOD,
                            ROBOT_HEART_BEAT_PERIOD);
                    Log.i(TAG, "robotHeartBeatTask build");
                }
            }
            // Commands in neither list, such as "X", are still sent.
            sendOrderToRobot(command);
        }
    }

    /**
     * 发送控制指令
     */
    private void sendOrderToRobot(String command) {
        // Orders given before the client info loads are logged and dropped.
        if (clientVo == null) {
            Log.e(TAG, "clientVo is null.");
            return;
        }
        Log.d(TAG, "发送的数据是：" + command);
        ControlPushEvent controlPushEvent = new ControlPushEvent();
        controlPushEvent.setClientId(clientVo.getClientId());
        controlPushEvent.setUsername(clientVo.getUsername());
        controlPushEvent.setCommand(command);
        EventBus.getDefault().post(controlPushEvent);
    }

    /**
     * 分析拼接 发送控制指令
     */
    private void sendOrderToRobot(int leftContact, int rightContact) {
        // Any combination not listed below keeps "0"; for example, left 1 with right 1 or 2 sends
        // a stop.
        String order = "0";
        // Left 1 with right 0 is "X1". Right values 3 to 6 pick "XF" to "XI" and 7 to 10 pick "XJ"
        // to "XM", which the logs label left and right 10 to 40.
        if (leftContact == 1) // 左侧控制盘前进方向
        {
            if (rightContact == 0) {
                order = "X1";
                Log.i(TAG, "forward");
            } else if (rightContact == 3) {
                order = "XF";
                Log.i(TAG, "forward left 10");
            } else if (rightContact == 4) {
                order = "XG";
                Log.i(TAG, "forward left 20");
            } else if (rightContact == 5) {
                order = "XH";
                Log.i(TAG, "forward left 30");
            } else if (rightContact == 6) {
                order = "XI";
                Log.i(TAG, "forward left 40");
            } else if (rightContact == 7) {
                order = "XJ";
                Log.i(TAG, "forward right 10");
            } else if (rightContact == 8) {
                order = "XK";
                Log.i(TAG, "forward right 20");
            } else if (rightContact == 9) {
                order = "XL";
                Log.i(TAG, "forward right 30");
            } else if (rightContact == 10) {
                order = "XM";
                Log.i(TAG, "forward right 40");
            }
        } else if (leftContact == 2) // 左侧控制盘反向
        {
            // Left 2 mirrors forward: right 0 is "X4", 3 to 6 give "XN" to "XQ", and 7 to 10 give
            // "XR" to "XU".
            if (rightContact == 0) {
                order = "X4";
                Log.i(TAG, "backwrad");
            } else if (rightContact == 3) {
                order = "XN";
                Log.i(TAG, "backwrad left 10");
            } else if (rightContact == 4) {
                order = "XO";
                Log.i(TAG, "backwrad left 20");
            } else if (rightContact == 5) {
                order = "XP";
                Log.i(TAG, "backwrad left 30");
            } else if (rightContact == 6) {
                order = "XQ";
                Log.i(TAG, "backwrad left 40");
            } else if (rightContact == 7) {
                order = "XR";
                Log.i(TAG, "backwrad right 10");
            } else if (rightContact == 8) {
                order = "XS";
                Log.i(TAG, "backwrad right 20");
            } else if (rightContact == 9) {
                order = "XT";
                Log.i(TAG, "backwrad right 30");
            } else if (rightContact == 10) {
                order = "XU";
                Log.i(TAG, "backwrad right 40");
            }
        } else if (leftContact == 0) {
            // With the left dial idle, right 3 to 5 all give "X2" and 6 gives "X6"; right 7 to 9
            // give "X3" and 10 gives "X7".
            if (rightContact == 0) {
                order = "0";
                Log.i(TAG, "stop");
            } else if (rightContact == 3) {
                order = "X2";
                Log.i(TAG, "left half");
            } else if (rightContact == 4) {
                order = "X2";
                Log.i(TAG, "left half");
            } else if (rightContact == 5) {
                order = "X2";
                Log.i(TAG, "left half");
            } else if (rightContact == 6) {
                order = "X6";
                Log.i(TAG, "left");
            } else if (rightContact == 7) {
                order = "X3";
                Log.i(TAG, "right half");
            } else if (rightContact == 8) {
                order = "X3";
                Log.i(TAG, "right half");
            } else if (rightContact == 9) {
                order = "X3";
                Log.i(TAG, "right half");
            } else if (rightContact == 10) {
                order = "X7";
                Log.i(TAG, "right");
            }
        }
        // Routing through sendRobotOrder means that the dial commands also start or cancel the
        // keep-alive.
        sendRobotOrder(order);
    }
}
