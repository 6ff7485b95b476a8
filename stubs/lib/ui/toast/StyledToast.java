// Stand-in for a styled toast library (lib.ui.toast): a success toast, white text on green, with an optional check icon.
package lib.ui.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class StyledToast {

    public static Toast make(Context context, CharSequence message, int duration, boolean withIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF388E3C);
        background.setCornerRadius(24 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setBackground(background);
        int pad = (int) (12 * density);
        text.setPadding(2 * pad, pad, 2 * pad, pad);
        if (withIcon) {
            text.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.checkbox_on_background, 0, 0, 0);
            text.setCompoundDrawablePadding(pad);
        }
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
