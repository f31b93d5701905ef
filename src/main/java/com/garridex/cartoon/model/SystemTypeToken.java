/*
 * A Gson TypeToken subclass that captures ArrayList<SystemEntity> for typed list parsing.
 */
package com.garridex.cartoon.model;

import com.google.gson.reflect.TypeToken;
import com.garridex.cartoon.model.entity.SystemEntity;

import java.util.ArrayList;

class SystemTypeToken extends TypeToken<ArrayList<SystemEntity>>{

}
