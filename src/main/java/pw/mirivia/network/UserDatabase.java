/*
 * Fetches the data the API holds on all players and serves lookups on it: update() builds new
 * skin, sticker-set and nick collections from the answer and only then swaps them in. Marked
 * players' states are read from the settings once, at construction.
 */
package pw.mirivia.network;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashSet;
import java.util.Set;

import pw.mirivia.data.useritems.Skin;
import pw.mirivia.data.useritems.Sticker;
import pw.mirivia.data.useritems.StickerSet;
import pw.mirivia.domains.PlayerState;
import pw.mirivia.engine.Game;

/**
 * What the API tells of all players: skins by name, sticker sets and the nicks that have a
 * password; and the states of the players the player marked.
 */
public final class UserDatabase {
	/**
	 * Each of these three is replaced as a whole, never changed in place; volatile lets other
	 * threads see the new map once the answer is stored.
	 */
	private volatile ObjectMap<String, Skin> skins = new ObjectMap<>();
	private volatile ObjectMap<Integer, StickerSet> stickerSets = new ObjectMap<>();
	private volatile Set<String> nicksWithPassword = new HashSet<>();
	private final Array<PlayerState> playerStates = new Array<>();

	public UserDatabase() {
		for (final String name : Game.settings().getMarkedNames()) {
			this.playerStates.add(new PlayerState(name, true));
		}
	}

	/** Asks the API for the database. */
	public final void update() {
		Api.post("userdatabase", "", "", new Api() {
			@Override
			void answer(final JsonValue json) {
				final ObjectMap<String, Skin> skinMap = new ObjectMap<>();
				for (JsonValue skin = json.get("skins").child; skin != null; skin = skin.next) {
					// The frame count is read twice: it is stored, and a flag passed with it is
					// true only when it is above zero, e.g. frames 8 gives true, and missing
					// frames give 0 and false.
					skinMap.put(skin.name, new Skin(skin.name, 0, skin.getInt("id"), null, false, false, false,
							skin.getInt("frames", 0), skin.getInt("frames", 0) > 0, skin.getBoolean("square", false)));
				}
				final ObjectMap<Integer, StickerSet> sets = new ObjectMap<>();
				for (JsonValue set = json.get("stickerSets").child; set != null; set = set.next) {
					final int[] ids = set.asIntArray();
					final Sticker[] stickers = new Sticker[ids.length];
					for (int i = 0; i < ids.length; i++) {
						stickers[i] = new Sticker(ids[i]);
					}
					// The set's JSON field name is its key, so it must be a decimal number.
					sets.put(Integer.valueOf(set.name), new StickerSet(stickers));
				}
				final Set<String> nicks = new HashSet<>();
				for (final String nick : json.get("nicksWithPassword").asStringArray()) {
					nicks.add(nick);
				}
				UserDatabase.this.skins = skinMap;
				UserDatabase.this.stickerSets = sets;
				UserDatabase.this.nicksWithPassword = nicks;
			}

			// A failed request keeps the previous maps.
			@Override
			void failure(final String error) {
			}
		});
	}

	public final Skin getSkin(final String name) {
		return this.skins.get(name);
	}

	public final StickerSet getStickerSet(final int id) {
		return this.stickerSets.get(id);
	}

	public final boolean isNickWithPassword(final String nick) {
		return this.nicksWithPassword.contains(nick);
	}

	/** States of the marked players, which the realtime feed updates. */
	public final Array<PlayerState> getPlayerStates() {
		return this.playerStates;
	}
}
