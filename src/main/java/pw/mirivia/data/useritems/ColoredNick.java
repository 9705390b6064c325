/*
 * Lists nickname colour styles, each bound to a fixed string that the constructor stores and
 * getArrayName returns.
 */
package pw.mirivia.data.useritems;

public enum ColoredNick {
	COLORCYCLE("colorcyclearray"),
	RAINBOW("rainbowarray"),
	BLACK("blackarray"),
	PINK("pinkarray"),
	LIGHTBROWN("lightbrownarray"),
	LIGHTBLUE("lightbluearray"),
	DARKRED("darkredarray"),
	WHITE("whitearray"),
	MINT("mintarray"),
	VIOLET("violetarray"),
	GOLD("goldarray"),
	GREEN("greenarray"),
	SILVER("silverarray"),
	TIKTOK("tiktokarray"),
	YOUTUBE("youtubearray"),
	TWITCH("twitcharray"),
	INSTAGRAM("instagramarray");
	
	/**
	 * Assigned only in the constructor and never changed afterwards, so each constant keeps the
	 * string given in its declaration.
	 */
	private String arrayName;
	
	private ColoredNick(String arrayName) {
		this.arrayName = arrayName;
	}

	public final String getArrayName() {
		return arrayName;
	}
	
}
