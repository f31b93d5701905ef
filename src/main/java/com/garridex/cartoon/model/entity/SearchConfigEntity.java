/*
 * Search settings: a list of categories, each holding named items with a checked flag.
 */
package com.garridex.cartoon.model.entity;

import java.util.ArrayList;

/**
 * 搜索配置
 */
public class SearchConfigEntity {

	private ArrayList<CategoryItem> categories;

	public static class CategoryItem {

		private ArrayList<ItemName> items;

		public static class ItemName {

			private String name;

			private boolean ischeck;

			public String getName() {
				return name;
			}

			public boolean isIscheck() {
				return ischeck;
			}
		}
	}
}
