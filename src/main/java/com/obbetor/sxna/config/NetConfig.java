/*
 * Holds the server base address and the endpoint names that the request helpers append to it. The
 * base comes from the system property sxna.server and falls back to a built-in default. It is read
 * once when the class loads, so the property must be set before first use. Method holds only
 * string constants: GetNetDataUtil and NetUtil post to API_HOST followed by one of these names.
 */
package com.obbetor.sxna.config;

/** 配置服务器接口
 * 
 */
public class NetConfig {
	/** 服务器地址：系统属性 sxna.server 可改 */
	public static final String API_IP_ADDRESS = System.getProperty("sxna.server", "http://203.0.113.10:8081");
	/**
	 * Every request URL is this prefix plus a Method name. For example, with base B the book list
	 * posts to B/api/sxna/book, so the names carry no leading slash.
	 */
	public static final String API_HOST = API_IP_ADDRESS + "/api/sxna/";

	/**
	 * 协议头
	 *
	 */
	public static final class Method {
		/**
		 * 获取新版本
		 */
		public final static String VERSION = "Version";
		/**
		 * 首页-获取图书点评列表
		 */
		public final static String BOOK = "book";
		/**
		 * 图书点评详情
		 */
		public final static String BOOK_DETAIL = "book_detail";
		/**
		 * 典图-点评地图搜索
		 */
		public final static String MAP_SEARCH="map_search";
		/**
		 * 典图
		 */
		public final static String MAP="map";
		/**
		 * 典图详情
		 */
		public final static String MAP_DETAIL="mapdetail";

		/**
		 * 提交投诉
		 */
		public final static String COMPLAINT = "user_complaint";
		/**
		 * 投诉列表
		 */
		public final static String COMPLAINT_LIST = "user_complaintlist";
		/**
		 * 校园情况 列表
		 */
		public final static String EDU_ALLLIST = "edu_alllist";
		/**
		 * 详情
		 */
		public final static String COMPLAINT_INFO = "edu_alllist";

		/**
		 * 意见列表
		 */
		public final static String WORK_OPINION = "work_opinion";
		/**
		 * 校园情况 关注列表
		 */
		public final static String EDU_FOCUSLIST = "edu_focuslist";
		/**
		 * 通讯录
		 */
		public final static String BOOK_COMMUNICATION = "book_communication";
		/**
		 *通讯录详情
		 */
		public final static String BOOK_COMMUNICATION_DETAIL = "book_communication_detail";
		/**
		 * 通讯录详情提交
		 */
		public final static String BOOK_COMMUNICATION_DETAIL_SUBMIT = "book_communication_detail_submit";
		/**
		 * 意见调查
		 */
		public final static String WORK_SURVEY_QUESTION = "work_survey_question";
		/**
		 * 意见调查详情
		 */
		public final static String WORK_SURVEY_QUESTION_DETAIL = "work_survey_question_detail";
		/**
		 * 意见调查提交
		 */
		public final static String WORK_SURVEY_QUESTION_SUBMIT = "work_survey_question_submit";
		/**
		 * 校园情况
		 */
		public final static String EDU_INTRODUCTION = "edu_introduction";
		/**
		 * 小组详情
		 */
		public final static String EDU_DETAILS = "edu_details";

	}
}
