package lk.bhasha.dailynews.model;

import java.io.Serializable;

/**
 * A comment on a post, as the news API answers a new comment.
 */
public class NewsCommentObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int post;
	private String user;
	private String comment;

	public String getComment() {
		return comment;
	}
}
