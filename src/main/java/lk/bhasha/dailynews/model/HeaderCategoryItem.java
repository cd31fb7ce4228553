/*
 * Wraps one post as a row that is not a section. It does not override equals, so it compares by
 * identity, and a contains check never merges two instances.
 */
package lk.bhasha.dailynews.model;

public class HeaderCategoryItem implements Header {

	private static final long serialVersionUID = 1L;
	private NewsObject.Post post;

	public HeaderCategoryItem(NewsObject.Post newsObject) {
		this.post = newsObject;
	}

	@Override
	public boolean isSection() {
		return false;
	}

	public NewsObject.Post getNewsObject() {
		return post;
	}

	public void setNewsObject(NewsObject.Post newsObject) {
		this.post = newsObject;
	}

}
