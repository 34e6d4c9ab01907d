/*
 * Stateless display helpers for style-14 list items. They adjust edge margins in horizontal lists,
 * pick a title color from the local read marks, map a play-state code to its Chinese label, format
 * publish times, and shorten click counts. The methods share no state and can be called in any
 * order.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;

public class StyleListStyle14UiUtil {

    /**
     * 处理 横向布局时，头部View的MarginStart、尾部View的MarginEnd
     *
     * @param view
     * @param position  处于数据的第几个
     * @param srcMargin 普通的Margin值
     * @param dstMargin 头部Start与尾部End的Margin值
     */
    public static <T> void calculateItemHorizontalMargin(View view, List<T> list, int position, int srcMargin, int dstMargin) {
        // A null view or an empty list leaves the margins unchanged.
        if (view == null) {
            return;
        }

        if (ListUtils.isEmpty(list)) {
            return;
        }

        // The view's layout params must be MarginLayoutParams, otherwise the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Position 0 is checked first, so a one-item list gets dstMargin only at its start. For
        // three items with srcMargin 8 and dstMargin 16, the start/end margins are 16/8, 8/8 and
        // 8/16.
        if (position == 0) {
            layoutParams.setMarginStart(dstMargin);
            layoutParams.setMarginEnd(srcMargin);
        } else if (position == list.size() - 1) {
            layoutParams.setMarginStart(srcMargin);
            layoutParams.setMarginEnd(dstMargin);
        } else {
            layoutParams.setMarginStart(srcMargin);
            layoutParams.setMarginEnd(srcMargin);
        }

        // Setting the params back makes the view request a new layout with the changed margins.
        view.setLayoutParams(layoutParams);
    }

    public static void setTextViewColor(StyleListBean itemBean, TextView mTv, int contentColor, int contentReadedColor) {
        if (mTv == null || itemBean == null) {
            return;
        }
        //未读颜色
        mTv.setTextColor(contentColor);
        if (ReadedUtil.isReaded(Util.getFinalDb(), itemBean.getModule_id(), itemBean.getId())) {
            mTv.setTextColor(contentReadedColor);
        }
    }

    /**
     * 点播或直播状态 0预告 1直播 其他回看
     */
    public static String getPlayStateByCode(String code) {
        // Null or empty codes, like every value other than "0" and "1", fall through to the 回看
        // label.
        if (TextUtils.isEmpty(code)) {
            return "回看";
        }

        if (TextUtils.equals(code, "0")) {
            return "预告";
        }

        if (TextUtils.equals(code, "1")) {
            return "直播";
        }

        return "回看";
    }

    public static String getStandard_MixListTime(String publishTime, String listTimeFormat) {
        String result;
        // "0" selects the relative mixed-list format; any other value, including null, is passed
        // to formatTime as the output pattern. Both paths expect publishTime in yyyy-MM-dd
        // HH:mm:ss.
        if (TextUtils.equals(listTimeFormat, "0")) {
            result = DataConvertUtil.standard_MixList(publishTime, "yyyy-MM-dd HH:mm:ss");
        } else {
            result = DataConvertUtil.formatTime(publishTime, "yyyy-MM-dd HH:mm:ss", listTimeFormat);
        }

        return result;
    }

    /**
     * 点击数的处理
     */
    public static String getClickNum(String clickNumStr) {
        if (TextUtils.isEmpty(clickNumStr)) {
            return "0";
        }
        String clickNum = "0";
        int num = ConvertUtils.toInt(clickNumStr);
        // The comparison is strictly greater, so 10000 stays "10000". 12345 becomes 1.2345, which
        // is passed to ConvertUtils.round with one digit and then suffixed with "w". Negative
        // results skip both branches and leave "0".
        if (num > 10000) {
            // Multiplying by 1.0 forces double division; integer division would drop the decimal
            // part.
            float mFloat = (float) (num * 1.0 / 10000);
            clickNum = ConvertUtils.round(mFloat, 1) + "w";
        } else if (num >= 0) {
            clickNum = num + "";
        }

        return clickNum;
    }
}
