/*
 * Holds the API base and every endpoint URL as static strings built by concatenation in setBase,
 * which the static initializer runs once with the default base. The fields are plain mutable
 * statics, so a URL string copied before a later setBase call keeps the old base; read the fields
 * again after switching.
 */
package com.dravodor.xbl.constants;

/**
 * 接口地址
 * <p>
 * Every URL_* is the API base plus its path. The base defaults to this machine's stand-in server;
 * {@link #setBase(String)} points all of them at another one. Constants that callers append an id
 * (or a query) to end in "/" (or "?").
 */
public class NetURL {

	/**
	 * The loopback address and port stay in use until setBase is called with another base.
	 */
	public static final String DEFAULT_BASE = "http://127.0.0.1:8765/xbl/";

	/**
	 * Ends in "/" once setBase has run, so the paths below are appended without a separator.
	 */
	public static String BASE;

	/** 设备认证(匿名用户) */
	public static String URL_DEVICE_AUTH;
	/** 登录(密码或第三方) */
	public static String URL_AUTH_TOKEN;
	/** 全局配置 */
	public static String URL_CONFIG;
	/** 敏感词 */
	public static String URL_CONFIG_FILTERWORDS;
	/** 广告 */
	public static String URL_AD;
	/** 语言切换统计 */
	public static String URL_LANGSWITCH;
	/** 用户操作统计 */
	public static String URL_ACTION_CLICK;
	/** 栏目 */
	public static String URL_CATEGORY;
	public static String URL_CATEGORY_SUBSCRIBE;
	public static String URL_CATEGORY_UNSUBSCRIBE;
	/** 栏目文章 + 栏目ID */
	public static String URL_ARTICLE_CAT;
	/** 文章详情 + ID */
	public static String URL_ARTICLE;
	public static String URL_ARTICLE_SEARCH;
	public static String URL_ARTICLE_FAVORITE;
	public static String URL_ARTICLE_UNFAVORITE;
	/** 文章评论 + 文章ID */
	public static String URL_COMMENTS_ARTICLE;
	/** 离线下载 */
	public static String URL_DOWNLOAD;
	/** 分享页 + 文章ID */
	public static String URL_SHARE;
	/** 专题 + ID */
	public static String URL_TOPIC;
	/** 每日推荐 + 语言 */
	public static String URL_SIDEA;
	public static String URL_MUSIC_FAVORITE;
	public static String URL_MUSIC_UNFAVORITE;
	/** 直播节目单 */
	public static String URL_SOPCAST_CURRENT;
	/** 活动 */
	public static String URL_ACTIVITY;
	/** 问答 */
	public static String URL_FEEDBACK;
	/**
	 * The latest, my-question and my-answer lists have no trailing slash, while detail and answers
	 * end in "/" so an id can follow.
	 */
	public static String URL_FEEDBACK_LATEST;
	public static String URL_FEEDBACK_MY_QUESTION;
	public static String URL_FEEDBACK_MY_ANSWER;
	public static String URL_FEEDBACK_DETAIL;
	public static String URL_FEEDBACK_ANSWERS;
	public static String URL_FEEDBACK_SEARCH;
	/** 意见反馈 */
	public static String URL_SET_FEEDBACK;
	/** 我的 */
	public static String URL_MY_FAVORITE_ARTICLE;
	public static String URL_MY_FAVORITE_MUSIC;
	public static String URL_MY_MESSAGE;
	/** 报料 */
	public static String URL_UGC_PUBLISH;
	public static String URL_UGC_MY;
	/** 用户 */
	public static String URL_USER_REGISTER;
	/**
	 * The verify-code, password, upload and profile URLs end without "/" and take no appended id.
	 */
	public static String URL_USER_REGISTER_VERIFYCODE;
	public static String URL_USER_VERIFYCODE;
	public static String URL_PASSWORD_FORGET;
	public static String URL_USER_UPLOAD;
	public static String URL_USER_COMPLETE;

	static {
		// Runs at class load, so every URL_* is non-null before any caller reads it.
		setBase(DEFAULT_BASE);
	}

	/**
	 * Points every URL_* at the given base, e.g. "http://127.0.0.1:8765/xbl/" (a missing trailing
	 * "/" is added).
	 */
	public static void setBase(String base) {
		// Adds the trailing slash when it is missing: base "x" gives BASE "x/" and URL_CONFIG
		// "x/config". A null base throws here, before any field changes.
		BASE = base.endsWith("/") ? base : base + "/";
		// Each assignment rebuilds one field from BASE; a new endpoint must be both declared above
		// and assigned here, or it stays null.
		URL_DEVICE_AUTH = BASE + "device/auth";
		URL_AUTH_TOKEN = BASE + "auth/token";
		URL_CONFIG = BASE + "config";
		URL_CONFIG_FILTERWORDS = BASE + "config/filterwords";
		URL_AD = BASE + "ads";
		URL_LANGSWITCH = BASE + "lang/switch";
		URL_ACTION_CLICK = BASE + "action/click";
		URL_CATEGORY = BASE + "category";
		URL_CATEGORY_SUBSCRIBE = BASE + "category/subscribe/";
		URL_CATEGORY_UNSUBSCRIBE = BASE + "category/unsubscribe/";
		URL_ARTICLE_CAT = BASE + "article/cat/";
		URL_ARTICLE = BASE + "article/";
		URL_ARTICLE_SEARCH = BASE + "article/search";
		URL_ARTICLE_FAVORITE = BASE + "article/favorite/";
		URL_ARTICLE_UNFAVORITE = BASE + "article/unfavorite/";
		URL_COMMENTS_ARTICLE = BASE + "comments/article/";
		URL_DOWNLOAD = BASE + "article/download";
		URL_SHARE = BASE + "share/";
		URL_TOPIC = BASE + "topic/";
		URL_SIDEA = BASE + "sidea/";
		URL_MUSIC_FAVORITE = BASE + "music/favorite/";
		URL_MUSIC_UNFAVORITE = BASE + "music/unfavorite/";
		URL_SOPCAST_CURRENT = BASE + "sopcast/current";
		URL_ACTIVITY = BASE + "activity";
		URL_FEEDBACK = BASE + "feedback/";
		URL_FEEDBACK_LATEST = BASE + "feedback/latest";
		URL_FEEDBACK_MY_QUESTION = BASE + "feedback/my/question";
		URL_FEEDBACK_MY_ANSWER = BASE + "feedback/my/answer";
		URL_FEEDBACK_DETAIL = BASE + "feedback/detail/";
		URL_FEEDBACK_ANSWERS = BASE + "feedback/answers/";
		URL_FEEDBACK_SEARCH = BASE + "feedback/search?";
		URL_SET_FEEDBACK = BASE + "suggest";
		URL_MY_FAVORITE_ARTICLE = BASE + "my/favorite/article";
		URL_MY_FAVORITE_MUSIC = BASE + "my/favorite/music";
		URL_MY_MESSAGE = BASE + "my/message";
		URL_UGC_PUBLISH = BASE + "ugc/publish";
		URL_UGC_MY = BASE + "ugc/my";
		URL_USER_REGISTER = BASE + "user/register";
		URL_USER_REGISTER_VERIFYCODE = BASE + "user/register/verifycode";
		URL_USER_VERIFYCODE = BASE + "user/verifycode";
		URL_PASSWORD_FORGET = BASE + "user/password/forget";
		URL_USER_UPLOAD = BASE + "user/upload";
		URL_USER_COMPLETE = BASE + "user/complete";
	}
}
