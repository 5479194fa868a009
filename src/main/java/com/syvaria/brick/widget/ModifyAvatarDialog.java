/*
 * The content layout is set in onCreate, so the rows are wired the first time the dialog is shown.
 * A bottom gravity and a full-width, wrap-content window make it sit along the bottom edge. The
 * two source rows call overridable hooks that by default only close the dialog, while cancel
 * always closes it.
 */
package com.syvaria.brick.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.syvaria.brick.R;

/**
 * 选择图片来源的底部对话框：拍照、从相册选择、取消。调用者重写 doGoToPhone()/doGoToImg()。
 */
public class ModifyAvatarDialog extends Dialog {

    public ModifyAvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_modify_avatar_choose_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.gl_choose_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToPhone();
            }
        });
        findViewById(R.id.gl_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToImg();
            }
        });
        findViewById(R.id.gl_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 从相册选择 */
    public void doGoToImg() {
        // An override that does not call super or dismiss() leaves the dialog open.
        dismiss();
    }

    /** 拍照 */
    public void doGoToPhone() {
        dismiss();
    }
}
