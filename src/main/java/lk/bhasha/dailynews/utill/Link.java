package lk.bhasha.dailynews.utill;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One link or script tag of a post: its address, its text and its type ("default" and
 * "youtube_src" for links, "script" for scripts and embedded frames).
 */
public class Link {

	private String url;
	private String text;
	private String type;

	public void setLink(String tag) {
		boolean isAnchor = tag.trim().toLowerCase().startsWith("<a");
		url = attribute(tag, isAnchor ? "href" : "src");
		text = tag.replaceAll("<[^>]*>", "").trim();
		if (isAnchor) {
			type = url.contains("youtube.com") || url.contains("youtu.be") ? "youtube_src" : "default";
		} else {
			type = "script";
		}
	}

	/**
	 * The value of an attribute of the first tag in the text; "" when it has none.
	 */
	static String attribute(String tag, String name) {
		Matcher matcher = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
				Pattern.CASE_INSENSITIVE).matcher(tag.substring(0, tag.indexOf('>') + 1));
		if (!matcher.find()) {
			return "";
		}
		String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
		return value.replace("&amp;", "&");
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}
}
