/*
 * A dialog with a title, a body and two text buttons, laid out from R.layout.mydialog. The setters
 * only store text and a flag; onCreate reads them when the dialog is created, so they must be
 * called before it is first shown. Button clicks go through onClick to leftOnclick or
 * rightOnclick, which dismiss by default and can be overridden by subclasses. The window size
 * comes from the caller's params, or otherwise from a share of the display size.
 */
package com.syvaria.brick.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvaria.brick.R;

public class MyDialog extends Dialog implements View.OnClickListener {
    private TextView dialog_title;
    private TextView dialog_body;
    private TextView dialog_left;
    private TextView dialog_right;
    /**
     * When false, the title and body are hidden. For the buttons, the flags decide whether the
     * stored text replaces the layout's own button text.
     */
    private boolean hasTitle;
    private boolean hasBody;
    private boolean hasBtLeft;
    private boolean hasBtRight;
    private String dialog_title_text;
    private String dialog_body_text;
    private String dialog_left_text;
    private String dialog_right_text;
    /**
     * Null makes onCreate size the window from the display, replacing this field with the window's
     * own attributes.
     */
    private WindowManager.LayoutParams params;
    private Context context;

    /**
     * Uses the mydialogstyle theme with no params, so the size is computed in onCreate.
     */
    public MyDialog(Context context) {
        this(context, R.style.mydialogstyle, null);
    }

    public MyDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public MyDialog(Context context, WindowManager.LayoutParams params) {
        this(context, R.style.mydialogstyle, params);
    }

    /**
     * 自定义的参数及样式 dialog
     */
    public MyDialog(Context context, int theme, WindowManager.LayoutParams params) {
        super(context, theme);
        this.context = context;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
        dialog_left = (TextView) findViewById(R.id.dialog_left);
        dialog_right = (TextView) findViewById(R.id.dialog_right);
        dialog_left.setOnClickListener(this);
        dialog_right.setOnClickListener(this);
        // Both branches set the text; only the visibility differs. GONE removes the title's space
        // from the layout.
        if (hasTitle) {
            dialog_title = (TextView) findViewById(R.id.dialog_title);
            dialog_title.setText(dialog_title_text);
            dialog_title.setVisibility(View.VISIBLE);
        } else {
            dialog_title = (TextView) findViewById(R.id.dialog_title);
            dialog_title.setText(dialog_title_text);
            dialog_title.setVisibility(View.GONE);
        }
        // When shown, the body keeps whatever visibility the layout gives it, since it is not set
        // to VISIBLE here.
        if (hasBody) {
            dialog_body = (TextView) findViewById(R.id.dialog_body);
            dialog_body.setText(dialog_body_text);
        } else {
            dialog_body = (TextView) findViewById(R.id.dialog_body);
            dialog_body.setText(dialog_body_text);
            dialog_body.setVisibility(View.GONE);
        }
        // When the flag is false, the button keeps the text from the layout.
        if (hasBtLeft) {
            dialog_left.setText(dialog_left_text);
        }
        if (hasBtRight) {
            dialog_right.setText(dialog_right_text);
        }
        // For example, a 1080x1920 display gives a width of 1080*0.85 = 918 and a height of
        // 1920*0.3 = 576, truncated to int.
        if (params==null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            params = getWindow().getAttributes();
            params.width = (int) (display.getWidth() * 0.85); // 设置dialog宽度为屏幕的85%
            params.height = (int) (display.getHeight()*0.3);
        }
        getWindow().setAttributes(params);
        // Touching outside no longer closes the dialog, so the buttons or the back key must be
        // used.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.dialog_left:
                leftOnclick();
                break;
            case R.id.dialog_right:
                rightOnclick();
                break;
        }
    }

    /**
     * Each one-argument setter always turns its flag on.
     */
    public void setDialog_title_text(String dialog_title_text) {
        this.dialog_title_text = dialog_title_text;
        this.hasTitle = true;
    }

    public void setDialog_body_text(String dialog_body_text) {
        this.dialog_body_text = dialog_body_text;
        this.hasBody = true;
    }

    public void setDialog_left_text(String dialog_left_text) {
        this.dialog_left_text = dialog_left_text;
        this.hasBtLeft = true;
    }

    public void setDialog_right_text(String dialog_right_text) {
        this.dialog_right_text = dialog_right_text;
        this.hasBtRight = true;
    }

    /**
     * The two-argument setters store the text but let the caller choose the flag. For example,
     * passing false keeps the title hidden even though the text is set.
     */
    public void setDialog_title_text(String dialog_title_text, boolean isload) {
        this.dialog_title_text = dialog_title_text;
        this.hasTitle = isload;
    }

    public void setDialog_body_text(String dialog_body_text, boolean isload) {
        this.dialog_body_text = dialog_body_text;
        this.hasBody = isload;
    }

    public void setDialog_left_text(String dialog_left_text, boolean isload) {
        this.dialog_left_text = dialog_left_text;
        this.hasBtLeft = isload;
    }

    public void setDialog_right_text(String dialog_right_text, boolean isload) {
        this.dialog_right_text = dialog_right_text;
        this.hasBtRight = isload;
    }

    /**
     * 点击左侧按钮的事件，默认实现为退出dialog，可由子类重写
     */
    protected void leftOnclick() {
        // An override replaces this dismissal, so a subclass must call dismiss itself if the
        // dialog should close.
        dismiss();
    }

    /**
     * 点击右侧按钮的事件，默认实现为退出dialog，可由子类重写
     */
    protected void rightOnclick() {
        dismiss();
    }
}
