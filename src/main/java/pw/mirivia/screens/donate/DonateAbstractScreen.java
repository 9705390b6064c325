/*
 * Base for the donation screens: show() builds a shared header with back, refill, balance, coin,
 * cashback and refresh controls above a scroll pane that scrolls only vertically, and subclasses
 * fill that pane through scrollTable. The clicks are wired to Game's account, settings and dialog
 * services. updateBalanceString lays the header out from right to left, placing each actor
 * relative to the one on its right, so it needs every header actor to exist and runs again
 * whenever the balance text changes. Helper builders make the header, menu and buy buttons that
 * subclasses place in the table, and selectSkinAction waits on the native image picker and hands
 * the loaded texture to a Wrapper.
 */
package pw.mirivia.screens.donate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.NativeService;
import pw.mirivia.engine.Threads;
import pw.mirivia.engine.Utils;
import pw.mirivia.engine.Wrapper;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.screens.AbstractScreen;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;

/**
 * Subclasses supply the screen's content and may override backAction or showCBhint. They must call
 * show() here so the header and scrollTable exist.
 */
public abstract class DonateAbstractScreen extends AbstractScreen {
    /**
     * libGDX's Color(int) reads the value as packed RGBA8888, so these constants are fixed tints
     * built once per class load.
     */
    public static final Color DONATE_BLUE = new Color(1017702143);

    public static final Color DONATE_YELLOW = new Color(-5303809);

    public static final Color DONATE_YELLOW_TRANSP = new Color(-5303860);

    public static final Color DONATE_GREEN = new Color(496567295);
    public static final Color DONATE_PASSWORD_COLOR = new Color(1938197247);
    public static final Color DONATE_ROTATING_SKIN_COLOR = new Color(1554921983);
    public static final Color DONATE_INVISIBLE_NICK_COLOR = new Color(192996351);

    /**
     * This is the gap between the header buttons and the screen edges. The back button uses 5 less
     * on its left side.
     */
    protected static final int BUTTON_MARGIN = 20;

    protected Button backButton;
    protected Button refillBalanceButton;
    protected Button coins;
    protected Text balance;
    protected Button cashback_stickers_button;

    protected Button refreshBalanceButton;

    protected ScrollPane scrollPane;
    protected Table scrollTable;

