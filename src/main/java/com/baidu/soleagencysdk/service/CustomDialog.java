/*
 * Builds a centered, frameless dialog from an inflated layout, with setters for its title, body
 * and two button labels. The four text views are looked up once at construction, and each setter
 * only changes the text of one of them.
 */
package com.baidu.soleagencysdk.service;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.soleagencysdk.R;

public class CustomDialog extends Dialog {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mNegativeView;
    private TextView mPositiveView;


    public CustomDialog(Context context) {
        this(context,R.layout.custom_dialog_layout);
    }

    /**
     * The layout passed in must contain title_text, content_text, negative_text and positive_text.
     * A missing id leaves its field null, and the matching setter then throws.
     */
    public CustomDialog(Context context, int resourceId) {
        super(context, R.style.custom_Dialog_Noframe);
        LayoutInflater loader = LayoutInflater.from(context);
        View contentView = loader.inflate(resourceId, null);
        mTitleView = (TextView)contentView.findViewById(R.id.title_text);
        mContentView = (TextView)contentView.findViewById(R.id.content_text);
        mNegativeView = (TextView)contentView.findViewById(R.id.negative_text);
        mPositiveView = (TextView)contentView.findViewById(R.id.positive_text);
        super.setContentView(contentView);
        // getWindow already works here because Dialog creates its window in its own constructor.
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setTitleText(int resourceId){
        mTitleView.setText(resourceId);
    }
    public void setTitleText(String text){
        mTitleView.setText(text);
    }
    public void setContentText(int resourceId){
        mContentView.setText(resourceId);
    }
    public void setContentText(String text){mContentView.setText(text);}
    public void setNegativeText(int resourceId){
        mNegativeView.setText(resourceId);
    }
    public void setNegativeText(String text){
        mNegativeView.setText(text);
    }
    public void setPositiveText(int resourceId){
        mPositiveView.setText(resourceId);
    }
    public void setPositiveText(String text){
        mPositiveView.setText(text);}
}
