/* Part of the stub server (see StubServer): the endpoints of issue 9: publishing posts, upload tokens and uploads, stored files, place search and geocoding. */
package stubserver;

class PublishApi {
	static void register(StubServer s) {
	}
}
