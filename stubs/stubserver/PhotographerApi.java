/* Part of the stub server (see StubServer): the endpoints of issue 11: photographers, their albums and orders, points history, system messages. */
package stubserver;

class PhotographerApi {
	static void register(StubServer s) {
	}
}
