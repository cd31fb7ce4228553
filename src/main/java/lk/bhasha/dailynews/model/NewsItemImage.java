/*
 * Wraps a post as a row that reports itself as a section. Its equals returns false for every
 * argument, itself included, so list lookups such as contains or indexOf never find one.
 */
package lk.bhasha.dailynews.model;

import lk.bhasha.dailynews.model.NewsObject.Post;

public class NewsItemImage implements Header {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	private Post post;

	public NewsItemImage(Post newsObject) {
		this.post = newsObject;
	}

	public Post getNewsObject() {
		return post;
	}

	public void setNewsObject(Post newsObject) {
		this.post = newsObject;
	}

}
