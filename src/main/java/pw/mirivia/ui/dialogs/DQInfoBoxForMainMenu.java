/*
 * Builds a modal dialog as a Group with a black-tinted backdrop, a title panel and a body panel.
 * The body holds three 180-square image tiles, their captions, two starred hints and a button that
 * opens a server. The constructor only calls toFront, which clears every child and rebuilds the
 * whole tree, so each raise recreates all actors and listeners. A backdrop click removes the
 * dialog through Game.dialogs(). The button either moves to the server's info screen or shows an
 * error whose callback removes both this dialog and the message box.
 */
package pw.mirivia.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;

public final class DQInfoBoxForMainMenu extends Group {

	private static final int BUTTON_WIDTH  = 130, BUTTON_HEIGHT = 50;

	protected final OrthographicCamera camera = Game.graphics().getMenuCamera();

	protected TextButton window1;
	protected Button window2;
	protected Button window3;
	protected Button background;

	protected Table table;

	protected Text dqtop1text;
	protected Text dqtop10text;
	protected Text dqExpText;
	protected Text dqXtime;
	protected Text dqTimer;
	protected Text hint1;
	protected Text hint2;

	protected Button dqtop1;

	protected Button dqtop10;

	protected Button dqExp;

	protected TextButton gotoFight;

	protected int gma;
	protected int mapByte;
	protected int modeByte;
	protected int virusByte;
	protected int durationByte;
	protected int fulkaByte;
	protected int physByte;


	private float timer = 21f;


	public DQInfoBoxForMainMenu(){
		toFront();
	}

