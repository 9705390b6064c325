/*
 * Builds and runs the main menu on a libGDX scene2d stage. show() creates the buttons and picks
 * their textures and positions from settings flags (pixel mode, widescreen, vertical, small
 * interface, language, seasonal events). It then adds them to the stage, wires the click handlers
 * and queues the first-run privacy, licence and new-version dialogs. render(float) runs each
 * frame: it reselects the title texture, toggles the seasonal and notification badges, pulses the
 * daily reward icon, animates the auto-login dots and reveals the account ID and level badges once
 * login is done, then calls the base render last. updateLevelColor and the two licence dialog
 * methods are helpers reached from these paths, and the licence dialogs call each other until the
 * player accepts or quits.
 */
package pw.mirivia.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.engine.Utils;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.I18n.Language;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;
import pw.mirivia.ui.hud.ExternalLinkService;

/**
 * The animation counters and easter-egg flags below are fields that show() never resets, so they
 * keep their values when show() runs again on the same instance.
 */
public final class MainMenuScreen extends AbstractScreen {

	/**
	 * Shows the logo. render() rechooses its texture every frame; show() gives it a click handler
	 * that toggles pixel mode, and in birthday mode registers a second handler that opens the
	 * birthday box.
	 */
	Button titleButton;
	 
	private Button facebookButton;
	private Button twitterButton;
	private Button vkButton;
	private Button discordButton;
	private Button settingsButton;

	/**
	 * Key icon at the top left. Its on/off texture follows the login state, and the level badges,
	 * ID label, auto-login label and name are all placed relative to it.
	 */
	Button masterLoginButton;
	private TextButton playButton;
	private TextButton recordsButton;
	private TextButton shopButton;
	/**
	 * ID label shown after login. Its visibility also tells render() whether the post-login reveal
	 * has already been done.
	 */
	TextButton masterLoginId;
    /**
     * Global level badge. Its text is set in render() after login and its colour is set by
     * updateLevelColor while it is visible.
     */
    TextButton levelButton;
    /**
     * Seasonal level badge, filled and coloured the same way as the global one.
     */
    TextButton levelMonthButton;
	private TextButton autoLoginInfo;
	private TextButton testSkinButton;
	/**
	 * Account name under the key, cut to a 130-wide box by truncation.
	 */
	Text masterName;
	private Text policyButton;
	private Button halloweenWeb;
	private Button halloweenJack;
	private Button vosmoeMartaRight;
	private Button vosmoeMartaLeft;
	private Button bdTopRight;
	private Button bdTopLeft;
	private Button bdBottomRight;
	private Button bdBottomLeft;
	private Button easterEggLeft;
	private Button easterEggRight;
	private Button dqButton;
	private Button newButton;
	private Button saleButton;
	Button dailyRewardButton;
	public float dqfontsize;
	/**
	 * totalRenderTime counts frames, and dotCount advances once every 21 frames and cycles through
	 * 0 to 3 to build the auto-login ellipsis.
	 */
	public int totalRenderTime, dotCount;
	/**
	 * Alpha of the daily reward icon. While the icon is visible it swings between about 0.7 and 1,
	 * and up holds the direction of travel.
	 */
	public float buttonOpacity = 0.7F;
	public String dots;
	/**
	 * Set by the easter-egg handlers on the first valid click of each egg. Nothing in this class
	 * clears them.
	 */
	public boolean rightEggClicked;
	public boolean leftEggClicked;
	public boolean up = true;

