package com.fendevel.qmtt.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.face.FaceEditView;
import com.fendevel.qmtt.widget.face.InputImgView;
import com.fendevel.qmtt.widget.input.InputBoxView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The comment bar of the comments screens (always shown there) and the emoji panels, driven as a user types in them. */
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

    /** Lays the screen out on a phone's width; the height of the first emoji the face panel shows, 0 if none. */
    private static int firstFaceHeight(View box) {
        View screen = (View) box.getParent();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ViewGroup page = (ViewGroup) ((ViewGroup) box.findViewById(R.id.inputBoxFacePager)).getChildAt(0);
        return page == null || page.getChildCount() == 0 ? 0 : page.getChildAt(0).getHeight();
    }

    @Test
    public void emojiShowWhenTheBoxOpenedBeforeTheKeyboardWasUp() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.fendevel.qmtt.view.InputBoxView box = new com.fendevel.qmtt.view.InputBoxView(screen);
        screen.setContentView(box);
        box.showKeyboard(); // as a tap on 回复 opens it; the keyboard is not up yet
        box.findViewById(R.id.inputFaceBtn).performClick();
        assertTrue(firstFaceHeight(box) > 0);
    }

    @Test
    public void emojiShowWhenOpenedWithTheKeyboardClosed() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout page = new RelativeLayout(screen);
        FaceEditView edit = new FaceEditView(screen);
        InputImgView faces = new InputImgView(screen);
        page.addView(edit);
        page.addView(faces);
        screen.setContentView(page);
        faces.setInputBoxEdit(edit);
        faces.findViewById(R.id.inputFaceBtn).performClick();
        assertTrue(firstFaceHeight(faces) > 0);
    }
}
