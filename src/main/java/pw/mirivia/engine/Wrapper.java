package pw.mirivia.engine;

/**
 * Receives an object once it is made, e.g. the texture of a picked image.
 */
public interface Wrapper {
	void updateObject(Object object);
}
