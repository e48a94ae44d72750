/*
 * Shows the free and VIP server lists, lets the user pick a server or Smart Connect, and hands the
 * choice back through MainUI.pendingHost and ServerListManager before finishing. onCreate builds
 * the views, then startServerList loads the lists, queues an ad message and attaches the click
 * listeners. loadServerLists pulls both lists from ServerListManager, filters them when the device
 * language is zh-CN, and rebuilds the adapters on the UI thread. The free list shows only its
 * first four entries while collapsed and all of them when expanded. A ping refresh is driven by
 * delayed messages on a main-looper handler, and onDestroy reads selectedFromList to decide
 * whether to clear pendingHost.
 */
package faster.vpn.main.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import app.analytics.AnalyticsTracker;

import faster.vpn.main.AppGlobals;
import faster.vpn.main.ads.AdManager;
import faster.vpn.main.callback.DialogCallback;
import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.net.params.ApiParams;
import faster.vpn.main.control.ConnectController;
import faster.vpn.main.control.NetControl;
import faster.vpn.main.control.ServerManager;
import faster.vpn.main.core.control.ServerListManager;
import faster.vpn.main.core.adapter.ServerAdapter;
import faster.vpn.main.util.DeviceInfo;
import faster.vpn.main.util.ImageLoader;
import faster.vpn.main.util.ScreenUtil;
import faster.vpn.main.ui.view.BaseActivity;
import faster.vpn.main.ui.view.dialog.LoadingDialog;
import faster.vpn.main.ui.view.dialog.RefreshDialog;
import faster.vpn.main.ui.view.dialog.TipDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import tunnel.ConnectivityUtil;

public class ServerListUI extends BaseActivity {
    private RelativeLayout backLayout, fastServersLayout;
    private ImageView refreshPingButton, fastServerImage;
    private ListView freeListView, vipListView;
    private LinearLayout switchLayout;
    private ImageView switchIcon;
    private ServerAdapter freeAdapter, vipAdapter;
    private ArrayList<ServerInfo> freeServers, vipServers;
    /**
     * Created anew on each ping refresh; message 10002 dismisses whichever instance was shown
     * last.
     */
    private RefreshDialog connectingDialog = null;
    private ScrollView freeListScroll = null;
    private LoadingDialog loadingDialog;
    /**
     * Set to true by a free-list click, a VIP click that selects directly, or the Smart Connect
     * row; onDestroy keeps MainUI.pendingHost only when this is true.
     */
    boolean selectedFromList = false;
    /**
     * False means the free list is collapsed to its first four servers. Both the switch click and
     * loadServerLists read it, so a reload after a ping refresh keeps the current mode.
     */
    private boolean switchExpanded = false;

    /**
     * Inflates the layout and sizes views against a 375-unit design width. For example, on a 1080
     * px wide screen the back button's left margin is 1080 * 17 / 375 = 48 px, because integer
     * division drops the .96.
     */
    private void initViews() {
        setContentView(R.layout.app_server_list);
        LinearLayout topLayout = findViewById(R.id.top_layout);
        // The top bar is the status bar height plus 10 px, so the title row sits below the system
        // bar.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getStatusBarHeight() + 10));

        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, listHeight);

