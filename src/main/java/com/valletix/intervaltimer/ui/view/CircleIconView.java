/*
 * Draws an icon on a colored circle, taking the circle color, icon and icon tint from XML
 * attributes. The constructor reads the attributes into fields. onFinishInflate then inflates the
 * child layout and applies those fields, so they must be set before inflation finishes.
 */
package com.valletix.intervaltimer.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valletix.intervaltimer.R;

public class CircleIconView extends FrameLayout {

    private int backgroundColor;
    private Drawable icon;
    private int iconTint;

    public CircleIconView(Context context) {
        this(context, null);
    }

    public CircleIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CircleIconView, 0, 0);
        try {
            // Without the attributes, the circle is black and the icon tint is white.
            backgroundColor = a.getColor(R.styleable.CircleIconView_circleColor, Color.BLACK);
            iconTint = a.getColor(R.styleable.CircleIconView_circleIconTint, Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon = a.getDrawable(R.styleable.CircleIconView_circleIcon);
            }
            else {
                // Below Lollipop, the drawable is loaded through AppCompatResources from its
                // resource id. A value of -1 marks a missing attribute and leaves the icon null.
                int resourceId = a.getResourceId(R.styleable.CircleIconView_circleIcon, -1);
                icon = (resourceId != -1) ? AppCompatResources.getDrawable(context, resourceId) : null;
            }
        }
        finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) inflater.inflate(R.layout.view_circle_icon, this, true);

        FrameLayout circle = (FrameLayout) getChildAt(0);
        // SRC_IN keeps the shape of the circle's background drawable but paints it in
        // backgroundColor.
        circle.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

        ImageView icon = (ImageView) circle.getChildAt(0);
        // The icon is set as the ImageView's background, so the tint is applied as a background
        // tint list.
        icon.setBackground(this.icon);
        ViewCompat.setBackgroundTintList(icon, ColorStateList.valueOf(iconTint));
    }
}
