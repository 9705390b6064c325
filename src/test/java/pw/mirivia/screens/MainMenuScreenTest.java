package pw.mirivia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pw.mirivia.GameHarness.click;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.texts;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.engine.Game;

public class MainMenuScreenTest {

	@After
	public void stop() {
		GameHarness.stop();
	}

	@Test
	public void playWithoutEulaAsksForIt() throws Exception {
		GameHarness.start("privacyPolicy", true);
		assertTrue(Game.screens().getCurrentScreen() instanceof MainMenuScreen);
		click(field(Game.screens().getCurrentScreen(), "playButton"));
		assertTrue(texts(Game.dialogs().getStage().getRoot()).contains("End User License Agreement"));
		assertTrue(Game.screens().getCurrentScreen() instanceof MainMenuScreen);
		assertEquals(2, Game.dialogs().getStage().getActors().size);
	}
}
