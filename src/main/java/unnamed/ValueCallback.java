/*
 * One-method callback taking and returning Object, used for media task results and errors.
 */
package unnamed;

public interface ValueCallback {
	Object invoke(Object object);
}
