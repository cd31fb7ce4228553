/*
 * Holds one page of posts parsed from the news API; each Post carries the fields the rows and the
 * reader show, and is Serializable.
 */
package lk.bhasha.dailynews.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of posts as the news API sends it.
 */
public class NewsObject {

	private List<Post> posts;

	public List<Post> getPosts() {
		return posts;
	}

	public static class Post implements Serializable {

		private static final long serialVersionUID = 1L;

		private int nid;
		private String title;
		private String content;
		private String link;
		private String thumb;
		private String published;
		private String actualtime;
		private int category;
		private String category_name;
		private String channel;
		/**
		 * Marks a title already converted for display. Because it is transient it is not
		 * serialized, so a copy that is read back starts at false.
		 */
		private transient boolean titleConverted;

		public int getNid() {
			return nid;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Title and content are the only fields with setters, so they are the only ones that can
		 * be rewritten after parsing.
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLink() {
			return link;
		}

		public String getThumb() {
			return thumb;
		}

		public String getPublished() {
			return published;
		}

		public String getActualtime() {
			return actualtime;
		}

		public int getCategory() {
			return category;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getChannel() {
			return channel;
		}

		public boolean _getTitleConverted() {
			return titleConverted;
		}

		public void _setTitleConverted(boolean titleConverted) {
			this.titleConverted = titleConverted;
		}
	}
}
