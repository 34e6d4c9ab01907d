/*
 * RadioButton that swaps in the FontUtils.getBoTypeface typeface and drops extra font padding when
 * the configured locale's language is "bo". Each of the three constructors checks after the
 * superclass constructor. setTextAppearance checks again after the superclass call because an
 * appearance style can set its own typeface.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.bramezo.util.FontUtils;

public class FontRadioButton extends RadioButton {
	public FontRadioButton(Context paramContext) {
		super(paramContext);
		if (needUseTibetTypeface()) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	public FontRadioButton(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		if (needUseTibetTypeface()) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}

	public FontRadioButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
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
	 * The reference comparison skips the reassignment when the view already holds the same
	 * Typeface object.
	 */
	public void setTextAppearance(Context paramContext, int paramInt) {
		super.setTextAppearance(paramContext, paramInt);
		if ((needUseTibetTypeface()) && (getTypeface() != getExtraTypeface())) {
			setTypeface(getExtraTypeface());
			setIncludeFontPadding(false);
		}
	}
}
