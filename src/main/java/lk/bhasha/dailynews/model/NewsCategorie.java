/*
 * Holds the category list parsed from the news API; each entry is an inner Categorie with an id,
 * name, colour, order and selected flag.
 */
package lk.bhasha.dailynews.model;

import java.util.List;

/**
 * The category list as the news API sends it.
 */
public class NewsCategorie {

	private List<Categorie> categories;

	public List<Categorie> getCategories() {
		return categories;
	}

	/**
	 * An inner, non-static class: creating one needs an enclosing NewsCategorie, as in new
	 * NewsCategorie().new Categorie().
	 */
	public class Categorie {
		private int id;
		private String name;
		private String bgcolor;
		private int order;
		private boolean selected;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setBgcolor(String bgcolor) {
			this.bgcolor = bgcolor;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
