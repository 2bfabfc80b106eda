/*
 * Builds a titled dialog from chained setter calls: the Builder only stores the values, and
 * create() inflates the custom_dialog layout and fills it. The message view and each button are
 * made visible only when their text was given, and a content view is appended to the
 * dialog_content container. A button tap calls its stored listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE; nothing here dismisses the dialog.
 */
package com.tormelin.mindiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.mindiao.R;

/**
 * The app's dialog: a title, then a message or a content view, then up to two buttons.
 * A button shows only when its text is set; its listener gets the dialog, which it dismisses itself.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Removes the platform title bar, since the layout's own dialog_title view shows the
			// title; Android requires this request before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// With a null message the message view keeps whatever visibility the layout gives it.
			if (message != null) {
				TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
				messageView.setText(message);
				messageView.setVisibility(View.VISIBLE);
			}
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// The layout becomes the dialog's content only after every view in it is filled; each
			// create() call inflates a fresh layout and builds a new dialog.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Returns without touching the button when text is null, so the button keeps its layout
		 * visibility and gets no click listener; a non-null text with a null listener shows a
		 * button whose tap does nothing.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
