/*
 * EditText that uses the FontUtils.getBoTypeface typeface without extra font padding when the
 * configured locale's language is "bo". The constructors apply it once the superclass is set up.
 * setInputType and setTextAppearance reapply it after their superclass call, since both can change
 * the typeface.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bramezo.util.FontUtils;

public class FontEditText extends EditText {
	public FontEditText(Context paramContext) {
		super(paramContext);
		if (needUseTibetTypeface()) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	public FontEditText(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		if (needUseTibetTypeface()) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	public FontEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		if (needUseTibetTypeface()) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	private Typeface getExtraTypeface() {
		return FontUtils.getBoTypeface();
	}

	private boolean needUseTibetTypeface() {
		return "bo".equals(getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Password input types can make the superclass pick a monospace typeface, so the check after
	 * super restores the locale font when it differs.
	 */
	public void setInputType(int paramInt) {
		super.setInputType(paramInt);
		if ((needUseTibetTypeface()) && (getTypeface() != getExtraTypeface())) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	public void setTextAppearance(Context paramContext, int paramInt) {
		super.setTextAppearance(paramContext, paramInt);
		if ((needUseTibetTypeface()) && (getTypeface() != getExtraTypeface())) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}
}