        RelativeLayout listLayout = findViewById(R.id.list_layout);
        listLayout.setLayoutParams(listLayoutParams);
        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(scaleByWidth(30), scaleByWidth(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutParams.setMargins(screenWidth * 17 / 375, 0, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);
        ImageView backIcon = findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(screenWidth * 15 / 375, screenWidth * 20 / 375);
        backIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backIcon.setLayoutParams(backIconParams);
        backIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back_black.png"));

        refreshPingButton = findViewById(R.id.start_ping);
        RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(scaleByHeight(30), scaleByHeight(30));
        refreshParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshParams.setMargins(0, 0, percentWidth(5), 0);
        refreshPingButton.setLayoutParams(refreshParams);
        refreshPingButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/refresh_ping.png"));

        TextView titleText = findViewById(R.id.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(percentWidth(60), percentHeight(6));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(titleParams);
        titleText.setTextSize(20);
        titleText.setGravity(Gravity.CENTER);

        ImageView freeServerIcon = findViewById(R.id.free_server_icon);
        freeServerIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/free_server_icon.png"));

        freeListView = findViewById(R.id.free_list);
        // Each list is 330/375 of the screen width; on a 1080 px screen that is 356400 / 375 = 950
        // px after truncation.
        LinearLayout.LayoutParams freeListViewParams = new LinearLayout.LayoutParams(screenWidth * 330 / 375, listHeight);
        freeListViewParams.setMargins(0, scaleByHeight(10), 0, 0);
        freeListViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(freeListView, freeListViewParams);

        fastServersLayout = findViewById(R.id.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams fastServersParams = new LinearLayout.LayoutParams(screenWidth * 330 / 375, screenWidth * 50 / 375);
        fastServersParams.gravity = Gravity.CENTER_HORIZONTAL;
        fastServersParams.setMargins(0, scaleByHeight(12), 0, 0);
        fastServersLayout.setLayoutParams(fastServersParams);
        fastServersLayout.setBackgroundResource(R.drawable.server_list_item);

        TextView fastServersText = findViewById(R.id.fast_server_text);
        fastServersText.setTextSize(16);

        ImageView fastServersIcon = findViewById(R.id.iv_fast);
        fastServerImage = findViewById(R.id.fast_server_img);

        // The Smart Connect row is drawn in its selected or unselected style according to
        // AppGlobals.smartSelected, read once when the views are built.
        if (AppGlobals.smartSelected) {
            fastServersText.setTextColor(0xFFFFFFFF);
            fastServersLayout.setBackgroundResource(R.drawable.server_list_item_select);
            fastServersIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_smart_clicked.png"));
            fastServerImage.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_clicked.png"));
        } else {
            fastServersText.setTextColor(0xFF434C5B);
            fastServersLayout.setBackgroundResource(R.drawable.server_list_item);
            fastServersIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_smart_not_clicked.png"));
            fastServerImage.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_not_clicked.png"));
        }

        switchLayout = findViewById(R.id.server_switch_layout);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(screenWidth * 330 / 375, scaleByHeight(24));
        switchParams.setMargins(0, scaleByHeight(15), 0, scaleByHeight(15));
        applyLayoutParams(switchLayout, switchParams);

        switchIcon = findViewById(R.id.free_server_switch);
        switchIcon.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_switch_icon.png"));

        ImageView vipServersIcon = findViewById(R.id.vip_server_icon);
        vipServersIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/vip_server.png"));

        vipListView = findViewById(R.id.vip_list_1);
        LinearLayout.LayoutParams vipListViewParams = new LinearLayout.LayoutParams(screenWidth * 330 / 375, listHeight);
        vipListViewParams.setMargins(0, scaleByHeight(10), 0, 0);
        vipListViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        vipListView.setVisibility(View.VISIBLE);
        applyLayoutParams(vipListView, vipListViewParams);
        // Kept so that collapsing the free list can scroll the container back to the top.
        freeListScroll = findViewById(R.id.free_list_layout);
    }

    /**
     * Must run after initViews, because every listener is attached to a field that initViews
     * assigns. startServerList calls it only after the first loadServerLists, so freeServers and
     * vipServers are already set when a click arrives.
     */
    private void bindListeners() {
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the mode. Collapsing first scrolls the enclosing ScrollView to
                // the top and then shrinks the list.
                if (switchExpanded) {
                    switchExpanded = false;
                    freeListScroll.fullScroll(ScrollView.FOCUS_UP);
                    // If freeServers is null, size() throws; the exception is only logged, and the
                    // previous adapter stays in place.
                    try {
                        // collapsed: show only the first four free servers
                        if (freeServers.size() >= 4) {
                            // Builds a new list from indices 0 to 3. With ten servers, four rows
                            // are shown; with three servers, the else branch shows all three.
                            ArrayList<ServerInfo> firstFreeServers = new ArrayList<ServerInfo>();
                            firstFreeServers.add(freeServers.get(0));
                            firstFreeServers.add(freeServers.get(1));
                            firstFreeServers.add(freeServers.get(2));
                            firstFreeServers.add(freeServers.get(3));
                            freeAdapter = new ServerAdapter(ServerListUI.this, firstFreeServers);
                            freeListView.setAdapter(freeAdapter);
                        } else {
                            freeAdapter = new ServerAdapter(ServerListUI.this, freeServers);
                            freeListView.setAdapter(freeAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switchExpanded = true;
                    // A fresh adapter over the full list replaces the collapsed one.
                    freeAdapter = new ServerAdapter(ServerListUI.this, freeServers);
                    freeListView.setAdapter(freeAdapter);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerListUI.this.finish();
            }
        });

        // The position indexes straight into freeServers. This holds even when the list is
        // collapsed, because the collapsed adapter holds a prefix of freeServers, so rows 0 to 3
        // match the same indices.
        freeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedFromList = true;
                    MainUI.pendingHost = freeServers.get(position).getIp();
                    // The chosen list and index go to selectServer, and the other list goes to
                    // syncServerLists before the click event is sent.
                    ServerListManager.getInstance().selectServer(freeServers, position);
                    ServerListManager.getInstance().syncServerLists(vipServers);
                    // The event carries the country, IP and VIP state of the clicked server. It is
                    // sent asynchronously, and the activity finishes without waiting for it.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("country_name", freeServers.get(position).getCountryName());
                    jsonObject.put("ip", freeServers.get(position).getIp());
                    jsonObject.put("click_vip_state", freeServers.get(position).getVipState());
                    NetControl.getInstance().sendEventAsync(ApiParams.getInstance().getAccountId(), jsonObject, ServerListUI.this);
                    ServerListUI.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                    ServerListUI.this.finish();
                }
            }
        });

        vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click event is sent before the state check, so a VIP click is reported
                    // even when it leads to the subscription page.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("country_name", vipServers.get(position).getCountryName());
                    jsonObject.put("ip", vipServers.get(position).getIp());
                    jsonObject.put("click_vip_state", vipServers.get(position).getVipState());
                    NetControl.getInstance().sendEventAsync(ApiParams.getInstance().getAccountId(), jsonObject, ServerListUI.this);
                    // other account states are sent to the subscription page
                    if (NetControl.getInstance().getState() == 100) {
                        // selectedFromList is set only in this branch. If the user goes to VIPUI
                        // and later leaves this screen without picking a server, onDestroy clears
                        // pendingHost.
                        MainUI.pendingHost = vipServers.get(position).getIp();
                        selectedFromList = true;
                        ServerListManager.getInstance().selectServer(vipServers, position);
                        ServerListManager.getInstance().syncServerLists(freeServers);
                        ServerListUI.this.finish();
                    } else {
                        Intent intent = new Intent(ServerListUI.this, VIPUI.class);
                        // VIPUI reports its extra "store" event only when page_from is "home", so
                        // a launch from here does not trigger it.
                        intent.putExtra("page_from", "server_list");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshPingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a TipDialog of type 8 is shown with empty callbacks and the
                // refresh stops here.
                if (!ScreenUtil.isNetworkConnected(ServerListUI.this)) {
                    new TipDialog(ServerListUI.this, 8, new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    return;
                }

                // When the tunnel is up, the refresh waits for the user to confirm in a type 1
                // dialog. Confirming tears down the connection first and then follows the same
                // refresh sequence as the else branch.
                if (ConnectivityUtil.isConnected()) {
                    TipDialog confirmDialog = new TipDialog(ServerListUI.this, 1, new DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // blocking stays true until loadServerLists(true) clears it at the end
                            // of the refresh.
                            AppGlobals.blocking = true;
                            ConnectivityUtil.disconnect();
                            ConnectController.getInstance().setStateOff();
                            // MainUI.timer is static and is checked for null before it is
                            // cancelled.
                            if (MainUI.timer != null) {
                                MainUI.timer.cancel();
                            }
                            connectingDialog = new RefreshDialog(ServerListUI.this);
                            connectingDialog.show();
                            // The connect step runs 1.5 s after the dialog appears, through
                            // message 10001.
                            handler.sendEmptyMessageDelayed(10001, 1500);
                        }
                    });
                    confirmDialog.show();
                } else {
                    AppGlobals.blocking = true;
                    connectingDialog = new RefreshDialog(ServerListUI.this);
                    connectingDialog.show();
                    handler.sendEmptyMessageDelayed(10001, 1500);
                }
            }
        });

        fastServersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of an IP, the literal "Smart Connect" is handed over as the pending
                // host.
                MainUI.pendingHost = "Smart Connect";
                selectedFromList = true;
                ServerListManager.getInstance().selectSmartServer();
                ServerListUI.this.finish();
            }
        });
    }

    /**
     * Runs on the main looper, so every case touches views on the UI thread. A refresh runs as
     * follows: 10001 fires 1.5 s after the tap and starts a connect, then 10002 fires 8 s later,
     * about 9.5 s after the tap, to close the dialog and reload. onDestroy removes all pending
     * messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 10001:
                    ServerManager.getInstance().connect(ServerListUI.this, true);
                    // The reload is scheduled only after connect has been started, which fixes the
                    // order: connect, wait, then reload.
                    handler.sendEmptyMessageDelayed(10002, 8000);
                    break;
                case 10002:
                    connectingDialog.dismiss();
                    // The connecting flag is cleared before the lists are rebuilt.
                    AppGlobals.connecting = false;
                    loadServerLists(true);
                    break;
                case 10003:
                    // Dismisses the loading dialog and then starts the list through the same path
                    // that onCreate uses.
                    loadingDialog.dismiss();
                    ServerListUI.this.startServerList();
                    break;
                case 10004:
                    // 10 is passed as-is to AdManager.showAd.
                    AdManager.getInstance().showAd(ServerListUI.this, 10);
                    break;
            }
        }
    };

    /**
     * Order matters here. The lists are loaded and the adapters are posted first, the ad is queued
     * 100 ms later, and the listeners are bound last so they never see unset lists.
     */
    private void startServerList() {
        loadServerLists(true);
        handler.sendEmptyMessageDelayed(10004, 100);
        bindListeners();
    }


    /**
     * fromUpdate is a boxed Boolean, so a null argument would throw on unboxing; every call shown
     * passes true. With false, the data would be refreshed without resetting blocking or
     * rebuilding the adapters.
     */
    private void loadServerLists(Boolean fromUpdate) {
        ServerListManager.getInstance().loadServers(this);
        freeServers = ServerListManager.getInstance().getFreeServers();
        vipServers = ServerListManager.getInstance().getVipServers();
        String language = DeviceInfo.getLanguage(this);
        // For a zh-CN language, both lists are replaced by the filterForLocale results before
        // anything is displayed.
        if ("zh-CN".equals(language)) {
            freeServers = ServerListManager.getInstance().filterForLocale(freeServers);
            vipServers = ServerListManager.getInstance().filterForLocale(vipServers);
        }
        if (fromUpdate) {
            // Clears the flag that the refresh path and onDestroy set.
            AppGlobals.blocking = false;
            // Callers here are already on the main thread (onCreate or the main-looper handler),
            // so runOnUiThread runs this Runnable immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (switchExpanded) {
                            freeAdapter = new ServerAdapter(ServerListUI.this, freeServers);
                            freeListView.setAdapter(freeAdapter);
                        } else {
                            try {
                                // Unlike the switch listener, this branch checks for null first. A
                                // null list then goes to the else branch and is handed to the
                                // adapter unchanged.
                                if (freeServers != null && freeServers.size() >= 4) {
                                    ArrayList<ServerInfo> firstFreeServers = new ArrayList<ServerInfo>();
                                    firstFreeServers.add(freeServers.get(0));
                                    firstFreeServers.add(freeServers.get(1));
                                    firstFreeServers.add(freeServers.get(2));
                                    firstFreeServers.add(freeServers.get(3));
                                    freeAdapter = new ServerAdapter(ServerListUI.this, firstFreeServers);
                                    freeListView.setAdapter(freeAdapter);
                                } else {
                                    freeAdapter = new ServerAdapter(ServerListUI.this, freeServers);
                                    freeListView.setAdapter(freeAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The VIP list is never truncated.
                        vipAdapter = new ServerAdapter(ServerListUI.this, vipServers);
                        vipListView.setAdapter(vipAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ServerListUI.this.finish();
                    } catch (Error e) {
                        e.printStackTrace();
                        ServerListUI.this.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppGlobals.blocking = false;
            AnalyticsTracker.getInstance().reportEvent(this, "server");
            initViews();
            startServerList();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pendingHost unless a server or Smart Connect was picked.
        if (!selectedFromList) {
            MainUI.pendingHost = "";
        }
        // Drops pending messages 10001 to 10004, so a delayed connect, reload or ad does not run
        // against a finished activity.
        handler.removeCallbacksAndMessages(null);
        // Sets blocking again on exit and reports the "home" event.
        AppGlobals.blocking = true;
        AnalyticsTracker.getInstance().reportEvent(this, "home");
    }
}
