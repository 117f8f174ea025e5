/*
 * Stand-in for the AQuery2 of the ad SDK's bundle: the real android-query AQuery does the work.
 */
package com.androidquery.callback;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;

public class AQuery2 extends AQuery {
    public AQuery2(Activity activity) {
        super(activity);
    }

    public AQuery2(View root) {
        super(root);
    }
}
