/*
 * A Gson TypeToken subclass that captures ArrayList<ComicCateEntity> for typed list parsing.
 */
package com.garridex.cartoon.model;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.model.entity.ComicCateEntity;

import java.util.ArrayList;

class ComicCateTypeToken extends TypeToken<ArrayList<ComicCateEntity>> {

}
