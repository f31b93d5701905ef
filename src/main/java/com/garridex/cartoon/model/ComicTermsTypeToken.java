/*
 * A Gson TypeToken subclass that captures ArrayList<ComicTermsEntity> for typed list parsing.
 */
package com.garridex.cartoon.model;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import java.util.ArrayList;

class ComicTermsTypeToken extends TypeToken<ArrayList<ComicTermsEntity>> {

}
