/*
 * A plain data holder that pairs one CaricatureEntity with a list of ComicTermsEntity. Both fields
 * start null, the getters return the stored references, and toString prints both.
 */
package com.garridex.cartoon.model.entity;

import java.util.ArrayList;

public class ComicMitaDetailEntity {

	private CaricatureEntity comic;
	
	/**
	 * 漫友推荐内容
	 */
	private ArrayList<ComicTermsEntity> terms;

	public CaricatureEntity getComic() {
		return comic;
	}

	public void setComic(CaricatureEntity comic) {
		this.comic = comic;
	}

	public ArrayList<ComicTermsEntity> getTerms() {
		return terms;
	}

	public void setTerms(ArrayList<ComicTermsEntity> terms) {
		this.terms = terms;
	}

	@Override
	public String toString() {
		return "ComicMitaDetailEntity [comic=" + comic + ", terms=" + terms
				+ "]";
	}

	
	
}
