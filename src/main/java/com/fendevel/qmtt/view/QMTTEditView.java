/*
 * An EditView that stores face tokens as bracketed text and draws them as ImageSpans.
 * getEmotionContent builds the spans, setImageText applies them to the whole text, and back()
 * deletes a complete token as a single unit. The Back key is captured before the input method sees
 * it and is reported to an OnBackPress listener. The view registers itself as its own TextWatcher
 * to adjust the selection after each edit.
 */
package com.fendevel.qmtt.view;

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
import com.fendevel.qmtt.widget.custom.EditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对EditView各种功能的梳理
 */
public class QMTTEditView extends EditView implements TextWatcher {

    /**
     * Can be null, in which case Back is still consumed but nothing is notified.
     */
    private OnBackPress backPress;

    public QMTTEditView(Context context) {
        this(context, null);
    }

    public QMTTEditView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QMTTEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        addTextChangedListener(this);
    }

    public void setImageText(CharSequence text) {
        SpannableString spannableString = getEmotionContent(text);
        setText(spannableString);
    }

    public void setOnBackPress(OnBackPress backPress) {
        this.backPress = backPress;
    }

    /**
     * With text "hi[ab]" and the cursor at 6, the last character is "]" and the nearest "[" is at
     * 2. If FaceImgUtils recognizes "[ab]", characters 2 to 6 are deleted; otherwise only the "]"
     * goes. At cursor 0 nothing happens.
     */
    public void back() {
        int selectionStart = getSelectionStart();
        if (selectionStart > 0) {
            String body = getText().toString();
            if (body.substring(selectionStart - 1, selectionStart).equals("]")) {
                String tempStr = body.substring(0, selectionStart);
                int index = tempStr.lastIndexOf("[");
                // When no "[" comes before the cursor, nothing is deleted, not even the "]".
                if (index == -1)
                    return;
                CharSequence cs = tempStr.subSequence(index, selectionStart);
                if (FaceImgUtils.getInstance().isFaceImg(cs.toString())) {
                    getEditableText().delete(index, selectionStart);
                    return;
                }
            }
            getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    public SpannableString getEmotionContent(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        Resources res = getResources();

        // Matches a bracket pair around one or more CJK ideographs or word characters.
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);

        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = FaceImgUtils.getInstance().getImgIdByName(key);
            // Names that FaceImgUtils does not know stay as plain text.
            if (imgRes == null || imgRes == -1) {
                continue;
            }
            // The image is scaled to 1.23 times the text size, for example 40 px text gives a 49
            // px square.
            int size = (int) (getTextSize() * 1.23);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                    res, imgRes), size, size, true);

            ImageSpan span = new ImageSpan(getContext(), scaleBitmap);

            // Exclusive on both ends, so text typed next to a face is not absorbed into its span.
            spannableString.setSpan(span, start, start + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Collapses any range selection to its start after each edit; the text itself is not
        // changed, so the watcher does not fire again.
        setSelection(getSelectionStart());
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (this.getContext() != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backPress != null && event.getAction() == KeyEvent.ACTION_UP) {
                backPress.onBackPress();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnBackPress {
        void onBackPress();
    }
}
