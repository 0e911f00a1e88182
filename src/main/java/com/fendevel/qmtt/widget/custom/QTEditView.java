/*
 * Text input that renders bracketed emoticon codes such as "[name]" as inline images and deletes a
 * recognized code as one unit. setImageText passes raw text through getEmotionContent, which looks
 * up each bracketed token in FaceImgUtils and draws known ones as bitmaps scaled to the text size.
 * back removes either one character or one whole known token before the cursor. The back key is
 * consumed before the IME and reported to an optional listener.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fendevel.qmtt.help.FaceImgUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情输入框
 */
public class QTEditView extends EditText implements TextWatcher {

    /**
     * May be null; back-key presses are then still swallowed, with no one notified.
     */
    private OnBackPress backPress;

    public QTEditView(Context context) {
        this(context, null);
    }

    public QTEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        addTextChangedListener(this);
    }

    public void setImageText(CharSequence text) {
        SpannableString span = getEmotionContent(text);
        setText(span);
    }

    public interface OnBackPress {
        void onBackPress();
    }

    public void setOnBackPress(OnBackPress backPress) {
        this.backPress = backPress;
    }

    public void back() {
        int selectionStart;
        if ((selectionStart = getSelectionStart()) > 0) {
            String body = getText().toString();
            // Example: with "hi[smile]" and the cursor at 9, the character before it is "]" and
            // the last "[" is at 2; if "[smile]" is a known face, characters 2 to 9 go in one
            // step, otherwise only the "]" is removed.
            if (body.substring(selectionStart - 1, selectionStart).equals("]")) {
                int tempSelectStart = selectionStart;
                String subStr = body.substring(0, tempSelectStart);
                int start = subStr.lastIndexOf("[");
                // With no "[" before the cursor, the method returns without deleting anything.
                if (start == -1) {
                    return;
                }
                CharSequence subSequence = subStr.subSequence(start, tempSelectStart);
                if (FaceImgUtils.getInstance().isFaceImg(subSequence.toString())) {
                    getEditableText().delete(start, tempSelectStart);
                    return;
                }
            }

            getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    public SpannableString getEmotionContent(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        Resources res = getResources();
        // Matches "[" followed by one or more CJK ideographs, letters, digits or underscores and
        // then "]"; tokens containing spaces or other punctuation are never looked up.
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            int start = matcherEmotion.start();
            Integer imgRes = FaceImgUtils.getInstance().getImgIdByName(key);
            // 0 means the key is not a known emoticon, and the text stays as it is.
            if (imgRes != 0) {
                // E.g. a 40 px text size gives a 49 px square image (40 * 1.23 = 49.2, truncated).
                int imgSize = (int) (getTextSize() * 1.23); //表情图片按文字大小放大

                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, imgSize, imgSize, true);
                    ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                    // The span covers exactly the matched token, so the text still holds the code
                    // while the image is drawn in its place.
                    spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setSelection(getSelectionStart());
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handle;
        // Returning true for the back key on both down and up keeps it from the IME and the
        // activity; the listener fires only on the up event, so once per press.
        if (getContext() != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backPress != null && event.getAction() == KeyEvent.ACTION_UP) {
                backPress.onBackPress();
            }
            handle = true;
        } else {
            handle = super.dispatchKeyEventPreIme(event);
        }

        return handle;
    }
}
