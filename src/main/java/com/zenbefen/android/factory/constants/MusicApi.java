/*
 * String identifiers for music-module API actions. A lowercase group covers comments and the
 * TICKET_ entries, followed by CamelCase identifiers for consignee addresses and orders, and
 * m_member.
 */
package com.zenbefen.android.factory.constants;

public class MusicApi {
	/**
	 * Values use two naming schemes, lowercase with underscores and CamelCase. Each value has to
	 * be copied exactly as written, because it cannot be derived from the constant's name.
	 */
	public static final String COMMENT = "comment";
	public static final String COMMENT_CREATE = "comment_create";
	public static final String TICKET_COLUMN = "ticket_column";
	public static final String TICKET_DETAIL_NEW="ticket_detail_new";
	public static final String TICKET_LIST_NEW="ticket_list_new";
	public static final String TICKET_SORT_YYT = "ticket_sort_yyt";
	public static final String TICKET_PERFORM = "ticket_perform";
	public static final String TICKET_LIST_LZ = "ticket_list_lz";
	public static final String TICKET_STAR_TRIP ="ticket_star_trip";
	public static final String TICKET_LIST_SEARCH ="ticket_list_search";
	public static final String TICKET_SHOW_DATE= "ticket_show_date";
	public static final String TICKET_GET_TICKET = "ticket_get_ticket";
	public static final String TICKET_GET_CONTENT = "ticket_get_content";
	/**
	 * 收货地址操作类
	 */
	//添加收货人地址
	public static final String CONSIGNEECREATE = "ConsigneeCreate";
	//删除地址
	public static final String CONSIGNEEDELETE = "ConsigneeDelete";
	//单个收货人地址
	public static final String CONSIGNEEDETAIL = "ConsigneeDetail";
	//所有收货地址
	public static final String CONSIGNEELIST = "ConsigneeList";
	//所有区域划分
	public static final String CONSIGNEEREGION = "ConsigneeRegion";
	//修改收货人地址
	public static final String CONSIGNEEUPDATE = "ConsigneeUpdate";
	/**
	 * 订单操作类
	 */
	//创建订单
	public static final String ORDERCREATE = "OrderCreate";
	//删除订单
	public static final String ORDERDELETE = "OrderDelete";
	//商品订单详情
	public static final String ORDERDETAIL = "OrderDetail";
	//我的所有订单
	public static final String ORDERSHOW = "OrderShow";
	/**
	 * Stands apart from the address and order groups above it and uses the lowercase scheme of the
	 * first group.
	 */
	public static final String M_MEMBER = "m_member";
}
