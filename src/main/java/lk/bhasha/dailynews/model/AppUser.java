/*
 * Plain mutable holder for five user strings. Each setter stores its argument as given, with no
 * checks. The fields are package-private, so code in the same package can read or write them
 * without going through the accessors.
 */
package lk.bhasha.dailynews.model;

public class AppUser {
	String userId;
	String userName;
	String userImageUrl;
	String userEmail;
	String userAndroidId;
	
	
	public String getUser_id() {
		return userId;
	}
	public void setUser_id(String user_id) {
		this.userId = user_id;
	}
	public String getUser_name() {
		return userName;
	}
	public void setUser_name(String user_name) {
		this.userName = user_name;
	}
	public String getUser_image_url() {
		return userImageUrl;
	}
	public void setUser_image_url(String user_image_url) {
		this.userImageUrl = user_image_url;
	}
	public String getUser_email() {
		return userEmail;
	}
	public void setUser_email(String user_email) {
		this.userEmail = user_email;
	}
	public String getUser_android_id() {
		return userAndroidId;
	}
	public void setUser_android_id(String user_android_id) {
		this.userAndroidId = user_android_id;
	}
}
