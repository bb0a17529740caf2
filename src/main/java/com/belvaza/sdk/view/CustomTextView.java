/*
 * Text view that reads a custom size and colour from its XML attributes and applies them once at
 * construction, treating the size as raw pixels.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvaza.sdk.R;

public class CustomTextView extends AppCompatTextView {
    private int textSize; //字体尺寸
    private int textColor; //文字颜色值

    /**
     * Reads no custom attributes, so a view built this way keeps the inherited text style.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Reads the styleable set, applies the values, then recycles the TypedArray, which must not be
     * touched after recycle.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        //引入自定义属性集ys4FunCustomTextView
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.belvaZaCustomTextView);
        // Falls back to 20 px when the size attribute is absent. The color falls back to opaque
        // black when its attribute is absent.
        int defFontSize = typedArray.getDimensionPixelSize(R.styleable.belvaZaCustomTextView_belvaza_custom_size, 20);
        int defColorVal = typedArray.getColor(R.styleable.belvaZaCustomTextView_belvaza_custom_color, 0xff000000);
        Log.e("Ys4FunCustomTextView","字体大小="+defFontSize+"    色值="+defColorVal);

        textSize = defFontSize; //字体尺寸
        textColor = defColorVal; //文字颜色值

        applyStyle(textColor, textSize);
        typedArray.recycle();
    }

    private void applyStyle(int colorVal, int fontSize) {
        setTextColor(colorVal);
        // The pixel unit matches getDimensionPixelSize, which has already converted the attribute
        // to pixels; an sp unit here would scale the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }
}
