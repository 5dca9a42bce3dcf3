/*
 * Holds one piece of text, content, with a plain getter and setter.
 */
package tv.huan.bhb.entity;

/**
 * The news line shown after the shopping list hint.
 */
public class News {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