	@Override
	public final void toFront(){
		super.toFront();
		// Clearing first keeps repeated calls from stacking a second copy of every actor over the
		// old ones.
		clear();
		window1 = new TextButton(I18n.DQ_AVAIL.get(), Font.MENU, 40, Color.WHITE, Textures.WINDOW1.get(), camera.position.x - Textures.WINDOW1.get().getRegionWidth() / 2, camera.position.y + 205);
		// Both panels are centred on the menu camera, at its x minus half the texture width;
		// window2 starts 410 below window1's y and is 410 tall, so its top meets window1's bottom.
		window2 = new Button(Textures.WINDOW2.get(), camera.position.x - Textures.WINDOW2.get().getRegionWidth() / 2, window1.getY() - 410);
		window2.setHeight(410);
		// window3 is added inside window2 below, so this negative y hangs it directly under the
		// body panel's bottom edge.
		window3 = new Button(Textures.WINDOW3.get(), 0, -Textures.WINDOW3.get().getRegionHeight());
		// The glow texture, tinted black, is stretched 100 units past each side of the viewport
		// size to form the backdrop whose click closes the dialog.
		background = new Button(Textures.GLOW.get(), -100, -100);
		background.setSize(camera.viewportWidth + 200, camera.viewportHeight + 200);
		background.setColor(Color.BLACK);


		dqtop1 = new Button(Textures.DQ_TOP1.get(), 0, 0);
		dqtop10 = new Button(Textures.DQ_TOP10.get(), 0, 0);
		dqExp = new Button(Textures.DQ_EXP.get(), 0, 0);
		dqtop1.setSize(180, 180);
		dqtop10.setSize(180, 180);
		dqExp.setSize(180, 180);

		// Tiles start 23 in and sit 190 apart (180 wide plus a 10 gap); y = 410 - 187 = 223 puts
		// their tops 7 below the panel's top.
		dqtop1.setPosition(23, window2.getHeight() - 187);
		dqtop10.setPosition(213, window2.getHeight() - 187);
		dqExp.setPosition(403, window2.getHeight() - 187);

		// Markup is on only while the Texts whose strings carry [RED] tags are built, and is
		// turned off right after, so the shared Font.GAME setting ends as off.
		Font.GAME.getFont().getData().markupEnabled = true;
		dqtop1text = new Text(I18n.DQ_1.get() + "[RED] *", Font.GAME, 20, Color.BLACK);
		dqtop1text.setTextShadow(false);
		dqtop1text.setAlign(Align.center);
		dqtop1text.setWidth(170);
		dqtop10text = new Text(I18n.DQ_2.get() + "[RED] **", Font.GAME, 20, Color.BLACK);
		dqtop10text.setTextShadow(false);
		dqtop10text.setAlign(Align.center);
		dqtop10text.setWidth(170);
		Font.GAME.getFont().getData().markupEnabled = false;
		dqExpText = new Text(I18n.DQ_3.get(), Font.GAME, 20, Color.BLACK);
		dqExpText.setTextShadow(false);
		dqExpText.setAlign(Align.center);
		dqExpText.setWidth(170);
		// One star marks the first caption and pairs with hint1. Two stars mark the second caption
		// and pair with hint2.
		// The hints sit between the captions and the button, with the same star markup.
		Font.GAME.getFont().getData().markupEnabled = true;
		hint1 = new Text("[RED]* [BLACK]" + I18n.DQ_HINT1.get(), Font.GAME, 18, Color.BLACK);
		hint1.setAlign(Align.left);
		hint1.setX(23);
		hint1.setWidth(window2.getWidth() - 50);
		hint2 = new Text("[RED]** [BLACK]" + I18n.DQ_HINT2.get(), Font.GAME, 18, Color.BLACK);
		hint2.setAlign(Align.left);
		hint2.setX(23);
		hint2.setWidth(window2.getWidth() - 50);
		Font.GAME.getFont().getData().markupEnabled = false;
		// Both hints share x 23 with the first tile, and hint2 sits 25 units below hint1.
		hint1.setY(85);
		hint2.setY(60);


		gotoFight = new TextButton(I18n.DQ_GOTODQ.get(), Font.MENU, 40, Color.WHITE, Textures.DARK_GREEN_BUTTON.get());
		gotoFight.onClick(new Runnable() {

			@Override
			public void run() {
				GameServer server;
				// The server is looked up by the name from getDqServer1(), and only a non-null
				// result leads on to the server screen.
				if((server = (Game.serverInfo().getServerByName(Game.serverInfo().getDqServer1())))!=null){
					Game.settings().setChallengeModeOff();
					Game.settings().setSkinTestMode(false);
					// Re-saves, under the server's id, the clan house password currently read for
					// that same id.
					Game.settings().saveClanHousePassword(server.getId(), Game.settings().getClanHousePassword(server.getId()));
					Game.screens().toServerInfo(server);
				}
				else Game.dialogs().shortMessage("Error reading the serverslist!", new Runnable() {
					@Override
					public void run() {
						Game.dialogs().removeDQInfoBoxForMainMenu();
						Game.dialogs().removeMessageBox();
					}
				});
			}
		});

		// The table is window2's width wide and 210 shorter than it (200 for a 410 panel), placed
		// at window2's origin; its 135-tall first row holds the captions and its second row spans
		// all three columns for the button.
		table = new Table();
		table.top();
		table.left();
		table.setSize(window2.getWidth(), window2.getHeight() - 210);
		table.row().height(135);
		table.padLeft(23f);
		// Left padding 23 and right paddings 33 and 23 set the gaps between the 170-wide captions.
		table.add(dqtop1text).padRight(33).align(Align.top);
		table.add(dqtop10text).padRight(23).align(Align.top);
		table.add(dqExpText).align(Align.top);
		table.row().colspan(3).padTop(15f);
		table.add(gotoFight);


		addActor(background);
		addActor(window1);
		addActor(window2);
		window2.addActor(window3);
		window2.addActor(dqtop1);
		window2.addActor(dqtop10);
		window2.addActor(dqExp);
		window2.addActor(table);
		window2.addActor(hint1);
		window2.addActor(hint2);
		table.setPosition(0, 0);
		// table was added before the hints, so toFront moves it to the end of window2's children,
		// drawing it last and letting it take hits first.
		table.toFront();

		// Only a backdrop click closes the dialog; the panel listeners below do nothing when
		// clicked.
		background.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.dialogs().removeDQInfoBoxForMainMenu();
			}
		});
		window1.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {

			}
		});
		window2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {

			}
		});
		window3.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {

			}
		});
	}
}
