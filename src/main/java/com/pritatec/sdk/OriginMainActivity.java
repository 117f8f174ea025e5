/*
 * Requires two back presses within three seconds to exit: the first key-up shows a toast and sets
 * a deadline, and a second press before that deadline kills the process.
 */
package com.pritatec.sdk;

import android.view.KeyEvent;
import android.widget.Toast;

import com.youmeng.wildanimal.UnityPlayerActivity;

public class OriginMainActivity extends UnityPlayerActivity{

	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
			 long curtime = System.currentTimeMillis();
			 if (curtime > exitTime){
				 exitTime = curtime + 3000;
				 Toast.makeText(this,"再次点击退出游戏", Toast.LENGTH_SHORT).show();
			 }else{ //程序退出
				 System.exit(0);
			 }
			 return false;
		 }
		 return super.dispatchKeyEvent(event);
	 }

	 /**
	  * Starts at 0, so the first press always shows the toast.
	  */
	 private long  exitTime;
}
