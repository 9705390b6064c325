/*
 * Shows the user account's balance log as a scrolling list of one-row Buttons inside a Spinner
 * dialog. generateContent builds the rows into scrollTable once, logging and swallowing any
 * exception. Each row shows how long ago the entry happened, a translated type label, a title and
 * a cost, and some type or title strings change those texts or their colour. act() lays out the
 * background, top piece, scroll pane and bottom piece around the camera on every frame. remove()
 * runs an optional callback before the dialog is removed.
 */
package pw.mirivia.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import pw.mirivia.data.useritems.BalanceLogEntry;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Utils;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;

/**
 * Balance log info window.
 */
public final class BalanceLogMenu extends Spinner
{
	/** Linked runnable. */
	private Runnable onRemove;

	/**
	 * Create menu.
	 */
	public BalanceLogMenu()
	{
		super(I18n.BALANCE_LOG_TITLE, false);
	}

	@Override
	protected final void generateContent()
	{
		// Any exception is logged under the tag "BLLog" and swallowed, so rows added before the
		// failure stay in the table.
		try
		{
			this.makeBalanceLogContent();
		}
		catch (final Exception exc)
		{
			Gdx.app.log("BLLog", "Got error: " + exc.getMessage());
		}
	}

	@Override
	public final void act(final float delta)
	{
		super.act(delta);
		// The background is oversized by 100 on each side so it covers the whole viewport.
		this.background.setPosition(-100, -100);
		this.background.setSize(this.camera.viewportWidth + 200, this.camera.viewportHeight + 200);
		// The top piece is centred on the camera, 20 below the top of the viewport.
		this.spinner1.setPosition(this.camera.position.x - Textures.SPINNER1.get().getRegionWidth() / 2,
		        this.camera.viewportHeight - Textures.SPINNER1.get().getRegionHeight() - 20);
		this.scrollPane.setBounds(this.camera.position.x - Textures.SPINNER2.get().getRegionWidth() / 2,
		        this.spinner1.getY() - this.scrollTable.getMinHeight(), Textures.SPINNER2.get().getRegionWidth(),
		        this.scrollTable.getMinHeight());
		// The pane height is capped at viewport height minus 135, then its Y is reset so it hangs
		// 1 below the top piece; e.g. min height 800 and viewport 600 give height 465 and y =
		// spinner1 Y - 465 + 1.
		this.scrollPane.setHeight(Math.min(this.scrollTable.getMinHeight(),
		        this.camera.viewportHeight - 135));
		this.scrollPane.setY(this.spinner1.getY()
		        - Math.min(this.scrollTable.getMinHeight(), this.camera.viewportHeight - 135) + 1);
		// The bottom piece sits directly under the pane, overlapping it by 1.
		this.spinner3.setPosition(this.camera.position.x - Textures.SPINNER3.get().getRegionWidth() / 2,
		        this.scrollPane.getY() - Textures.SPINNER3.get().getRegionHeight() + 1);
		if (Utils.isDesktop())
		{
			// On desktop, scroll focus is set every frame so the mouse wheel scrolls this pane.
			Game.dialogs().getStage().setScrollFocus(this.scrollPane);
		}
	}

