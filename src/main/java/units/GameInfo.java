/*
 * Holds the icon name, title, market link and web link of one listed game. The constructor sets
 * them once, and they are read back only through the getters, since there are no setters.
 */
package units;

/**
 * One game of the more-games list, as GameListParser reads it.
 */
public class GameInfo {
	private String iconName;
	private String title;
	private String marketUrl;
	private String webUrl;

	public GameInfo(String appId, String iconName, String title, String marketUrl, String webUrl) {
		this.iconName = iconName;
		this.title = title;
		this.marketUrl = marketUrl;
		this.webUrl = webUrl;
	}

	public String getIconName() { return iconName; }

	public String getTitle() { return title; }

	public String getMarketUrl() { return marketUrl; }

	public String getWebUrl() { return webUrl; }
}
