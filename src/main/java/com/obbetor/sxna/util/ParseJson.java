/*
 * Converts server JSON replies into model objects, string maps and lists, and builds the JSON text
 * for a survey submission. Most parsers read and trim the top-level "Code" and continue only when
 * it equals "0". They then read "Content" as an array or an object. A missing key or a wrong JSON
 * type throws JSONException, which is caught and printed, and most of these methods then return
 * null. Image paths that are non-empty and not the literal text "null" get
 * NetConfig.API_IP_ADDRESS put in front of them. All methods are static and share no state, so
 * they can be called in any order.
 */
package com.obbetor.sxna.util;

import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.model.ArticleItem;
import com.obbetor.sxna.model.BaseNewsItems;
import com.obbetor.sxna.model.Position;
import com.obbetor.sxna.model.Survey;
import com.obbetor.sxna.model.SurveyAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	// 解析从服务器得来的json
	public static List<JSONObject> parseComplaintJson(JSONObject jsonmsg) {
		// Unlike the other parsers, this one never looks at "Code", and it returns an empty list
		// rather than null when "Content" is absent.
		List<JSONObject> complaints = new ArrayList<JSONObject>();
		try {
			if (jsonmsg.has("Content")) {
				JSONArray jarr = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject subobj = jarr.getJSONObject(i);
					complaints.add(subobj);
				}
			}
		} catch (JSONException e) {
			// The list is not reset here. If element 3 is not an object, elements 0 to 2 are still
			// returned.
			e.printStackTrace();
		}

		return complaints;

	}

	// 解析从服务器得来的数据
	public static List<BaseNewsItems> parseJson(JSONObject jsonmsg) {
		String id;
		String title;
		String path;
		String time;
		String details;
		// The result has three outcomes. It is null when Code is not "0" or any field is missing.
		// It is empty when "Content" is an empty array. Otherwise it holds one item per element,
		// in array order.
		List<BaseNewsItems> plist = new ArrayList<BaseNewsItems>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					// Every key must be present. If one is missing in any element, the whole list
					// becomes null, not just that item.
					id = subobj.getString("ID");
					title = subobj.getString("Title");
					path = subobj.getString("Path");
					time = subobj.getString("Time");
					details = subobj.getString("Details");
					// Every ".." is removed from the path before the prefix is added. For example,
					// "../upload/a.jpg" becomes API_IP_ADDRESS + "/upload/a.jpg". An empty path or
					// the text "null" gives an empty image path.
					BaseNewsItems item = !path.equals("null")
							&& path.length() != 0 ? new BaseNewsItems(id,
							title, details, time, NetConfig.API_IP_ADDRESS
							+ path.replace("..", "")) : new BaseNewsItems(
							id, title, details, time, "");
					plist.add(item);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 加载新闻详细信息
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static BaseNewsItems parseNewsDetailsJson(JSONObject jsonmsg) {
		String id = "";
		String title = "";
		String path = "";
		String time = "";
		String details = "";
		String reporter = "";
		// The result stays null unless the whole Content object parses, so callers must check for
		// null.
		BaseNewsItems item = null;
		try {
			String code = jsonmsg.getString("Code").trim();
			// If the code is not "0", item stays null, just as when parsing fails.
			if (code.length() >= 0 && code.equals("0")) {
				JSONObject subobj = jsonmsg.getJSONObject("Content");
				id = subobj.getString("ID");
				title = subobj.getString("Title");
				path = subobj.getString("Path");
				// The "Quarry" value is folded into the time string instead of getting a field of
				// its own.
				reporter = subobj.getString("Quarry");
				if (reporter.equals("null") || reporter.length() < 0) {
					time = subobj.getString("Time");
				} else {
					// Two spaces separate the two parts. For example, Quarry "Desk" and Time
					// "10:30" produce "Desk  10:30". When Quarry is the text "null", only the Time
					// value is kept.
					time = reporter + "  " + subobj.getString("Time");
				}
				details = subobj.getString("Details");
				// Unlike parseJson, this path keeps any ".." segments and is added to the prefix
				// unchanged.
				item = !path.equals("null") && path.length() != 0 ? new BaseNewsItems(
						id, title, details, time, NetConfig.API_IP_ADDRESS + path)
						: new BaseNewsItems(id, title, details, time, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * 加载新闻详细信息
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static String parseNewsDetailsJson2(JSONObject jsonmsg) {
		// The result is an empty string, never null, both when Code is not "0" and when a key is
		// missing, so callers test for emptiness.
		String newsUrl = "";
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONObject subobj = jsonmsg.getJSONObject("Content");
				newsUrl = subobj.getString("newsUrl");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsUrl;
	}

	/**
	 * 得到从服务器的返回值
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static String parseResult(JSONObject jsonmsg) {
		// Returns "0" only on success. Any other code, a blank code, or a missing "Code" key gives
		// an empty string.
		String code = "";
		try {
			code = jsonmsg.getString("Code").trim();
			if (code.length() < 1 || !code.equals("0")) {
				code = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 解析获取图书列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Map<String, String>> parseBookList(JSONObject jsonmsg) {
		String id;
		String path;
		// Each map has the keys "ID" and "Path", keeping the server's capitalisation, unlike the
		// lowercase keys used by the detail and comment parsers.
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					path = subobj.getString("Path");
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					// A missing image is stored as the literal text "null", not as an empty
					// string. Code that reads "Path" must compare against "null".
					if (path.length() != 0 && !path.equals("null")) {
						map.put("Path", NetConfig.API_IP_ADDRESS + path);
					} else {
						map.put("Path", "null");
					}
					plist.add(map);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 解析获得图书详情
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static Map<String, String> parseBookDetail(JSONObject jsonmsg) {
		String name;
		String content;
		String author;
		String publish;
		String time;
		String path;
		// Null covers both a non-"0" code and a parse failure. A map is built only after all six
		// fields have been read.
		Map<String, String> map = null;
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONObject subobj = jsonmsg.getJSONObject("Content");
				name = subobj.getString("Title");
				author = subobj.getString("Author");
				// "Content" is read twice at different levels: first as the top-level object, then
				// as a text field inside it.
				content = subobj.getString("Content");
				publish = subobj.getString("Publish");
				time = subobj.getString("Time");
				path = subobj.getString("Path");
				map = new HashMap<String, String>();
				map.put("name", name);
				map.put("author", author);
				map.put("content", content);
				map.put("publish", publish);
				map.put("time", time);
				// The missing-image rule matches parseBookList, storing "null" under the lowercase
				// key "path".
				if (path.length() != 0 && !path.equals("null")) {
					map.put("path", NetConfig.API_IP_ADDRESS + path);
				} else {
					map.put("path", "null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * 解析获取优秀教案资源列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<ArticleItem> parseArticleList(JSONObject jsonmsg) {
		String id;
		String path;
		String name;
		String content;
		String author;
		List<ArticleItem> plist = new ArrayList<ArticleItem>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					path = subobj.getString("Path");
					name = subobj.getString("Title");
					author = subobj.getString("Author");
					content = subobj.getString("Content");
					// The path is the second argument to ArticleItem, and a missing image becomes
					// an empty string here rather than "null".
					ArticleItem item = !path.equals("null") && path.length() != 0 ? new ArticleItem(
							id, NetConfig.API_IP_ADDRESS + path, name, author,
							content) : new ArticleItem(id, "", name, author,
							content);
					plist.add(item);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 解析获得优秀教案资源数据
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static Map<String, String> parseArticleDetail(JSONObject jsonmsg) {
		String name;
		String content;
		String author;
		String time;
		// Same contract as parseBookDetail, but without any path, so no address prefix is
		// involved.
		Map<String, String> map = null;
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONObject subobj = jsonmsg.getJSONObject("Content");
				name = subobj.getString("Title");
				author = subobj.getString("Author");
				content = subobj.getString("Content");
				time = subobj.getString("Time");
				map = new HashMap<String, String>();
				map.put("name", name);
				map.put("author", author);
				map.put("content", content);
				map.put("time", time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * 解析获得校情地图列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Position> parsePostionList(JSONObject jsonmsg) {
		String id;
		String url;
		String name;
		String lat;
		String lon;
		// Latitude and Longitude arrive as text and are converted to doubles only for entries that
		// have both.
		List<Position> plist = new ArrayList<Position>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					lat = subobj.getString("Latitude");
					lon = subobj.getString("Longitude");
					name = subobj.getString("Name");
					url = subobj.getString("Url");

					// Entries whose latitude or longitude is the text "null" are skipped without
					// an error, so the list can be shorter than "Content". With three elements
					// where one lacks a latitude, two Positions are returned.
					if (!lat.equals("null") && !lon.equals("null")) {
						// A non-numeric coordinate makes Double.valueOf throw
						// NumberFormatException, which discards the list as a missing field does.
						Position p = new Position(id, Double.valueOf(lat),
								Double.valueOf(lon), name, url);
						plist.add(p);
					}
				}
			} else {
				plist = null;
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 解析获得校情地图列表2
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Position> parsePostionList2(JSONObject jsonmsg) {
		String id;
		String url;
		String name;
		String lat;
		String lon;
		String address;
		List<Position> plist = new ArrayList<Position>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					lat = subobj.getString("Latitude");
					lon = subobj.getString("Longitude");
					name = subobj.getString("Name");
					url = subobj.getString("Url");
					address = subobj.getString("Address");
					// A missing address is replaced by fixed placeholder text before the Position
					// is built, so the address is never the text "null".
					if (address.equals("null")) {
						address = "暂无地址";
					}

					// The same coordinate rules as parsePostionList apply, including the null
					// result for non-numeric text.
					if (!lat.equals("null") && !lon.equals("null")) {
						Position p = new Position(id, Double.valueOf(lat),
								Double.valueOf(lon), name, url, address);
						plist.add(p);
					}
				}
			} else {
				plist = null;
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 解析获得学校详细信息
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static Map<String, String> parseSchoolDetail(JSONObject jsonmsg) {
		String tel;
		String email;
		String content;
		String address;
		String contact;
		String path;
		Map<String, String> map = null;
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONObject subobj = jsonmsg.getJSONObject("Content");
				tel = subobj.getString("Tel");
				email = subobj.getString("Email");
				content = subobj.getString("Content");
				address = subobj.getString("Address");
				contact = subobj.getString("Contact");
				path = subobj.getString("Path");
				// Keys are lowercase. "path" follows the same "null" convention as the book
				// parsers.
				map = new HashMap<String, String>();
				map.put("tel", tel);
				map.put("email", email);
				map.put("content", content);
				map.put("address", address);
				map.put("contact", contact);
				if (path.length() != 0 && !path.equals("null")) {
					map.put("path", NetConfig.API_IP_ADDRESS + path);
				} else {
					map.put("path", "null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * 得到问卷调查列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Map<String, String>> parseSurveyList(JSONObject jsonmsg) {
		String id;
		String name;
		String content;
		String time;
		String author;
		String endTime;
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					name = subobj.getString("Title");
					content = subobj.getString("Foreword");
					// The server keys map onto different names: Foreword becomes "content",
					// Underway becomes "endTime", and Founders with CreateTime are merged into
					// "other".
					time = subobj.getString("CreateTime");
					author = subobj.getString("Founders");
					endTime = subobj.getString("Underway");
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("name", name);
					map.put("content", content);
					// Only the author is trimmed, and four tab characters separate it from the
					// time. For example, " Office " and "10:30" become "Office\t\t\t\t10:30".
					map.put("other", author.trim() + "\t\t\t\t" + time);
					map.put("endTime", endTime);
					plist.add(map);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 得到图书评论列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Map<String, String>> parseBookCom(JSONObject jsonmsg) {
		String id;
		String name;
		String content;
		String count;
		// Each map carries "id", "name", "content" and "count". "Count" is kept as text without
		// any numeric conversion.
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					name = subobj.getString("Title");
					content = subobj.getString("Content");
					count = subobj.getString("Count");
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("name", name);
					map.put("content", content);
					map.put("count", count);
					plist.add(map);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 得到图书评论列表
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Map<String, String>> parseBookComList(JSONObject jsonmsg) {
		String id;
		String content;
		String time;
		// This parser holds only id, content and time per entry and adds no address prefix, since
		// no path is read.
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					content = subobj.getString("Content");
					time = subobj.getString("Time");
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("content", content);
					map.put("time", time);
					plist.add(map);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 首页图片路径和ID
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Map<String, String>> parseIndexImg(JSONObject jsonmsg) {
		String id;
		String title;
		String time;
		String path;
		List<Map<String, String>> plist = new ArrayList<Map<String, String>>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					title = subobj.getString("Title");
					time = subobj.getString("Time");
					path = subobj.getString("Path");

					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("title", title);
					map.put("time", time);
					// Image entries keep the literal "null" for a missing path, so a slider or
					// grid using this list must filter or substitute on that text.
					if (path.length() != 0 && !path.equals("null")) {
						map.put("path", NetConfig.API_IP_ADDRESS + path);
					} else {
						map.put("path", "null");
					}

					plist.add(map);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 问卷调查详情
	 * 
	 * @param jsonmsg
	 * @return
	 */
	public static List<Survey> parseSurveyDetail(JSONObject jsonmsg) {
		String id;
		String title;
		String type;
		JSONArray optionArray;
		List<String> option;
		List<Survey> plist = new ArrayList<Survey>();
		try {
			String code = jsonmsg.getString("Code").trim();
			if (code.length() >= 0 && code.equals("0")) {
				JSONArray jsonarray = jsonmsg.getJSONArray("Content");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject subobj = jsonarray.getJSONObject(i);
					id = subobj.getString("ID");
					title = subobj.getString("Title");
					// A title that is the text "null" is replaced by fixed placeholder text. Other
					// fields are passed through as read.
					if (title.equals("null")) {
						title = "未知";
					}
					type = subobj.getString("Type");
					// "Option" must be a JSON array. If one question has it missing or not an
					// array, the whole survey list is null. Options are copied as strings in array
					// order.
					optionArray = subobj.getJSONArray("Option");
					option = new ArrayList<String>();
					for (int j = 0; j < optionArray.length(); j++) {
						option.add(optionArray.getString(j));
					}
					Survey s = new Survey(id, title, type, option);
					plist.add(s);
				}
			} else {
				plist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			plist = null;
		}
		return plist;
	}

	/**
	 * 提交问卷结果
	 * 
	 * @param surveyAnswerList
	 * @return
	 */
	public static String ToJson(String questionnaireID, String name,
			String email, String phone, String address,
			List<SurveyAnswer> surveyAnswerList) {

		// The output is a flat array with one object per answer. For an empty answer list the
		// result is "[]".
		JSONArray jsonArray = new JSONArray();

		for (SurveyAnswer s : surveyAnswerList) {
			// Each object repeats the respondent's questionnaire id, name, phone, e-mail and
			// address next to one question id and answer value. The server thus receives the same
			// person data once per answer.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("QuestionnaireID", questionnaireID);
				jsonObject.put("Name", name);
				jsonObject.put("Tel", phone);
				jsonObject.put("E-mail", email);
				jsonObject.put("Address", address);
				jsonObject.put("QusetionID", s.getQuesstionId());
				jsonObject.put("AnswerValue", s.getAnswer());
				jsonArray.put(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return jsonArray.toString();

	}

	/**
	 * 将JsonArray转为List<Map>
	 * 
	 * @param strJson
	 *            JsonArray类型数据
	 * @return List<Map>类型数据
	 * @throws JSONException
	 */
	public static List<Map<String, String>> getListMapByJsonString(
			String strJson) throws JSONException {
		// 首先把strJson转为JsonArray
		List<Map<String, String>> lm = new ArrayList<Map<String, String>>();
		// Unlike the other methods, this one does not catch JSONException. Text that is not a JSON
		// array, or an element that is not an object, is passed on to the caller.
		JSONArray ja = new JSONArray(strJson);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			@SuppressWarnings("unchecked")
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				// Every value is flattened with toString. Numbers become their text, and a nested
				// object or array becomes its JSON text. Keys appear in the map exactly as in the
				// source object.
				map.put(key, jo.get(key).toString());
			}
			lm.add(map);
		}
		return lm;
	}
}
