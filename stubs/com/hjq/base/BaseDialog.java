/*
 * Stand-in for the com.hjq.base dialog library (not served by any registry): a small working
 * replacement with only the members this app calls. A Builder inflates a layout, sets the window's
 * size, gravity and animation, and creates and shows an AppCompatDialog around it.
 */
package com.hjq.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    /** The scale animation style of a dialog window. */
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;

    public BaseDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context context;
        private BaseDialog dialog;
        private View contentView;
        private int animStyle = ANIM_SCALE;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        public B setAnimStyle(int id) {
            animStyle = id;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
        }

        public BaseDialog create() {
            BaseDialog created = new BaseDialog(context);
            created.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            created.setContentView(contentView);
            created.setCancelable(cancelable);
            created.setCanceledOnTouchOutside(cancelable);
            Window window = created.getWindow();
            if (window != null) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(gravity);
                window.setWindowAnimations(animStyle);
            }
            return created;
        }

        public BaseDialog show() {
            if (dialog == null) {
                dialog = create();
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        public String getString(int id) {
            return context.getString(id);
        }
    }
}
