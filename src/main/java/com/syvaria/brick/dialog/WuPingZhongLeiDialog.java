/*
 * Shows a full-width dialog pinned to the bottom of the screen in which the user picks one of six
 * labelled options and, on confirm, hands the pick to a ChangeTextListener. The constructor only
 * stores the context, listener and initial text; views exist only after onCreate has inflated the
 * layout and wired every clickable view to this class. Tapping an option passes that view's own
 * text to choose, which highlights the matching view and records the text in wupinzhonglei1.
 * Confirm copies that pending value into wupinzhonglei and reports it; cancel closes without
 * reporting.
 */
package com.syvaria.brick.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.widget.ChangeTextListener;

/**
 * Acts as its own click listener, so every click is routed through the single onClick switch on
 * view id.
 */
public class WuPingZhongLeiDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both to size the window and to read colours, and cast to Activity in onCreate, so it
     * must be an Activity.
     */
    private Context context;
    /**
     * Initial selection, applied once in onCreate; it only highlights anything if it exactly
     * equals one of the strings tested in choose.
     */
    private String text;
    private LayoutInflater factory;
    private TextView wupinzhonglei_cancel, wupinzhonglei_confirm, tv1, tv2, tv3, tv4, tv5, tv6;
    private ChangeTextListener listener;
    /**
     * wupinzhonglei holds the last confirmed value, and wupinzhonglei1 the pending one set by
     * choose; wupinzhonglei1 stays null until some text matches.
     */
    private String wupinzhonglei = "其他", wupinzhonglei1;

    /**
     * Keeps the arguments for later; nothing is inflated here, so the view fields stay null until
     * onCreate runs.
     */
    public WuPingZhongLeiDialog(Context context, int theme, ChangeTextListener listener, String text) {
        super(context, theme);
        this.context = context;
        this.factory = LayoutInflater.from(context);
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Option clicks only change the pending selection; nothing reaches the listener until
        // confirm is pressed.
        switch (v.getId()) {
            case R.id.wupinzhonglei_cancel:
                dismiss();
                break;
            case R.id.wupinzhonglei_confirm:
                // If no text has matched yet, wupinzhonglei1 is still null and null is what the
                // listener receives.
                wupinzhonglei = wupinzhonglei1;
                listener.changeText(wupinzhonglei);
                dismiss();
                break;
            case R.id.tv1:
                choose(tv1.getText().toString());
                break;
            case R.id.tv2:
                choose(tv2.getText().toString());
                break;
            case R.id.tv3:
                choose(tv3.getText().toString());
                break;
            case R.id.tv4:
                choose(tv4.getText().toString());
                break;
            case R.id.tv5:
                choose(tv5.getText().toString());
                break;
            case R.id.tv6:
                choose(tv6.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied, which is why the window width is set by hand below.
        setContentView(factory.inflate(R.layout.dialog_wupinzhonglei, null));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // Reads the display of the hosting Activity; a non-Activity context makes this cast throw
        // ClassCastException when the dialog is shown.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        // Stretches the dialog to the full display width, overriding the default narrower dialog
        // width.
        dialogParams.width = d.getWidth();
        window.setAttributes(dialogParams);
        wupinzhonglei_cancel = (TextView) findViewById(R.id.wupinzhonglei_cancel);
        wupinzhonglei_confirm = (TextView) findViewById(R.id.wupinzhonglei_confirm);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        // Listeners are attached only after every findViewById, so each view id in the layout must
        // exist or this throws a NullPointerException.
        wupinzhonglei_cancel.setOnClickListener(this);
        wupinzhonglei_confirm.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        // Must come after the six option views are looked up, because choose restyles them all.
        choose(text);
    }

    /**
     * Only forwards to Dialog.dismiss; both the cancel and the confirm branches close the dialog
     * through it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Compares text against six fixed labels in the order tv1 to tv6 and, on a match, gives that
     * one view the selected background with white text and all the others the normal background
     * and colour. Matching is exact, so option clicks register only when each view's text in the
     * layout equals its label here character for character. Text that matches nothing, including
     * null, changes no view and leaves wupinzhonglei1 as it was.
     */
    private void choose(String text) {
        if ("休闲食品".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv1.setTextColor(context.getResources().getColor(R.color.white));
            tv2.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv3.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv4.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv5.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv6.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            // Records the matched text as pending, so for example tapping tv2 with its matching
            // label makes confirm report that label.
            wupinzhonglei1 = text;
        } else if ("生鲜果蔬".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv1.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv2.setTextColor(context.getResources().getColor(R.color.white));
            tv3.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv4.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv5.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv6.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            wupinzhonglei1 = text;
        } else if ("办公/家居".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv1.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv2.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv3.setTextColor(context.getResources().getColor(R.color.white));
            tv4.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv5.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv6.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            wupinzhonglei1 = text;
        } else if ("　其他　".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv1.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv2.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv3.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv4.setTextColor(context.getResources().getColor(R.color.white));
            tv5.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv6.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            wupinzhonglei1 = text;
        } else if ("　鲜花　".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv1.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv2.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv3.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv4.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv5.setTextColor(context.getResources().getColor(R.color.white));
            tv6.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            wupinzhonglei1 = text;
        } else if ("　蛋糕　".equals(text)) {
            tv1.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv2.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv3.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv4.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv5.setBackgroundResource(R.drawable.bg_wupinzhonglei_nor);
            tv6.setBackgroundResource(R.drawable.bg_wupinzhonglei_sel);
            tv1.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv2.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv3.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv4.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv5.setTextColor(context.getResources().getColor(R.color.iwanttosend_textcolor));
            tv6.setTextColor(context.getResources().getColor(R.color.white));
            // Each branch both restyles all six views and sets the pending value, so adding an
            // option means touching every branch.
            wupinzhonglei1 = text;
        }
    }
}
