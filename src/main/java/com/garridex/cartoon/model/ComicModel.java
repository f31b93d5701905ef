package com.garridex.cartoon.model;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.model.entity.BookMarkEntity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.JsonUtils;
import org.oblavio.lib.utils.request.ApiRequest;

/**
 * Requests and parses a comic's detail, episodes and pages, the reading records, follows,
 * bookmarks, search and downloads; request methods return nothing and deliver results through the
 * listener. The refresh flags tell a pull-to-refresh from loading more; these per-user lists and
 * search results are not cached.
 */
public class ComicModel extends BaseModel {

public ComicModel(MainApplication application) {
	super(application);
}


/**
 * 漫画详情及来源
 * @api /comic/detail/
 * @param cid
 * @param listener
 */
public void getComicDetail(int cid,MainApplication.ResponseListener<JSONObject> listener)
{
	// Every request here builds a fresh map, sends ints as decimal strings and is queued against
	// the application context, not an activity.
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/detail/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 某来源的章节列表及阅读记录
 * @api /comic/nodes/
 * @param type
 * @param cid
 * @param sid
 * @param listener
 */
public void getEpisodeNodes(int type,int cid,int sid,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("type", String.valueOf(type));
	params.put("cid", String.valueOf(cid));
	params.put("sid", String.valueOf(sid));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/nodes/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 章节及其图片
 * @api /comic/view/
 * @param type
 * @param eid
 * @param listener
 */
public void getComicView(int type,int eid,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("type", String.valueOf(type));
	params.put("eid", String.valueOf(eid));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/view/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 搜索漫画; field 和 param 为空时按关键字搜索
 * @api /manhua/search/
 * @param refresh
 * @param page
 * @param field
 * @param param
 * @param type
 * @param keyword
 * @param listener
 */
public void searchCaricatures(boolean refresh,int page,String field,String param,int type,String keyword,MainApplication.ResponseListener<JSONObject> listener)
{
	// refresh is not sent with the request.
	HashMap<String,String> params = buildParamMap();
	// field and param travel together: a null field leaves out both, and param is then ignored
	// even if set.
	if (field != null) {
		params.put("field", field);
		params.put("param", param);
	}
	params.put("type", String.valueOf(type));
	// The keyword is always put, even when null or when field is given.
	params.put("keyword", keyword);
	// The page size is fixed at 20, as in the other paged lists here.
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/manhua/search/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 下载章节: 按选择的顺序取回各章节的图片
 * @api /comic/download/
 * @param episodes
 * @param comic
 * @param listener
 */
public void downloadEpisodes(ArrayList<ComicEpisodesEntity> episodes,CaricatureEntity comic,MainApplication.ResponseListener<JSONObject> listener)
{
	// The eids keep the selection order, e.g. ids 12, 15 and 18 give "12,15,18".
	HashMap<String,String> params = buildParamMap();
	StringBuilder eids = new StringBuilder();
	// sid comes from the last episode, so the selected episodes are expected to share one source.
	// An empty list sends eids "" and sid 0.
	int sid = 0;
	for (ComicEpisodesEntity episode : episodes) {
		if (eids.length() > 0) {
			eids.append(',');
		}
		eids.append(episode.getId());
		sid = episode.getSid();
	}
	params.put("cid", String.valueOf(comic.getId()));
	params.put("sid", String.valueOf(sid));
	params.put("eids", eids.toString());
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/download/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 关注列表
 * @api /comic/subscribe/
 * @param refresh
 * @param page
 * @param listener
 */
public void getSubscribeList(boolean refresh,int page,MainApplication.ResponseListener<JSONObject> listener)
{
	// refresh is not sent; only page changes what comes back.
	HashMap<String,String> params = buildParamMap();
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/subscribe/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 关注或取消关注
 * @api /comic/subscribe/update/
 * @param cid
 * @param act "set" 关注, "del" 取消
 * @param listener
 */
public void updateSubscribe(int cid,String act,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	// act is passed as given: "set" to follow, "del" to unfollow.
	params.put("act", act);
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/subscribe/update/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 删除关注
 * @api /comic/subscribe/delete/
 * @param cid 0 为全部
 * @param listener
 */
public void deleteSubscribe(int cid,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/subscribe/delete/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 阅读记录
 * @api /comic/record/
 * @param refresh
 * @param page
 * @param type
 * @param listener
 */
public void getReadRecords(boolean refresh,int page,int type,MainApplication.ResponseListener<JSONObject> listener)
{
	// refresh is not sent with the request.
	HashMap<String,String> params = buildParamMap();
	params.put("type", String.valueOf(type));
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/record/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 保存阅读记录
 * @api /comic/record/save/
 * @param cid
 * @param eid
 * @param sid
 * @param picIndex
 * @param listener
 */
public void saveReadRecord(int cid,int eid,int sid,int picIndex,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	params.put("eid", String.valueOf(eid));
	params.put("sid", String.valueOf(sid));
	params.put("picIndex", String.valueOf(picIndex));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/record/save/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 删除阅读记录
 * @api /comic/record/delete/
 * @param cid 0 为全部
 * @param type
 * @param listener
 */
public void deleteReadRecord(int cid,int type,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	params.put("type", String.valueOf(type));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/record/delete/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 书签: cid 为 0 时是有书签的漫画, 否则是该漫画的书签
 * @api /comic/sign/
 * @param refresh
 * @param page
 * @param cid
 * @param listener
 */
public void getSignRecords(boolean refresh,int page,int cid,MainApplication.ResponseListener<JSONObject> listener)
{
	// refresh is not sent with the request.
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cid));
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/sign/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 添加书签
 * @api /comic/sign/save/
 * @param sid
 * @param cid
 * @param eid
 * @param picIndex
 * @param id 书签id, 0 为新书签
 * @param name 书签名, 为空时由服务器命名
 * @param listener
 */
public void saveSignRecord(int sid,int cid,int eid,int picIndex,int id,String name,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("sid", String.valueOf(sid));
	params.put("cid", String.valueOf(cid));
	params.put("eid", String.valueOf(eid));
	params.put("picIndex", String.valueOf(picIndex));
	params.put("id", String.valueOf(id));
	// A null name leaves the key out, so the server names the bookmark.
	if (name != null) {
		params.put("name", name);
	}
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/sign/save/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 删除书签
 * @api /comic/sign/delete/
 * @param id 书签id, 0 为该漫画的全部
 * @param cid 0 为全部
 * @param listener
 */
public void deleteSignRecord(int id,int cid,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	// Both ids are always sent, so clearing everything means passing 0 for both.
	params.put("id", String.valueOf(id));
	params.put("cid", String.valueOf(cid));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/sign/delete/", params, listener);
	application.addToRequestQueue(request, application.getApplicationContext());
}


/**
 * 打开阅读, 从 eid 的章节开始 (没有时从第一章); 结果回到 activity 的请求码 1
 * @param eid
 * @param episodes
 * @param comic
 * @param activity
 */
public void openReader(int eid,ArrayList<ComicEpisodesEntity> episodes,CaricatureEntity comic,Activity activity)
{
	// A null or empty list returns without opening anything, for example a source with no nodes.
	if (episodes == null || episodes.isEmpty()) {
		return;
	}
	// If no episode matches eid, the first episode is opened.
	ComicEpisodesEntity episode = episodes.get(0);
	for (ComicEpisodesEntity e : episodes) {
		if (e.getId() == eid) {
			episode = e;
			break;
		}
	}
	Bundle b = new Bundle();
	// These keys must match what ImagePlayActivity reads. Every value must be Serializable to go
	// into the Bundle.
	b.putSerializable("ComicEpisodesEntity", episode);
	b.putSerializable("ComicEpisodesEntities", episodes);
	b.putSerializable("CaricatureEntity", comic);
	// The result comes back to activity's onActivityResult with request code 1.
	application.redirectAndPrameterResult(activity, ImagePlayActivity.class, b, 1);
}

/**
 * 取回来源 sid 的章节后打开阅读
 * @param eid
 * @param sid
 * @param comic
 * @param activity
 */
public void openReaderAt(int eid,int sid,CaricatureEntity comic,Activity activity)
{
	// Type 1 is always requested here. The listener gets eid, comic and activity so it can open
	// the reader once the nodes arrive.
	getEpisodeNodes(1, comic.getId(), sid,
			new ComicEpisodesResponseListener(this, application, eid, comic, activity));
}


/**
 * 解析章节列表
 */
public static ArrayList<ComicEpisodesEntity> parseEpisodeList(String str)
{
	// The TypeToken subclass keeps the element type, so Gson builds ComicEpisodesEntity items
	// rather than untyped maps.
	return JsonUtils.parseJson(str, new TypeToken<ArrayList<ComicEpisodesEntity>>(){}.getType());
}

/**
 * 解析章节
 */
public static ComicEpisodesEntity parseEpisode(String str)
{
	return JsonUtils.parseJson(str, ComicEpisodesEntity.class);
}

/**
 * 解析漫画
 */
public static CaricatureEntity parseCaricature(String str)
{
	return JsonUtils.parseJson(str, CaricatureEntity.class);
}

/**
 * 解析漫画列表
 */
public static ArrayList<CaricatureEntity> parseCaricatureList(String str)
{
	return JsonUtils.parseJson(str, new TypeToken<ArrayList<CaricatureEntity>>(){}.getType());
}

/**
 * 解析关注列表
 */
public static ArrayList<ComicSubscribeEntity> parseSubscribeList(String str)
{
	return JsonUtils.parseJson(str, new TypeToken<ArrayList<ComicSubscribeEntity>>(){}.getType());
}

/**
 * 解析阅读记录
 */
public static ArrayList<ComicRecordEntity> parseReadRecords(String str)
{
	return JsonUtils.parseJson(str, new TypeToken<ArrayList<ComicRecordEntity>>(){}.getType());
}

/**
 * 解析书签
 */
public static ArrayList<BookMarkEntity> parseBookMarks(String str)
{
	return JsonUtils.parseJson(str, new TypeToken<ArrayList<BookMarkEntity>>(){}.getType());
}

}
