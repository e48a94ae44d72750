/*
 * Subscription page offering yearly, monthly and weekly plans. A tap on a plan button stores the
 * choice in selectedPlan and redraws all three plans through updatePlanSelection. The subscribe
 * button passes the matching product id to BillingManager.startPurchase. onCreate runs initViews,
 * updatePlanSelection and bindListeners in that order, because the later two use views that
 * initViews looks up. The page_from extra decides whether the "store" and "home" events are
 * reported.
 */
package faster.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import app.analytics.AnalyticsTracker;

import faster.vpn.main.billing.BillingManager;
import faster.vpn.main.util.ImageLoader;
import faster.vpn.main.ui.view.BaseActivity;

public class VIPUI extends BaseActivity {
    private LinearLayout weekLayout, monthLayout, yearLayout, yearButton, monthButton, weekButton, subscribeButton;
    private ImageView weekStatus, monthStatus, yearStatus;
    private TextView weekText, monthText, yearText, weekTrialText, monthTrialText, yearTrialText, descriptionText;
    /**
     * Holds the current page from onCreate until onDestroy sets it to null.
     */
    public static Activity instance;
    /**
     * 1 is the yearly plan, 2 the monthly plan, and any other value draws the weekly plan. The
     * default of 1 makes the page open on the yearly plan, and the subscribe handler acts only on
     * 1, 2 or 3.
     */
    private int selectedPlan = 1;
    private RelativeLayout backLayout;
    /**
     * Becomes null when the launching intent has no page_from extra, so every check guards against
     * null.
     */
    private String pageFrom = "";

