/*
 * A Gson TypeToken subclass that captures ArrayList<ComicMitaEntity> for typed list parsing.
 */
package com.garridex.cartoon.model;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.model.entity.ComicMitaEntity;

import java.util.ArrayList;

class ComicMitaTypeToken extends TypeToken<ArrayList<ComicMitaEntity>>{

}
