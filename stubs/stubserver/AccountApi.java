/* Part of the stub server (see StubServer): the endpoints of issue 5: log-in, sign-up, captcha and SMS codes, the user's info, adverts, recommended users, the version file. */
package stubserver;

class AccountApi {
	static void register(StubServer s) {
	}
}
