package lk.bhasha.dailynews.utill;

/**
 * A text that HtmlFixer rewrites in place.
 */
public class TextPassReference {

	public String text;

	public TextPassReference(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
