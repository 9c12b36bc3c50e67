/* Part of the stub server (see StubServer): the endpoints of issue 8: the circle feed, a post's detail, likes, favourites, comments, reports, scores, shares. */
package stubserver;

class CircleApi {
	static void register(StubServer s) {
	}
}
