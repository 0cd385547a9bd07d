/*
 * Builds a confirmation dialog with an optional title and up to two text buttons from a fixed
 * layout. The Builder stores the title, button texts, listeners and colors. create inflates the
 * layout and shows each part only if its text was given. It hooks each click handler to dismiss
 * the dialog and pass it to the listener with the matching DialogInterface button constant.
 * Setters may be called in any order before create.
 */
package com.landelia.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;

public class CustomWarnDialog extends Dialog {
    public CustomWarnDialog(Context context) {
        super(context);
    }

    public CustomWarnDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds values only; nothing touches a view until create runs, and each create builds a fresh
     * dialog from the current values.
     */
    public static class Builder {

        private Context context;
        private String title;
        /**
         * Zero means unset: create then keeps the layout's own title color.
         */
        private int titleColor;
        private OnClickListener mSubmitClickListener, mCancelClickListener;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * As with titleColor, a value of 0 leaves that button's layout color untouched.
         */
        private int mTextCancelTextColor, mTextSubmitTextColor;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Resolves the resource immediately, so the stored text comes from the context at the
            // time of this call.
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * Set the Dialog content view
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.mSubmitClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.mSubmitClickListener = listener;
            return this;
        }
        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.mCancelClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.mCancelClickListener = listener;
            return this;
        }

        /**
         * The title text color, full OPA color
         *
         * @param titleColor:       the title text color
         * @param negativeTxtcolor: the text color of the negative button
         * @param positiveTxtcolor: the text color of the positive button
         */
        public Builder setTextColor(int titleColor, int negativeTxtcolor,
                                    int positiveTxtcolor) {
            // Colors are applied as given, so pass full ARGB values such as 0xFF333333. A packed
            // value of 0 for any of them cannot be told apart from unset, and is skipped.
            this.titleColor = titleColor;
            this.mTextCancelTextColor = negativeTxtcolor;
            this.mTextSubmitTextColor = positiveTxtcolor;
            return this;
        }

        public CustomWarnDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomWarnDialog dialog = new CustomWarnDialog(context,
                    R.style.Dialog);
            // Inflated without a parent, so the LayoutParams passed to addContentView decide the
            // size: full width, with height wrapping the content.
            View layout = inflater.inflate(R.layout.custom_warn_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView mTextSubmit = (TextView) layout.findViewById(R.id.custom1_delete_dialog_submit);
            // A null text hides the button. With text but no listener, the button is shown, but
            // this code attaches no click handler, so clicking neither dismisses nor reports
            // anything.
            if (positiveButtonText != null) {
                if (mTextSubmitTextColor != 0) {
                    mTextSubmit.setTextColor(mTextSubmitTextColor);
                }
                mTextSubmit.setText(positiveButtonText);
                if (mSubmitClickListener != null)
                    mTextSubmit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The positive button dismisses first and then reports
                            // BUTTON_POSITIVE, so its listener runs with the dialog already
                            // closed.
                            dialog.dismiss();
                            mSubmitClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            } else {
                mTextSubmit.setVisibility(View.GONE);
            }
            TextView mTextCancel = (TextView) layout.findViewById(R.id.custom1_delete_dialog_cancel);
            if (negativeButtonText != null) {
                if (mTextCancelTextColor != 0) {
                    mTextCancel.setTextColor(mTextCancelTextColor);
                }
                mTextCancel.setText(negativeButtonText);
                if (mCancelClickListener != null)
                    mTextCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The negative button reports BUTTON_NEGATIVE before dismissing, the
                            // reverse of the positive order, so its listener runs while the dialog
                            // is still showing.
                            mCancelClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
            } else {
                mTextCancel.setVisibility(View.GONE);
            }
            // set the title
            TextView custom1_dialog_title = (TextView) layout.findViewById(R.id.custom1_delete_dialog_title);
            // The title color is applied only when a title is set; a color given without a title
            // has no effect.
            if (title != null) {
                if (titleColor != 0) {
                    custom1_dialog_title.setTextColor(titleColor);
                }
                custom1_dialog_title.setText(title);
            } else {
                // if no title just set the visibility to GONE
                custom1_dialog_title.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
