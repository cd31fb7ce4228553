package lk.bhasha.dailynews.configs;

public class Constantz {
	// False once a page download fails, which ends the endless paging of the news lists
	public static boolean haspage = true;
}
