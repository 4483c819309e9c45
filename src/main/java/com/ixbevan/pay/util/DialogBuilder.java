/*
 * Builds and shows an alert-style dialog entirely in code: a vertical LinearLayout holds an
 * icon-and-title row, a one-pixel divider, a message that takes the leftover height and one
 * confirm button. createDialog sizes these in density-independent units and forwards the button
 * click to DialogCallback.onConfirm. It forwards cancellation to onCancel only for cancelable
 * dialogs. The button background comes from createStateDrawable, which picks rows of
 * gradientColors for each state and has createLayerDrawable stack them as a frame plus two inset
 * gradients.
 */
package com.ixbevan.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBuilder {
    // 0 the frame; then two rows a state (outer, inner): 1-2 enabled, 3-4 pressed, 5-6 disabled
    private static final int[][] gradientColors = new int[][]{
            {0xFF424242, 0xFF212121},
            {0xFFB3E5FC, 0xFF81D4FA}, {0xFFE1F5FE, 0xFF4FC3F7},
            {0xFFFFE082, 0xFFFFCA28}, {0xFFFFF8E1, 0xFFFFB300},
            {0xFFE0E0E0, 0xFFBDBDBD}, {0xFFF5F5F5, 0xFF9E9E9E}};
    /**
     * Holds an x and a y radius for each of the four corners, all 10 px and not scaled by density.
     */
    private static final float[] cornerRadii = new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f};
    private static final float gradientRadius = (float) (Math.sqrt(2.0d) * 60.0d);

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Converts dp to pixels with the display density, so at density 2.0 the dialog is 560 x 400 px
     * with 40 px padding. The dialog is already showing when it is returned.
     */
    public static Dialog createDialog(Context context, String title, String message, String buttonText, boolean cancelable, final DialogCallback callback) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (280.0f * density);
        int height = (int) (200.0f * density);
        int padding = (int) (20.0f * density);
        float strokeWidth = 2.0f * density;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(-2013265920);
        // The radius is in pixels, not dp: (int)(1.414 * 10) gives 14 px at every density.
        gd.setCornerRadius((int) (Math.sqrt(2.0d) * 10.0d));
        // The cast truncates, so 2 dp becomes 3 px at density 1.5.
        gd.setStroke((int) strokeWidth, Color.WHITE);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        rootLayout.setBackgroundDrawable(gd);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPadding(padding, padding, padding, padding);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30.0f * density)));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        int iconSize = (int) (30.0f * density);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        iconView.setImageResource(android.R.drawable.ic_dialog_alert);
        titleLayout.addView(iconView);
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(20.0f);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        titleView.setPadding(padding, 0, 0, 0);
        titleLayout.addView(titleView);
        rootLayout.addView(titleLayout);
        int margin = (int) (5.0f * density);
        TextView divider = new TextView(context);
        // The divider is 1 px tall at every density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = margin;
        dividerParams.bottomMargin = margin;
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.WHITE);
        rootLayout.addView(divider);
        TextView messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the message take the height left between the title row and the button.
        messageParams.weight = 1.0f;
        messageView.setLayoutParams(messageParams);
        messageView.setTextSize(16.0f);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        rootLayout.addView(messageView);
        Button confirmButton = new Button(context);
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams((int) (120.0f * density), (int) (36.0f * density)));
        confirmButton.setTextSize(16.0f);
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setText(buttonText);
        confirmButton.setBackgroundDrawable(createStateDrawable());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click does not dismiss the dialog; closing it is left to the onConfirm
                // handler.
                callback.onConfirm();
            }
        });
        rootLayout.addView(confirmButton);
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Sizes the window to the root layout's pixel size so that the custom frame fills it
        // exactly.
        attrs.width = width;
        attrs.height = height;
        window.setAttributes(attrs);
        // The transparent window background lets the rounded, stroked frame show without the
        // default dialog panel behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        if (cancelable) {
            // Attached only for cancelable dialogs, so onCancel is not called otherwise.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callback.onCancel();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Layer 0 uses row 0 as the frame, and layers 1 and 2 use rows indexOffset and indexOffset+1;
     * offset 3 gives the pressed pair. Insets are pixels: layer 1 sits 1 px inside the frame, and
     * layer 2 is inset 2 left, 4 top, 2 right and 3 bottom.
     */
    private static LayerDrawable createLayerDrawable(int[][] gradientArray, int indexOffset) {
        GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientArray[0]);
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setGradientRadius(gradientRadius);
        gradientDrawable1.setCornerRadii(cornerRadii);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientArray[indexOffset]);
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setGradientRadius(gradientRadius);
        gradientDrawable2.setCornerRadii(cornerRadii);
        GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientArray[indexOffset + 1]);
        gradientDrawable3.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable3.setGradientRadius(gradientRadius);
        gradientDrawable3.setCornerRadii(cornerRadii);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{gradientDrawable1, gradientDrawable2, gradientDrawable3});
        layers.setLayerInset(1, 1, 1, 1, 1);
        layers.setLayerInset(2, 2, 4, 2, 3);
        return layers;
    }

    /**
     * Order matters: StateListDrawable uses the first entry whose states match, and a pressed
     * button is also enabled, so the pressed entry must come first or it would never show.
     */
    private static StateListDrawable createStateDrawable() {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createLayerDrawable(gradientColors, 3));
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, createLayerDrawable(gradientColors, 1));
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, createLayerDrawable(gradientColors, 5));
        return stateDrawable;
    }
}