    @Override
    public void show() {
        super.show();
        // The back button sits in the top-left corner, with x = 15 and y = viewportHeight -
        // textureHeight - 20.
        backButton = new Button(Textures.DONATE_BACK_BUTTON.get(),
                BUTTON_MARGIN - 5,
                camera.viewportHeight - Textures.DONATE_BACK_BUTTON.get().getRegionHeight() - BUTTON_MARGIN);
        // The refill icon sits at the right edge and is vertically centred on the back button. Its
        // texture height is halved with int division, so a height of 43 shifts it down by 21, not
        // 21.5.
        refillBalanceButton = new Button(Textures.DONATE_REFILL_BALANCE_ICON.get(),
                camera.viewportWidth - Textures.DONATE_REFILL_BALANCE_ICON.get().getRegionWidth() - BUTTON_MARGIN,
                backButton.getY(Align.center) - Textures.DONATE_REFILL_BALANCE_ICON.get().getRegionHeight() / 2
        );
        // The button is shrunk to 42 after it has been placed, while its position was worked out
        // from the full texture size.
        refillBalanceButton.setSize(42f, 42f);
        // These start at the origin with no text; updateBalanceString gives them their real text
        // and position.
        balance = new Text("", Font.MENU_ROUNDED, 46, DONATE_YELLOW, 0, 0);
        coins = new Button(Textures.DONATE_COIN3.get(), 0, 0);
        coins.setSize(50, 50);

        cashback_stickers_button = new Button(Textures.DONATE_CASHBACK.get(), 0, 0);
        refreshBalanceButton = new Button(Textures.DONATE_REFRESH.get(), 0, 0);
        // This must run after back, refill, balance, coins, cashback and refresh have all been
        // created, because it reads or moves each of them.
        updateBalanceString();

        scrollTable = new Table();
        scrollTable.top();
        scrollTable.padBottom(10);
        scrollPane = new ScrollPane(scrollTable);
        // The pane covers the screen except for the top 95 units, which are left for the header.
        // Only horizontal scrolling is turned off.
        scrollPane.setBounds(0, 0, camera.viewportWidth, camera.viewportHeight - 95);
        scrollPane.setScrollingDisabled(true, false);

        stage.addActor(backButton);
        stage.addActor(refillBalanceButton);
        stage.addActor(balance);
        stage.addActor(coins);
        stage.addActor(cashback_stickers_button);

        stage.addActor(refreshBalanceButton);
        refillBalanceButton.toFront();
        stage.addActor(scrollPane);
        // Giving the pane scroll focus lets the mouse wheel scroll it without the pointer hovering
        // over it.
        stage.setScrollFocus(scrollPane);

        refreshBalanceButton.onClick(new Runnable() {
            @Override
            public void run() {
                // This asks for a refreshed balance using the stored donate id and password, and
                // hides the button so it can't be pressed again. updateBalanceString later sets
                // its visibility again.
                Game.userAccount().getRefreshedBalance(Game.settings().getDonateId(), Game.settings().getDonatePassword());
                refreshBalanceButton.setVisible(false);
            }
        });
        backButton.onClick(new Runnable() {
            @Override
            public void run() {
                backAction();
            }
        });
        cashback_stickers_button.onClick(new Runnable() {
            @Override
            public void run() {
                // While a login runs, this is asked again on the next frame, so the screen keeps
                // drawing.
                if (Game.userAccount().isLoginProceeding()) {
                    Threads.postRun(this);
                    return;
                }
                if (Game.userAccount().isLoginPerformed()) {
                    showCBhint();
                } else {
                    Game.dialogs().showLoginMenu();
                    Game.dialogs().removeBlockingMessage();
                    Game.dialogs().unblockUi();
                }

            }
        });
        // These two are raised after the scroll pane was added, so they draw and receive touches
        // above it.
        cashback_stickers_button.toFront();
        refreshBalanceButton.toFront();
        // The refresh button shows only on desktop, except that a christmas_special setting of 2
        // forces it visible. updateBalanceString repeats the same rule.
        refreshBalanceButton.setVisible(Utils.isDesktop());

        if (Game.settings().getChristmas_special() == 2) {
            refreshBalanceButton.setVisible(true);
        }


        // The login-in-progress flag passed here is read once, when show() runs, and is not read
        // again at click time.
        refillBalanceButton.onClick(
                new Runnable() {
                    @Override
                    public void run() {
                        // The wait for the login status happens on a Threads.run thread. On
                        // success the dialog calls are posted back through Threads.postRun.
                        Threads.run(new Runnable() {
                            @Override
                            public void run() {
                                //wait for login status is updated
                                while (Game.userAccount().isLoginProceeding()) {
                                }
                                if (Game.userAccount().isLoginPerformed()) {
                                    Threads.postRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            Game.dialogs().removeBlockingMessage();
                                            Game.dialogs().unblockUi();
                                            Game.dialogs().showBalanceRefillMenu();
                                        }
                                    });
                                } else {
                                    Game.dialogs().showLoginMenu();
                                    Game.dialogs().removeBlockingMessage();
                                    Game.dialogs().unblockUi();
                                }
                            }
                        });
                    }
                },
                Game.userAccount().isLoginProceeding());
    }

    @Override
    protected void backAction() {
        // Clearing the balance difference keeps the old change suffix out of the text the next
        // time updateBalanceString builds it.
        Game.screens().toDonateMainScreen();
        Game.userAccount().setBalanceDifference(null);
    }

    protected void showCBhint() {
        Game.dialogs().showCashBackInfoMenu();

    }

    protected Group generateHeaderButton(String text) {
        // The button is stretched to the width of the menu button texture and given a height of
        // 30. The label spans that whole width and is centred inside it.
        Button result = new Button(Textures.DONATE_EMPTY_BG_BUTTON.get());
        result.setWidth(Textures.DONATE_MENU_BUTTON.get().getRegionWidth());
        Text menuButtonText = new Text(text, Font.MENU, 34, DONATE_BLUE, 0, 0);
        menuButtonText.setWidth(result.getWidth());
        result.setHeight(30);
        menuButtonText.setAlign(Align.center);
        result.addActor(menuButtonText);
        return result;
    }

    protected Button generateButton(TextureRegion icon, String title, Color color) {
        return generateButton(icon, title, null, color);
    }

    /**
     * The button is tinted with color. On its left is a 74x74 blob with the icon centred on it,
     * and the title sits to the right. When subText is given, the title moves up and a smaller
     * line is drawn under it at y = 22.
     */
    protected Button generateButton(TextureRegion icon, String title, String subText, Color color) {
        Button menuButton = new Button(Textures.DONATE_MENU_BUTTON.get());
        menuButton.setColor(color);
        Group iconAndBlob = new Group();
        Actor blob = new Button(Textures.BLOB.get());
        blob.setSize(74, 74);
        Actor iconImage = new Button(icon);
        // The icon is scaled to a height of 50 while keeping its aspect ratio, so a 100x80 icon
        // becomes 62.5x50.
        iconImage.setSize(iconImage.getWidth() / iconImage.getHeight() * 50, 50);
        // The blob is still at the origin, so its centre is (37, 37), and the icon is centred on
        // that point inside the group.
        iconImage.setPosition(blob.getX(Align.center), blob.getY(Align.center), Align.center);
        iconAndBlob.addActor(blob);
        iconAndBlob.addActor(iconImage);
        iconAndBlob.setSize(blob.getWidth(), blob.getHeight());
        iconAndBlob.setPosition(10, menuButton.getHeight() / 2, Align.left);

        Text menuButtonText = new Text(title, Font.MENU, 34, Color.WHITE);
        if (subText != null) {
            menuButtonText.setPosition(95, menuButton.getHeight() / 2 + 16);
        } else {
            menuButtonText.setPosition(105, menuButton.getHeight() / 2 + 14, Align.center);
        }
        menuButtonText.setTruncate(true);
        // Both title and subtext are truncated to 445 units, so long strings can't overflow the
        // button.
        menuButtonText.setWidth(445);

        menuButton.addActor(iconAndBlob);
        menuButton.addActor(menuButtonText);
        if (subText != null) {
            Text subTextText = new Text(subText, Font.MENU, 21, Colors.SCREEN_LIGHT_BLUE);
            subTextText.setPosition(menuButtonText.getX(), 22);
            subTextText.setTruncate(true);
            subTextText.setWidth(menuButtonText.getWidth());
            menuButton.addActor(subTextText);
        }
        return menuButton;
    }

    /**
     * The nick is trimmed and then cut to at most 15 characters, so "  abcdefghijklmnopq " becomes
     * "abcdefghijklmno". A null nick throws.
     */
    protected String validateNick(String nick) {
        nick = nick.trim();
        if (nick.length() >= 15) {
            nick = nick.substring(0, 15);
        }
        return nick;
    }

    protected String validatePassword(String password) {
        // The password is trimmed and lowercased before being cut to 10 characters, so "
        // AbCdEfGhIjKl" becomes "abcdefghij".
        password = password.trim().toLowerCase();
        if (password.length() > 10) {
            password = password.substring(0, 10);
        }
        return password;
    }

    /**
     * This blocks the calling thread, checking isReady every 200 ms. The wrapper gets null when
     * the picker returns no holder, when the data is null or when decoding fails. Otherwise it
     * gets the new Texture.
     */
    protected void selectSkinAction(final Wrapper wrapper) {
        NativeService.DataHolder result = Game.natives().selectImageDialog();
        if (result == null) {
            wrapper.updateObject(null);
        } else {
            while (!result.isReady()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            final byte[] data = result.getData();
            // The ready flag is reset once the bytes have been taken, so the holder doesn't report
            // ready again for this result.
            result.setReady(false);
            if (data != null) {
                Threads.postRun(new Runnable() {
                    @Override
                    public void run() {
                        Texture finished = null;
                        try {
                            // Pixmap decodes the encoded image bytes, and creating a libGDX
                            // Texture needs the GL context. That is why this work runs inside the
                            // runnable passed to Threads.postRun.
                            Pixmap temp = new Pixmap(data, 0, data.length);
                            finished = new Texture(temp);
                        } catch (Exception e) {
                            Gdx.app.error("DonateAbstractScreen", "failed to load pixmap", e);
                            Game.dialogs().error(I18n.FAILED_TO_LOAD_PIXMAP.get());
                        } finally {
                            // null unless the texture was created
                            wrapper.updateObject(finished);
                        }
                    }
                });
            } else {
                wrapper.updateObject(null);
            }
        }
    }

    protected Button generateBuyButton(boolean isBuy, String price) {
        // The button is tinted yellow, with a 60x60 buy icon 40 units from its left. The label
        // reads BUY or APPLY depending on isBuy.
        Button result = new Button(Textures.DONATE_MENU_BUTTON.get());
        result.setColor(DONATE_YELLOW);
        Actor iconImage = new Button(Textures.DONATE_BUY.get());
        iconImage.setSize(60, 60);
        iconImage.setPosition(40, result.getHeight() / 2, Align.left);

        String buyOrApply;
        if (isBuy) {
            buyOrApply = I18n.BUY.get();
        } else {
            buyOrApply = I18n.APPLY.get();
        }

        Text menuButtonText = new Text(buyOrApply, Font.MENU, 42, Color.WHITE);
        menuButtonText.setPosition(result.getWidth() / 2 - menuButtonText.getRealWidth() / 2, result.getHeight() / 2, Align.center);

        result.addActor(iconImage);
        result.addActor(menuButtonText);
        if (price != null) {
            Group priceContainer = new Group();
            Actor coinIcon = new Button(Textures.DONATE_COIN3.get());
            coinIcon.setSize(40, 40);
            Text priceString = new Text(price, Font.MENU, 32, Color.WHITE);
            priceString.setPosition(coinIcon.getWidth() + 10, coinIcon.getHeight() / 2, Align.left);
            priceContainer.addActor(coinIcon);
            priceContainer.addActor(priceString);
            // The price group is as wide as the coin, the 10-unit gap and the text together, so a
            // price 60 wide gives 110. It is right-aligned 30 units in from the button's right
            // edge.
            priceContainer.setSize(coinIcon.getWidth() + 10 + priceString.getRealWidth(), coinIcon.getHeight());
            priceContainer.setPosition(result.getWidth() - 30, result.getHeight() / 2, Align.right);
            result.addActor(priceContainer);
        }
        return result;
    }

    protected void updateBalanceString() {
        // The balance text is the balance followed by the difference. A null balance counts as
        // empty, so "120" with a difference of "+30" shows "120+30".
        String difference = Game.userAccount().getBalanceDifference();
        String money = Game.userAccount().getBalance();
        if (money == null) {
            money = "";
        }
        if (difference != null) {
            money += difference;
        }

        balance.setText(money);


        // The layout chain runs right to left. If refill x is 600 and the balance is 80 wide, the
        // balance sits at 510, the coins at 450, the cashback button at 360 and the refresh button
        // at 300.
        balance.setPosition(
                refillBalanceButton.getX() - balance.getRealWidth() - 10,
                refillBalanceButton.getY(Align.center) - 17);
        coins.setPosition(balance.getX() - coins.getWidth() - 10, backButton.getY(Align.center) - coins.getHeight() / 2);


        Game.userAccount().getCashback_stickers_total();
        cashback_stickers_button.setSize(84, 84);
        cashback_stickers_button.setPosition(coins.getX() - 90, coins.getY() - 10);

        refreshBalanceButton.setSize(50, 50);
        refreshBalanceButton.setPosition(cashback_stickers_button.getX() - 60, cashback_stickers_button.getY() + 10);
        // Visibility is applied again on every call, so a refresh button hidden by a click returns
        // on desktop after the next balance update.
        refreshBalanceButton.setVisible(Utils.isDesktop());

        if (Game.settings().getChristmas_special() == 2) {
            refreshBalanceButton.setVisible(true);
        }


    }

}
