/*
 * Sends the comic app's HTTP API requests and turns JSON text into entity objects. Each request
 * method builds a parameter map with buildParamMap, adds its own fields, and wraps that map, the
 * endpoint URL and the caller's listener in an ApiRequest. It then enqueues the request on the
 * application's queue, so results reach the caller only through the listener. The static parse
 * methods work on their own: callers pass them JSON text. The list parsers use this package's
 * TypeToken subclasses so that the element types are kept.
 */
package com.garridex.cartoon.model;

import com.garridex.cartoon.model.entity.ComicCateEntity;
import com.garridex.cartoon.model.entity.ComicMitaEntity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;
import com.garridex.cartoon.model.entity.SearchConfigEntity;
import com.garridex.cartoon.model.entity.SystemEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.JsonUtils;
import org.oblavio.lib.utils.request.ApiRequest;

public class ComicApi extends BaseModel {

public ComicApi(MainApplication application) {
	super(application);
}


/**
 * 搜索配置
 * @api /manhua/searchConfig/
 * @param listener
 */
public void requestSearchConfig(MainApplication.ResponseListener<JSONObject> listener)
{
	// The endpoint appears twice, in buildParamMap and in ApiRequest, so changing it means editing
	// both strings.
	HashMap<String,String> params = buildParamMap("http://api.comicapp.example/manhua/searchConfig/");
	ApiRequest request = new ApiRequest("http://api.comicapp.example/manhua/searchConfig/",
			params,
			listener);
			// No cache flag is set, and the application itself, not its context, is passed as the
			// second argument.
			application.addToRequestQueue(request, application);
}

/**
 * 解析漫画搜索配置
 * @param str
 * @return
 */
public static SearchConfigEntity parseSearchConfig(String str)
{
	// A plain class literal is enough here because the result is a single object, not a generic
	// list.
	return JsonUtils.parseJson(str, SearchConfigEntity.class);
}


/**
 * 提交反馈
 * @api /comic/feedback/
 * @param content
 * @param listener
 */
public void postFeedback(String content,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap("http://api.comicapp.example/comic/feedback/");
	// The type is always sent as "1". HashMap accepts a null content value, so null is not
	// rejected here.
	params.put("type", String.valueOf(1));
	params.put("content", content);
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/feedback/",
			params,
			listener);
	application.addToRequestQueue(request, application);
}


/**
 * 解析漫画分类
 * @param str
 * @return
 */
public static ArrayList<ComicCateEntity> parseCates(String str)
{
	// The TypeToken subclass keeps ArrayList<ComicCateEntity> at runtime, which a class literal
	// cannot express because of generic erasure.
	return JsonUtils.parseJson(str, new ComicCateTypeToken().getType());
}


/**
 * 加载漫画分类
 * @api /comic/
 * @param listener
 */
public void requestComicList(MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap("http://api.comicapp.example/comic/");
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/",
			params,
			listener);
	application.addToRequestQueue(request, application);
}


/**
 * 加载推荐分类
 * @api /comic/cates/
 * @param type
 * @param listener
 */
public void requestCates(int type,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap("http://api.comicapp.example/comic/cates/");
	// The caller's int is sent as its decimal string, for example 3 becomes "3".
	params.put("type", String.valueOf(type));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/cates/",
			params,
			listener);
	application.addToRequestQueue(request, application);
}

/**
 * 获取某个漫友美图分类的杰作回来
 * @param canCache
 * @param page
 * @param cId
 * @param type
 * @param listener
 */
public void requestMitaList(boolean canCache,int page,int cId,int type,MainApplication.ResponseListener<JSONObject> listener)
{
	// This uses the no-argument overload, unlike the first four request methods.
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cId));
	params.put("type", String.valueOf(type));
	// Page size is fixed at 20. For example, page 2, cId 15 and type 1 yield cid=15, type=1,
	// limit=20, page=2.
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comicmita/mita/", params, listener);
	// The caller's flag goes straight to setCacheEnabled, so the same page can be fetched with or
	// without caching.
	request.setCacheEnabled(canCache);
	// The application context, not the application, is passed as the second argument here.
	application.addToRequestQueue(request, application.getApplicationContext());
}

/**
 * 获取美图分类
 * @param canCache
 * @param page
 * @param listener
 */
public void requestMitaPage(boolean canCache,int page,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("limit", String.valueOf(20));
	params.put("page", String.valueOf(page));
	// Page size is fixed at 20 here too. Only limit and page are added; there is no cid or type.
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comicmita/", params, listener);
	request.setCacheEnabled(canCache);
	application.addToRequestQueue(request, application.getApplicationContext());
}


/**
 * 解析漫友分类
 * @param str
 * @return
 */
public static ArrayList<ComicMitaListEntity> parseMitaListEntities(String str)
{
	// This returns a typed list of ComicMitaListEntity through its own TypeToken.
	return JsonUtils.parseJson(str, new ComicMitaListTypeToken().getType());
}


/**
 * 解析漫友分类下的美图
 * @param str
 * @return
 */
public static ArrayList<ComicMitaEntity> parseMitaEntities(String str)
{
	// This returns a typed list of ComicMitaEntity through its own TypeToken.
	return JsonUtils.parseJson(str, new ComicMitaTypeToken().getType());
}



/**
 * 请求相关书籍
 * @api /comic/together/
 * @param cId
 * @param listener
 */
public void requestTogether(int cId,MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	params.put("cid", String.valueOf(cId));
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/together/", params, listener);
	// Caching is always enabled for this endpoint, whatever the caller wants.
	request.setCacheEnabled(true);
	application.addToRequestQueue(request, application.getApplicationContext());
}


/**
 * 请求发现数据
 * @api /comic/discovery/
 * @param listener
 */
public void requestDiscovery(MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/discovery/", params, listener);
	request.setCacheEnabled(true);
	application.addToRequestQueue(request, application.getApplicationContext());
}


/**
 * 解析漫友推荐内容
 * @param str
 * @return
 */
public static ArrayList<ComicTermsEntity> parseTerms(String str)
{
	// This returns a typed list of ComicTermsEntity through its own TypeToken.
	return JsonUtils.parseJson(str, new ComicTermsTypeToken().getType());
}


/**
 * 加载qq配置
 * @api /comic/qqGroup/
 * @param listener
 */
public void requestQqGroup(MainApplication.ResponseListener<JSONObject> listener)
{
	HashMap<String,String> params = buildParamMap();
	ApiRequest request = new ApiRequest("http://api.comicapp.example/comic/qqGroup/", params, listener);
	request.setCacheEnabled(true);
	application.addToRequestQueue(request, application.getApplicationContext());
}


/**
 * 解析系统配置
 * @param str
 * @return
 */
public static ArrayList<SystemEntity> parseSystemEntities(String str)
{
	// This returns a list, not one object, so callers receive every SystemEntity in the JSON
	// array.
	return JsonUtils.parseJson(str, new SystemTypeToken().getType());
}

}
