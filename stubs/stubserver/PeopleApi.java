/* Part of the stub server (see StubServer): the endpoints of issue 10: follows, fans, blacklist, impressions, profile updates, QR images. */
package stubserver;

class PeopleApi {
	static void register(StubServer s) {
	}
}