	@Override
	public void show() {
		super.show();
		this.dqfontsize = 30;
		Textures.LOGO.get();
		if (Game.settings().isChristmasMode()) {
			Textures.LOGO_NY.get();
		}

		// BDAY6
		this.bdTopRight = new Button(Textures.YEAR6_TR.get(), 0, 0);
		this.bdTopLeft = new Button(Textures.YEAR6_TL.get(), 0, 0);
		this.bdBottomLeft = new Button(Textures.YEAR6_BL.get(), 0, 0);
		this.bdBottomRight = new Button(Textures.YEAR6_BR.get(), 0, 0);
		// Starts with the birthday logo, or the pixel logo in pixel mode. render() replaces the
		// texture every frame, so this region mainly sets the width used to centre titleButton
		// below.
		TextureRegion title = Textures.YEAR6_LOGO_RU.get();
		if (Game.settings().isShowPixelBattle()) {
			title = Textures.LOGO_PIXEL.get();
		}
		this.bdTopRight.setPosition(this.camera.viewportWidth - this.bdTopRight.getWidth() + 140,
				this.camera.viewportHeight - this.bdTopRight.getHeight() + 60);
		this.bdTopLeft.setPosition(-40, this.camera.viewportHeight - this.bdTopLeft.getHeight() + 60);
		this.bdBottomLeft.setPosition(-30, -100);
		this.bdBottomRight.setPosition(this.camera.viewportWidth - this.bdBottomRight.getWidth() + 40, -70);
		// Centred on the camera's X, with its top edge 35 below the viewport top. For example, a
		// 600-wide region with the camera at x 640 puts the left edge at 340.
		this.titleButton = new Button(title, this.camera.position.x - title.getRegionWidth() / 2, this.camera.viewportHeight - title.getRegionHeight() - 35);

		// Halloween
		this.halloweenWeb = new Button(Textures.HALLOWEEN_WEB.get(), this.camera.viewportWidth - Textures.HALLOWEEN_WEB.get().getRegionWidth(),
				this.camera.viewportHeight - Textures.HALLOWEEN_WEB.get().getRegionHeight());
		// Pins the web's top-right corner to the viewport's top-right corner.
		this.halloweenWeb.setPosition(this.camera.viewportWidth - Textures.HALLOWEEN_WEB.get().getRegionWidth(),
				this.camera.viewportHeight - Textures.HALLOWEEN_WEB.get().getRegionHeight());
		// These seasonal images start at fixed spots; render() moves them to the bottom corners
		// whenever they are shown.
		this.vosmoeMartaRight = new Button(Textures.V_MARTA_LOGO_BR.get(), 300, 300);
		this.vosmoeMartaLeft = new Button(Textures.V_MARTA_LOGO_BL.get(), 600, 300);

		this.halloweenJack = new Button(Textures.HALLOWEEN_JACK.get(), 300, 300);
		// Easter Eggs
		this.easterEggLeft = new Button(Textures.EASTER_EGG.get(), this.camera.position.x - Textures.LOGO.get().getRegionWidth() / 2,
				this.camera.viewportHeight - Textures.LOGO.get().getRegionHeight() - 35);
		this.easterEggRight = new Button(Textures.EASTER_EGG.get(), this.camera.position.x - Textures.LOGO.get().getRegionWidth() / 2,
				this.camera.viewportHeight - Textures.LOGO.get().getRegionHeight() - 35);
		if (Game.settings().getLanguage() == Language.RU) {
			this.easterEggLeft.setPosition(this.titleButton.getX() + 55, this.titleButton.getY() + 100);
			this.easterEggRight.setPosition(this.titleButton.getX() + 490, this.titleButton.getY() + 78);
		}
		if (Game.settings().getLanguage() != Language.RU) {
			this.easterEggLeft.setPosition(this.titleButton.getX() + 55, this.titleButton.getY() + 75);
			this.easterEggRight.setPosition(this.titleButton.getX() + 390, this.titleButton.getY() + 64);
		}

		// Menu column: play sits at the camera centre plus 100, and records, shop and test skin
		// each follow 120 lower. Each button is centred using its own texture's width.
		this.playButton = new TextButton(I18n.PLAY.get(), Font.MENU, 60, Color.WHITE, Textures.RED_BUTTON.get(),
				this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2, this.camera.position.y + 100);
		// The DQ star stays 1x1 until it gets its final 128 size after the widescreen layout. Its
		// origin is at the centre, so any scaling or rotation pivots there.
		this.dqButton = new Button(Textures.DQ_FRONT_STAR.get());
		this.dqButton.setOrigin(Align.center);
		this.dqButton.setSize(1, 1);
		// These three 64x64 badges are placed beside the shop button further down.
		this.newButton = new Button(Textures.MODE_NEW.get());
		this.newButton.setSize(64, 64);
		this.dailyRewardButton = new Button(Textures.DAILY_REWARD.get());
		this.dailyRewardButton.setSize(64, 64);
		this.saleButton = new Button(Textures.SALE.get());
		this.saleButton.setSize(64, 64);
		this.recordsButton = new TextButton(I18n.RATINGS.get(), Font.MENU, 60, Color.WHITE, Textures.LIGHT_BLUE_BUTTON.get(),
				this.camera.position.x - Textures.LIGHT_BLUE_BUTTON.get().getRegionWidth() / 2, this.playButton.getY() - 120);

		this.shopButton = new TextButton(I18n.SHOP_AND_ACCOUNT.get(), Font.MENU, 32, Color.WHITE, Textures.GREEN_BUTTON.get(),
				this.camera.position.x - Textures.GREEN_BUTTON.get().getRegionWidth() / 2, this.recordsButton.getY() - 120);
		this.testSkinButton = new TextButton(I18n.TEST_SKIN.get(), Font.MENU, 35, Color.WHITE, Textures.ORANGE_BUTTON.get(),
				this.camera.position.x - Textures.ORANGE_BUTTON.get().getRegionWidth() / 2, this.shopButton.getY() - 120);

		// Social row at y 100, spread around the camera centre at offsets of -190, -60, +60 and
		// +190.
		this.vkButton = new Button(Textures.VK.get(), this.camera.position.x - Textures.VK.get().getRegionWidth() / 2 - 190, 100);
		this.twitterButton = new Button(Textures.X_TWITTER.get(), this.camera.position.x - Textures.X_TWITTER.get().getRegionWidth() / 2 - 60, 100);
		this.facebookButton = new Button(Textures.FACEBOOK.get(), this.camera.position.x - Textures.FACEBOOK.get().getRegionWidth() / 2 + 60, 100);
		this.discordButton = new Button(Textures.DISCORD_MAIN.get(),
				this.camera.position.x - Textures.FACEBOOK.get().getRegionWidth() / 2 + 190, 100);

		// Pixel mode swaps the textures and fonts of the menu buttons, the title and the social
		// icons. It also sets a text vertical offset of 7 and switches play and shop to their
		// pixel labels.
		if (Game.settings().isShowPixelBattle()) {
			this.playButton.setVerticalOffset(7);
			this.playButton.setTexture(Textures.RED_BUTTON_PIXEL.get());
			this.playButton.setFont(Font.MENU_PIXEL);
			this.playButton.setText(I18n.PLAY_PIXEL.get());

			this.recordsButton.setVerticalOffset(7);
			this.recordsButton.setTexture(Textures.LIGHT_BLUE_BUTTON_PIXEL.get());
			this.recordsButton.setFont(Font.MENU_PIXEL);

			this.shopButton.setVerticalOffset(7);
			this.shopButton.setTexture(Textures.GREEN_BUTTON_PIXEL.get());
			this.shopButton.setFont(Font.MENU_PIXEL);
			this.shopButton.setText(I18n.SHOP_AND_ACCOUNT_PIXEL.get());

			this.testSkinButton.setVerticalOffset(7);
			this.testSkinButton.setTexture(Textures.ORANGE_BUTTON_PIXEL.get());
			this.testSkinButton.setFont(Font.MENU_PIXEL);

			this.titleButton.setTexture(title);

			this.vkButton.setTexture(Textures.VK_PIXEL.get());
			this.facebookButton.setTexture(Textures.FACEBOOK_PIXEL.get());
			this.twitterButton.setTexture(Textures.X_TWITTER_PIXEL.get());
			this.discordButton.setTexture(Textures.DISCORD_MAIN_PIXEL.get());

		}
		// Toggles pixel mode and reloads both logo textures. When the menu is the current screen
		// and no game is running, it calls show() again so that every texture and position choice
		// above is made again under the new flag.
		this.titleButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.settings().setShowPixelBattle(!Game.settings().isShowPixelBattle());
				Textures.LOGO_PIXEL.reload();
				Textures.LOGO.reload();
				if (!(Game.screens().isIngame()) && Game.screens().getCurrentScreen() instanceof MainMenuScreen) {
					Game.screens().getCurrentScreen().show();
				}
			}
		});

		// In birthday mode on a vertical display, the social row moves to 100 below the test-skin
		// button and grows to 96 square. The icons are nudged right by 30, 20, 10 and 0, from left
		// to right.
		if (Game.settings().isBday() && Game.graphics().isVertical()) {
			this.facebookButton.setY(this.testSkinButton.getY() - 100);
			this.twitterButton.setY(this.testSkinButton.getY() - 100);
			this.vkButton.setY(this.testSkinButton.getY() - 100);
			this.discordButton.setY(this.testSkinButton.getY() - 100);

			this.facebookButton.setSize(96, 96);
			this.twitterButton.setSize(96, 96);
			this.vkButton.setSize(96, 96);
			this.discordButton.setSize(96, 96);

			this.vkButton.setX(this.vkButton.getX() + 30);
			this.twitterButton.setX(this.twitterButton.getX() + 20);
			this.facebookButton.setX(this.facebookButton.getX() + 10);
			this.discordButton.setX(this.discordButton.getX() + 0);
		}
		// Settings gear, 65 square, placed 10 from the right edge and 20 from the top.
		this.settingsButton = new Button(Textures.SETTINGS.get());
		this.settingsButton.setSize(65, 65);
		this.settingsButton.setPosition(this.camera.viewportWidth - this.settingsButton.getWidth() - 10,
				this.camera.viewportHeight - this.settingsButton.getHeight() - 20);
		this.settingsButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.dialogs().showSettingsMenu();
			}
		});

		// Key at x 30, with its top 33 below the viewport top, resized to 74x57. It starts with
		// the off texture.
		this.masterLoginButton = new Button(Textures.KEY_OFF.get(), 30,
				this.camera.viewportHeight - Textures.KEY_OFF.get().getRegionHeight() - 33);
		this.masterLoginButton.setSize(74, 57);
		if (Game.settings().isShowPixelBattle()) {
			this.masterLoginButton.setTexture(Textures.KEY_OFF_PIXEL.get());
			this.settingsButton.setTexture(Textures.SETTINGS_PIXEL.get());
		}
        // Empty and hidden at first; render() fills in the level and shows the badge after login.
        this.levelButton = new TextButton("", Font.MENU, 14, Color.WHITE, Textures.CIRCLED_BLOB.get());
        this.levelButton.setSize(24, 24);
        // Align.right puts the badge's right edge at the key's X plus 20.
        // Its vertical centre is 44 below the key's centre.
        this.levelButton.setPosition(this.masterLoginButton.getX() + 20, this.masterLoginButton.getY(Align.center) - 44, Align.right);
        this.levelButton.setColor(Color.YELLOW);
        this.levelButton.setTextShadow(false);
        this.levelButton.setVisible(false);
        this.levelButton.onClick(new Runnable() {
            @Override
            public void run () {
                Game.dialogs().showGlobalLevelInfoBox();
            }
        });

        // Its right edge lies 24 past the first badge's right edge, which equals the badge width,
        // so the two touch: the first spans key X-4 to X+20 and the second X+20 to X+44.
        this.levelMonthButton = new TextButton("", Font.MENU, 14, Color.WHITE, Textures.CIRCLED_BLOB.get());
        this.levelMonthButton.setSize(24, 24);
        this.levelMonthButton.setPosition(this.masterLoginButton.getX() + 44, this.masterLoginButton.getY(Align.center) - 44, Align.right);
        this.levelMonthButton.setColor(Color.YELLOW);
        this.levelMonthButton.setTextShadow(false);
        this.levelMonthButton.setVisible(false);

        this.masterLoginId = new TextButton("", Font.MENU, 20, Colors.SCREEN_BLACK, null);
        // Starts 5 past the second badge's right edge, which is key X+49, and 9 below the key's
        // bottom.
        this.masterLoginId.setPosition(this.levelMonthButton.getX() + this.levelMonthButton.getWidth() + 5, this.masterLoginButton.getY() - 9);
        this.masterLoginId.setVisible(false);
        this.masterLoginId.setTextShadow(false);
        this.masterLoginId.setAlign(Align.left);

		if (Game.settings().isNightMode()) {
			this.masterLoginId.setTextColor(Color.WHITE);
		}
        this.autoLoginInfo = new TextButton("Auto-login", Font.MENU, 20, Colors.SCREEN_BLACK, null);
        // Placed at the second badge's right edge minus 35, which is key X+9, on the same row as
        // the ID label. render() shows it only while a login is in progress.
        this.autoLoginInfo.setPosition(this.levelMonthButton.getX() + this.levelMonthButton.getWidth() - 35, this.masterLoginButton.getY() - 9);
        this.autoLoginInfo.setVisible(false);
        this.autoLoginInfo.setTextShadow(false);
        this.autoLoginInfo.setAlign(Align.left);

		this.masterName = new Text("", Font.MENU, 12, Colors.SCREEN_BLACK);
		// Centred under the key, 36 below its bottom edge.
		this.masterName.setPosition(this.masterLoginButton.getX(Align.center), this.masterLoginButton.getY() - 36, Align.center);
		this.masterName.setVisible(false);
		this.masterName.setTextShadow(false);
		this.masterName.setWidth(130);
		this.masterName.setTruncate(true);
		this.masterName.setAlign(Align.center);

		if (Game.settings().isNightMode()) {
			this.masterName.setTextColor(Color.WHITE);
		}
		this.policyButton = new Text(I18n.PRIVACY_POLICY.get(), Font.MENU, 19, Colors.SCREEN_DARK_BLUE);
		// Sizing the width to the measured text makes the clickable area match the visible words.
		this.policyButton.setWidth(this.policyButton.getRealWidth());
		this.policyButton.setPosition(4, 2, Align.left);
		this.policyButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Game.dialogs().message(I18n.PRIVACY_POLICY.get(),
						Utils.isIos() ? I18n.PRIVACY_POLICY_TEXT_IOS.get() : I18n.PRIVACY_POLICY_TEXT.get(), I18n.OK.get());
			}
		});

		// When the app was opened with an image, meaning the intent URI is non-empty and the image
		// bytes are present, the bytes are decoded into a Pixmap and uploaded as a texture without
		// mipmaps. The switch to the test-skin screen goes through Threads.postRun instead of
		// running inside show(). Afterwards the saved URI and image are cleared, so a later show()
		// does not open them again.
		if (Game.natives().getIntentUri() != null && !Game.natives().getIntentUri().equals("")) {
			final byte[] imageBytes = Game.natives().getIntentImage();
			if (imageBytes != null) {
				Pixmap pixmap = new Pixmap(imageBytes, 0, imageBytes.length);
				final Texture tex = new Texture(pixmap, false);

				Threads.postRun(new Runnable() {
					@Override
					public void run () {
						Game.screens().toTestSkinMainScreenWithIntent(tex);
						Game.natives().saveIntentUri("");
						Game.natives().saveIntentImage(null);
					}
				});
			}
		}

		// The stage draws actors in the order they were added, so later actors overlap earlier
		// ones. The toFront and toBack calls below change that order afterwards.
		this.stage.addActor(this.titleButton);
		this.stage.addActor(this.playButton);
		this.stage.addActor(this.testSkinButton);

		this.stage.addActor(this.dqButton);
		this.stage.addActor(this.newButton);
		this.stage.addActor(this.dailyRewardButton);
		this.stage.addActor(this.saleButton);

		this.stage.addActor(this.recordsButton);
		this.stage.addActor(this.shopButton);
		this.stage.addActor(this.discordButton);
		this.stage.addActor(this.facebookButton);
		this.stage.addActor(this.twitterButton);

		this.stage.addActor(this.vkButton);
		this.stage.addActor(this.policyButton);
		this.stage.addActor(this.easterEggLeft);
		this.stage.addActor(this.easterEggRight);

		this.stage.addActor(this.masterLoginButton);
		this.stage.addActor(this.masterLoginId);
		this.stage.addActor(this.autoLoginInfo);
		this.stage.addActor(this.masterName);
        this.stage.addActor(this.levelButton);
        this.stage.addActor(this.levelMonthButton);

		this.stage.addActor(this.settingsButton);

		if (Game.settings().isBday()) {
			this.stage.addActor(this.bdBottomLeft);
			this.stage.addActor(this.bdBottomRight);
		}

		// Lifts the policy link and the version text above every actor added so far.
		this.policyButton.toFront();
		this.version.toFront();

		this.stage.addActor(this.halloweenWeb);
		// Sends the web behind every other actor. It stays hidden unless the Halloween flag is
		// set.
		this.halloweenWeb.toBack();
		this.stage.addActor(this.halloweenJack);

		this.halloweenWeb.setVisible(false);
		this.halloweenJack.setVisible(false);

		this.stage.addActor(this.vosmoeMartaRight);
		this.stage.addActor(this.vosmoeMartaLeft);

		this.vosmoeMartaRight.setVisible(false);
		this.vosmoeMartaLeft.setVisible(false);

		// The seasonal pair appears only when its flag is set and the language is Russian.
		// render() repeats this check every frame.
		if (Game.settings().isVosmoeMartaDay() && Game.settings().getLanguage() == Language.RU) {
			this.vosmoeMartaRight.setVisible(true);
			this.vosmoeMartaLeft.setVisible(true);
		}

		// The jack was added after the login widgets, so they are brought to the front to draw
		// above it.
		if (Game.settings().isHalloweenDay()) {
			this.halloweenJack.setVisible(true);
			this.halloweenWeb.setVisible(true);
			this.masterLoginButton.toFront();
			this.masterLoginId.toFront();

			this.masterLoginButton.toFront();
			this.levelButton.toFront();
			this.levelMonthButton.toFront();
			this.autoLoginInfo.toFront();
			this.masterName.toFront();
		}
		// The widescreen layout raises the title so its top is 25 from the viewport top instead of
		// 35, then places the eggs again with the same language offsets so they follow the title.
		if (Game.graphics().isWidescreen()) {
			this.titleButton.setPosition(this.camera.position.x - title.getRegionWidth() / 2,
					this.camera.viewportHeight - title.getRegionHeight() - 25);
			if (Game.settings().getLanguage() == Language.RU) {
				this.easterEggLeft.setPosition(this.titleButton.getX() + 55, this.titleButton.getY() + 100);
				this.easterEggRight.setPosition(this.titleButton.getX() + 490, this.titleButton.getY() + 78);
			}
			if (Game.settings().getLanguage() != Language.RU) {
				this.easterEggLeft.setPosition(this.titleButton.getX() + 55, this.titleButton.getY() + 75);
				this.easterEggRight.setPosition(this.titleButton.getX() + 390, this.titleButton.getY() + 64);
			}

			// Play sits at centre-10 with the small interface or centre+30 otherwise. The next
			// three buttons stack 120 apart, and all four use RED_BUTTON's width to centre.
			this.playButton.setPosition(this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2,
					Game.settings().isSmallInterface() ? this.camera.position.y - 10 : this.camera.position.y + 30);
			this.recordsButton.setPosition(this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2, this.playButton.getY() - 120);
			this.shopButton.setPosition(this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2, this.recordsButton.getY() - 120);
			this.testSkinButton.setPosition(this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2, this.shopButton.getY() - 120);

			// Align.left puts each social button's left edge at centre X minus 500. Each one sits
			// on the vertical centre of the matching menu button, with extra offsets of 5, 10, 15
			// and 20.
			this.vkButton.setPosition(this.camera.position.x - 500, this.playButton.getY(Align.center) + 5, Align.left);
			this.twitterButton.setPosition(this.camera.position.x - 500, this.recordsButton.getY(Align.center) + 10, Align.left);
			this.facebookButton.setPosition(this.camera.position.x - 500, this.shopButton.getY(Align.center) + 15, Align.left);
			this.discordButton.setPosition(this.camera.position.x - 500, this.testSkinButton.getY(Align.center) + 20, Align.left);

			// Without the small interface, play moves to centre-30 and all four buttons become 100
			// high, spaced exactly 100 apart so they stack edge to edge. With the camera at y 360,
			// for example, they sit at 330, 230, 130 and 30.
			if (!Game.settings().isSmallInterface()) {
				float buttonX = this.camera.position.x - Textures.RED_BUTTON.get().getRegionWidth() / 2;
				this.playButton.setPosition(buttonX, this.camera.position.y - 30);
				this.playButton.setHeight(100);
				this.recordsButton.setHeight(100);
				this.shopButton.setHeight(100);
				this.testSkinButton.setHeight(100);

				this.recordsButton.setPosition(buttonX, this.playButton.getY() - 100);
				this.shopButton.setPosition(buttonX, this.recordsButton.getY() - 100);
				this.testSkinButton.setPosition(buttonX, this.shopButton.getY() - 100);
			}
		}

		this.dqButton.setSize(128, 128);
		// The star is centred horizontally on play's right edge, and its bottom sits 10 above
		// play's bottom.
		this.dqButton.setPosition(this.playButton.getRight() - this.dqButton.getWidth() / 2, this.playButton.getY() + 10);
		this.dqButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.dialogs().showDQInfoBoxForMainMenu();
			}
		});

		// The new badge and the daily reward badge share one spot, 30 in from the shop's right
		// edge and 68 above its bottom. Both start hidden.
		this.newButton.setPosition(this.shopButton.getX() + this.shopButton.getWidth() - 30, this.shopButton.getY() + 68);
		this.newButton.toFront();
		this.newButton.setVisible(false);

		this.dailyRewardButton.setPosition(this.shopButton.getX() + this.shopButton.getWidth() - 30, this.shopButton.getY() + 68);
		this.dailyRewardButton.toFront();
		this.dailyRewardButton.setVisible(false);

		// The sale badge sits 6 left of the shop's left edge and 58 above its bottom. render()
		// resets its visibility every frame from the discount state.
		this.saleButton.setPosition(this.shopButton.getX() - 6, this.shopButton.getY() + 58);
		this.saleButton.toFront();
		this.saleButton.setVisible(true);

		// Notifications

		if (!Game.getInstance().isNewVersionNotified()) {
			// Check the required or optional new version
			if (Game.serverInfo().getGameVersionCode() > VERSION_CODE) {
				// The required-update message has one download button, which opens the Android
				// page, the App Store page or the PC page depending on the platform. Only the
				// Later button of the optional prompt marks the version as notified, so this
				// prompt returns on each show while the server version stays higher.
				if (Game.serverInfo().isUpdateRequired()) {
					Game.dialogs().message(I18n.UPDATE_IS_REQUIRED.get(), I18n.NEW_VERSION_DESCRIPTION_ANDROID.get(), I18n.DOWNLOAD.get(),
							new Runnable() {
								@Override
								public void run () {
									if (Utils.isAndroid()) {
										ExternalLinkService.openAndroidDownloadPage();
									} else if (Utils.isIos()) {
										ExternalLinkService.openAppStoreDownloadPage();
									} else {
										ExternalLinkService.openPcDownloadPage();
									}
								}
							}, null);
				} else {
					// The optional prompt waits 1000 ms before appearing. Download only opens the
					// store page, while Later marks the version as notified and closes the box.
					Threads.postRunAfter(1000, new Runnable() {
						@Override
						public void run () {
							Game.dialogs().showConfirmMessageBox(I18n.NEW_VERSION_IS_AVAILABLE.get(),
									I18n.NEW_VERSION_DESCRIPTION_ANDROID.get(), I18n.DOWNLOAD.get(), I18n.LATER.get(), new Runnable() {
										@Override
										public void run () {
											if (Utils.isAndroid()) {
												ExternalLinkService.openAndroidDownloadPage();
											} else if (Utils.isIos()) {
												ExternalLinkService.openAppStoreDownloadPage();
											} else {
												ExternalLinkService.openPcDownloadPage();
											}
										}
									}, new Runnable() {
										@Override
										public void run () {
											Game.getInstance().setNewVersionNotified();
											Game.dialogs().removeConfirmMessageBox();
										}
									}, null);
						}
					});
				}
			}
		}

		// Until the EULA is accepted, play shows the licence box first. Agreeing records the
		// acceptance and opens mode select, declining just closes the box, and the third handler
		// does nothing.
		this.playButton.onClick(new Runnable() {
			@Override
			public void run () {
				if (!Game.settings().isEulaAccepted()) {
					Game.dialogs().showConfirmMessageBox("End User License Agreement", I18n.EULA.get(), "I agree", "I decline",
							new Runnable() {
						@Override
						public void run () {
							Game.settings().setEulaAccepted();
							Game.screens().toModeSelect(true);
						}
					}, new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeConfirmMessageBox();
						}
					}, new Runnable() {
						@Override
						public void run () {
						}
					});
				} else {
					Game.screens().toModeSelect(true);
				}

			}

		});

		// Easter egg
		this.easterEggLeft.onClick(new Runnable() {
			@Override
			public void run () {
				// Each egg works once and is ignored in Christmas mode. The left egg sets LOGO1
				// and the right egg sets LOGO2; whichever is found second switches the title to
				// LOGO12.
				if (!Game.settings().isChristmasMode() && !MainMenuScreen.this.leftEggClicked) {
					MainMenuScreen.this.leftEggClicked = true;
					MainMenuScreen.this.titleButton.setTexture(Textures.LOGO1.get());
					Gdx.app.log("Easter Egg", "You have found root!");
					if (MainMenuScreen.this.rightEggClicked) {
						MainMenuScreen.this.titleButton.setTexture(Textures.LOGO12.get());
						Gdx.app.log("Easter Egg", "You have found both sides!");
					}
				}
			}
		});
		this.easterEggRight.onClick(new Runnable() {
			@Override
			public void run () {
				if (!Game.settings().isChristmasMode() && !MainMenuScreen.this.rightEggClicked) {
					MainMenuScreen.this.rightEggClicked = true;
					MainMenuScreen.this.titleButton.setTexture(Textures.LOGO2.get());
					Gdx.app.log("Easter Egg", "You have found anus!");
					if (MainMenuScreen.this.leftEggClicked) {
						MainMenuScreen.this.titleButton.setTexture(Textures.LOGO12.get());
						Gdx.app.log("Easter Egg", "You have found both sides!");
					}
				}
			}
		});

		this.recordsButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.screens().toRatingsSelect(true);
			}
		});
		// Each social button opens its page through ExternalLinkService.
		this.vkButton.onClick(new Runnable() {
			@Override
			public void run () {
				ExternalLinkService.openVkPage();
			}
		});
		this.twitterButton.onClick(new Runnable() {
			@Override
			public void run () {
				ExternalLinkService.openTwitterPage();
			}
		});
		this.facebookButton.onClick(new Runnable() {
			@Override
			public void run () {
				ExternalLinkService.openFacebookPage();
			}
		});
		this.discordButton.onClick(new Runnable() {
			@Override
			public void run () {
				ExternalLinkService.openDiscordPage();
			}
		});
		this.shopButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.screens().toDonateMainScreen();
			}
		});
		this.testSkinButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.screens().toTestSkinMainScreen();
			}
		});

		// The click work is handed to Threads.run. Logged-in users get a logout confirmation and
		// others get the login menu, and both paths then remove the blocking message and unblock
		// the UI.
		this.masterLoginButton.onClick(new Runnable() {
			@Override
			public void run () {
				Threads.run(new Runnable() {
					@Override
					public void run () {

						// Empty loop that polls until the login in progress ends, so the check
						// below sees the final login state.
						while (Game.userAccount().isLoginProceeding()) {
						}
						if (Game.userAccount().isLoginPerformed()) {

							Game.dialogs().showConfirmMessageBox(I18n.LOG_OUT.get(), null, I18n.YES.get(), I18n.CANCEL.get(),
									new Runnable() {
										@Override
										public void run () {
											// Logout puts the key back to its off texture (the
											// pixel variant in pixel mode) and hides the ID, name
											// and badges. Hiding the ID label lets render()'s
											// reveal block run again after the next login.
											Game.userAccount().logout();
											Game.dialogs().removeConfirmMessageBox();
											MainMenuScreen.this.masterLoginButton.setTexture(Textures.KEY_OFF.get());
											if (Game.settings().isShowPixelBattle()) {
												MainMenuScreen.this.masterLoginButton.setTexture(Textures.KEY_OFF_PIXEL.get());
											}

											MainMenuScreen.this.masterLoginId.setVisible(false);
											MainMenuScreen.this.masterName.setVisible(false);
											MainMenuScreen.this.levelButton.setVisible(false);
                                            MainMenuScreen.this.levelMonthButton.setVisible(false);
                                        }
									}, new Runnable() {
										@Override
										public void run () {
											Game.dialogs().removeConfirmMessageBox();
										}
									}, new Runnable() {
										@Override
										public void run () {
											Game.dialogs().removeConfirmMessageBox();
										}
									});
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		// First run: 400 ms after show, the policy message opens. On OK, non-Android platforms
		// mark the policy offered at once. Android instead grants native consent, records it,
		// closes the box and opens the EULA dialog, and only accepting that dialog marks the
		// policy offered, so the sequence repeats on the next show until the player accepts.
		if (!Game.settings().isPrivacyPolicyOffered()) {

			Gdx.app.log("OneSignal", "This is new user");
			Threads.postRunAfter(400, new Runnable() {
				@Override
				public void run () {
					Game.dialogs().message(I18n.PRIVACY_POLICY.get(),
							Utils.isIos() ? I18n.PRIVACY_POLICY_TEXT_IOS.get() : I18n.PRIVACY_POLICY_TEXT.get(), I18n.OK.get(),
							new Runnable() {
								@Override
								public void run () {
									Gdx.app.log("OneSignal", "User has accepted privacy policy");
									if (!Utils.isAndroid()) {
										Game.settings().setPrivacyPolicyOffered();
									}
									if (Utils.isAndroid()) {
										Game.natives().setUserConsent(true);
										Game.settings().setConsentSetYes();
									}
									Game.dialogs().removeMessageBox();
									if (Utils.isAndroid()) {
										MainMenuScreen.this.showEulaDialog();
									}

								}
							}, new Runnable() {
								@Override
								public void run () {

								}
							});
				}
			});
		} else if (!Game.settings().isConsentSetYes() && Utils.isAndroid()) {
			// Android users who were already offered the policy but never had consent recorded get
			// it granted here without a prompt. Because the check reads the same flag that is set
			// here, this happens once.
			Gdx.app.log("OneSignal", "This is old android user, first time run after update");
			Gdx.app.log("OneSignal", "Consent set to yes");
			Game.natives().setUserConsent(true);
			Game.settings().setConsentSetYes();

		}

		if (Game.settings().isConsentSetYes() && Utils.isAndroid()) {
			Gdx.app.log("OneSignal", "Consent status is Enabled");
		}

		// In birthday mode the title and both bottom corner pieces open the same birthday box.
		// Either of its buttons closes the box.
		if (Game.settings().isBday()) {
			this.titleButton.onClick(new Runnable() {
				@Override
				public void run () {
					Game.dialogs().messageForBday(I18n.YEAR8_BOX.get(), "", I18n.YEAR6_OKBOX.get(), new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					}, new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					});
				}
			});
			this.bdBottomRight.onClick(new Runnable() {
				@Override
				public void run () {
					Game.dialogs().messageForBday(I18n.YEAR8_BOX.get(), "", I18n.YEAR6_OKBOX.get(), new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					}, new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					});
				}
			});
			this.bdBottomLeft.onClick(new Runnable() {
				@Override
				public void run () {
					Game.dialogs().messageForBday(I18n.YEAR8_BOX.get(), "", I18n.YEAR6_OKBOX.get(), new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					}, new Runnable() {
						@Override
						public void run () {
							Game.dialogs().removeMessageBox6years();
						}
					});
				}
			});
		}

	}

	/**
	 * Updates actor state every frame and calls super.render last, after every change for this
	 * frame has been made.
	 */
	@Override
	public void render(float delta) {

		// The seasonal pair is hidden at the start of each frame and shown again below only while
		// its condition holds, so it disappears as soon as the condition ends.
		this.vosmoeMartaLeft.setVisible(false);
		this.vosmoeMartaRight.setVisible(false);


		if (Game.donateInfo().haveDiscounts()) {
			this.saleButton.setVisible(true);
		} else {
			this.saleButton.setVisible(false);
		}
		// The daily reward badge appears when the settings flag is set. Only its click handler
		// hides it again.
		if (Game.settings().isHasDailyReward()) {
			this.dailyRewardButton.setVisible(true);
		}
		// Pulse: starting at 0.7 and rising by 0.004 per frame, the alpha passes 1 after about 75
		// frames, then falls for about 75 frames until it drops below 0.7, giving a cycle of about
		// 150 frames. The value overshoots each bound by up to one step before the direction
		// flips.
		if (this.dailyRewardButton.isVisible()) {
			if (this.up) {
				this.buttonOpacity += 0.004f;
			} else {
				this.buttonOpacity -= 0.004f;
			}

			if (this.buttonOpacity > 1) {
				this.up = !this.up;
			}

			if (this.buttonOpacity < 0.7f) {
				this.up = !this.up;
			}

			this.dailyRewardButton.setColor(1, 1, 1, this.buttonOpacity);
		}
		// The [GREEN] and [] tags colour the reward line using libGDX font markup. The thank-you
		// button closes the box, hides the badge and clears the flag, so the check above does not
		// show the badge again.
		this.dailyRewardButton.onClick(new Runnable() {
			@Override
			public void run () {
				Game.dialogs().message(I18n.DAILY_REWARD_1.get() + "\n\n" + "[GREEN]+" + Game.settings().getDailyRewardSize() + " "
						+ I18n.DAILY_REWARD_2.get() + "\n\n" + "[]" + I18n.DAILY_REWARD_3.get(), I18n.THANK_YOU_SHORT.get(),
						new Runnable() {
							@Override
							public void run () {
								Game.dialogs().removeMessageBox();
								MainMenuScreen.this.dailyRewardButton.setVisible(false);
								Game.settings().setHasDailyReward(false);
							}
						});

			}
		});

		// The counter goes past 20 on the 21st frame, so each dot step lasts 21 frames. dotCount
		// wraps from 4 back to 0, giving the cycle "", ".", "..", "..." over 84 frames.
		this.totalRenderTime++;
		if (this.totalRenderTime > 20) {
			this.dotCount++;
			this.totalRenderTime = 0;
		}
		if (this.dotCount > 3) {
			this.dotCount = 0;
		}

		switch (this.dotCount) {
		case 0:
			this.dots = "";
			break;
		case 1:
			this.dots = ".";
			break;
		case 2:
			this.dots = "..";
			break;
		case 3:
			this.dots = "...";
			break;
		default:
			this.dots = "";
			break;

		}

		// Later checks overwrite earlier ones, so the order of priority is pixel mode, then the
		// Russian seasonal logo, then birthday, then Christmas, then the plain logo. For example,
		// birthday mode combined with pixel mode shows the pixel logo.
		TextureRegion title = Textures.LOGO.get();
		if (Game.settings().isChristmasMode()) {
			title = Textures.LOGO_NY.get();
		}

		if (Game.settings().isBday()) {
			if (Game.settings().getLanguage() == Language.RU) {
				title = Textures.YEAR9_LOGO_RU.get();
			} else {
				title = Textures.YEAR9_LOGO_EN.get();
			}
		}

		if (Game.settings().isVosmoeMartaDay() && Game.settings().getLanguage() == Language.RU) {
			title = Textures.V_MARTA_LOGO_MAIN.get();

			this.vosmoeMartaLeft.setVisible(true);
			this.vosmoeMartaRight.setVisible(true);
			// Places the seasonal pair at the bottom-left and bottom-right corners every frame
			// while it is shown.
			this.vosmoeMartaLeft.setPosition(0, 0);
			this.vosmoeMartaRight.setPosition(this.camera.viewportWidth - Textures.V_MARTA_LOGO_BR.get().getRegionWidth(), 0);

		}
		if (Game.settings().isShowPixelBattle()) {
			title = Textures.LOGO_PIXEL.get();
		}
		this.titleButton.setTexture(title);

		//Jacks
		if (Game.settings().isHalloweenDay()) {
			// The jack is 110 square and placed from the title's lower-left corner: offset -15,+78
			// in Russian and 0,+64 otherwise. When the Halloween flag is off, both the jack and
			// the web are hidden.
			this.halloweenJack.setVisible(true);

			this.halloweenJack.setSize(110, 110);
			if (Game.settings().getLanguage() == Language.RU) {
				this.halloweenJack.setPosition(this.titleButton.getX() - 15, this.titleButton.getY() + 78);
			} else {
				this.halloweenJack.setPosition(this.titleButton.getX() + 0, this.titleButton.getY() + 64);
			}
		} else {
			this.halloweenJack.setVisible(false);
			this.halloweenWeb.setVisible(false);
		}

		// The DQ star is hidden by default, and is shown and brought to the front only while the
		// server reports a non-empty first DQ server string.
		this.dqButton.setVisible(false);
		if (Game.serverInfo().getDqServer1().length() > 0) {
			this.dqButton.setVisible(true);
			this.dqButton.toFront();
			this.dqButton.setSize(128, 128);
		}

		// While a login is in progress, the auto-login label shows the animated dots.
		if (Game.userAccount().isDoingLogin()) {
			this.autoLoginInfo.setVisible(true);
			this.autoLoginInfo.setText("Auto-login" + this.dots);
		} else {
			this.autoLoginInfo.setVisible(false);
		}

		// Runs only while the ID label is hidden and login is done. After the reveal the ID label
		// is visible, so this block stops and its texts stop refreshing until a logout hides the
		// label again.
		if (!this.masterLoginId.isVisible() && Game.userAccount().isLoginPerformed()) {
			// While a message box is open, the reveal waits, but the key texture, name, ID text
			// and levels below are still updated every frame.
			if (Game.dialogs().getStage().getActors().size == 1) {// no messages boxes for shows
				this.masterLoginId.setVisible(true);
                this.levelButton.setVisible(true);
                this.levelMonthButton.setVisible(true);
				// Compares the underlying Texture of the key with the on variants, so the shop
				// glows only if the key already had the on texture from an earlier pass through
				// this block.
				if (this.masterLoginButton.getTexture().equals(Textures.KEY_ON.get().getTexture())) {
					this.shopButton.glow();
				}
				if (this.masterLoginButton.getTexture().equals(Textures.KEY_ON_PIXEL.get().getTexture())) {
					this.shopButton.glow();
				}

			}

			this.masterLoginButton.setTexture(Textures.KEY_ON.get());
			if (Game.settings().isShowPixelBattle()) {
				this.masterLoginButton.setTexture(Textures.KEY_ON_PIXEL.get());
			}

			// The name is set only when it is non-null and non-empty, and is centred again under
			// the key because its width may have changed.
			if (Game.userAccount().getMasterName() != null && Game.userAccount().getMasterName().length() > 0) {
				this.masterName.setText(Game.userAccount().getMasterName());
				this.masterName.setVisible(true);
				this.masterName.setPosition(this.masterLoginButton.getX(Align.center), this.masterLoginButton.getY() - 36, Align.center);
			}
			this.masterLoginId.setText("ID #" + Game.settings().getDonateId());

			if (Game.userAccount().isPremiumAccount()) {
				// Premium accounts get " (Premium)" appended to the "ID #" label.
				this.masterLoginId.setText("ID #" + Game.settings().getDonateId() + " (Premium)");
			}

            this.levelButton.setText(String.valueOf(Game.userAccount().getLevelData().getLevel()));
            this.levelMonthButton.setText(String.valueOf(Game.userAccount().getLevelData().getLevel_season()));

        }

        // Recolours the badges every frame, after the reveal above may have made them visible.
        updateLevelColor();

		super.render(delta);
	}

	@Override
	protected void backAction() {
		// Back on the main menu leaves the app through toExit.
		Game.screens().toExit();
	}

	public TextButton getShopButton () {
		return this.shopButton;
	}

    /**
     * Does nothing when there is no donate ID. The ID must be numeric, because Integer.parseInt
     * throws NumberFormatException otherwise. Index 0, 1 or 2 picks the matching top-three colour
     * and -1 picks the default colour; any other value leaves the current colour, which is the
     * yellow set in show().
     */
    public void updateLevelColor() {
	    if(Game.settings().getDonateId().length() == 0) return;

	    if(levelButton.isVisible()) {
	        // Global badge: the index comes from the all-time top-three lookup, and -1 gives
	        // goldenrod.
	        int top3index = Game.settings().getAllTimeTop3index(Integer.parseInt(Game.settings().getDonateId()));

	        if(top3index == 0)
	            levelButton.setColor(Colors.LEVEL_GLOBAL_TOP1);
            if(top3index == 1)
                levelButton.setColor(Colors.LEVEL_GLOBAL_TOP2);
            if(top3index == 2)
                levelButton.setColor(Colors.LEVEL_GLOBAL_TOP3);
            if(top3index == -1)
                levelButton.setColor(Color.GOLDENROD);
        }

        if(levelMonthButton.isVisible()) {
            // Seasonal badge: the index comes from the monthly lookup, and -1 gives a fixed
            // colour.
            int top3index = Game.settings().getMonthTop3index(Integer.parseInt(Game.settings().getDonateId()));

            if(top3index == 0)
                levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP1);
            if(top3index == 1)
                levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP2);
            if(top3index == 2)
                levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP3);
            if(top3index == -1)
                levelMonthButton.setColor(new Color(0x008800ff));
        }
    }

	/**
	 * Go back closes this warning and reopens the EULA dialog. Quit calls System.exit(0), which
	 * ends the JVM at once, and the third handler does nothing.
	 */
	final void showQuitTheAppDialogFromTheEulaDialog () {
		Game.dialogs().showConfirmMessageBox(I18n.WARNING_TITLE.get(), I18n.MUST_ACCEPT.get(), I18n.GO_BACK.get(),
				I18n.QUIT_THE_GAME.get(), new Runnable() {
			@Override
			public void run () {
				Game.dialogs().removeConfirmMessageBox();
				MainMenuScreen.this.showEulaDialog();
			}
		}, new Runnable() {
			@Override
			public void run () {
				System.exit(0);
			}
		}, new Runnable() {
			@Override
			public void run () {
			}
		});
	}

	/**
	 * Accept records both that the policy was offered and that the EULA was accepted, then closes
	 * the box. Decline opens the quit warning, which can lead back here, so the pair loops until
	 * the player accepts or quits.
	 */
	final void showEulaDialog () {
		Game.dialogs().showConfirmMessageBox("End User License Agreement", I18n.EULA.get(), I18n.ACCEPT.get(), I18n.DECLINE.get(),
				new Runnable() {
			@Override
			public void run () {
				Game.settings().setPrivacyPolicyOffered();
				Game.settings().setEulaAccepted();
				Game.dialogs().removeConfirmMessageBox();
			}
		}, new Runnable() {
			@Override
			public void run () {
				MainMenuScreen.this.showQuitTheAppDialogFromTheEulaDialog();
			}
		}, new Runnable() {
			@Override
			public void run () {
			}
		});
	}
}
