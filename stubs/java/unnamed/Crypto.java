// Stand-in for the app's own string decoder, which is not part of this code: it decodes nothing.
// Whatever hidden string it is given, it returns the address of the apps stand-in server of
// stubs/ (stubs.StubServer) on this machine, set here.
package unnamed;

public class Crypto {
    static final String APPS_SERVER = "http://127.0.0.1:8089/apps";

    public static String decrypt(String hidden) {
        return APPS_SERVER;
    }
}
