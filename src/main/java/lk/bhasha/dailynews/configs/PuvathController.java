package lk.bhasha.dailynews.configs;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.List;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.model.Header;
import lk.bhasha.dailynews.model.NewsCategorie;
import lk.bhasha.dailynews.model.NewsObject;
import lk.bhasha.dailynews.utill.DatabaseHandler;

/**
 * The application: holds what the screens share (categories, the news list, the headers, the
 * selected category and the last screenshot).
 */
public class PuvathController extends Application {

	private List<NewsCategorie.Categorie> categories;
	private List<NewsObject.Post> newsObjects;
	private List<Header> headers;
	private int selectedCategorie;
	private Bitmap screenShot;

	@Override
	public void onCreate() {
		super.onCreate();
		// On a first run the category table is empty; the dashboard needs at least the "latest" entry
		DatabaseHandler db = DatabaseHandler.getInstance(this);
		if (!db.getHasData()) {
			NewsCategorie.Categorie latest = new NewsCategorie().new Categorie();
			latest.setName(getResources().getString(R.string.text_latest_english));
			latest.setId(5005);
			db.addNewsCategory(latest);
		}
	}

	public List<NewsCategorie.Categorie> getCategories() {
		return categories;
	}

	public void setCategories(List<NewsCategorie.Categorie> categories) {
		this.categories = categories;
	}

	public List<NewsObject.Post> getNewsObjects() {
		return newsObjects;
	}

	public void setNewsObjects(List<NewsObject.Post> newsObjects) {
		this.newsObjects = newsObjects;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public void setHeaders(List<Header> headers) {
		this.headers = headers;
	}

	public int getSelectedCategorie() {
		return selectedCategorie;
	}

	public void setSelectedCategorie(int selectedCategorie) {
		this.selectedCategorie = selectedCategorie;
	}

	public Bitmap getScreenShot() {
		return screenShot;
	}

	public void setScreenShot(Bitmap screenShot) {
		this.screenShot = screenShot;
	}
}
