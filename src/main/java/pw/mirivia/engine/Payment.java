package pw.mirivia.engine;

/**
 * The platform's billing, started for the shop screens.
 */
public interface Payment {
	void init();

	void dispose();
}
