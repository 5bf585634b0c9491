/*
 * Shows a pulsing heart image, then closes itself after a short fixed delay.
 */
package videostatus.Oldvideostatus.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import videostatus.Oldvideostatus.R;

public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        ImageView heartImage = findViewById(R.id.iv_Heart);
        Animation animationPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
        heartImage.startAnimation(animationPulse);

        int exitDelayMillis = 1500;
        // The Handler is created in onCreate, so it is bound to the main looper, and finish runs
        // there 1500 ms later.
        new Handler().postDelayed(this::finish,
            exitDelayMillis);

    }
}
