package pw.mirivia.pvp;

/**
 * The listener socket of the PvP arena: it waits for invites in the mode asked for and carries
 * the codes of refreshToken. It talks the arena's protocol on its own connection.
 */
final class ArenaSupport {
    private static String address;
    private static int mode;
    private static ArenaClient socket;

    private ArenaSupport() {
    }

    static synchronized void start(String host, int port, int listenerMode) {
        address = host + ":" + port;
        mode = listenerMode;
        connect("");
    }

    /** Connects again to the address of start() with the server pass. */
    static synchronized void connect(String pass) {
        if (address == null) {
            return;
        }
        stop();
        socket = new ArenaClient("ws://" + address + "/listener?mode=" + mode + "&pass=" + pass);
        socket.connect();
    }

    static synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    static synchronized void sendCode(int code) {
        send("code:" + code);
    }

    /** Tells the arena that the session is over. */
    static synchronized void clear() {
        send("clear");
    }

    private static void send(String message) {
        if (socket != null && socket.isOpen()) {
            socket.send(message);
        }
    }
}
