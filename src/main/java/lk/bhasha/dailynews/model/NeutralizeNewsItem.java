package lk.bhasha.dailynews.model;

import java.util.ArrayList;

/**
 * A post body taken apart by HtmlFixer: the marked-up text, its scripts and its text links.
 */
public class NeutralizeNewsItem {

	private String text;
	private ArrayList<String> scripts;
	private ArrayList<String> textLinks;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<String> getScripts() {
		return scripts;
	}

	public void setScripts(ArrayList<String> scripts) {
		this.scripts = scripts;
	}

	public ArrayList<String> getTextLinks() {
		return textLinks;
	}

	public void setTextLinks(ArrayList<String> textLinks) {
		this.textLinks = textLinks;
	}
}
