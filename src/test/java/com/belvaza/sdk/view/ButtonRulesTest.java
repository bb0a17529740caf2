/*
 * Checks three view behaviours under Robolectric on an activity from GameHost.start(): a submit
 * button that follows watched fields and boxes, a code button's countdown, and a custom text
 * view's size attribute. Each test builds its views on the activity made in setUp and moves time
 * by idling the main looper instead of sleeping, so the countdown's full length passes at once.
 */
package com.belvaza.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The rules the screens' buttons follow: the submit buttons' gating and the SMS buttons' minute. */
@RunWith(RobolectricTestRunner.class)
public class ButtonRulesTest {
    private Activity screen;

    @Before
    public void setUp() {
        screen = GameHost.start().activity;
    }

    @Test
    public void aSubmitButtonIsEnabledOnlyWhileEveryFieldIsFilledAndEveryBoxChecked() {
        EditText field = new EditText(screen);
        CheckBox agree = new CheckBox(screen);
        EditTextRelateButton submit = new EditTextRelateButton(screen).addWatchedView(field).addWatchedView(agree);

        field.setText("13800000000");
        // The main looper is idled after each text change before the button is checked; the
        // checkbox change at 46 is asserted without idling.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A filled field is not enough while the box is still unchecked.
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());
        // Clearing the field must disable the button again even though the box stays checked.
        field.setText("");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(submit.isEnabled());
    }

    @Test
    public void theCodeButtonCountsDownAMinuteThenOffersANewCode() {
        CountDownButton button = new CountDownButton(screen);
        button.startCountDown();

        // One second in, the countdown is running: the button is disabled and its text ends with
        // the btnSMSTxt3 string.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith(screen.getString(R.string.btnSMSTxt3)));
        // A further 60 s, 61 s in all, takes the countdown past its end, so the button is enabled
        // and shows etCodeTxt2 alone.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(screen.getString(R.string.etCodeTxt2), button.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aCustomTextViewShowsItsDeclaredSizeInAVisibleColour() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.belvaza_custom_size, "10dp").build();
        CustomTextView text = new CustomTextView(screen, attrs);
        // Under xhdpi the density is 2, so the declared 10dp becomes a 20 px text size.
        assertEquals(20f, text.getTextSize(), 0.01f);
        // Alpha 0xff means the text colour is fully opaque.
        assertEquals(0xff, Color.alpha(text.getCurrentTextColor()));
    }
}
