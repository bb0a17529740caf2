/*
 * Button whose enabled state and text colour follow a set of registered inputs. It is enabled only
 * while every watched EditText has text and every watched CheckBox is checked. Text edits reach
 * updateState through a handler message debounced by half a second, while checkbox changes call it
 * at once. Views are registered through addWatchedView, and clearInputs empties them, which
 * triggers the same update paths.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.belvaza.sdk.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class EditTextRelateButton extends AppCompatButton {

    private Context context;
    private List<View> watchedViews = new ArrayList<>();

    /**
     * Any message triggers a recompute; the watcher only ever sends what 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            super.handleMessage(msg);
            updateState();
        }
    };

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateState();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removing the pending message before reposting gives one update 500 ms after the last
            // keystroke, e.g. typing at 0, 200 and 400 ms updates once at 900 ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 500);
        }
    };

    public EditTextRelateButton(Context context) {
        this(context, null);
    }

    public EditTextRelateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextRelateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Views of other types are ignored, and an empty list leaves the button enabled. The state is
     * only computed after a change, not when a view is added.
     */
    private void updateState() {
        boolean enable = true;

        for (View view : watchedViews) {
            if ((view instanceof EditText && TextUtils.isEmpty(((EditText) view).getText()))
                    || (view instanceof CheckBox && !((CheckBox) view).isChecked())) {
                enable = false;
                break;
            }
        }

        setEnabled(enable);
        if (enable) {
            setTextColor(Functions.getColor(context,"belvaza_btn_text_white"));
        } else {
            setTextColor(Functions.getColor(context,"belvaza_edittext_hint_gray"));
        }
    }

    public EditTextRelateButton addWatchedView(View view) {
        // Duplicates are skipped so a field is not given the shared watcher twice.
        if (!watchedViews.contains(view)) {
            watchedViews.add(view);

            // EditTexts gain the shared watcher alongside any existing ones, but a CheckBox has
            // its single checked-change listener replaced.
            if (view instanceof EditText) {
                ((EditText) view).addTextChangedListener(textWatcher);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(checkListener);
            }
        }

        // Returning this lets registrations be chained.
        return this;
    }

    /**
     * Clearing text goes through the debounced watcher, while unchecking calls updateState at
     * once, but only if the box was checked.
     */
    public void clearInputs(){
        for(View v:watchedViews){
            if (v instanceof EditText) {
                ((EditText) v).setText("");
            } else if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(false);
            }
        }
    }
}
