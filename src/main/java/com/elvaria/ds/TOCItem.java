/*
 * One node of a table of contents: a label, an image, a target page number and a list of child
 * nodes, so nodes nest into a tree. A leaf's children may be null rather than an empty list.
 */
package com.elvaria.ds;

import java.util.ArrayList;

public class TOCItem {

	/**
	 * Package-private, so other classes in com.elvaria.ds can read it without the getter.
	 */
	ArrayList<TOCItem> children ;

	public ArrayList<TOCItem> getChildren() {
		return children;
	}

	public String getImage() {
		return mImage;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public void setChildren(ArrayList<TOCItem> children) {
		this.children = children;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public void setPageNumber(int pageNumber) {
		this.mPageNumber = pageNumber;
	}

	private int mPageNumber;
	private String mLabel, mImage;

}
