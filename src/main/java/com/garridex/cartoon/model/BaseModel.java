package com.garridex.cartoon.model;

import java.util.HashMap;

import org.oblavio.lib.MainApplication;

/**
 * Base of the request models: holds the application that queues the requests and builds each
 * request's parameter map.
 */
public class BaseModel {

	protected MainApplication application;

	public BaseModel(MainApplication application) {
		this.application = application;
	}

	/**
	 * 请求参数
	 * @return a new map for the request's own parameters
	 */
	protected HashMap<String,String> buildParamMap() {
		// Each call returns a new map, so no two requests share parameters.
		return new HashMap<String,String>();
	}

	/**
	 * @param url the request's URL
	 */
	protected HashMap<String,String> buildParamMap(String url) {
		return buildParamMap();
	}
}
