/*
 * Plain JUnit tests, run without Robolectric. HtmlFixer turns an article's HTML into text with
 * markers, and collects the pictures, links and embedded media in separate lists. Link reads the
 * address, visible text and kind of a single tag.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import lk.bhasha.dailynews.model.LinkedImage;
import lk.bhasha.dailynews.utill.HtmlFixer;
import lk.bhasha.dailynews.utill.Link;
import lk.bhasha.dailynews.utill.TextPassReference;

public class HtmlFixerTest {

	/**
	 * One fixture covers each case: a styled paragraph, a bare picture, a picture inside a link, a
	 * plain link, a YouTube link, an iframe, an upper-case script tag, and an embed with an
	 * escaped ampersand.
	 */
	private static final String BODY = "<p class=\"lead\">Intro <strong>bold</strong> words<br/>next&nbsp;line</p>"
			+ "<img src=\"http://img/a.png\"><a href='http://site/gallery'> <img src=http://img/b.png> </a>"
			+ "<p>See <a href=\"http://site/page?a=1&amp;b=2\">the <i>page</i></a> and <a href=\"https://www.youtube.com/watch?v=q1\">a clip</a>.</p>"
			+ "<iframe src=\"https://www.youtube.com/embed/z9\"></iframe><SCRIPT>var a = 1;</SCRIPT>"
			+ "<embed src=\"http://www.youtube.com/v/x7&amp;hl=en\"></embed>";

	@Test
	public void bodyIsTakenApartIntoMarkedTextPicturesLinksAndScripts() {
		// convertHtmlToString runs first. getAllTheTags then rewrites the wrapped text in place
		// and fills the three lists; its first argument is null here.
		TextPassReference reference = new TextPassReference(HtmlFixer.convertHtmlToString(BODY));
		ArrayList<String> scripts = new ArrayList<>();
		ArrayList<LinkedImage> images = new ArrayList<>();
		ArrayList<String> links = new ArrayList<>();
		HtmlFixer.getAllTheTags(null, reference, scripts, images, links);

		// Bold turns into a pair of {-BOLD-} markers, br into a newline, and the non-breaking
		// space into a plain space. Each picture, link and media tag is replaced by its marker in
		// order, and [-COMBINE-] stands where each paragraph ends.
		assertEquals("Intro {-BOLD-}bold{-BOLD-} words\nnext line[-COMBINE-][-IMAGE-][-IMAGE-]"
				+ "See [-LINK-] and [-LINK-].[-COMBINE-][-SCRIPT-][-SCRIPT-][-SCRIPT-]", reference.getText());
		assertEquals("http://img/a.png", images.get(0).getImgSrc());
		// A picture that has no surrounding link gets an empty href.
		assertEquals("", images.get(0).getImgHref());
		assertEquals("http://img/b.png", images.get(1).getImgSrc());
		assertEquals("http://site/gallery", images.get(1).getImgHref());
		assertEquals(2, links.size());
		// The iframe, the script and the embed are all collected as scripts.
		assertEquals(3, scripts.size());
	}

	@Test
	public void linkReadsAddressTextAndType() {
		Link link = new Link();
		link.setLink("<a href=\"http://site/page?a=1&amp;b=2\">the <i>page</i></a>");
		// The &amp; entity is decoded, and tags inside the link text are stripped.
		assertEquals("http://site/page?a=1&b=2", link.getUrl());
		assertEquals("the page", link.getText());
		assertEquals("default", link.getType());

		link.setLink("<a href=\"https://www.youtube.com/watch?v=q1\">a clip</a>");
		assertEquals("youtube_src", link.getType());

		// An iframe's src is read as its address, and its kind is script.
		link.setLink("<iframe src=\"https://www.youtube.com/embed/z9\"></iframe>");
		assertEquals("https://www.youtube.com/embed/z9", link.getUrl());
		assertEquals("script", link.getType());

		link.setLink("<script>var a = 1;</script>");
		// A tag with no address gives an empty string.
		assertEquals("", link.getUrl());
		link.setLink("<a>no address</a>");
		assertEquals("", link.getUrl());
	}
}
