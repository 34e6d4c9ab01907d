/*
 * Holds a music column's id and title, and lets Android pass the object between components as a
 * Parcelable.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicColumnsBean implements Parcelable {
	private String column_id;
	private String title;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes column_id first and then title, and createFromParcel reads them back in that same
	 * order; if either side's order changed, the two strings would swap.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(column_id);
		dest.writeString(title);
	}

	/**
	 * Rebuilds a bean through the no-argument constructor and assigns the fields directly, reading
	 * them in the order writeToParcel wrote them.
	 */
	public static final Creator<MusicColumnsBean> CREATOR = new Creator<MusicColumnsBean>() {
		@Override
		public MusicColumnsBean createFromParcel(Parcel in) {
			MusicColumnsBean bean = new MusicColumnsBean();
			bean.column_id = in.readString();
			bean.title = in.readString();
			return bean;
		}

		@Override
		public MusicColumnsBean[] newArray(int size) {
			return new MusicColumnsBean[size];
		}
	};

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
