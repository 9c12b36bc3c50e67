/* Part of the stub server (see StubServer): the endpoints of issue 7: pictures, albums, photographers list, user search, points for downloads. */
package stubserver;

class PictureApi {
	static void register(StubServer s) {
	}
}
