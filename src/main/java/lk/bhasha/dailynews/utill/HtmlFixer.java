package lk.bhasha.dailynews.utill;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.dailynews.model.LinkedImage;

/**
 * Takes a post's HTML apart for DetailNewsItemFragment: the text keeps markers where pictures
 * ([-IMAGE-]), links ([-LINK-]) and scripts ([-SCRIPT-]) stood, paragraph ends ([-COMBINE-]) and
 * bold text ({-BOLD-} before and after).
 */
public class HtmlFixer {

	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern LINKED_IMAGE = Pattern.compile("<a\\b[^>]*>\\s*(<img\\b[^>]*>)\\s*</a>", FLAGS);
	private static final Pattern TAG = Pattern.compile(
			"(<img\\b[^>]*>)|(<a\\b.*?</a>)|(<(iframe|script|object)\\b.*?</\\4>|<embed\\b[^>]*>(\\s*</embed>)?)", FLAGS);

	/**
	 * Turns line breaks, paragraphs and bold tags into text and markers and drops every other
	 * tag but links, pictures and scripts.
	 */
	public static String convertHtmlToString(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("(?i)<br\\s*/?>", "\n")
				.replaceAll("(?i)</p>", "[-COMBINE-]")
				.replaceAll("(?i)</?(b|strong)\\b[^>]*>", "{-BOLD-}")
				.replaceAll("(?i)<(?!/?(a|img|iframe|script|object|embed)\\b)[^>]*>", "")
				.replace("&nbsp;", " ")
				.trim();
	}

	/**
	 * Replaces each picture, link and script of the text with its marker and hands them out in
	 * order: pictures (with the address a linked picture points to), link tags and script tags.
	 */
	public static void getAllTheTags(Context context, TextPassReference reference, ArrayList<String> scripts,
									 ArrayList<LinkedImage> images, ArrayList<String> links) {
		StringBuffer text = new StringBuffer();
		Matcher matcher = TAG.matcher(reference.getText());
		while (matcher.find()) {
			String marker;
			Matcher linkedImage = LINKED_IMAGE.matcher(matcher.group());
			if (matcher.group(1) != null || linkedImage.matches()) {
				String img = matcher.group(1) != null ? matcher.group(1) : linkedImage.group(1);
				String href = matcher.group(1) != null ? "" : Link.attribute(matcher.group(), "href");
				images.add(new LinkedImage(Link.attribute(img, "src"), href));
				marker = "[-IMAGE-]";
			} else if (matcher.group(2) != null) {
				links.add(matcher.group());
				marker = "[-LINK-]";
			} else {
				scripts.add(matcher.group());
				marker = "[-SCRIPT-]";
			}
			matcher.appendReplacement(text, Matcher.quoteReplacement(marker));
		}
		matcher.appendTail(text);
		reference.setText(text.toString());
	}
}
