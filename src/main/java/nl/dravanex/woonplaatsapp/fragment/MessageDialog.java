/*
 * Shows a white dialog with a title, a message and one button that closes it. The message comes
 * from a serialized error object passed through newInstance, or, when none was given, from the
 * public text and title fields, which callers set before the dialog is created.
 */
package nl.dravanex.woonplaatsapp.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;

public class MessageDialog extends DialogFragment {

	interface onSubmitListener {
		public void setOnSubmitListener(String arg);
	}

	public onSubmitListener mListener;
	Button dialogButton;
	
	private static final String OBJECT_KEY = "object_key_message";
	public BackendErrorJSON mItem;
	public String text = "";
	public String title = "";
	
	/**
	 * Keeps the error object in the arguments bundle so it survives the fragment being recreated;
	 * it must therefore be serializable.
	 */
	public static MessageDialog newInstance(BackendErrorJSON item) {
		MessageDialog fragment = new MessageDialog();
		Bundle args = new Bundle();
		args.putSerializable(OBJECT_KEY, item);
		fragment.setArguments(args);
		return fragment;
	}
	
	public MessageDialog() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// load, yet optional
		try {
			  // When no arguments bundle was set, getArguments returns null and the exception is
			  // swallowed, leaving mItem null so the text-based path below runs.
			  mItem = (BackendErrorJSON) getArguments().getSerializable(OBJECT_KEY);
		} catch (Exception exception) {
		}
		
		// no item given: build one from text and title
		if (mItem == null) {
			mItem = new BackendErrorJSON();
			mItem.explanation = text;
			// A null or empty title falls back to the app name, so the dialog always gets a title.
			if (title != null && title.length() > 0) {
				mItem.title = title;
			} else {
				mItem.title = getText(R.string.app_name).toString();
			}
		}
		
		 final Dialog dialog = new Dialog(getActivity());
		 dialog.setContentView(R.layout.dialog);
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		 dialog.show();

		 if (mItem != null && mItem.title != null) {
			 dialog.setTitle(mItem.title);
		 } else {
			 dialog.setTitle(getText(R.string.app_name));
		 }
		 
		 TextView txt = (TextView) dialog.findViewById(R.id.txt);
		 txt.setText(mItem.explanation);
		 dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		 // The only button dismisses this fragment, which also closes the dialog.
		 dialogButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		    	 dismiss(); 
		     }
		 });
		 
		 return dialog;
	}
}
