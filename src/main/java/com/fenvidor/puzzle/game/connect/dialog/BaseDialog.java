package com.fenvidor.puzzle.game.connect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woldlink.game.connect.R;

/**
 * Dialog with a title, subtitle, message and up to three buttons. Parts left without text are
 * hidden when show() is called.
 */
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

    public BaseDialog(Context paramContext) {
        context = paramContext;
        // Runs before initViews, which needs the inflater that initDisplay sets.
        initDisplay();
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        initViews();
    }

    private void initDisplay() {
        inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // The dimension is the width for a non-Activity context. For an Activity it is replaced by
        // the screen width in pixels.
        dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);
        if ((context instanceof Activity)) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            dialogWidth = localDisplayMetrics.widthPixels;
        }
    }

    /**
     * A null listener leaves the button as inflated, so it is hidden at show() if its text is
     * empty.
     */
    public BaseDialog setPositiveButton(int paramInt, View.OnClickListener paramOnClickListener) {
        if (paramOnClickListener != null) {
            positiveButton.setText(context.getString(paramInt));
            positiveButton.setOnClickListener(paramOnClickListener);
        }
        return this;
    }

    public BaseDialog setNegativeButton(int paramInt, View.OnClickListener paramOnClickListener) {
        if (paramOnClickListener != null) {
            negativeButton.setText(context.getString(paramInt));
            negativeButton.setOnClickListener(paramOnClickListener);
        }
        return this;
    }

    /**
     * This is called from the constructor. An override runs before the subclass's own fields are
     * initialised.
     */
    protected void initViews() {
        Object localObject = inflater.inflate(R.layout.dialog_base, null);
        contentArea = ((LinearLayout) ((View) localObject).findViewById(R.id.dialog_base_content_area));
        View localView = inflater.inflate(R.layout.dialog_base_content, null);
        titleView = ((TextView) localView.findViewById(R.id.dialog_base_title));
        subTitleView = ((TextView) localView.findViewById(R.id.sub_title));
        messageView = ((TextView) localView.findViewById(R.id.message));
        contentArea.addView(localView);
        buttonLayout = ((LinearLayout) ((View) localObject).findViewById(R.id.dialog_base_button_layout));
        neutralButton = ((TextView) ((View) localObject).findViewById(R.id.btn_neutral));
        positiveButton = ((TextView) ((View) localObject).findViewById(R.id.btn_positive));
        negativeButton = ((TextView) ((View) localObject).findViewById(R.id.btn_negative));
        divider1 = ((View) localObject).findViewById(R.id.divider_1);
        divider2 = ((View) localObject).findViewById(R.id.divider_2);
        dialog.setContentView((View) localObject);
    }

    public BaseDialog setContent(View paramView) {
        // Replaces the default title and message block. The title, subtitle and message fields
        // still point at the removed views.
        contentArea.removeAllViews();
        contentArea.addView(paramView);
        return this;
    }

    public BaseDialog show() {
        // Counts the visible buttons, starting from three. Each button without text is hidden with
        // 8 (View.GONE) and lowers the count. At 0 the whole button bar is hidden.
        int i = 3;
        if ((titleView != null) && (TextUtils.isEmpty(titleView.getText()))) {
            titleView.setVisibility(8);
        }
        if ((subTitleView != null) && (TextUtils.isEmpty(subTitleView.getText()))) {
            subTitleView.setVisibility(8);
        }
        if ((negativeButton != null) && (TextUtils.isEmpty(negativeButton.getText()))) {
            negativeButton.setVisibility(8);
            // The negative button hides divider1, and the neutral button hides divider2.
            divider1.setVisibility(8);
            i = 2;
        }
        int j = i;
        if (neutralButton != null) {
            j = i;
            if (TextUtils.isEmpty(neutralButton.getText())) {
                neutralButton.setVisibility(8);
                divider2.setVisibility(8);
                j = i - 1;
            }
        }
        i = j;
        if (positiveButton != null) {
            i = j;
            if (TextUtils.isEmpty(positiveButton.getText())) {
                positiveButton.setVisibility(8);
                i = j - 1;
            }
        }
        if ((i == 0) && (buttonLayout != null)) {
            buttonLayout.setVisibility(8);
        }
        dialog.show();
        Window localWindow = dialog.getWindow();
        // Width is 4/5 of dialogWidth; for example, 1080 px gives 864. -2 is WRAP_CONTENT and 17
        // is Gravity.CENTER. These are applied after show().
        localWindow.setLayout(dialogWidth * 4 / 5, -2);
        localWindow.setGravity(17);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean paramBoolean) {
        dialog.setCancelable(paramBoolean);
    }
}
