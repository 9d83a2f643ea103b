/*
 * Builds a custom-themed dialog from a shared frame layout: a content area that first holds a
 * title, subtitle and message block, and a bar of up to three text buttons with two dividers. The
 * constructor measures the width and inflates the views, the setters fill buttons or swap the
 * content, and show() hides each empty title, subtitle and button before showing the window at
 * four fifths of the measured width. The setters must run before show(), because show() reads the
 * texts only once.
 */
package com.fenvidor.puzzle.game.connect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woldlink.game.connect.R;

public class BaseDialog {
    public Context context;
    public Dialog dialog;
    private LinearLayout buttonLayout;
    private LinearLayout contentArea;
    private View divider1;
    private View divider2;
    private int dialogWidth;
    private LayoutInflater inflater;
    private TextView messageView;
    private TextView neutralButton;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView subTitleView;
    private TextView titleView;

    /**
     * initDisplay() must run first because it sets the inflater that initViews() uses, and the
     * dialog must exist before initViews() calls setContentView on it.
     */
    public BaseDialog(Context context) {
        this.context = context;
        initDisplay();
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        initViews();
    }

    private void initDisplay() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width starts from the dialog_min_width dimension and is replaced by the screen width
        // only when the context is an Activity; with any other context, show() uses four fifths of
        // that dimension.
        dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            dialogWidth = displayMetrics.widthPixels;
        }
    }

    public BaseDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // A null listener leaves the button untouched, so its text stays as the layout gives it,
        // and if that text is empty show() hides the button.
        if (listener != null) {
            positiveButton.setText(context.getString(textId));
            positiveButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialog setNegativeButton(int textId, View.OnClickListener listener) {
        // Same rule as the positive button; when this button stays empty, show() also hides the
        // first divider.
        if (listener != null) {
            negativeButton.setText(context.getString(textId));
            negativeButton.setOnClickListener(listener);
        }
        return this;
    }

    protected void initViews() {
        // Two inflations: the frame holds the content area and the button bar, and the default
        // title, subtitle and message block is inflated separately and added to the content area
        // so setContent can swap it out. The neutral button has no setter, so only text from the
        // layout keeps it visible.
        View rootView = inflater.inflate(R.layout.dialog_base, null);
        contentArea = (LinearLayout) rootView.findViewById(R.id.dialog_base_content_area);
        View contentView = inflater.inflate(R.layout.dialog_base_content, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_base_title);
        subTitleView = (TextView) contentView.findViewById(R.id.sub_title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        contentArea.addView(contentView);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.dialog_base_button_layout);
        neutralButton = (TextView) rootView.findViewById(R.id.btn_neutral);
        positiveButton = (TextView) rootView.findViewById(R.id.btn_positive);
        negativeButton = (TextView) rootView.findViewById(R.id.btn_negative);
        divider1 = rootView.findViewById(R.id.divider_1);
        divider2 = rootView.findViewById(R.id.divider_2);
        dialog.setContentView(rootView);
    }

    public BaseDialog setContent(View view) {
        // Clears the content area, including the default title, subtitle and message block; those
        // fields keep pointing at the removed views, and show() still checks their text.
        contentArea.removeAllViews();
        contentArea.addView(view);
        return this;
    }

    public BaseDialog show() {
        // Counts the visible buttons, starting from three. Each button without text is hidden and
        // lowers the count. At 0 the whole button bar is hidden.
        int buttonCount = 3;
        if ((titleView != null) && (TextUtils.isEmpty(titleView.getText()))) {
            titleView.setVisibility(View.GONE);
        }
        if ((subTitleView != null) && (TextUtils.isEmpty(subTitleView.getText()))) {
            subTitleView.setVisibility(View.GONE);
        }
        if ((negativeButton != null) && (TextUtils.isEmpty(negativeButton.getText()))) {
            negativeButton.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            // Set to 2 rather than decremented, which equals 3 minus one because this is the first
            // button checked; with all three empty the count goes 2, then 1, then 0, and the bar
            // is hidden.
            buttonCount = 2;
        }
        if (neutralButton != null) {
            if (TextUtils.isEmpty(neutralButton.getText())) {
                neutralButton.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                buttonCount--;
            }
        }
        if (positiveButton != null) {
            if (TextUtils.isEmpty(positiveButton.getText())) {
                positiveButton.setVisibility(View.GONE);
                buttonCount--;
            }
        }
        if ((buttonCount == 0) && (buttonLayout != null)) {
            buttonLayout.setVisibility(View.GONE);
        }
        dialog.show();
        Window window = dialog.getWindow();
        // Width is 4/5 of dialogWidth; for example, 1080 px gives 864. These are applied after
        // show().
        window.setLayout(dialogWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
