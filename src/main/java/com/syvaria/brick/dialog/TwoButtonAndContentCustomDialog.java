/*
 * Dialog with a title, a body and two buttons: the views are looked up in onCreate, cancel just
 * dismisses, and confirm calls the overridable doConfirm, whose default also dismisses.
 */
package com.syvaria.brick.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvaria.brick.R;

/**
 * 标题、内容加取消/确定两个按钮的对话框。文字在 show() 之后设置；调用者重写 doConfirm()。
 */
public class TwoButtonAndContentCustomDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;

    public TwoButtonAndContentCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_two_button_and_content);
        // These fields are null until onCreate runs on the first show(), so any setter called
        // earlier throws a NullPointerException.
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        confirmView = (TextView) findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirm();
            }
        });
    }

    /**
     * An override that doesn't call dismiss() keeps the dialog open after confirm.
     */
    public void doConfirm() {
        dismiss();
    }

    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument lands here and fills
     * dialog_title, but an argument typed as CharSequence goes to the inherited method instead.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancel(String cancel) {
        cancelView.setText(cancel);
    }

    public void setConfirm(String confirm) {
        confirmView.setText(confirm);
    }
}
