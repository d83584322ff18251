/*
 * Mutable pair of an icon and a label for one context menu entry; the fields are package-visible,
 * so classes in this package can also read them without the getters.
 */
package com.elvaria.customviews;

import android.graphics.drawable.Drawable;

public class ContextMenuItem {
     Drawable drawable;
    String text;

    public ContextMenuItem(Drawable drawable, String text) {
        this.drawable = drawable;
        this.text = text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getText() {
        return text;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }
}