	/**
	 * Create balance log history.
	 */
	private void makeBalanceLogContent()
	{
		final Array<BalanceLogEntry> lines = Game.userAccount().getBalanceLog();
		// A null log adds nothing; an empty log adds one row holding the empty-log message.
		if (lines == null)
		{
			return;
		}
		if (lines.size <= 0)
		{
			final Button bsplitter = new Button(Textures.SPINNER2.get(), this.camera.position.x
			        - Textures.SPINNER1.get().getRegionWidth() / 2, 0);
			bsplitter.setHeight(25);
			final Text emptyLabel = new Text(I18n.BALANCE_LOG_32.get(), Font.GAME, 24, Colors.SCREEN_BLACK);
			emptyLabel.setPosition(30, bsplitter.getHeight() / 2, Align.left);
			emptyLabel.setTextColor(Color.BLUE);
			bsplitter.addActor(emptyLabel);
			this.scrollTable.add(bsplitter);
			this.scrollTable.row();
		}
		else
		{
			for (final BalanceLogEntry line : lines)
			{
				final Button row = new Button(Textures.SPINNER2.get(), this.camera.position.x
				        - Textures.SPINNER1.get().getRegionWidth() / 2, 0);
				row.setHeight(25);
				String time;
				// Age in seconds, with the entry time taken as epoch seconds; ndays is whole days.
				final int delta = (int) (System.currentTimeMillis() / 1000) - line.getTime();
				int ndays = delta / 86400;
				time = ndays + " " + I18n.BALANCE_LOG_31.get();
				// The checks run from the widest range to the narrowest, so the smallest matching
				// range wins: under 3600 gives BALANCE_LOG_28, under 86400 gives 29, under 172800
				// gives 30, and otherwise e.g. 200000 gives "2 " plus BALANCE_LOG_31.
				if (delta < 172800)
				{
					time = I18n.BALANCE_LOG_30.get();
				}
				if (delta < 86400)
				{
					time = I18n.BALANCE_LOG_29.get();
				}
				if (delta < 3600)
				{
					time = I18n.BALANCE_LOG_28.get();
				}
				final Text timeTitle = new Text(time, Font.GAME, 16, Colors.SCREEN_BLACK);
				timeTitle.setPosition(30, row.getHeight() / 2, Align.left);
				timeTitle.setTextColor(Color.BLUE);
				// The raw type is set first; the name is placed again at the end, after the label
				// is translated and its width changes.
				final Text timeType = new Text(line.getType(), Font.GAME, 16, Colors.SCREEN_BLACK);
				timeType.setPosition(30 + 90, row.getHeight() / 2, Align.left);
				// "-" stays as the placeholder when the entry has no title.
				final Text timeName = new Text("-", Font.GAME, 16, Colors.SCREEN_BLACK);
				timeName.setPosition(30 + 90 + timeType.getRealWidth() + 7, row.getHeight() / 2, Align.left);
				if (line.getTitle() != null)
				{
					timeName.setText(line.getTitle());
				}
				final Text timePrice = new Text("-", Font.GAME, 16, Colors.SCREEN_BLACK);
				if (line.getCost() != null)
				{
					timePrice.setText(line.getCost());
				}
				// Price is right-aligned at x = 520.
				timePrice.setPosition(540 - 20, row.getHeight() / 2, Align.right);
				// The type strings compared below are all different, so at most one type branch
				// matches; the title checks that follow can still override its label.
				String translation = line.getType();
				if (line.getType().equals("master pass change"))
				{
					translation = I18n.BALANCE_LOG_33.get();
				}
				if (line.getType().equals("got invis time"))
				{
					translation = I18n.BALANCE_LOG_1.get();
					timeName.setText("");
				}
				if (line.getType().equals("globalstatbg"))
				{
					translation = I18n.BALANCE_LOG_2.get();
				}
				if (line.getType().equals("invisiblenick"))
				{
					translation = I18n.BALANCE_LOG_3.get();
				}
				if (line.getType().equals("rotatingskin"))
				{
					translation = I18n.BALANCE_LOG_4.get();
				}
				if (line.getType().equals("nickskin"))
				{
					translation = I18n.BALANCE_LOG_5.get();
				}
				if (line.getType().equals("nickpass"))
				{
					translation = I18n.BALANCE_LOG_6.get();
				}
				if (line.getType().equals("clanskin"))
				{
					translation = I18n.BALANCE_LOG_7.get();
				}
				if (line.getType().equals("clanpass"))
				{
					translation = I18n.BALANCE_LOG_8.get();
				}
				if (line.getType().equals("nickskinhd"))
				{
					translation = I18n.BALANCE_LOG_9.get();
				}
				if (line.getType().equals("skin UPGRADE"))
				{
					translation = I18n.BALANCE_LOG_10.get();
				}
				if (line.getType().equals("challenge win"))
				{
					translation = I18n.BALANCE_LOG_11.get();
				}
				if (line.getType().equals("transparentnick set"))
				{
					translation = I18n.BALANCE_LOG_12.get();
				}
				if (line.getType().equals("transparentnick change"))
				{
					translation = I18n.BALANCE_LOG_121.get();
				}
				if (line.getType().equals("stickerset"))
				{
					translation = I18n.BALANCE_LOG_13.get();
				}
				if (line.getType().equals("cashback"))
				{
					translation = I18n.BALANCE_LOG_14.get();
					// Incoming amounts such as cashback, received transfers and PvP sales get a
					// "+" prefix.
					timePrice.setText("+" + line.getCost());
				}
				if (line.getType().equals("percent"))
				{
					translation = I18n.BALANCE_LOG_15.get();
					timeName.setText("");
				}
				if (line.getType().equals("transfer comission"))
				{
					translation = I18n.BALANCE_LOG_16.get();
					// Words in the title are swapped for arrows: "to " becomes "--> " and "from "
					// becomes "<-- ".
					timeName.setText(line.getTitle().replace("to ", "--> "));
				}
				if (line.getType().equals("item_comission"))
				{
					translation = I18n.BALANCE_LOG_17.get();
					timeName.setText(line.getTitle().replace(" : ", " --> "));
				}
				if (line.getType().equals("sent"))
				{
					translation = I18n.BALANCE_LOG_18.get();
					timeName.setText(line.getTitle().replace("to ", "--> "));
				}
				if (line.getType().equals("recieved"))
				{
					translation = I18n.BALANCE_LOG_19.get();
					timeName.setText(line.getTitle().replace("from ", "<-- "));
					timePrice.setText("+" + line.getCost());
				}
				if (line.getType().equals("item_recieved"))
				{
					translation = I18n.BALANCE_LOG_20.get();
					timeName.setText(line.getTitle().replace(" : ", " <-- "));
					timePrice.setText("");
				}
				if (line.getType().equals("PvP match win"))
				{
					translation = I18n.BALANCE_LOG_21.get();
					// PvP point entries show the points in the name and leave the price empty.
					timeName.setText("PvP-pts: +" + line.getTitle());
					timePrice.setText("");
				}
				if (line.getType().equals("PvP balance purchase"))
				{
					translation = I18n.BALANCE_LOG_22.get();
					timeName.setText(" " + line.getTitle());
				}
				if (line.getType().equals("PvP balance sale"))
				{
					translation = I18n.BALANCE_LOG_23.get();
					timeName.setText(" " + line.getTitle());
					timePrice.setText("+" + line.getCost());
				}
				if (line.getType().equals("PvP match stake taken"))
				{
					translation = I18n.BALANCE_LOG_24.get();
					timeName.setText("PvP-pts: " + line.getTitle());
					timePrice.setText("");
				}
				if (line.getType().equals("PvP match lost"))
				{
					translation = I18n.BALANCE_LOG_25.get();
					timeName.setText("");
					timePrice.setText("");
				}
				// Entries whose title equals one of three fixed strings get a fixed label, an
				// empty name, and dark green type and price text.
				if ("from ID 1153205".equals(line.getTitle()))
				{
					translation = I18n.BALANCE_LOG_26.get();
					timeName.setText("");
					timeType.setTextColor(Colors.SCREEN_DARK_GREEN);
					timePrice.setTextColor(Colors.SCREEN_DARK_GREEN);
				}
				if ("from ID 1084408".equals(line.getTitle()))
				{
					translation = I18n.BALANCE_LOG_27.get();
					timeName.setText("");
					timeType.setTextColor(Colors.SCREEN_DARK_GREEN);
					timePrice.setTextColor(Colors.SCREEN_DARK_GREEN);
				}
				if ("from ID 1125147".equals(line.getTitle()))
				{
					translation = I18n.BALANCE_LOG_27.get();
					timeName.setText("");
					timeType.setTextColor(Colors.SCREEN_DARK_GREEN);
					timePrice.setTextColor(Colors.SCREEN_DARK_GREEN);
				}
				// The name is placed again from the translated label's measured width plus a 7
				// gap.
				timeType.setText(translation);
				timeName.setPosition(30 + 90 + timeType.getRealWidth() + 7, row.getHeight() / 2, Align.left);
				row.addActor(timeTitle);
				row.addActor(timeType);
				row.addActor(timeName);
				row.addActor(timePrice);
				this.scrollTable.add(row);
				// Each entry gets its own table row.
				this.scrollTable.row();
			}
		}
	}

	/**
	 * Set runnable which will be executed on removal.
	 * 
	 * @param action Runnable.
	 */
	public final void setOnRemove(final Runnable action)
	{
		// Only one callback is kept; a later call replaces it.
		this.onRemove = action;
	}

	@Override
	public final boolean remove()
	{
		// The callback runs before the actor is detached, on every call to remove().
		if (this.onRemove != null)
		{
			this.onRemove.run();
		}
		return super.remove();
	}
}
