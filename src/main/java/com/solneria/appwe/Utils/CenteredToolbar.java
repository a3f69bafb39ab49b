/*
 * Extends Toolbar with only the constructor that layout inflation uses, adding no behaviour.
 */
package com.solneria.appwe.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class CenteredToolbar extends Toolbar {
    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
