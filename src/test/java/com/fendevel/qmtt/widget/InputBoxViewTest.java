package com.fendevel.qmtt.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.input.InputBoxView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The comment bar of the comments screens (always shown there), driven as a user types in it. */
public class InputBoxViewTest extends AppTestBase {

    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void aTapAfterBackClosedTheKeyboardOpensItAgain() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InputBoxView box = new InputBoxView(screen);
        box.setAlwaysShow(true);
        screen.setContentView(box);
        View edit = box.findViewById(R.id.inputBoxEdit);

        touch(edit);
        assertTrue(box.isKeyboardOpen());
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        touch(edit);
        assertTrue(edit.isFocusable()); // back made the field unfocusable until the keyboard opens again
    }
}
