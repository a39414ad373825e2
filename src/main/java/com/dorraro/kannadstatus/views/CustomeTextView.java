/*
 * A text view that reads the android:textStyle attribute from its XML attributes and applies a
 * typeface loaded from the app's assets, passing that style along.
 */
package com.dorraro.kannadstatus.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomeTextView extends AppCompatTextView {

    /**
     * Namespace used to look up the standard android: attributes in the raw AttributeSet.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CustomeTextView(Context mContext, AttributeSet attrs){
        super(mContext, attrs);
        // Yields Typeface.NORMAL (0) when textStyle is absent; "bold|italic" reads as 3, which is
        // BOLD_ITALIC.
        int  textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        selectTypeface(mContext, textStyle);
    }

    /**
     * Every branch loads the same asset file anew and passes the style flag, so setTypeface can
     * synthesize bold or italic that the loaded font lacks.
     */
    private void selectTypeface(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.BOLD: // bold
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"), Typeface.BOLD);
                break;
            case Typeface.NORMAL: // regular
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"), Typeface.NORMAL);
                break;
            case Typeface.ITALIC: // italic
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"), Typeface.ITALIC);
                break;
            case Typeface.BOLD_ITALIC: // bold italic
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"), Typeface.BOLD_ITALIC);
                break;
            // Any value outside the four style constants is treated as NORMAL.
            default:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"), Typeface.NORMAL);
                break;
        }
    }
}
