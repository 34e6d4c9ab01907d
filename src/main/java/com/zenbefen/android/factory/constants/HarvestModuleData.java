/*
 * Key paths for reading harvest module settings out of a module's data map, each value a slash
 * path that begins with "attrs/". getSelectedColor combines two of these lookups, a global one and
 * a module one. The result is a layered default for the navigation-button selected color.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class HarvestModuleData {
    /**
     * Lookups match on the string value, not on the constant's name. Most names repeat the last
     * segment of their path, but a key only works if its value matches the configuration exactly.
     */
    public static final String isShowSearchBtn = "attrs/isShowSearchBtn";//是否显示搜索按钮
    public static final String channelColumnStyle = "attrs/channelColumnStyle";//频道栏目样式
    public static final String topColumnStyle = "attrs/topColumnStyle";//顶部栏目样式
    public static final String centerColumnStyle = "attrs/centerColumnStyle";//中间栏目样式
    public static final String columnTitleFont = "attrs/columnTitleFont";//栏目标题字号
    public static final String columnTitleColor = "attrs/columnTitleColor";//栏目字未选中颜色
    public static final String columnTitleSelectedColor = "attrs/columnTitleSelectedColor";//栏目标题选中颜色
    public static final String columnTitleSelectedFont = "attrs/columnTitleSelectedFont";//栏目标题选中字号
    public static final String columnUnderLineWidth = "attrs/columnUnderLineWidth";//栏目下横线宽度
    public static final String columnItemSpace = "attrs/columnItemSpace";//栏目距离
    public static final String allListLine = "attrs/allListLine";//栏目下分割线
    public static final String mapPointDisplayColumnName = "attrs/mapPointDisplayColumnName";//地图标点显示栏目名称
    public static final String harvest_shortcut = "attrs/harvest_shortcut";//快捷入口
    /**
     * Same path as the literal written out in getSelectedColor. If one changed without the other,
     * the two would read different keys.
     */
    public static final String navBtnSelectedColor = "attrs/navBtnSelectedColor";//导航按钮选中颜色
    /**
     * The keys from here on have no inline description, so a key's meaning comes only from the
     * code that reads it.
     */
    public static final String menuClassifyTitle = "attrs/menuClassifyTitle";
    public static final String module_go = "attrs/module_go";
    public static final String hotRecommendMoreLink = "attrs/hotRecommendMoreLink";
    public static final String subscribeListTitle = "attrs/subscribeListTitle";
    public static final String subscribeListStyle = "attrs/subscribeListStyle";
    public static final String subscribedCopy = "attrs/subscribedCopy";
    public static final String subscriptionCopy = "attrs/subscriptionCopy";
    public static final String mySubscribeMoreOutlink = "attrs/mySubscribeMoreOutlink";
    public static final String mySubscribeHasRecommend = "attrs/mySubscribeHasRecommend";
    public static final String harvest_titles = "attrs/harvest_titles";
    /**
     * The path itself carries the _android suffix, so it is a different key from one without the
     * suffix.
     */
    public static final String mapZoomLevel_android = "attrs/mapZoomLevel_android";
    public static final String boundaryPoly = "attrs/boundaryPoly";
    public static final String allOutlink = "attrs/allOutlink";
    public static final String columnHeadingsBold = "attrs/columnHeadingsBold";
    public static final String custom_column = "attrs/custom_column";
    public static final String userCenterAttrs = "attrs/userCenterAttrs";
    public static final String searchLink = "attrs/searchLink";
    public static final String shareShowBusinessCard = "attrs/shareShowBusinessCard";
    public static final String showQRCodeShare = "attrs/showQRCodeShare";
    public static final String harvest_type = "attrs/harvest_type";
    public static final String showBriefStyle = "attrs/showBriefStyle";
    public static final String showIndicator = "attrs/showIndicator";
    public static final String subscribeSectionStyle = "attrs/subscribeSectionStyle";//板块类型
    public static final String hidden_hot_classify = "attrs/hidden_hot_classify";
    /**
     * The only constant here whose name differs from its path: the Java name is upper case with
     * underscores, while the key is attrs/listHiddenFocus.
     */
    public static final String LIST_HIDDEN_FOCUS = "attrs/listHiddenFocus";
    public static final String showAllMenu = "attrs/showAllMenu";
    public static final String is_show_subscribe_btn = "attrs/is_show_subscribe_btn";
    public static final String harvest6_rank_grid_style = "attrs/harvest6_rank_grid_style";
    public static final String road_button_link = "attrs/road_button_link";
    public static final String itemFontSize = "attrs/itemFontSize";
    public static final String harvestNameTextSize = "attrs/harvestNameTextSize";
    /**
     * harvestNameTextSize and djHarvestNameTextSize are separate keys; nothing in this class makes
     * one fall back to the other.
     */
    public static final String djHarvestNameTextSize = "attrs/djHarvestNameTextSize";
    public static final String harvest_showMap = "attrs/harvest_showMap";
    public static final String subscribeBlockAttribute = "attrs/subscribeBlockAttribute";
    public static final String selectedStr = "attrs/selectedStr";
    public static final String topViewTitleColor = "attrs/topViewTitleColor";
    public static final String rankType = "attrs/rankType";
    public static final String rankListStyle = "attrs/rankListStyle";
    public static final String listShowType = "attrs/listShowType";
    public static final String imageCorner = "attrs/imageCorner";
    public static final String showJoinMember = "attrs/showJoinMember";
    public static final String askInnerLink = "attrs/askInnerLink";
    public static final String applyAdmissionOutLink = "attrs/applyAdmissionOutLink";
    public static final String harvestDetailIconCorner = "attrs/harvestDetailIconCorner";
    public static final String chat_outlink = "attrs/chat_outlink";
    public static final String serverType = "attrs/serverType";
    public static final String use_new_style = "attrs/use_new_style";
    public static final String subscribeDetailShowModule = "attrs/subscribeDetailShowModule";
    public static final String support_list_play = "attrs/support_list_play";

    /**
     * Resolves the color in layers: the module's navBtnSelectedColor first, then the global
     * attrs/colorScheme from ConfigureUtils.config_map, then #ffffff.
     */
    public static int getSelectedColor(Map<String, String> module_data) {
        // The global scheme is read only to serve as the fallback. A module without its own
        // navBtnSelectedColor gets the site scheme color, and with neither key set it gets white.
        String defaultColor = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff");

        return ConfigureUtils.getMultiColor(module_data, "attrs/navBtnSelectedColor", defaultColor);
    }
}