    /**
     * Sizes views against a 375 by 667 design. For example, on a 1920 px tall screen the subscribe
     * button's top margin is 1920 * 20 / 667 = 57 px, with the .57 truncated.
     */
    private void initViews() {
        setContentView(R.layout.activity_vip);
        LinearLayout topLayout = findViewById(R.id.top_layout);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getStatusBarHeight() + 10));

        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(scaleByWidth(30), scaleByWidth(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The back button is pushed down by the status bar height plus 10 px, so it sits below the
        // system bar.
        backLayoutParams.setMargins(scaleByWidth(10), getStatusBarHeight() + 10, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);
        ImageView backIcon = findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(screenWidth * 16 / 375, screenWidth * 27 / 375);
        backImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backIcon.setLayoutParams(backImageParams);
        backIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back_black.png"));

        LinearLayout adLayout = findViewById(R.id.store_ad);
        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(fullWidth, scaleByHeight(300));
        adLayout.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/ad_bg.png"));
        applyLayoutParams(adLayout, adLayoutParams);

        weekLayout = findViewById(R.id.week_ll);
        monthLayout = findViewById(R.id.month_ll);
        yearLayout = findViewById(R.id.year_ll);
        yearButton = findViewById(R.id.btn_year);
        monthButton = findViewById(R.id.btn_month);
        weekButton = findViewById(R.id.btn_week);
        weekStatus = findViewById(R.id.week_status);
        monthStatus = findViewById(R.id.month_status);
        yearStatus = findViewById(R.id.year_status);
        weekText = findViewById(R.id.week);
        monthText = findViewById(R.id.month);
        yearText = findViewById(R.id.year);
        weekTrialText = findViewById(R.id.week_trial);
        monthTrialText = findViewById(R.id.month_trial);
        yearTrialText = findViewById(R.id.year_trial);
        descriptionText = findViewById(R.id.des);
        subscribeButton = findViewById(R.id.sub_now_layout);
        subscribeButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subscribeParams = new LinearLayout.LayoutParams(scaleByWidth(303), scaleByHeight(52));
        subscribeParams.gravity = Gravity.CENTER_HORIZONTAL;
        subscribeParams.setMargins(0, screenHeight * 20 / 667, 0, screenHeight * 15 / 667);
        subscribeButton.setLayoutParams(subscribeParams);
        subscribeButton.setBackgroundResource(R.drawable.button_bg);

        TextView subscribeText = findViewById(R.id.sub_now_text);
        LinearLayout.LayoutParams subscribeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subscribeText.setLayoutParams(subscribeTextParams);
        subscribeText.setTextSize(20);
        subscribeText.setText("Subscribe Now");

        TextView subDesc = findViewById(R.id.sub_desc);
        subDesc.setTextColor(0xFF888888);
        subDesc.setTextSize(12);
        // The plan terms are a fixed English string set here; they are not read from billing data.
        subDesc.setText("\t\tTypes of auto-renewable subscriptions: $1.99/week with 3-day free trial, $3.99/month with 3-day free trial, $11.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n");
    }

    /**
     * First resets all three plans to the unselected look: unselected background, hidden detail
     * layout, invisible status icon and grey text. Then it highlights only the selected one.
     * Without the reset, a previously chosen plan would stay highlighted next to the new one.
     */
    private void updatePlanSelection() {
        yearButton.setBackgroundResource(R.drawable.store_unselected);
        monthButton.setBackgroundResource(R.drawable.store_unselected);
        weekButton.setBackgroundResource(R.drawable.store_unselected);
        yearLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);
        weekLayout.setVisibility(View.GONE);
        weekStatus.setVisibility(View.INVISIBLE);
        monthStatus.setVisibility(View.INVISIBLE);
        yearStatus.setVisibility(View.INVISIBLE);
        weekText.setTextColor(0xFFC6C6C5);
        monthText.setTextColor(0xFFC6C6C5);
        yearText.setTextColor(0xFFC6C6C5);
        weekTrialText.setTextColor(0xFFC6C6C5);
        monthTrialText.setTextColor(0xFFC6C6C5);
        yearTrialText.setTextColor(0xFFC6C6C5);
        // Each branch also sets the single description line for that plan.
        if (selectedPlan == 1) {
            yearButton.setBackgroundResource(R.drawable.store_selected);
            yearStatus.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.VISIBLE);
            yearText.setTextColor(0xFFFFFFFF);
            yearTrialText.setTextColor(0xFFFFFFFF);
            descriptionText.setText("7-day free trial then 11.99/ Year");
        } else if (selectedPlan == 2) {
            monthButton.setBackgroundResource(R.drawable.store_selected);
            monthStatus.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.VISIBLE);
            monthText.setTextColor(0xFFFFFFFF);
            monthTrialText.setTextColor(0xFFFFFFFF);
            descriptionText.setText("3-day free trial then 2.99/ Month");
        } else {
            weekButton.setBackgroundResource(R.drawable.store_selected);
            weekStatus.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            weekText.setTextColor(0xFFFFFFFF);
            weekTrialText.setTextColor(0xFFFFFFFF);
            descriptionText.setText("3-day free trial then 1.99/ Week");
        }
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VIPUI.this.finish();
            }
        });

        // The plan buttons only change selectedPlan and redraw; no purchase starts until the
        // subscribe button is pressed.
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlan = 1;
                updatePlanSelection();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlan = 2;
                updatePlanSelection();
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlan = 3;
                updatePlanSelection();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plan 1 maps to "sub003", plan 2 to "sub002" and plan 3 to "sub001", each with
                // false as the third argument. Any other value starts nothing.
                if (selectedPlan == 1) {
                    BillingManager.getInstance().startPurchase(VIPUI.this, "sub003", false);
                } else if (selectedPlan == 2) {
                    BillingManager.getInstance().startPurchase(VIPUI.this, "sub002", false);
                } else if (selectedPlan == 3) {
                    BillingManager.getInstance().startPurchase(VIPUI.this, "sub001", false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            instance = this;
            // getStringExtra returns null when the extra is absent; ServerListUI passes
            // "server_list".
            pageFrom = getIntent().getStringExtra("page_from");
            // "enter_sub_page" is reported on every entry, and "store" is reported only when the
            // page was opened from "home".
            AnalyticsTracker.getInstance().reportEvent(this, "enter_sub_page");
            if (pageFrom != null && pageFrom.equals("home")) {
                AnalyticsTracker.getInstance().reportEvent(this, "store");
            }
            initViews();
            updatePlanSelection();
            bindListeners();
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
        // Pairs with the "store" report in onCreate: only a visit that started from "home" reports
        // "home" on exit.
        if (pageFrom != null && pageFrom.equals("home")) {
            AnalyticsTracker.getInstance().reportEvent(this, "home");
        }
        // Backgrounds are cleared and the static reference is released inside a try, so a failure
        // here, such as null fields after a failed initViews, is only logged.
        try {
            yearButton.setBackground(null);
            monthButton.setBackground(null);
            weekButton.setBackground(null);
            subscribeButton.setBackground(null);
            instance = null;
            // System.gc() only requests a collection, and the VM may ignore it.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
