/*
 * Splash screen that scales the logo up from nothing, then opens the dashboard. setupContent
 * switches the window to full screen, sets the logo scale to zero and starts the animation. When
 * the animation ends, a Timer waits one more second before starting DashboardActivity and
 * finishing, giving about 200 + 1000 + 1000 = 2200 ms in all. Back presses are ignored for the
 * whole time.
 */
package com.dallato.holyquran;

import android.animation.Animator;
import android.content.Intent;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dallato.holyquran.base.BaseBillingActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseBillingActivity {
    private ImageView logoView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void findViews() {
        logoView = findViewById(R.id.tvImage);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void setupContent() {
        // Full screen is set along with the content, before the animation starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Scale 0 hides the logo until the animation grows it to 1.
        logoView.setScaleX(0.0f);
        logoView.setScaleY(0.0f);
        startLogoAnimation();
    }

    private void startLogoAnimation() {
        // Waits 200 ms, then grows to full size over 1000 ms; the overshoot interpolator briefly
        // passes scale 1 before settling.
        logoView.animate().scaleX(1f).scaleY(1f).setDuration(1000).setInterpolator(new OvershootInterpolator()).setStartDelay(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Open the dashboard one second after the logo animation ends
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The one task has run, so the timer's thread can end.
                        timer.cancel();
                        Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                };
                // A one-shot delay of 1000 ms; the task runs on the Timer's own thread, not the
                // main thread.
                timer.schedule(task, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Left empty so back cannot leave the splash before the dashboard opens.
     */
    @Override
    public void onBackPressed() {

    }
}
