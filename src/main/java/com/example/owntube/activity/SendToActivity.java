/*
 * Handles an incoming share: it starts a SendToHandler on the intent, shows a progress bar filling
 * over one second, then closes itself.
 */
package com.example.owntube.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ProgressBar;

import com.example.owntube.R;
import com.example.owntube.main.SendToHandler;

public class SendToActivity extends OwnTubeActivity {

    private static final int DURATION = 1000; // 1 sec.
    private static final int INTERVAL = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new SendToHandler(getIntent(), getContentResolver()).start();

        setContentView(R.layout.sendto);
        new Handler().postDelayed(() -> {
            finish();
        }, DURATION);

        ProgressBar progressBar = findViewById(R.id.progress_bar);
        // Each 20 ms tick turns time left into a percentage: with 400 ms remaining, (1000 - 400) *
        // 100 / 1000 gives 60. onFinish sets 100 because the ticks may not reach zero.
        CountDownTimer timer = new CountDownTimer(DURATION, INTERVAL) {
            @Override
            public void onTick(long l) {
                int progress = (int) (((DURATION - l) * 100) / DURATION);
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
            }
        };
        timer.start();
    }
}
