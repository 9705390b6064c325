/*
 * Builds a small modal dialog showing a global level, total experience gained and experience still
 * needed, all passed to the constructor. The constructor stores the three values and then calls
 * toFront, which clears the group and rebuilds every actor from those fields, so a later toFront
 * redraws with whatever the fields hold. Clicking the backdrop, the title panel or the body panel
 * removes the dialog through Game.dialogs(), while presses on window3 are stopped.
 */
package pw.mirivia.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.text.DecimalFormat;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;

public final class GlobalLevelInfoBox extends Group {

	private static final int BUTTON_WIDTH  = 130, BUTTON_HEIGHT = 50;

	protected final OrthographicCamera camera = Game.graphics().getMenuCamera();

	protected TextButton window1;
	protected Button window2;
	protected Button window3;
	protected Button background;

	protected Table table;

	protected Text globalLevelText;
	protected Text totalExpGainedText;
	protected Text expNeededForLevelUpText;
	protected Text dqXtime;
	protected Text dqTimer;
	protected Text hint1;
	protected Text hint2;

	protected Button dqtop1;

	protected Button dqtop10;

	protected Button dqExp;

	protected int globalLevel;
	protected long totalExpGained;
	protected long expNeededForLevelUp;


	private float timer = 21f;
	
	//For better visualize in popup windows
	DecimalFormat df = new DecimalFormat("###,###,###,###,###");


	public GlobalLevelInfoBox(int globalLevel, long totalExpGained, long expNeededForLevelUp) {
		this.globalLevel = globalLevel;
		this.totalExpGained = totalExpGained;
		this.expNeededForLevelUp = expNeededForLevelUp;
		// Must stay after the three assignments, since toFront reads those fields to build the
		// texts.
		toFront();
	}

	@Override
	public final void toFront(){
		super.toFront();
		clear();
		window1 = new TextButton(I18n.INFO.get(), Font.MENU, 40, Color.WHITE, Textures.WINDOW1.get(), camera.position.x - Textures.WINDOW1.get().getRegionWidth() / 2, camera.position.y + 20);
		// window2 is only 40 tall and its top meets window1's bottom; the texts added to it sit at
		// y 0, -30 and -60, over window3, which hangs below window2's bottom edge.
		window2 = new Button(Textures.WINDOW2.get(), camera.position.x - Textures.WINDOW2.get().getRegionWidth() / 2, window1.getY() - 40);
		window2.setHeight(40);
		window3 = new Button(Textures.WINDOW3.get(), 0, -Textures.WINDOW3.get().getRegionHeight());
		background = new Button(Textures.GLOW.get(), -100, -100);
		background.setSize(camera.viewportWidth + 200, camera.viewportHeight + 200);
		background.setColor(Color.BLACK);

		// With markup on, the [GOLDENROD] tag colors the number after it, while the label before
		// it keeps the Text's own color; markup is turned off again once the three Texts exist.
		Font.MENU.getFont().getData().markupEnabled = true;
		globalLevelText = new Text(I18n.LVL_POPUP_HINT_4.get() + "[GOLDENROD]" + globalLevel, Font.MENU, 30, Color.OLIVE);
		globalLevelText.setTextShadow(false);
		globalLevelText.setPosition(50, 0);
		totalExpGainedText = new Text(I18n.LVL_POPUP_HINT_5.get() + "[GOLDENROD]" + df.format(totalExpGained), Font.MENU, 30, Color.OLIVE);
		totalExpGainedText.setTextShadow(false);
		// Each line takes its y from the line built just before it, minus 30, so the build order
		// sets the top-to-bottom order.
		totalExpGainedText.setPosition(50, globalLevelText.getY()-30);
		expNeededForLevelUpText = new Text(I18n.LVL_POPUP_HINT_6.get() + "[GOLDENROD]" + df.format(expNeededForLevelUp), Font.MENU, 30, Color.OLIVE);
		expNeededForLevelUpText.setTextShadow(false);
		expNeededForLevelUpText.setPosition(50, totalExpGainedText.getY()-30);
		Font.MENU.getFont().getData().markupEnabled = false;

		addActor(background);
		addActor(window1);
		addActor(window2);
		window2.addActor(window3);
		window2.addActor(globalLevelText);
		window2.addActor(totalExpGainedText);
		window2.addActor(expNeededForLevelUpText);

		// The backdrop, title panel and body panel each close the dialog when clicked.
		background.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.dialogs().removeGlobalLevelInfoBox();
			}
		});
		window1.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.dialogs().removeGlobalLevelInfoBox();
			}
		});
		window2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.dialogs().removeGlobalLevelInfoBox();
			}
		});
		// This listener stops the press before window2 hears it, so window3 is the only part that
		// ignores clicks.
		window3.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();
				return true;
			}
		});
	}
}
