/*
 * Button that runs a fixed one-minute countdown. startCountDown greys the text and starts a timer
 * whose ticks disable the button and show the remaining seconds followed by a resource suffix.
 * When the timer finishes, or reset is called, the button is re-enabled with the normal label and
 * white text. The single timer is built once in the constructor and reused by every start.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResourceHolder;

public class CountDownButton extends AppCompatButton {

    private Context context;
    private CountDownTimer timer;
    private String suffix;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        createTimer();
    }

    private void createTimer() {
        // One minute in total with a tick each second; each startCountDown call restarts this same
        // instance.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                setEnabled(true);
                setText(Functions.getResourceStr(ResourceHolder.StringRes.codeText2));
                setTextColor(Functions.getColor(context,"belvaza_btn_text_white"));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                setEnabled(false);
                // Integer division truncates, so 59999 ms left shows as 59 followed by the suffix.
                setText(millisUntilFinished / 1000 + suffix);
            }
        };
    }

    public void reset(){
        // Cancelling stops pending ticks and onFinish, so the restored label is not overwritten
        // afterwards.
        timer.cancel();
        setEnabled(true);
        setText(Functions.getResourceStr(ResourceHolder.StringRes.codeText2));
        setTextColor(Functions.getColor(context,"belvaza_btn_text_white"));
    }

    public void startCountDown(){
        // The suffix is set before the timer starts because onTick appends it to every count.
        suffix = Functions.getResourceStr(ResourceHolder.StringRes.smsButtonText3);
        setTextColor(Functions.getColor(context,"belvaza_edittext_hint_gray"));
        timer.start();
    }
}
