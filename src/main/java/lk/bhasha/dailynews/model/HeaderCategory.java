package lk.bhasha.dailynews.model;

public class HeaderCategory implements Header {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isSection() {
		return true;
	}

	// The category's id; the field keeps its name for the headers already saved to file
	private int cagetgoryName;

	public HeaderCategory(int categoryId) {
		this.cagetgoryName = categoryId;
	}

	public int getCategoryId() {
		return cagetgoryName;
	}

	public void setCategoryId(int categoryId) {
		this.cagetgoryName = categoryId;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof HeaderCategory)
				&& cagetgoryName == ((HeaderCategory) o).cagetgoryName;
	}
}
