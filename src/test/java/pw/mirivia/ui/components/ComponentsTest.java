/*
 * Tests the Button, TextInputField and CheckBox components against a running game, which the
 * harness starts before each test and stops after it. Most tests put the component on the current
 * screen's stage, feed it touches or keystrokes through GameHarness helpers, then check either the
 * shared action counter or what was displayed or drawn.
 */
package pw.mirivia.ui.components;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static pw.mirivia.GameHarness.call;
import static pw.mirivia.GameHarness.frames;
import static pw.mirivia.GameHarness.press;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.type;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.Textures;

public class ComponentsTest {
	/**
	 * JUnit 4 creates a new instance for each test, so this counter starts at 0 in every test;
	 * action adds one to it each time a component runs it.
	 */
	private final AtomicInteger actions = new AtomicInteger();
	private final Runnable action = this.actions::incrementAndGet;

	@Before
	public void startGame() throws Exception {
		start("privacyPolicy", true);
	}

	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	/**
	 * Reaches the screen's private field "stage" by reflection inside run, and returns the same
	 * actor so a test can create and place it in one expression.
	 */
	private static <T extends com.badlogic.gdx.scenes.scene2d.Actor> T onScreen(final T actor) throws Exception {
		run(() -> GameHarness.<com.badlogic.gdx.scenes.scene2d.Stage>field(screen(), "stage").addActor(actor));
		return actor;
	}

	@Test
	public void buttonRunsItsActionOnceOnTheActAfterRelease() throws Exception {
		final Button button = onScreen(new Button(Textures.SETTINGS.get(), 100, 100));
		button.onClick(this.action);
		// The count is read in the same call as the press, so 0 here shows the action does not run
		// during the press itself, only once frames pass.
		assertEquals(0, (int) call(() -> {
			press(button, 10, 10);
			return this.actions.get();
		}));
		frames(3);
		assertEquals(1, this.actions.get());
		// An x of -10 lies left of the button, so this press must not run the action again and the
		// count stays 1.
		run(() -> press(button, -10, 10));
		frames(3);
		assertEquals(1, this.actions.get());
	}

	@Test
	public void passwordFieldShowsTheTypedCharacterForASecond() throws Exception {
		final TextInputField field = onScreen(new TextInputField("", Font.MENU, Color.BLACK, "Password", true));
		type(field, "ab");
		// After "ab", the earlier character is masked and only the last one is shown; after more
		// than a second and one frame, it is masked as well.
		assertEquals("*b", call(() -> GameHarness.field(field, "displayText").toString()));
		Thread.sleep(1200);
		frames(1);
		assertEquals("**", call(() -> GameHarness.field(field, "displayText").toString()));
	}

	@Test
	public void fieldActionRunsOnTabOrEnterOnlyAfterAChange() throws Exception {
		final TextInputField field = onScreen(new TextInputField("Neo", Font.MENU, Color.BLACK, "Nick"));
		field.setAction(this.action);
		// The text is still "Neo", so neither tab nor enter runs the action; after "x" changes it,
		// enter runs it once.
		type(field, "\t\r");
		assertEquals(0, this.actions.get());
		type(field, "x\r");
		assertEquals(1, this.actions.get());
	}

	@Test
	public void longPressDialogInputIsTrimmed() throws Exception {
		final TextInputField field = onScreen(new TextInputField("", Font.MENU, Color.BLACK, "Nick"));
		final AtomicReference<Input.TextInputListener> dialog = new AtomicReference<>();
		// The spy records the listener given to getTextInput instead of showing a dialog, so the
		// test can answer that dialog itself.
		final Input input = spy(Gdx.input);
		doAnswer(call -> {
			dialog.set(call.getArgument(0));
			return null;
		}).when(input).getTextInput(any(), anyString(), anyString(), anyString());
		Gdx.input = input;
		// Assumes the field's first capture listener is its gesture listener.
		run(() -> ((ActorGestureListener) field.getCaptureListeners().get(0)).longPress(field, 1, 1));
		run(() -> dialog.get().input("  Trinity "));
		assertEquals("Trinity", field.getText());
	}

	@Test
	public void checkBoxDrawsCheckedOnlyWhileItsActionSaysSo() throws Exception {
		// An array, so the lambda given to setChecked sees the change made between the two draws.
		final boolean[] checked = { false };
		final CheckBox box = new CheckBox("Snow", Font.MENU, 24, Color.BLACK, Textures.CHECKBOX.get(), Textures.CHECKBOX_ON.get(),
				0, 0);
		box.setChecked(() -> checked[0]);
		final Batch batch = mock(Batch.class);
		run(() -> {
			Game.graphics().getBatch().begin();
			box.draw(batch, 1);
			checked[0] = true;
			box.draw(batch, 1);
			Game.graphics().getBatch().end();
		});
		verify(batch).draw(Textures.CHECKBOX.get(), 0, 0, 40, 40);
		verify(batch).draw(Textures.CHECKBOX_ON.get(), 0, 0, 40, 40);
		final Batch unset = mock(Batch.class);
		// With no check action, the box draws as unchecked.
		box.setChecked(null);
		run(() -> {
			Game.graphics().getBatch().begin();
			box.draw(unset, 1);
			Game.graphics().getBatch().end();
		});
		verify(unset).draw(Textures.CHECKBOX.get(), 0, 0, 40, 40);
	}
}
