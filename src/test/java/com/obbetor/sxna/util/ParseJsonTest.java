/*
 * Unit-tests the ParseJson helpers directly on hand-built JSONObjects under AppRunner. The tests
 * cover Code handling, whole lists rejected when a field is missing, image paths prefixed with
 * API_IP_ADDRESS or blanked, position and survey parsing, and answer JSON output. ok() and news()
 * build the inputs in single quotes, which ok() turns into double quotes before parsing.
 */
package com.obbetor.sxna.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.obbetor.sxna.config.NetConfig.API_IP_ADDRESS;

import com.obbetor.sxna.AppRunner;
import com.obbetor.sxna.model.ArticleItem;
import com.obbetor.sxna.model.BaseNewsItems;
import com.obbetor.sxna.model.Position;
import com.obbetor.sxna.model.Survey;
import com.obbetor.sxna.model.SurveyAnswer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class ParseJsonTest {

	/** Code "0" with this Content; single quotes stand for double ones. */
	private static JSONObject ok(String content) throws Exception {
		// The replace runs over the whole text, so no content passed here can contain an
		// apostrophe.
		return new JSONObject(("{'Code':'0','Content':" + content + "}").replace('\'', '"'));
	}

	private static String news(String path) {
		// Path is put in unquoted, so callers pass quoted text or the bare word null.
		return "{'ID':'1','Title':'t','Path':" + path + ",'Time':'10:00','Details':'d','Quarry':null}";
	}

	@Test
	public void nonZeroCodeGivesNull() throws Exception {
		JSONObject bad = new JSONObject("{\"Code\":\"1\",\"Content\":[]}");
		// Every listed parser returns null for Code 1, even when Content is an empty array.
		// parseResult instead gives an empty string for that reply and gives the Code itself, 0,
		// for an OK one.
		List<Function<JSONObject, Object>> parsers = Arrays.asList(ParseJson::parseJson,
				ParseJson::parseNewsDetailsJson, ParseJson::parseBookList, ParseJson::parseBookDetail,
				ParseJson::parseArticleList, ParseJson::parseArticleDetail, ParseJson::parsePostionList,
				ParseJson::parsePostionList2, ParseJson::parseSchoolDetail, ParseJson::parseSurveyList,
				ParseJson::parseBookCom, ParseJson::parseBookComList, ParseJson::parseIndexImg,
				ParseJson::parseSurveyDetail);
		for (Function<JSONObject, Object> p : parsers)
			assertNull(p.apply(bad));
		assertEquals("", ParseJson.parseResult(bad));
		assertEquals("0", ParseJson.parseResult(ok("[]")));
	}

	@Test
	public void missingFieldDiscardsWholeList() throws Exception {
		assertEquals(0, ParseJson.parseJson(ok("[]")).size());
		// One item lacking Path, Time, Details and Quarry makes the whole list null rather than
		// shorter. A reply with no Code is also null.
		assertNull(ParseJson.parseJson(ok("[" + news("'/a.jpg'") + ",{'ID':'2','Title':'t'}]")));
		assertNull(ParseJson.parseBookList(ok("[{'ID':'1','Path':'/a.jpg'},{'ID':'2'}]")));
		assertNull(ParseJson.parseJson(new JSONObject("{\"Content\":[]}")));
	}

	@Test
	public void listPathsArePrefixedOrEmpty() throws Exception {
		List<BaseNewsItems> n = ParseJson
				.parseJson(ok("[" + news("'../upload/a.jpg'") + "," + news("null") + "," + news("''") + "]"));
		assertEquals(API_IP_ADDRESS + "/upload/a.jpg", n.get(0).getImgUrl());
		assertEquals("", n.get(1).getImgUrl());
		assertEquals("", n.get(2).getImgUrl());
		String art = "{'ID':'1','Title':'t','Author':'a','Content':'c','Path':";
		List<ArticleItem> a = ParseJson
				.parseArticleList(ok("[" + art + "'/b.jpg'}," + art + "'null'}]"));
		assertEquals(API_IP_ADDRESS + "/b.jpg", a.get(0).getarticle_img_url());
		assertEquals("", a.get(1).getarticle_img_url());
	}

	@Test
	public void mapParsersStoreNullText() throws Exception {
		List<Map<String, String>> b = ParseJson
				.parseBookList(ok("[{'ID':'1','Path':'/c.jpg'},{'ID':'2','Path':null},{'ID':'3','Path':''}]"));
		assertEquals(API_IP_ADDRESS + "/c.jpg", b.get(0).get("Path"));
		assertEquals("null", b.get(1).get("Path"));
		assertEquals("null", b.get(2).get("Path"));
		assertEquals("null", ParseJson.parseIndexImg(ok("[{'ID':'1','Title':'t','Time':'x','Path':'null'}]"))
				.get(0).get("path"));
		assertEquals("null", ParseJson.parseBookDetail(ok(
				"{'Title':'t','Author':'a','Content':'c','Publish':'p','Time':'x','Path':''}")).get("path"));
		assertEquals(API_IP_ADDRESS + "/s.jpg", ParseJson.parseSchoolDetail(ok(
				"{'Tel':'1','Email':'e','Content':'c','Address':'a','Contact':'n','Path':'/s.jpg'}")).get("path"));
	}

	@Test
	public void newsDetailKeepsDotsAndPrefixesReporter() throws Exception {
		// Unlike the list parser, the detail parser keeps the leading ../ and puts a non-null
		// Quarry and two spaces in front of the time.
		String d = "{'ID':'1','Title':'t','Path':'../d.jpg','Time':'10:00','Details':'d','Quarry':";
		BaseNewsItems n = ParseJson.parseNewsDetailsJson(ok(d + "'Wang'}"));
		assertEquals(API_IP_ADDRESS + "../d.jpg", n.getImgUrl());
		assertEquals("Wang  10:00", n.getTime());
		assertEquals("10:00", ParseJson.parseNewsDetailsJson(ok(d + "null}")).getTime());
	}

	@Test
	public void positionsWithNullCoordinatesSkipped() throws Exception {
		// Item 1 has a string latitude and a numeric longitude and still parses. Items 2 and 3
		// have a JSON null or the text null as a coordinate and are skipped. Item 1's null Address
		// comes out as the default text in parsePostionList2.
		String p = "[{'ID':'1','Latitude':'24.9','Longitude':118.3,'Name':'s','Url':'u','Address':null},"
				+ "{'ID':'2','Latitude':null,'Longitude':'118','Name':'s','Url':'u','Address':'a'},"
				+ "{'ID':'3','Latitude':'24','Longitude':'null','Name':'s','Url':'u','Address':'a'}]";
		List<Position> l = ParseJson.parsePostionList(ok(p));
		assertEquals(1, l.size());
		assertEquals(24.9, l.get(0).getLat(), 0);
		assertEquals(118.3, l.get(0).getLon(), 0);
		l = ParseJson.parsePostionList2(ok(p));
		assertEquals(1, l.size());
		assertEquals("暂无地址", l.get(0).getAddress());
		// a coordinate that is no number discards the list, as a missing field does
		p = "[{'ID':'4','Latitude':'','Longitude':'118','Name':'s','Url':'u','Address':'a'}]";
		assertNull(ParseJson.parsePostionList(ok(p)));
		assertNull(ParseJson.parsePostionList2(ok(p)));
	}

	@Test
	public void surveyTitlesAndOptions() throws Exception {
		// A null Title becomes a fixed placeholder, options keep their given order, and an empty
		// Option array is accepted. A question with no Option key at all makes the whole result
		// null.
		List<Survey> s = ParseJson.parseSurveyDetail(ok("[{'ID':'1','Title':null,'Type':'1','Option':['b','a']},"
				+ "{'ID':'2','Title':'q','Type':'3','Option':[]}]"));
		assertEquals("未知", s.get(0).getTitle());
		assertEquals(Arrays.asList("b", "a"), s.get(0).getOption());
		assertEquals("q", s.get(1).getTitle());
		assertNull(ParseJson.parseSurveyDetail(ok("[{'ID':'1','Title':'q','Type':'1','Option':['a']},"
				+ "{'ID':'2','Title':'q','Type':'3'}]")));
	}

	@Test
	public void toJsonGivesOneEntryPerAnswer() throws Exception {
		// The argument order is questionnaire ID, name, e-mail, phone, address, as the joined
		// check shows with Tel 138 and E-mail e@x. Each SurveyAnswer becomes one object that also
		// carries these five shared fields.
		JSONArray a = new JSONArray(ParseJson.ToJson("9", "n", "e@x", "138", "addr",
				Arrays.asList(new SurveyAnswer("1", "0"), new SurveyAnswer("3", "text"))));
		assertEquals(2, a.length());
		JSONObject o = a.getJSONObject(1);
		HashSet<String> keys = new HashSet<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();)
			keys.add(it.next());
		assertEquals(new HashSet<String>(Arrays.asList("QuestionnaireID", "Name", "Tel", "E-mail", "Address",
				"QusetionID", "AnswerValue")), keys);
		assertEquals("9|n|138|e@x|addr|3|text", String.join("|", o.getString("QuestionnaireID"),
				o.getString("Name"), o.getString("Tel"), o.getString("E-mail"), o.getString("Address"),
				o.getString("QusetionID"), o.getString("AnswerValue")));
		assertEquals("1", a.getJSONObject(0).getString("QusetionID"));
	}

	@Test
	public void listMapFlattensValues() throws Exception {
		List<Map<String, String>> l = ParseJson
				.getListMapByJsonString("[{\"a\":1,\"b\":{\"c\":[1,2]},\"d\":null,\"e\":\"x\"},{}]");
		assertEquals(2, l.size());
		assertEquals("1", l.get(0).get("a"));
		assertEquals("{\"c\":[1,2]}", l.get(0).get("b"));
		assertEquals("null", l.get(0).get("d"));
		assertEquals("x", l.get(0).get("e"));
		assertEquals(0, l.get(1).size());
	}
}
