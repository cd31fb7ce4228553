package lk.bhasha.dailynews.model;

import java.io.Serializable;

/**
 * A picture of a post and the address it links to ("" when it links nowhere).
 */
public class LinkedImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgSrc;
	private String imgHref;

	public LinkedImage(String imgSrc, String imgHref) {
		this.imgSrc = imgSrc;
		this.imgHref = imgHref;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public String getImgHref() {
		return imgHref;
	}
}
