/*
 * Extends ModuleData with configuration key paths for style-list modules, each a slash path under
 * "attrs/" into a module's data map. Blank lines split the constants into loose groups, and no
 * group has any behaviour of its own. A key only works if its string value matches the
 * configuration exactly, so the values are what must stay stable.
 */
package com.zenbefen.android.factory.constants;

public class StyleListModuleData extends ModuleData {
    /**
     * item_count and item_size (below) are separate keys; a count and a size are read
     * independently.
     */
    public static final String item_count = "attrs/item_count";
    public static final String numberOfRows = "attrs/numberOfRows";
    public static final String textAlignment = "attrs/textAlignment";
    public static final String spotModuleSign = "attrs/spotModuleSign";
    public static final String spotDetailOutlink = "attrs/spotDetailOutlink";
    public static final String vodOutlink = "attrs/vodOutlink";
    /**
     * vodOutlink and vodDetailLink are distinct paths, so each is read on its own and neither
     * stands in for the other.
     */
    public static final String vodDetailLink = "attrs/vodDetailLink";
    public static final String item_size = "attrs/item_size";
    public static final String hot_type_color = "attrs/hot_type_color";
    public static final String top_type_color = "attrs/top_type_color";
    public static final String topSlideImgRatio = "attrs/topSlideImgRatio";
    /**
     * Both the name and the key start with a capital letter, unlike most keys here, and the lookup
     * must use that exact case.
     */
    public static final String HeaderImgMaxSize = "attrs/HeaderImgMaxSize";
    public static final String isShowTopTag = "attrs/isShowTopTag";
    public static final String buttonTitle_font = "attrs/buttonTitle_font";
    public static final String showClickNum = "attrs/showClickNum";
    public static final String isShowMoreBtn = "attrs/isShowMoreBtn";
    public static final String listenNewsBtnHasTitle = "attrs/listenNewsBtnHasTitle";
    public static final String selectBorderColor = "attrs/selectBorderColor";
    public static final String itemVIew48PicTag = "attrs/itemVIew48PicTag";
    public static final String isCardStyle = "attrs/isCardStyle";
    public static final String cardImageScale = "attrs/cardImageScale";
    public static final String listDefaultStyle = "attrs/listDefaultStyle";
    /**
     * The number is part of the key path itself and is written the same way in the value.
     */
    public static final String view17TextSize = "attrs/view17TextSize";
    public static final String relation_vod_module_sign = "attrs/relation_vod_module_sign";
    public static final String isHideHotTitle = "attrs/isHideHotTitle";
    /**
     * Mixes an underscore with camel case in both the name and the value; it has to be copied as
     * is.
     */
    public static final String module_titleColor = "attrs/module_titleColor";
    public static final String isShowTime = "attrs/isShowTime";
    public static final String listTitleFont = "attrs/listTitleFont";
    public static final String anchor_userCenter = "attrs/anchor_userCenter";
    public static final String anchorDetailOutlink = "attrs/anchorDetailOutlink";

    /**
     * Keys from here to the next blank line point at other modules or links, through signs,
     * outlinks and link paths.
     */
    public static final String harvestModuleSign = "attrs/harvestModuleSign";
    public static final String harvest_link = "attrs/harvest_link";
    public static final String scanSign = "attrs/scanSign";
    public static final String searchSign = "attrs/searchSign";
    public static final String searchText = "attrs/searchText";
    public static final String subscribeButtonStyle = "attrs/subscribeButtonStyle";
    public static final String hotListIconOutLink = "attrs/hotListIconOutLink";
    public static final String openWindowAD = "attrs/openWindowAD";
    public static final String shortVideoModuleSign = "attrs/shortVideoModuleSign";
    public static final String shouldPlayAudio = "attrs/shouldPlayAudio";
    public static final String itemLineBetweenColor = "attrs/itemLineBetweenColor";
    public static final String weatherOutlink = "attrs/weatherOutlink";

    /**
     * adPopupStyle opens a group of display switches such as showAudioPlay, showSource and
     * showBackTop, each its own key.
     */
    public static final String adPopupStyle = "attrs/adPopupStyle";
    public static final String showAudioPlay = "attrs/showAudioPlay";
    public static final String showNewListen = "attrs/showNewListen";
    public static final String marquee_news_link = "attrs/marquee_news_link";
    public static final String showSource = "attrs/showSource";
    public static final String showBackTop = "attrs/showBackTop";
    public static final String showTopBgImg = "attrs/showTopBgImg";
    public static final String indexPicRadian = "attrs/indexPicRadian";

    public static final String showSubscribeBtn = "attrs/showSubscribeBtn";
    public static final String suspend_btn_link = "attrs/suspend_btn_link";
    public static final String listTimeFormat = "attrs/listTimeFormat";
    public static final String small_banner_height = "attrs/small_banner_height";

    /**
     * The rollNotice keys share a prefix but are independent: setting one does not set the others.
     */
    public static final String topNewsBackgroundColor = "attrs/topNewsBackgroundColor";
    public static final String sectionTitleLineColor = "attrs/sectionTitleLineColor";
    public static final String rollNoticeImgSize = "attrs/rollNoticeImgSize";
    public static final String rollNoticeBackgroundColor = "attrs/rollNoticeBackgroundColor";
    public static final String rollNoticeTitleColor = "attrs/rollNoticeTitleColor";
    public static final String rollNoticeTitleFont = "attrs/rollNoticeTitleFont";
    public static final String rollNoticeIsTop = "attrs/rollNoticeIsTop";
    public static final String rollNoticeImgIsRectangle = "attrs/rollNoticeImgIsRectangle";
    /**
     * menuViewHasPageIndicator and menuViewPagingEnabled are separate keys, so one can be set
     * without the other.
     */
    public static final String menuViewHasPageIndicator = "attrs/menuViewHasPageIndicator";
    public static final String menuViewPagingEnabled = "attrs/menuViewPagingEnabled";
    public static final String rollNews_link = "attrs/rollNews_link";

    /**
     * The last group holds three more flags with no shared prefix.
     */
    public static final String isEnterNewsDetail = "attrs/isEnterNewsDetail";
    public static final String isFixStyle = "attrs/isFixStyle";
    public static final String isShowTopHideTime = "attrs/isShowTopHideTime";

}
