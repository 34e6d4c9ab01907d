/*
 * Merges freshly loaded column categories with the copy saved for the current language so that
 * each column's indexShow survives a reload. dealLanmu normalizes null lists, reads the saved JSON
 * under "LANMU_CATEGORY" plus the language code, copies indexShow into the new data for ids it
 * finds there, and saves the result back. ColumnComparator orders columns by their turns value.
 */
package com.bramezo.util;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.net.bean.ColumnBean;
import com.dravodor.xbl.net.bean.ColumnBean.ColumnData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ColumnUtil {

	/**
	 * On the first run for a language, for example with key "LANMU_CATEGORYen", the incoming data
	 * is saved unchanged. On later runs each of the three lists is merged with its saved
	 * counterpart before saving. Any exception is swallowed and temp is returned as far as it got.
	 */
	public static ColumnBean dealLanmu(ColumnBean temp) {
		try {
			if (temp.fixed == null)
				temp.fixed = new ArrayList<ColumnData>();
			if (temp.news == null)
				temp.news = new ArrayList<ColumnData>();
			if (temp.areas == null)
				temp.areas = new ArrayList<ColumnData>();
			String language = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE",
					AppContext.mMainContext.getResources().getConfiguration().locale.getLanguage());
			String lanmus = SharedPreferenceUtil.getInstance().getString("LANMU_CATEGORY" + language);
			if (StringUtil.isEmpty(lanmus)) {
				SharedPreferenceUtil.getInstance().setString("LANMU_CATEGORY" + language,
						JSON.toJSONString(temp));
			} else {
				ColumnBean last = JSON.parseObject(lanmus, ColumnBean.class);
				if (last.fixed == null)
					last.fixed = new ArrayList<ColumnData>();
				if (last.news == null)
					last.news = new ArrayList<ColumnData>();
				if (last.areas == null)
					last.areas = new ArrayList<ColumnData>();
				temp.fixed = dealLanmuCollect(temp.fixed, last.fixed);
				temp.news = dealLanmuCollect(temp.news, last.news);
				temp.areas = dealLanmuCollect(temp.areas, last.areas);
				SharedPreferenceUtil.getInstance().setString("LANMU_CATEGORY" + language,
						JSON.toJSONString(temp));
			}
		} catch (Exception e) {
		}
		return temp;
	}

	/**
	 * The output keeps temp1's items and order. Each item takes indexShow from the first temp2
	 * entry with an equal id, and items found only in temp2 are dropped. For example, new ids
	 * [3,5] against saved [5,7] gives [3,5], with 5 taking its saved indexShow.
	 */
	private static List<ColumnData> dealLanmuCollect(List<ColumnData> temp1,
			List<ColumnData> temp2) {
		List<ColumnData> mList = new ArrayList<ColumnData>();
		for (ColumnData temp11 : temp1) {
			for (ColumnData temp22 : temp2) {
				if (temp22.id == temp11.id) {
					temp11.indexShow = temp22.indexShow;
					break;
				}
			}
			mList.add(temp11);
		}
		return mList;
	}

	/**
	 * 栏目排序根据turns排序
	 *
	 */
	public static class ColumnComparator implements Comparator<ColumnData> {
		/**
		 * Columns with a turns value sort before those without, in ascending order, and two null
		 * values compare equal. For example, turns 2, null and 1 sort as 1, 2, null.
		 */
		@Override
		public int compare(ColumnData ob1, ColumnData ob2) {
			int result = 0;
			if (ob1.turns != null || ob2.turns != null) {
				if (ob1.turns != null && ob2.turns == null) {
					result = -1;
				} else if (ob1.turns == null && ob2.turns != null) {
					result = 1;
				} else if (ob1.turns > ob2.turns) {
					result = 1;
				} else if (ob1.turns < ob2.turns) {
					result = -1;
				}
			}
			return result;
		}
	}
}
