package pw.mirivia.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import pw.mirivia.engine.Game;

/**
 * Packets to the game server. The first byte says what a packet is.
 */
public final class Packages {
	public static final byte START_GAME = 1;
	public static final byte SPECTATE = 2;
	public static final byte RESET = 3;

	private Packages() {
	}

	/** Joins the game with the nick, its password and the team colour. */
	public static void startGame(final String nick, final String password, final int teamColor) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeByte(START_GAME);
			out.writeUTF(nick);
			out.writeUTF(password);
			out.writeByte(teamColor);
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		Game.connection().sendBytes(bytes.toByteArray());
	}
}
