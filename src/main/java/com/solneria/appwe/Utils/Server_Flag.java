package com.solneria.appwe.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The flag image of a server row.
 */
public class Server_Flag extends ImageView {
    public Server_Flag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
