package com.priviren.xcloud.widget.expand;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priviren.xcloud.R;

/**
 * Dialog whose body is R.layout.dialog, built by Builder. The id lookups in getButton, getEditText
 * and setMessage only find views after the Builder has set that layout.
 */
public class XAlertDialog extends Dialog implements DialogInterface {

	public XAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public XAlertDialog(Context context) {
		super(context);
	}

	/**
	 * 通过按钮的序号，返回按钮，序号为DialogInterface.BUTTON_POSITIVE,BUTTON_NEGATIVE
	 * @param whichButton
	 *            按钮序号
	 * @return the button from the specified id.
	 */
    public Button getButton(int whichButton) {
    	// Stays null for any id other than BUTTON_POSITIVE or BUTTON_NEGATIVE, such as
    	// BUTTON_NEUTRAL.
    	Button resultButton = null;
    	switch (whichButton) {
    	case DialogInterface.BUTTON_POSITIVE:
    		resultButton = (Button)findViewById(R.id.positiveButton);
			break;
    	case DialogInterface.BUTTON_NEGATIVE:
    		resultButton = (Button)findViewById(R.id.negativeButton);
			break;
		}
        return resultButton;
    }

    
    /**
     * get the EditText
     */
    public EditText getEditText() {
    	// The field is only visible when the Builder was put in edit mode.
    	return (EditText)findViewById(R.id.editText);
    }
    

	public void setMessage(int resid) {
		// The resource id is resolved through the dialog's own context.
		setMessage(this.getContext().getString(resid));
	}
	
	public void setMessage(CharSequence message) {
		((TextView)findViewById(R.id.message)).setText(message);
	}
	
	public void show() {	
		super.show();
	}

	/**
	 * Collects options; nothing is inflated until create(), so setter order does not matter.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		protected String negativeButtonText;
		private View contentView;
		private boolean editMode = false;
		private CharSequence[] items;
		private String hintText;
		
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener onItemClickListener;
		/**
		 * Defaults to true, so button and item clicks dismiss the dialog before the listener runs.
		 */
		boolean isAutoDismiss = true;
		

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setEditMode() {
			this.editMode = true;
			return this;
		}
		
		public Builder setEditMode(String hint) {
			this.editMode = true;
			this.hintText = hint;
			return this;
		}
		
		public boolean isAutoDismiss() {
			return isAutoDismiss;
		}

		/**
		 * auto dismiss
		 * @param isAutoDismiss
		 * @return
		 */
		public Builder setAutoDismiss(boolean isAutoDismiss) {
			this.isAutoDismiss = isAutoDismiss;
			return this;
		}
		
		
		/**
		 * Set the positive button resource and it's listener
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set a list of items to be displayed in the dialog as the content
		 * @param items
		 * @param onClickListener
		 * @return
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
			this.items = items;
			this.onItemClickListener = onClickListener;
			return this;
		 }
		
		/** The dialog create() fills: subclasses' Builders return their own dialog class. */
		protected XAlertDialog newDialog(Context context, int theme) {
			return new XAlertDialog(context, theme);
		}

		/**
		 * Create the custom dialog
		 */
		public XAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Each create() call builds a new dialog, so one Builder can produce several
			// independent dialogs.
			final XAlertDialog dialog = newDialog(context,R.style.DialogCustom);
			// Inflated without a parent, so its root size comes from the LayoutParams passed to
			// addContentView.
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Sets the window width to 90% of the screen width, e.g. 1080 px gives 972 px. If this
			// fails, the error is logged and the dialog keeps its default width.
			try {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.x = 0;
				params.y = 0;
				double multiple = 0.9;
				params.width = (int) (metrics.widthPixels * multiple);
				dialog.getWindow().setAttributes(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// set the dialog title
			if (title == null) {
				// The divider is only made visible when a title exists.
				layout.findViewById(R.id.titleLayout).setVisibility(View.GONE);
			} else {
				((TextView) layout.findViewById(R.id.title)).setText(title);
				layout.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.horizontalDividingLine).setVisibility(View.VISIBLE);
			}
			
			// set the positive button and its click listener if need.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// A lone button gets the centred background and zero side padding. Its vertical
				// padding is kept.
				if (negativeButtonText == null) {
					Button button = ((Button) layout.findViewById(R.id.positiveButton));
					button.setBackgroundResource(R.drawable.dialog_center_btn_bg);
					button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
				}
				// With text but no listener, no click handler is set, so the button neither
				// dismisses nor reports.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// With auto dismiss off, the listener must dismiss the dialog itself.
							if (isAutoDismiss&&dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The listener runs after the dismiss, with which set to
							// BUTTON_POSITIVE.
							positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			else {
				// With no text, the button is hidden even if a listener was given.
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			
			// set the negative button and its click listener if need.
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (positiveButtonText == null) {
					Button button = ((Button) layout.findViewById(R.id.negativeButton));
					button.setBackgroundResource(R.drawable.dialog_center_btn_bg);
					button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
				}
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (isAutoDismiss&&dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
							
						}
					});
				}
			}
			else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			
			// if items was set, set the contentView with a ListView, otherwise, 
			// if editMode is true, set the contentView with an EditText,
			// else set the contentView with a TextView whose content can be set
			// by the message, or by contentView object if not null.
			if (items != null) {
				((ScrollView) layout.findViewById(R.id.scrollView)).setVisibility(View.GONE);
				// Items take precedence even when the array is empty, which shows an empty list
				// instead of the message.
				ListView listView = (ListView)layout.findViewById(R.id.items);
				listView.setVisibility(View.VISIBLE);
				// The row layout must be a TextView, as ArrayAdapter with this constructor
				// requires.
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,R.layout.dialog_listview_item,items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item clicks dismiss even when no item listener was set. The listener
						// receives the item position as which, not a button constant.
						if (isAutoDismiss&&dialog!=null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (onItemClickListener != null) {
							onItemClickListener.onClick(dialog ,position);
						}
					}
				});
			}
			else {
				if (editMode) {
					((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
					((EditText) layout.findViewById(R.id.editText)).setVisibility(View.VISIBLE);
					// A null or empty hint leaves the layout's own hint in place.
					if (! TextUtils.isEmpty(hintText)) {
						((EditText) layout.findViewById(R.id.editText)).setHint(hintText);
					}
				}
				else {
					// A message wins over contentView. A custom view replaces every child of
					// R.id.content and fills its width.
					if (message != null) { 
						((TextView) layout.findViewById(R.id.message)).setText(message);
					} else if (contentView != null) {
						((RelativeLayout) layout.findViewById(R.id.content)).removeAllViews();
						((RelativeLayout) layout.findViewById(R.id.content)).addView(contentView,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}
			dialog.setContentView(layout);
			// Only outside touches are blocked. The back key can still cancel, because Dialog is
			// cancelable by default.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
