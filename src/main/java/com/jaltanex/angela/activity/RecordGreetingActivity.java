package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.utils.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Greeting screen showing a countdown, with links to the waitlist request and history screens.
 */
public class RecordGreetingActivity extends RazrActivity implements View.OnClickListener{

    public final String TAG = "RecordGreetingActivity";
    public Context context;
    public Button waitlistButton, recordButton;
    public LinearLayout closeLayout;
    public TextView greetingTimerView, waitlistTimerView, coinsPaymentView, celebTermsView, refundPolicyView;
    public ImageView historyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_greeting_screen);
        initViews();
    }

    public final void initViews(){
        waitlistButton = (Button) findViewById(R.id.btn_waitlist);
        recordButton = (Button) findViewById(R.id.btn_record_greeting);
        closeLayout = (LinearLayout) findViewById(R.id.imgDialogClose);
        greetingTimerView = (TextView) findViewById(R.id.tvTimerGreeting);
        waitlistTimerView = (TextView) findViewById(R.id.tvTimerWaitlist);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        coinsPaymentView = (TextView) findViewById(R.id.tvCoins_payment);
        celebTermsView = (TextView) findViewById(R.id.tv_celeb_terms);
        refundPolicyView = (TextView) findViewById(R.id.tvRefundPolicy);

        // 20,000,000 ms counts down from 05:33:20 and restarts at that value each time the
        // activity is created.
        startCountdown(20000000);
        closeLayout.setOnClickListener(this);
        waitlistButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        coinsPaymentView.setOnClickListener(this);
        celebTermsView.setOnClickListener(this);
        refundPolicyView.setOnClickListener(this);
    }

    public final void startCountdown(int finalTime){
        // The timer is not cancelled when the activity is destroyed, so it keeps ticking and
        // holding these views until it ends.
        new CountDownTimer(finalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Hours are not reduced by days, so spans of 24 hours or more show as e.g.
                // "30:00:00". Example: 3,723,000 ms gives 01:02:03.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                greetingTimerView.setText("Ends in " + hms);
                waitlistTimerView.setText("Ends in " + hms);
            }

            public void onFinish() {
                greetingTimerView.setText("TIME'S UP!!");
                waitlistTimerView.setText("TIME'S UP!!");
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgDialogClose:
                // Close pops a fragment off the back stack if one is present, and otherwise closes
                // the screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                }else{
                    this.finish();
                }
                break;
            case R.id.btn_waitlist:
                // The record, coins, terms and refund views are registered but have no case, so
                // tapping them does nothing.
                startActivity(new Intent(context, RequestGreetingActivity.class));
                break;
            case R.id.iv_history:
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                break;
        }
    }
}
