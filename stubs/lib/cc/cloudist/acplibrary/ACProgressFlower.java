/*
 * Stand-in for the ACProgressFlower library (not served by the package registries):
 * a plain progress dialog, a spinning indicator on a dark panel, built the way the app builds it.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        ProgressBar bar = new ProgressBar(builder.context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(builder.themeColor));
        FrameLayout panel = new FrameLayout(builder.context);
        int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(builder.fadeColor);
        panel.addView(bar);
        setContentView(panel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public static class Builder {
        private final Context context;
        private int themeColor = 0xFFFFFFFF;
        private int fadeColor = 0xFF444444;

        public Builder(Context context) {
            this.context = context;
        }

        /** The indicator turns one way only here. */
        public Builder direction(int direction) {
            // The argument is ignored here, whereas the published Builder keeps it to set which
            // way the flower's petals turn.
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
