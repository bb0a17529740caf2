/*
 * A TextWatcher that, after each edit, deletes every match of a regex from the watched EditText's
 * text, trims the result, writes it back and passes the edited text to the subclass's onFiltered.
 */
package com.belvaza.sdk.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 按正则过滤输入字符，默认去掉中文和空格
 */
public abstract class RegexFilterTextWatcher implements TextWatcher {

    private EditText editText = null;

    /**
     * Matches one character in the CJK ideograph range U+4E00 to U+9FA5, or a space. It is used
     * when no pattern is given.
     */
    private String defaultPattern = "[\u4e00-\u9fa5 ]";

    private String pattern;

    public RegexFilterTextWatcher(EditText editText) {
        this.editText = editText;

        this.pattern = defaultPattern;
    }

    public RegexFilterTextWatcher(EditText editText, String pattern) {
        this.editText = editText;

        this.pattern = pattern;
    }

    private String removeMatches(String pattern, String word) {
        // replaceAll treats pattern as a regular expression, so a custom pattern has to be one.
        // For example, "[0-9]" turns "a1b2" into "ab".
        return word.replaceAll(pattern, "");
    }

    public abstract void onFiltered(Editable s);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String origin = s.toString();
        origin = removeMatches(pattern, origin);
        // The watcher detaches itself while rewriting the text. Otherwise replace would fire
        // afterTextChanged on this watcher again.
        editText.removeTextChangedListener(this);
        // The whole text is replaced with the filtered, trimmed copy. For example, with the
        // default pattern "ab 中c" becomes "abc".
        s.replace(0, s.length(), origin.trim());
        editText.addTextChangedListener(this);
        // onFiltered runs after the watcher has been re-attached and sees the already filtered
        // text.
        onFiltered(s);
    }
}
