/*
 * Title-less dialog with a fixed layout whose single button, like a touch outside, dismisses it.
 */
package com.dravodor.xbl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dravodor.xbl.R;

public class IKnowDialog extends Dialog {
	
	public IKnowDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.view_error_correction_dialog);
		// Transparent window background, so only the layout's own drawn shape shows.
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().getAttributes();
		setCanceledOnTouchOutside(true);
		Button btn_i_know=(Button)findViewById(R.id.btn_i_know);
		btn_i_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
