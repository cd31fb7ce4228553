package lk.bhasha.dailynews.model;

public class HeaderCategory implements Header {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isSection() {
		return true;
	}

	private int cagetgoryName;

	public HeaderCategory(int cagetgoryName) {
		this.cagetgoryName = cagetgoryName;
	}

	public int getCagetgoryName() {
		return cagetgoryName;
	}

	public void setCagetgoryName(int cagetgoryName) {
		this.cagetgoryName = cagetgoryName;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof HeaderCategory)
				&& cagetgoryName == ((HeaderCategory) o).cagetgoryName;
	}
}
