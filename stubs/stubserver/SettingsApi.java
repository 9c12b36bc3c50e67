/* Part of the stub server (see StubServer): the endpoints of issue 6: password reset and change, feedback, the app's web pages. */
package stubserver;

class SettingsApi {
	static void register(StubServer s) {
	}
}
