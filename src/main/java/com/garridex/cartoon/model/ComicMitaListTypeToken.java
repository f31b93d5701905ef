/*
 * A Gson TypeToken subclass that captures ArrayList<ComicMitaListEntity> so that JSON lists parse
 * into typed elements.
 */
package com.garridex.cartoon.model;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;

import java.util.ArrayList;

class ComicMitaListTypeToken extends TypeToken<ArrayList<ComicMitaListEntity>> {

}
