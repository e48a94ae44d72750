/*
 * Runs the app's home screen: a switch that starts and stops the tunnel, a server chooser, a side
 * drawer of menu links, and a free-time countdown that rewarded video ads refill. Turning the
 * switch on goes through handleSwitchOn, which either queues message 1 to walk the server list in
 * order (Smart Connect) or message 3 to dial the chosen host; both paths end in startConnection,
 * which hands host, port, password and method to ConnectivityUtil. The tunnel reports back through
 * the VpnStateListener callbacks onConnected and onConnectAborted, which set the isConnecting and
 * isConnected flags, repaint the screen and, for Smart Connect, queue the next server. Much of the
 * state is public static (hosts, attempt counter, timer, instance), so every reader shares one
 * copy, and onResume calls syncServerState to reconcile it with SessionManager's selection. When
 * NetControl's state is not 100, a one-second Timer posts message 4 to count free time down and to
 * disconnect at zero.
 */
package faster.vpn.main.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.faster.vpn.stable.fast.vpn.proxy.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.ads.infos.b_2;

import app.analytics.AnalyticsTracker;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.connect.model.ConnectCallback;
import faster.vpn.main.connect.service.ConnectService;
import faster.vpn.main.ads.AdManager;
import faster.vpn.main.control.AdPreloader;
import faster.vpn.main.control.ConnectController;
import faster.vpn.main.core.control.ConnectGate;
import faster.vpn.main.control.NetControl;
import faster.vpn.main.control.ReviewHelper;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.control.SessionManager;
import faster.vpn.main.core.control.VpnManager;
import faster.vpn.main.listener.ChoiceListener;
import faster.vpn.main.listener.VpnStateListener;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.ui.view.BaseActivity;
import faster.vpn.main.ui.view.dialog.ChoiceDialog;
import faster.vpn.main.ui.view.dialog.LoadingDialog;
import faster.vpn.main.util.AppUpdateChecker;
import faster.vpn.main.util.DeviceInfo;
import faster.vpn.main.util.ImageLoader;
import faster.vpn.main.util.Logger;
import tunnel.ConnectivityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainUI extends BaseActivity implements VpnStateListener {
    /**
     * Host of the last successful connection, copied from previousHost in onConnected.
     * startConnection reports this value, not currentHost, with its server event, and disconnect
     * passes it to VpnManager.stopVpn.
     */
    private static String connectedHost = "";
    /**
     * Server of the attempt in progress or of the last connection. connectNext sets it for each
     * Smart Connect try and handleSwitchOn sets it from SessionManager for a chosen server. It is
     * nulled when a Smart Connect attempt aborts or is switched off, so that syncServerState falls
     * back to the Smart Connect placeholder.
     */
    private ServerInfo currentServer = null;
    /**
     * Host that startConnection dials. A null or empty value makes startConnection reset the
     * screen and offer the server chooser instead of connecting.
     */
    public static String currentHost = "";
    /**
     * Host recorded by the last connection or by the last pending-host check. syncServerState
     * compares it with pendingHost to notice that a different host was chosen while a tunnel was
     * up.
     */
    public static String previousHost = "";
    /**
     * Only read in this class. When it is non-empty and differs from previousHost, syncServerState
     * adopts it and drops a live tunnel.
     */
    public static String pendingHost = "";
    /**
     * Static reference set in initServices. The switch listener loads drawables through it,
     * message 11 passes it to AdManager, and handleSwitchOn gives it to VpnManager.prepareVpn.
     */
    public static Activity currentActivity;
    /**
     * Display name of the selected server. handleSwitchOn, handleSwitchOff and onConnectAborted
     * compare it with the smart_connect string to choose between the Smart Connect walk and a
     * direct connect.
     */
    public static String serverName = "";
    /**
     * True from a switch flip until onConnected, an abort, a gate refusal or a reset clears it.
     * While it is true, syncServerState leaves the connection UI alone, and only then does
     * onConnectAborted act on an abort.
     */
    private boolean isConnecting = false;
    private boolean isConnected = false;
    /**
     * An aborted attempt sets this false, so the next syncServerState call does nothing but set it
     * back to true. One abort therefore skips exactly one sync.
     */
    private boolean refreshEnabled = true;
    /**
     * Ticker created by startTimer. It is static, so a cancel from any path stops the same timer.
     * A cancelled java.util.Timer cannot be scheduled again, which is why startTimer always builds
     * a new one.
     */
    public static Timer timer;
    /**
     * Index into ServerManager's list for Smart Connect. handleSwitchOn resets it to 0, and
     * connectNext increments it after each server it picks.
     */
    public static int attemptCount;
    public static MainUI instance;
    /**
     * Wall-clock ms at which the latest attempt was queued. connectNext stamps it per server and
     * handleSwitchOn per direct connect, and onConnected hands it to
     * ConnectController.onConnectSuccess.
     */
    public static long startTime;
    private DrawerLayout drawerLayout = null;
    private LinearLayout premiumLayout = null;
    private ImageView premiumIcon = null;
    private TextView premiumText = null;
    private LinearLayout contactLayout = null;
    private ImageView contactIcon = null;
    private TextView contactText = null;
    private LinearLayout rateLayout = null;
    private ImageView rateIcon = null;
    private TextView rateText = null;
    private LinearLayout upgradeLayout = null;
    private ImageView upgradeIcon = null;
    private TextView upgradeText = null;
    private LinearLayout userLayout = null;
    private SwitchButton connectSwitch;
    private RelativeLayout backgroundLayout;
    private int pendingIndex = 0;
    private String pendingName = "";
    /**
     * True while the attempt is Smart Connect, so an abort moves on to the next server instead of
     * ending the attempt.
     */
    private boolean smartConnectPending = false;
    private ImageView menuButton = null;
    private ImageView vipButton = null;
    private RelativeLayout freeTimeLayout;
    private LinearLayout noVipLayout;
    private RelativeLayout channelLayout;
    private RelativeLayout feedbackLayout;
    private ImageView feedbackIcon;
    private RelativeLayout vipLayout;
    private TextView freeTimeText = null;
    private ImageView userIcon = null;
    private TextView userIdText = null;
    /**
     * Ad listener passed to every showVideoAd call; initServices sets it to adCallback.
     */
    public static b_2 currentAdListener;
    private TextView statusText = null;
    private ImageView backIcon = null;
    /**
     * Set just before this screen opens one of its own pages. onConnectAborted then swallows the
     * next abort once, and onResume clears the flag on return.
     */
    public boolean returningFromActivity = false;
    /**
     * Created in the free-time click handler just before message 7 is queued. Message 7 dismisses
     * it, so that message relies on this order.
     */
    private LoadingDialog progressDialog;
    private SharedPreferences preferences = null;
    // 1: try the next server, 3: connect to the current host, 4: free-time tick, 7: retry the video ad
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so each case may touch views directly. Timer
            // ticks (message 4) and delayed sends from the click handlers all arrive here in queue
            // order.
            switch (msg.what) {
                case 1:
                    connectNext();
                    break;
                // Message 2 hides loading and offers either the server list or the default Smart
                // Connect choice. Either choice also sets ad state 10, which the plain
                // showServerListDialog does not do.
                case 2:
                    ConnectController.getInstance().hideLoading(null);
                    new ChoiceDialog(MainUI.this, 5, new ChoiceListener() {
                        @Override
                        public void onChooseServers() {
                            startActivityForResult(new Intent(MainUI.this, ServerListUI.class), 1);
                            AdManager.getInstance().setAdState(MainUI.this, 10);
                        }

                        @Override
                        public void onChooseDefault() {
                            selectDefaultServer();
                            AdManager.getInstance().setAdState(MainUI.this, 10);
                        }
                    }).show();
                    break;
                case 3:
                    startConnection();
                    break;
                case 4:
                    AdPreloader.getInstance().tick();
                    final String timeText = AdPreloader.getInstance().formatRemaining(MainUI.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            freeTimeText.setText(timeText);
                        }
                    });
                    // When the countdown reaches zero, the tunnel is dropped without touching the
                    // ad state and the label is pinned at zero. The timer itself is cancelled
                    // inside stopConnection.
                    if (AdPreloader.getInstance().getRemainingTime() <= 0) {
                        stopConnection(false);
                        freeTimeText.setText("00:00:00");
                    }
                    break;
                // Message 7 arrives 3000 ms after a video request found no ad ready. If an ad is
                // ready now it plays. If not, remaining time below the configured threshold is
                // reset to the configured free time after openVideoConfirm(4); otherwise
                // openVideoConfirm(3) is called. Example: with threshold 600 and 120 left, 120 <
                // 600 takes the reset branch.
                case 7:
                    progressDialog.dismiss();
                    if (AdManager.getInstance().isReady(MainUI.this)) {
                        AdManager.getInstance().showVideoAd(MainUI.this, 20, currentAdListener);
                    } else {
                        if (AdPreloader.getInstance().getRemainingTime() < NetControl.getInstance().getConfig(MainUI.this).getThreshold()) {
                            ConnectController.getInstance().openVideoConfirm(4);
                            AdPreloader.getInstance().setRemainingTime(NetControl.getInstance().getConfig(MainUI.this).getFreeTime());
                            freeTimeText.setText(AdPreloader.getInstance().formatRemaining(MainUI.this));
                        } else {
                            ConnectController.getInstance().openVideoConfirm(3);
                        }
                    }
                    break;
                // Messages 10 and 11 are never sent by this class. The same handler is given to
                // ConnectController in initServices, so posts made through it arrive here. Message
                // 10 expects a String in obj.
                case 10:
                    ConnectController.getInstance().verifyConnection((String) msg.obj);
                    break;
                case 11:
                    AdManager.getInstance().setAdState(currentActivity, 10);
                    break;
            }
        }
    };
    /**
     * Of all the callbacks, only c does anything: it reports a completed video, records the
     * reward, sets remaining time to the configured video reward and refreshes the label. The
     * other six are empty.
     */
    private b_2 adCallback = new b_2() {
        @Override
        public void a(int i) {}

        @Override
        public void b(int i) {}

        @Override
        public void c(int i) {
            AnalyticsTracker.getInstance().reportEvent(MainUI.this, "play_video_ads_success_complete");
            AdPreloader.getInstance().addReward(MainUI.this);
            AdPreloader.getInstance().setRemainingTime(NetControl.getInstance().getConfig(MainUI.this).getVideoReward());
            freeTimeText.setText(AdPreloader.getInstance().formatRemaining(MainUI.this));
        }

        @Override
        public void d(int i) {}

        @Override
        public void e(float cooldown, int i) {}

        @Override
        public void f(int i) {}

        @Override
        public void g(int i) {}
    };

    /**
     * One Smart Connect step. It takes the server at attemptCount, records it and its host as
     * current, advances the counter, stamps startTime and queues message 3 to dial it. A null
     * server at that index stops the walk: the screen is reset and the chooser is offered.
     * Example: after two aborted tries attemptCount is 2, so index 2 is tried next and the counter
     * becomes 3.
     */
    private void connectNext() {
        try {
            if (!AppGlobals.initialized) {
                AppGlobals.initialized = true;
            }

            ServerInfo server = ServerManager.getInstance().getServerAt(this, attemptCount);

            if (server == null) {
                resetConnectionState();
                showServerListDialog();
                return;
            }

            currentServer = server;
            currentHost = server.getHost();
            attemptCount++;
            // startTime is stamped for each server, so the time passed on at success covers only
            // the server that actually connected.
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints the status text and colour, the switch drawables, the background and the menu icon
     * for the connected or disconnected look. runOnUiThread lets callers on any thread use it. The
     * switch's checked state is not changed here.
     */
    private void updateConnectionUi(final boolean isConnected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    statusText.setTextColor(0xFF7DDF01);
                    statusText.setText("connected");
                    connectSwitch.setBackDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_connect_bg.png"));
                    connectSwitch.setThumbDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_connected.png"));
                    backgroundLayout.setBackground(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/connected_bg.png"));
                    menuButton.setBackground(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/open_draw_selected.png"));
                } else {
                    statusText.setTextColor(0xFF898888);
                    statusText.setText("not connected");
                    connectSwitch.setBackDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_disconnect_bg.png"));
                    connectSwitch.setThumbDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_disconnected.png"));
                    backgroundLayout.setBackground(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/disconnect_bg.png"));
                    menuButton.setBackground(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/open_draw_unselected.png"));
                }
            }
        });
    }

    /**
     * Clears both flags and ConnectivityUtil's active marker, hides loading, paints the
     * disconnected look and unchecks the switch. connectNext, startConnection and handleSwitchOn
     * call it when an attempt cannot go on.
     */
    private void resetConnectionState() {
        isConnecting = false;
        isConnected = false;
        ConnectivityUtil.active = false;
        ConnectController.getInstance().hideLoading(null);
        updateConnectionUi(false);
        connectSwitch.setChecked(false);
    }

    /**
     * Dials currentHost. A custom server that has its IP, port and password uses those three. A
     * custom server missing any one of them, and any non-custom server, uses currentHost with the
     * global port and password. The method always comes from AppGlobals. Example: a custom server
     * with an IP but an empty password falls back to currentHost on AppGlobals.port.
     */
    private void startConnection() {
        ConnectController.getInstance().markFirstConnectRequested(this);
        AnalyticsTracker.getInstance().reportEvent(this, "click_connect_button");
        try {
            Logger.debug("CommonLog---------------->host" + currentHost);
            // Nothing has been chosen, so no connect is tried: loading is hidden, the state is
            // reset and the chooser is offered.
            if (currentHost == null || "".equals(currentHost)) {
                ConnectController.getInstance().hideLoading(null);
                resetConnectionState();
                showServerListDialog();
                return;
            }

            ServerInfo server = ServerManager.getInstance().findServer(currentHost);
            if (server != null && server.isCustom()) {
                if ("".equals(server.getIp()) || "".equals(server.getPassword()) || "".equals(server.getPort())) {
                    // Integer.valueOf throws on a non-numeric port. The catch below only logs it,
                    // so no service is started and the flags stay as they were.
                    ConnectivityUtil.connect(this, currentHost, Integer.valueOf(AppGlobals.port), AppGlobals.password, AppGlobals.method);
                } else {
                    ConnectivityUtil.connect(this, server.getIp(), Integer.valueOf(server.getPort()), server.getPassword(), AppGlobals.method);
                }
            } else {
                ConnectivityUtil.connect(this, currentHost, Integer.valueOf(AppGlobals.port), AppGlobals.password, AppGlobals.method);
            }

            // This event carries connectedHost, the host of the previous successful connection,
            // rather than the host being dialled now.
            ConnectController.getInstance().reportServerEventTagged(connectedHost, AppGlobals.port, 1, 0L);
            ConnectivityUtil.startService(this);
            AnalyticsTracker.getInstance().reportEvent(this, "start_connect");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The connection ended before completing. In Smart Connect mode the next server in smart order
     * is tried (message 1); a chosen server's attempt just ends.
     */
    @Override
    public void onConnectAborted() {
        try {
            // An abort reported right after another page was opened is consumed once and otherwise
            // ignored.
            if (returningFromActivity) {
                returningFromActivity = false;
                return;
            }

            // Aborts that arrive while no attempt is running are ignored, so a late report after a
            // reset or a switch-off changes nothing.
            if (isConnecting) {
                isConnecting = false;
                isConnected = false;
                // This skips the next syncServerState pass once, so the resume that follows does
                // not redraw the server block.
                refreshEnabled = false;
                ConnectController.getInstance().hideLoading(null);
                // For Smart Connect the failed server is forgotten, and the display can fall back
                // to the placeholder.
                if (getString(R.string.smart_connect).equals(serverName)) {
                    currentServer = null;
                }
                // A Smart Connect attempt goes on with the next server, so the attempt is still
                // in flight and its next abort is handled the same way.
                if (smartConnectPending) {
                    isConnecting = true;
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        // Success path. It records the host as both previous and connected, clears
        // SessionManager's one-shot selection flags, may ask for a review, switches to the
        // connected state, and gives server, handler, start time and host to ConnectController.
        try {
            previousHost = currentHost;
            connectedHost = previousHost;
            // With both flags cleared, a later syncServerState takes its final branch and shows
            // currentServer, unless no server is selected at all.
            if (SessionManager.getInstance().smartSelected) {
                SessionManager.getInstance().smartSelected = false;
            }
            if (SessionManager.getInstance().serverSelected) {
                SessionManager.getInstance().serverSelected = false;
            }
            ReviewHelper.getInstance().maybeShowReview(this);
            isConnecting = false;
            isConnected = true;
            ConnectController.getInstance().hideLoading(null);
            updateConnectionUi(true);
            ConnectController.getInstance().setServer(currentServer);
            ConnectController.getInstance().onConnectSuccess(handler, startTime, connectedHost);
            // When NetControl's state is not 100 the countdown restarts. Any old timer is
            // cancelled first, since a second live timer would post message 4 twice a second and
            // halve the free time.
            if (NetControl.getInstance().getState() != 100) {
                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        // VpnStateListener entry. It stops the VPN with the last connected host and whether a
        // connection was made. The first call while AppGlobals.updateChecked is false sets that
        // flag and runs one update check.
        try {
            VpnManager.getInstance().stopVpn(this, connectedHost, isConnected);
            if (!AppGlobals.updateChecked) {
                AppGlobals.updateChecked = true;
                new AppUpdateChecker().check(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    /**
     * Reconciles the screen with SessionManager, on each resume and after a Smart Connect
     * switch-off. No selection shows Smart Connect (currentServer, else a placeholder). A fresh
     * explicit selection shows that server and makes its host currentHost. A fresh smart selection
     * shows the placeholder. Otherwise the last currentServer, or the placeholder, is shown. When
     * no attempt is running, it then repaints from the tunnel's real state and applies any new
     * pendingHost.
     */
    private void syncServerState() {
        try {
            if (refreshEnabled) {
                ServerInfo displayServer;
                if (SessionManager.getInstance().selectedServer == null) {
                    serverName = getString(R.string.smart_connect);
                    displayServer = currentServer;
                    if (displayServer == null) {
                        displayServer = new ServerInfo();
                        displayServer.setName(getString(R.string.smart_connect));
                        displayServer.setCountry("default_country");
                    }
                } else if (SessionManager.getInstance().serverSelected) {
                    displayServer = SessionManager.getInstance().selectedServer;
                    serverName = displayServer.getName();
                    currentHost = displayServer.getHost();
                } else if (SessionManager.getInstance().smartSelected) {
                    serverName = getString(R.string.smart_connect);
                    displayServer = new ServerInfo();
                    displayServer.setName(getString(R.string.smart_connect));
                    displayServer.setCountry("default_country");
                } else {
                    displayServer = currentServer;
                    if (displayServer == null) {
                        displayServer = new ServerInfo();
                        displayServer.setName(getString(R.string.smart_connect));
                        displayServer.setCountry("default_country");
                    }
                }

                updateUserInfo();
                ConnectController.getInstance().setServer(displayServer);
                // The label shows dashes for state 100 and the formatted remaining time otherwise.
                if (NetControl.getInstance().getState() == 100) {
                    freeTimeText.setText("-- --");
                } else {
                    freeTimeText.setText(AdPreloader.getInstance().formatRemaining(this));
                }

                // Skipped during an attempt, so an in-flight connect is not repainted from a
                // tunnel that is not up yet.
                if (!isConnecting) {
                    if (ConnectivityUtil.isConnected()) {
                        updateConnectionUi(true);
                    } else {
                        updateConnectionUi(false);
                    }

                    // An empty previousHost adopts any non-empty pendingHost; otherwise only a
                    // different pendingHost counts. In both cases a live tunnel is then dropped.
                    // Example: previousHost "x", pendingHost "y" and tunnel up: previousHost
                    // becomes "y", the tunnel is disconnected, the switch is unchecked and the
                    // flags are cleared.
                    if ("".equals(previousHost)) {
                        if (!"".equals(pendingHost)) {
                            previousHost = pendingHost;
                            if (ConnectivityUtil.isConnected()) {
                                ConnectController.getInstance().setStateOff();
                                ConnectivityUtil.disconnect();
                                connectSwitch.setChecked(false);
                                if (timer != null) {
                                    timer.cancel();
                                }
                                isConnecting = false;
                                isConnected = false;
                                updateConnectionUi(false);
                                ConnectController.getInstance().hideLoading(null);
                            }
                        }
                    } else if (!"".equals(pendingHost) && !previousHost.equals(pendingHost)) {
                        previousHost = pendingHost;
                        if (ConnectivityUtil.isConnected()) {
                            ConnectController.getInstance().setStateOff();
                            ConnectivityUtil.disconnect();
                            connectSwitch.setChecked(false);
                            if (timer != null) {
                                timer.cancel();
                            }
                            isConnecting = false;
                            isConnected = false;
                            updateConnectionUi(false);
                            ConnectController.getInstance().hideLoading(null);
                        }
                    }
                }
            } else {
                // This is the single pass skipped after an abort; it re-arms the sync for the next
                // resume.
                refreshEnabled = true;
            }
        } catch (Exception e) {
            // Any exception ends the pass at that point, so later steps, such as the pending-host
            // check, wait for the next call.
            Logger.error(e);
        }
    }

    /**
     * Sizes and skins the drawer menu in code. The panel is scaleByWidth(220) wide and full
     * height, each row is scaleByHeight(60) high, and each label is scaleByWidth(150) wide with a
     * left margin of 11/375 of the screen width. Example: on a 750 px wide screen that margin is
     * 750 * 11 / 375 = 22 px. All icons load from asset images at the end.
     */
    private void initMenuViews() {
        LinearLayout menuLayout = findViewById(R.id.menu_layout);
        menuLayout.setClickable(true);
        menuLayout.setGravity(Gravity.LEFT);
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(scaleByWidth(220), matchParent);
        menuParams.gravity = Gravity.LEFT;
        menuLayout.setLayoutParams(menuParams);

        RelativeLayout menuTop = findViewById(R.id.menu_top);
        LinearLayout.LayoutParams menuTopParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        // The top margin clears the status bar plus a scaled 10, so the back icon does not sit
        // under it.
        menuTopParams.setMargins(scaleByWidth(20), getStatusBarHeight() + scaleByHeight(10), 0, 0);
        menuTop.setLayoutParams(menuTopParams);

        backIcon = findViewById(R.id.back);
        backIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_back.png"));

        userLayout = findViewById(R.id.menu_user);
        LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        userParams.setMargins(0, scaleByHeight(30), 0, scaleByHeight(20));
        userLayout.setLayoutParams(userParams);

        userIcon = findViewById(R.id.user_icon);
        // The avatar starts at 88 square; updateUserInfo shrinks it to 60 when no user info is
        // found.
        LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(scaleByWidth(88), scaleByWidth(88));
        userIcon.setLayoutParams(userIconParams);
        userIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_icon.png"));
        userIdText = findViewById(R.id.user_id);

        premiumLayout = findViewById(R.id.layout_go_premium);
        premiumLayout.setClickable(true);
        LinearLayout.LayoutParams premiumParams = new LinearLayout.LayoutParams(matchParent, scaleByHeight(60));
        premiumLayout.setLayoutParams(premiumParams);

        premiumIcon = findViewById(R.id.go_premium);
        LinearLayout.LayoutParams premiumIconParams = new LinearLayout.LayoutParams(scaleByWidth(22), scaleByWidth(19));
        premiumIcon.setLayoutParams(premiumIconParams);
        premiumText = findViewById(R.id.tv_go_premium);
        LinearLayout.LayoutParams premiumTextParams = new LinearLayout.LayoutParams(scaleByWidth(150), wrapContent);
        premiumTextParams.setMargins(screenWidth * 11 / 375, 0, 0, 0);
        premiumText.setLayoutParams(premiumTextParams);
        premiumText.setTextSize(17);

        contactLayout = findViewById(R.id.layout_contact_us);
        contactLayout.setClickable(true);
        LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(matchParent, scaleByHeight(60));
        contactLayout.setLayoutParams(contactParams);

        contactIcon = findViewById(R.id.contact_us);
        LinearLayout.LayoutParams contactIconParams = new LinearLayout.LayoutParams(scaleByWidth(20), scaleByWidth(19));
        contactIcon.setLayoutParams(contactIconParams);
        contactText = findViewById(R.id.tv_contact_us);
        LinearLayout.LayoutParams contactTextParams = new LinearLayout.LayoutParams(scaleByWidth(150), wrapContent);
        contactTextParams.setMargins(screenWidth * 11 / 375, 0, 0, 0);
        contactText.setLayoutParams(contactTextParams);
        contactText.setTextSize(17);

        rateLayout = findViewById(R.id.layout_rate_us);
        rateLayout.setClickable(true);
        LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(matchParent, scaleByHeight(60));
        rateLayout.setLayoutParams(rateParams);

        rateIcon = findViewById(R.id.rate_us);
        LinearLayout.LayoutParams rateIconParams = new LinearLayout.LayoutParams(scaleByWidth(20), scaleByWidth(20));
        rateIcon.setLayoutParams(rateIconParams);
        rateText = findViewById(R.id.tv_rate_us);
        LinearLayout.LayoutParams rateTextParams = new LinearLayout.LayoutParams(scaleByWidth(150), wrapContent);
        rateTextParams.setMargins(screenWidth * 11 / 375, 0, 0, 0);
        rateText.setLayoutParams(rateTextParams);
        rateText.setTextSize(17);

        upgradeLayout = findViewById(R.id.layout_upgrade_app);
        upgradeLayout.setClickable(true);
        LinearLayout.LayoutParams upgradeParams = new LinearLayout.LayoutParams(matchParent, scaleByHeight(60));
        upgradeLayout.setLayoutParams(upgradeParams);

        upgradeIcon = findViewById(R.id.upgrade_app);
        LinearLayout.LayoutParams upgradeIconParams = new LinearLayout.LayoutParams(scaleByWidth(20), scaleByWidth(19));
        upgradeIcon.setLayoutParams(upgradeIconParams);
        upgradeText = findViewById(R.id.tv_upgrade_app);
        LinearLayout.LayoutParams upgradeTextParams = new LinearLayout.LayoutParams(scaleByWidth(150), wrapContent);
        upgradeTextParams.setMargins(screenWidth * 11 / 375, 0, 0, 0);
        upgradeText.setLayoutParams(upgradeTextParams);
        upgradeText.setTextSize(17);

        premiumIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/go_premium.png"));
        contactIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/feed_back.png"));
        rateIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/rate_us.png"));
        upgradeIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/upgrade_app.png"));
    }

    /**
     * Publishes this activity through the static fields, sets the ad listener and the AppGlobals
     * result callback, registers and initialises ConnectivityUtil and the free-time preloader,
     * then hands this activity and its handler to ConnectController. It writes freeTimeText, so it
     * runs after initHomeViews.
     */
    private void initServices() {
        currentActivity = this;
        instance = this;
        currentAdListener = adCallback;
        // A paid purchase (ConnectController.setVpnReady) applies premium here.
        AppGlobals.connectCallback = new AppGlobals.ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                refreshState();
            }
        };
        ConnectivityUtil.register(this);
        ConnectivityUtil.init(this);
        AdPreloader.getInstance().init(this);
        // With state 100 the label is removed from the layout; otherwise it shows the remaining
        // time at once, before any tick.
        if (NetControl.getInstance().getState() == 100) {
            freeTimeText.setVisibility(View.GONE);
        } else {
            freeTimeText.setVisibility(View.VISIBLE);
            freeTimeText.setText(AdPreloader.getInstance().formatRemaining(this));
        }
        preferences = getSharedPreferences("full_ad_close", MODE_PRIVATE);
        ConnectController.getInstance().setActivity(this);
        // Sharing this handler lets ConnectController queue messages on this screen's main-thread
        // handler.
        ConnectController.getInstance().setHandler(handler);
        ConnectController.getInstance().showStartupScreens();
        ConnectController.getInstance().registerDataReceiver();
    }

    /**
     * Finds the home screen views and sets their sizes, margins and images in code. Several sizes
     * are fractions of the screen: the menu button is 34/375 by 36/375 of the width, so 68 by 72
     * px on a 750 px wide screen, and the more icon's height is 19/667 of the screen height.
     */
    private void initHomeViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // A fully transparent scrim, so the content is not dimmed while the drawer is open.
        drawerLayout.setScrimColor(0x00000000);

        freeTimeText = findViewById(R.id.user_free_time);
        LinearLayout.LayoutParams freeTimeParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        freeTimeParams.gravity = Gravity.CENTER_HORIZONTAL;
        freeTimeParams.setMargins(0, scaleByHeight(40), 0, 0);
        applyLayoutParams(freeTimeText, freeTimeParams);
        freeTimeText.setTextColor(0xFF9E9E9E);

        statusText = findViewById(R.id.connect_status);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        statusParams.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(statusText, statusParams);
        statusText.setTextColor(0xFF898888);

        connectSwitch = findViewById(R.id.sb_code);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        switchParams.gravity = Gravity.CENTER_HORIZONTAL;
        connectSwitch.setLayoutParams(switchParams);
        connectSwitch.setBackDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/switch_button_disconnect_bg.png"));
        connectSwitch.setThumbDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/switch_button_disconnected.png"));
        connectSwitch.setThumbSize(scaleByWidth(50), scaleByWidth(50));
        // A thumb range ratio of 4.5 sets how far the thumb travels relative to its own size.
        connectSwitch.setThumbRangeRatio(4.5f);

        backgroundLayout = findViewById(R.id.bg_rl);
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(matchParent, scaleByHeight(340));
        backgroundLayout.setLayoutParams(backgroundParams);
        backgroundLayout.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/disconnect_bg.png"));

        LinearLayout bgLayout = findViewById(R.id.bg_ll);
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(matchParent, matchParent);
        // The negative top margin pulls this block up by a scaled 95, so it overlaps the view
        // above it; weight 1 lets it take the remaining height.
        bgParams.setMargins(0, -scaleByHeight(95), 0, 0);
        bgParams.weight = 1;
        bgLayout.setLayoutParams(bgParams);

        RelativeLayout homeTop = findViewById(R.id.home_top);
        RelativeLayout.LayoutParams homeTopParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        homeTopParams.setMargins(0, getStatusBarHeight() + scaleByHeight(15), 0, 0);
        homeTop.setLayoutParams(homeTopParams);

        menuButton = findViewById(R.id.email_suggest);
        RelativeLayout.LayoutParams menuButtonParams = new RelativeLayout.LayoutParams(screenWidth * 34 / 375, screenWidth * 36 / 375);
        menuButtonParams.setMargins(screenWidth * 20 / 375, 0, 0, 0);
        menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        menuButton.setLayoutParams(menuButtonParams);
        menuButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/open_draw_unselected.png"));

        vipButton = findViewById(R.id.vip_click);
        RelativeLayout.LayoutParams vipButtonParams = new RelativeLayout.LayoutParams(screenWidth * 30 / 375, screenWidth * 30 / 375);
        vipButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipButton.setLayoutParams(vipButtonParams);
        vipButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/main_vip.png"));

        channelLayout = findViewById(R.id.channel_chose);
        LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(scaleByWidth(230), scaleByHeight(50));
        channelParams.setMargins(0, scaleByWidth(5), 0, scaleByWidth(5));
        channelLayout.setLayoutParams(channelParams);
        channelLayout.setBackgroundResource(R.drawable.home_country_bg);

        feedbackLayout = findViewById(R.id.feedback_rl);
        LinearLayout.LayoutParams feedbackParams = new LinearLayout.LayoutParams(scaleByWidth(60), scaleByHeight(50));
        feedbackParams.setMargins(scaleByWidth(10), scaleByWidth(5), 0, scaleByWidth(5));
        feedbackLayout.setLayoutParams(feedbackParams);
        feedbackLayout.setBackgroundResource(R.drawable.home_country_bg);

        feedbackIcon = findViewById(R.id.feedback);
        RelativeLayout.LayoutParams feedbackIconParams = new RelativeLayout.LayoutParams(screenWidth * 26 / 375, screenWidth * 27 / 375);
        feedbackIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        feedbackIcon.setLayoutParams(feedbackIconParams);
        feedbackIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/main_feedback.png"));

        ImageView moreIcon = findViewById(R.id.home_more);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(screenWidth * 21 / 375, screenHeight * 19 / 667);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreParams.setMargins(0, 0, (screenWidth * 18 / 375), 0);
        moreIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_more.png"));
        moreIcon.setLayoutParams(moreParams);

        ImageView videoIcon = findViewById(R.id.video_img);
        videoIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/video_icon.png"));

        noVipLayout = findViewById(R.id.no_vip_ll);
        freeTimeLayout = findViewById(R.id.free_time_rl);
        LinearLayout.LayoutParams freeTimeLayoutParams = new LinearLayout.LayoutParams(scaleByWidth(230), scaleByHeight(50));
        freeTimeLayoutParams.setMargins(0, scaleByWidth(5), 0, scaleByWidth(5));
        freeTimeLayout.setLayoutParams(freeTimeLayoutParams);
        freeTimeLayout.setBackgroundResource(R.drawable.button_bg);

        vipLayout = findViewById(R.id.vip_rl);
        LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(scaleByWidth(60), scaleByHeight(50));
        vipLayoutParams.setMargins(scaleByWidth(10), scaleByWidth(5), 0, scaleByWidth(5));
        vipLayout.setLayoutParams(vipLayoutParams);
        vipLayout.setBackgroundResource(R.drawable.home_country_bg);
    }

    /**
     * Runs a menu action by code: 1 opens the VIP page from the drawer, 2 the feedback page, 3
     * rating and 5 upgrade; 4 and 6 only set the return flag. Codes 1, 2, 4 and 6 set
     * returningFromActivity before anything else. Any other code, such as the 0 passed from
     * onCreate, does nothing.
     */
    private void openPage(int sourceType) {
        try {
            if (sourceType == 1) {
                returningFromActivity = true;
                Intent intent = new Intent(this, VIPUI.class);
                intent.putExtra("page_from", "left");
                startActivity(intent);
            } else if (sourceType == 2) {
                returningFromActivity = true;
                startActivity(new Intent(this, FeedBackUI.class));
            } else if (sourceType == 3) {
                DeviceInfo.rateApp(this);
            } else if (sourceType == 4) {
                returningFromActivity = true;
            } else if (sourceType == 5) {
                DeviceInfo.upgradeApp(this);
            } else if (sourceType == 6) {
                returningFromActivity = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    /**
     * Shows Smart Connect through a placeholder server. serverName is what handleSwitchOn checks,
     * so the next switch-on walks the server list from the start.
     */
    private void selectDefaultServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serverName = getString(R.string.smart_connect);
                ServerInfo automaticServer = new ServerInfo();
                automaticServer.setName(getString(R.string.smart_connect));
                automaticServer.setCountry("default_country");
                ConnectController.getInstance().setServer(automaticServer);
            }
        });
    }

    /**
     * Attaches the switch, drawer and click handlers. It reads views from both init methods, so it
     * runs after them. Most click handlers first call ConnectController.acquireCooldown and ignore
     * the tap when it returns false.
     */
    private void bindListeners() {
        connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.debug("switchButton " + isChecked);
                ConnectController.getInstance().running = false;
                // The flag is raised before branching. The on branch can clear it again when
                // handleSwitchOn refuses, and the off branch clears it straight away.
                isConnecting = true;
                if (isChecked) {
                    isConnected = false;
                    handleSwitchOn();
                    connectSwitch.setThumbDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_connected.png"));
                    connectSwitch.setBackDrawable(ImageLoader.getInstance().loadDrawable(currentActivity, "assets/res/home_drawable/switch_button_connect_bg.png"));
                } else {
                    isConnecting = false;
                    handleSwitchOff();
                    connectSwitch.setThumbDrawable(ImageLoader.getInstance().loadDrawable(MainUI.this, "assets/res/home_drawable/switch_button_disconnected.png"));
                    connectSwitch.setBackDrawable(ImageLoader.getInstance().loadDrawable(currentActivity, "assets/res/home_drawable/switch_button_disconnect_bg.png"));
                }
            }
        });

        drawerLayout.setScrimColor(0x00000000);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Scale the drawer and the content and push the content aside while the drawer slides
                View contentView = drawerLayout.getChildAt(0);
                // slideOffset runs from 0 (closed) to 1 (open). At 0.5: shrink = 0.5 * 0.2 = 0.1,
                // drawer scale 0.9, content scale 0.9, and the content moves by half the drawer's
                // width. Open gives drawer 1.0 and content 0.8; closed gives drawer 0.8 and
                // content 1.0.
                double shrink = (1.0f - slideOffset) * 0.2;
                drawerView.setScaleY((float) (1.0 - shrink));
                contentView.setScaleY((float) (shrink + 0.8f));
                contentView.setTranslationX(drawerView.getMeasuredWidth() * slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    AnalyticsTracker.getInstance().reportEvent(MainUI.this, "user");
                    updateUserInfo();
                    ConnectController.getInstance().markLeftDrawerOpened(MainUI.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AnalyticsTracker.getInstance().reportEvent(MainUI.this, "home");
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });

        // Plays a rewarded video if one is ready. Otherwise it shows a loading dialog that cannot
        // be cancelled and checks again through message 7 after 3000 ms, and that message also
        // dismisses the dialog. Each tap without a ready ad builds another dialog and queues
        // another message 7.
        freeTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectController.getInstance().running = false;
                AnalyticsTracker.getInstance().reportEvent(MainUI.this, "request_play_video_ads");
                AnalyticsTracker.getInstance().reportEvent(MainUI.this, "get");
                if (AdManager.getInstance().isReady(MainUI.this)) {
                    AdManager.getInstance().showVideoAd(MainUI.this, 20, currentAdListener);
                } else {
                    AnalyticsTracker.getInstance().reportEvent(MainUI.this, "play_video_ads_fail");
                    progressDialog = new LoadingDialog(MainUI.this, R.style.progressDialog);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    handler.sendEmptyMessageDelayed(7, 3000);
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    try {
                        if (drawerLayout != null) {
                            drawerLayout.openDrawer(Gravity.LEFT, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error err) {
                        err.printStackTrace();
                    }
                }
            }
        });

        // Opens the VIP page marked as coming from home; the return flag makes an abort reported
        // meanwhile be ignored once.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectController.getInstance().running = false;
                if (ConnectController.getInstance().acquireCooldown()) {
                    returningFromActivity = true;
                    Intent intent = new Intent(MainUI.this, VIPUI.class);
                    intent.putExtra("page_from", "home");
                    startActivity(intent);
                }
            }
        });

        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectController.getInstance().running = false;
                if (ConnectController.getInstance().acquireCooldown()) {
                    returningFromActivity = true;
                    // Request code 1 is the one the chooser dialogs also use; onActivityResult
                    // forwards every result to ConnectivityUtil.
                    startActivityForResult(new Intent(MainUI.this, ServerListUI.class), 1);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    ConnectController.getInstance().openLeftDrawer(drawerLayout);
                }
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    openPage(2);
                }
            }
        });

        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    AnalyticsTracker.getInstance().reportEvent(MainUI.this, "premium");
                    openPage(1);
                }
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    openPage(2);
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    AnalyticsTracker.getInstance().reportEvent(MainUI.this, "rate");
                    openPage(3);
                }
            }
        });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectController.getInstance().acquireCooldown()) {
                    AnalyticsTracker.getInstance().reportEvent(MainUI.this, "upgrade");
                    // Upgrade goes through the same ConnectGate check that guards switching on,
                    // and a refusal does nothing more.
                    if (!ConnectGate.getInstance().canConnect(MainUI.this)) {
                        return;
                    }
                    openPage(5);
                }
            }
        });
    }

    /**
     * runOnUiThread lets this be called from any thread. Unlike message 2, neither choice here
     * changes the ad state.
     */
    private void showServerListDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ChoiceDialog(MainUI.this, 5, new ChoiceListener() {
                    @Override
                    public void onChooseServers() {
                        startActivityForResult(new Intent(MainUI.this, ServerListUI.class), 1);
                    }

                    @Override
                    public void onChooseDefault() {
                        selectDefaultServer();
                    }
                }).show();
            }
        });
    }

    /**
     * Shows the user ID from AppGlobals' cached callback, otherwise from ConnectService's current
     * info. With neither, it hides the ID and shrinks the avatar from 88 to 60 scaled units. It
     * runs on each sync and each time the drawer opens.
     */
    private void updateUserInfo() {
        try {
            if (AppGlobals.cachedCallback != null) {
                showUserId(AppGlobals.cachedCallback);
            } else {
                ConnectCallback callback = ConnectService.getInstance().getCurrentInfo();
                if (callback != null) {
                    showUserId(callback);
                } else {
                    userIdText.setVisibility(View.GONE);
                    userIcon = findViewById(R.id.user_icon);
                    LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(scaleByWidth(60), scaleByWidth(60));
                    userIcon.setLayoutParams(userIconParams);
                    userIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_icon.png"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the busy page. handleSwitchOn uses it when a VIP server is chosen while NetControl's
     * state is not 100.
     */
    private void showServerBusy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainUI.this, ServerBusyUI.class));
            }
        });
    }

    private void showUserId(ConnectCallback callback) {
        userIdText.setVisibility(View.VISIBLE);
        userIdText.setText("ID:" + callback.getUserId());
    }

    /**
     * Shared teardown: cancel the countdown, paint the disconnected look, hide loading and drop
     * the tunnel. true, passed by the user's switch-off, also sets ad state 10; the
     * countdown-expiry path passes false. The flags and the switch's checked state are left to the
     * callers.
     */
    private void stopConnection(boolean updateAdState) {
        if (timer != null) {
            timer.cancel();
        }
        updateConnectionUi(false);
        ConnectController.getInstance().hideLoading(null);
        ConnectivityUtil.disconnect();
        if (updateAdState) {
            AdManager.getInstance().setAdState(this, 10);
        }
    }

    /**
     * After the stop, a Smart Connect session forgets its server and re-syncs so the placeholder
     * shows; a chosen server stays on screen. If an abort has just cleared refreshEnabled, this
     * sync is the one that is skipped.
     */
    private void handleSwitchOff() {
        ConnectController.getInstance().setStateOff();
        stopConnection(true);
        if (getString(R.string.smart_connect).equals(serverName)) {
            currentServer = null;
            syncServerState();
        }
    }

    /**
     * Checks and launches a connect. It stops early when ConnectGate refuses, or when state is not
     * 100 and no free time is left, in which case openVideoConfirm(2) is called. Otherwise it
     * shows loading, prepares the VPN, and either starts Smart Connect at the first server through
     * message 1, or dials the selected server through message 3 after 1000 ms.
     */
    private void handleSwitchOn() {
        if (!ConnectGate.getInstance().canConnect(this)) {
            isConnecting = false;
            return;
        }

        if (NetControl.getInstance().getState() != 100) {
            if (AdPreloader.getInstance().getRemainingTime() <= 0) {
                isConnecting = false;
                ConnectController.getInstance().openVideoConfirm(2);
                return;
            }
        }

        isConnecting = true;
        updateConnectionUi(false);
        ConnectController.getInstance().setStateOn();
        ConnectController.getInstance().showLoading(null);
        VpnManager.getInstance().prepareVpn(currentActivity);
        if (getString(R.string.smart_connect).equals(serverName)) {
            VpnManager.getInstance().setSource("auto_connect");
            // The walk always restarts at the first server. The first walk in the process waits
            // 2000 ms before starting and later walks wait 1000 ms.
            attemptCount = 0;
            smartConnectPending = true;
            if (!AppGlobals.autoConnectStarted) {
                AppGlobals.autoConnectStarted = true;
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            VpnManager.getInstance().setSource("select_connect");
            smartConnectPending = false;
            currentServer = SessionManager.getInstance().selectedServer;
            // A VIP server while state is not 100 is refused: the screen resets and the busy page
            // opens instead of dialling.
            if (NetControl.getInstance().getState() != 100 && currentServer.isVip()) {
                resetConnectionState();
                showServerBusy();
                return;
            }

            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    /**
     * Applies the account's premium state once it is known.
     */
    public void refreshState() {
        hideTimerForPremium();
    }

    /**
     * With state 100 it hides the free-time label while keeping its space, removes the no-VIP row
     * and the free-time button, and cancels the countdown; any other state leaves everything as it
     * is. It runs at the end of onCreate and through refreshState.
     */
    public void hideTimerForPremium() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetControl.getInstance().getState() == 100) {
                    freeTimeText.setVisibility(View.INVISIBLE);
                    freeTimeText.setText("-- --");
                    noVipLayout.setVisibility(View.GONE);
                    freeTimeLayout.setVisibility(View.GONE);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        });
    }

    /**
     * Starts a new Timer whose task posts message 4 at once and then every 1000 ms. Ticks run on
     * the timer's own thread, and the handler moves the work to the main thread. This overwrites
     * the static field, so onConnected cancels the old timer first.
     */
    public void startTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the server list's request code 1, is forwarded to
        // ConnectivityUtil after the base class sees it.
        ConnectivityUtil.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views come first because initServices writes freeTimeText and
        // bindListeners attaches to views from both init methods. An exception or Error at any
        // step is only logged, and the steps after it do not run.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            initHomeViews();
            initMenuViews();
            openPage(0);
            initServices();
            bindListeners();
            hideTimerForPremium();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs inside the try. Then the countdown is stopped, the data receiver is
        // unregistered, the tunnel is dropped and ConnectivityUtil is unregistered, the reverse of
        // initServices.
        try {
            super.onDestroy();
            if (timer != null) {
                timer.cancel();
            }
            ConnectController.getInstance().unregisterDataReceiver();
            ConnectivityUtil.disconnect();
            ConnectivityUtil.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so it never reaches
        // onDestroy and its disconnect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ConnectivityUtil.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the sync, so an abort that arrives after the return is handled normally.
        returningFromActivity = false;
        try {
            syncServerState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Paired with onStop, so ConnectivityUtil follows the activity's visible lifetime.
            ConnectivityUtil.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            ConnectivityUtil.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
