package com.fendevel.qmtt.widget.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendevel.qmtt.utils.FaceImgUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示表情的文本框：文字中的 "[名称]" 显示为表情图片
 */
public class FaceTextView extends TextView {

    private static final Pattern FACE_PATTERN = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");

    public FaceTextView(Context context) {
        super(context);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageText(CharSequence text) {
        if (text == null) {
            setText(null);
            return;
        }
        setText(getEmotionContent(text));
    }

    public SpannableString getEmotionContent(CharSequence text) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = FACE_PATTERN.matcher(span);
        int imgSize = (int) (getTextSize() * 1.23);
        while (matcher.find()) {
            String key = matcher.group();
            int resId = FaceImgUtils.INSTANCE.getImgIdByName(key);
            if (resId <= 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null && imgSize > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imgSize, imgSize, true);
                span.setSpan(new ImageSpan(getContext(), bitmap), matcher.start(),
                        matcher.start() + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
